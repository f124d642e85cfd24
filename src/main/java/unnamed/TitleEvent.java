package unnamed;

/** Asks the hosting activity to show a title. */
public class TitleEvent {
    private final String title;

    public TitleEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
