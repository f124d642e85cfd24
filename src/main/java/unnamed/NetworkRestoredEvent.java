package unnamed;

/** Bus signal without data: NetworkRestoredEvent. */
public class NetworkRestoredEvent {
}
