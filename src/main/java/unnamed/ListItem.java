package unnamed;

/** An entry of a map list (a category or a path): its name, icon glyph, colour, and whether it is selected. */
public class ListItem {
    private final String name;
    private final String icon;
    private final int color;
    private boolean selected;

    public ListItem(String name, String icon, int color, boolean selected) {
        this.name = name;
        this.icon = icon;
        this.color = color;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
