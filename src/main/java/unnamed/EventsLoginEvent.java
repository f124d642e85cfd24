package unnamed;

/** Bus signal without data: EventsLoginEvent. */
public class EventsLoginEvent {
}
