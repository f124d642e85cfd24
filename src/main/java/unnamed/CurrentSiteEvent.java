package unnamed;

/** Bus signal without data: CurrentSiteEvent. */
public class CurrentSiteEvent {
}
