package unnamed;

/** Bus signal without data: UserUpdatedEvent. */
public class UserUpdatedEvent {
}
