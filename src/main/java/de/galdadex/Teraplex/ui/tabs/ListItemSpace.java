package de.galdadex.Teraplex.ui.tabs;

/**
 * Defines a RecyclerView item with padding and no content defined.
 */

public class ListItemSpace extends ListItem {

    public ListItemSpace() {
        super(ListAdapter.SPACE);
    }

    @Override
    public String[] getStrings() {
        // Empty, since a SPACE row shows no text and has no dialog.
        return new String[]{};
    }

}
