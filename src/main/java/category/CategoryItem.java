/*
 * An immutable category entry; a change of selection makes a new item instead of editing this one.
 */
package category;

/** A category of places: its name, icon and whether the filter takes it. */
public class CategoryItem {

    public final String name;
    public final int icon;
    public final boolean selected;

    public CategoryItem(String name, int icon, boolean selected) {
        this.name = name;
        this.icon = icon;
        this.selected = selected;
    }
}
