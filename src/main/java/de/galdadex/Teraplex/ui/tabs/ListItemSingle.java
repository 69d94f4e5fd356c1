package de.galdadex.Teraplex.ui.tabs;

/**
 * Defines a RecyclerView item with a single OnClick button and a headline.
 * OnClick triggers the command execution
 */

public class ListItemSingle extends ListItem {

    String buttonName;
    String name;
    String command;

    public ListItemSingle(String name, String command, String buttonName) {
        // The SINGLEBUTTON type lets ListAdapter cast the item back.
        super(ListAdapter.SINGLEBUTTON);
        this.name = name;
        this.buttonName = buttonName;
        this.command = command;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    @Override
    public String[] getStrings() {
        // This order matches the indices ListAdapter reads, so reordering would swap labels and
        // commands.
        return new String[]{name, command, buttonName};
    }

}
