package unnamed;

import java.util.ArrayList;

/** The site's paths, loaded; with the id of the one asked for, if any. */
public class PathsLoadedEvent {
    private final ArrayList<PathItem> paths;
    private final String selectedPathId;

    public PathsLoadedEvent(ArrayList<PathItem> paths, String selectedPathId) {
        this.paths = paths;
        this.selectedPathId = selectedPathId;
    }

    public ArrayList<PathItem> getPaths() {
        return paths;
    }

    public String getSelectedPathId() {
        return selectedPathId;
    }
}
