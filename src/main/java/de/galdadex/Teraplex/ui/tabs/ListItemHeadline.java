package de.galdadex.Teraplex.ui.tabs;

/**
 * Defines a RecyclerView item that shows a headline only.
 */

public class ListItemHeadline extends ListItem {

    String name;

    public ListItemHeadline(String name) {
        // The HEADLINE type lets ListAdapter cast the item back.
        super(ListAdapter.HEADLINE);
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String[] getStrings() {
        return new String[]{name};
    }

}
