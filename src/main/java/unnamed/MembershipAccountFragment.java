package unnamed;

/** The member's account page, as MembershipWebFragment. */
public class MembershipAccountFragment extends MembershipWebFragment {
}
