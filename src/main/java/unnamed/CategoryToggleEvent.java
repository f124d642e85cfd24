package unnamed;

/** A path selected or unselected in a map list: the path, its layer id, and whether the camera goes to it. */
public class CategoryToggleEvent {
    private final PathItem pathItem;
    private final String layerId;
    private final boolean animateCamera;

    public CategoryToggleEvent(PathItem pathItem, String layerId, boolean animateCamera) {
        this.pathItem = pathItem;
        this.layerId = layerId;
        this.animateCamera = animateCamera;
    }

    public PathItem getPathItem() {
        return pathItem;
    }

    public String getLayerId() {
        return layerId;
    }

    public boolean shouldAnimateCamera() {
        return animateCamera;
    }
}
