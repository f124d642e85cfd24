package unnamed;

/** Bus signal without data: NetworkErrorEvent. */
public class NetworkErrorEvent {
}
