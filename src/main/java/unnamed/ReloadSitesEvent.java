package unnamed;

/** Bus signal without data: ReloadSitesEvent. */
public class ReloadSitesEvent {
}
