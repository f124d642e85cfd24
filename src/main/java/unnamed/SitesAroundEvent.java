package unnamed;

/** Bus signal without data: SitesAroundEvent. */
public class SitesAroundEvent {
}
