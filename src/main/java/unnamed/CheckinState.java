package unnamed;

/** The online check-in's state: a check the back key asks first, and the listener told of changes. */
public class CheckinState {
    private static final CheckinState INSTANCE = new CheckinState();

    /** Asked before going back; true means the back key is handled by the check-in. */
    public interface StateCheck {
        boolean check();
    }

    public StateCheck stateCheck;
    public Object listener;

    public static CheckinState getInstance() {
        return INSTANCE;
    }

    public void setListener(Object listener) {
        this.listener = listener;
    }
}
