package unnamed;

/** Posted when the user's site lists have been loaded; tells whether the load ran in the background. */
public class SiteListEvent {
    private boolean fromBackground;

    public void setFromBackground(boolean fromBackground) {
        this.fromBackground = fromBackground;
    }

    public boolean isFromBackground() {
        return fromBackground;
    }
}
