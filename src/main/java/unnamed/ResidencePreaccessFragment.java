package unnamed;

/** The entry screen of this kind of site, as PreaccessFragment. */
public class ResidencePreaccessFragment extends PreaccessFragment {
}
