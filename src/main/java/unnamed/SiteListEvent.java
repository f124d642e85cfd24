package unnamed;

/** Bus signal without data: SiteListEvent. */
public class SiteListEvent {
}
