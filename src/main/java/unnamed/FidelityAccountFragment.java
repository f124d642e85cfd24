package unnamed;

/** The member's account page, as MembershipWebFragment. */
public class FidelityAccountFragment extends MembershipWebFragment {
}
