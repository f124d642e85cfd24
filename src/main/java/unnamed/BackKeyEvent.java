package unnamed;

/** Bus signal without data: BackKeyEvent. */
public class BackKeyEvent {
}
