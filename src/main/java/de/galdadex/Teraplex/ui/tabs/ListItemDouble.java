package de.galdadex.Teraplex.ui.tabs;

/**
 * Defines a RecyclerView item with the ability to have a left and a right button (OnClick) as well as a headline.
 * Buttons can be assigned a command that is executed after OnClick() is triggered
 */

public class ListItemDouble extends ListItem {

    private String button1;
    private String button2;
    private String name;
    private String command1;
    private String command2;

    /**
     * Registers as DOUBLEBUTTON, which ListAdapter relies on when it casts the item back to
     * ListItemDouble.
     */
    public ListItemDouble(String name, String command1, String command2, String button1, String button2) {
        super(ListAdapter.DOUBLEBUTTON);
        this.name = name;
        this.command1 = command1;
        this.command2 = command2;
        this.button1 = button1;
        this.button2 = button2;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCommand1(String command1) {
        this.command1 = command1;
    }

    public void setCommand2(String command2) {
        this.command2 = command2;
    }

    public void setButton1(String button) {
        this.button1 = button;
    }

    public void setButton2(String button) {
        this.button2 = button;
    }

    public String getName() {
        return name;
    }

    public String getCommand1() {
        return command1;
    }

    public String getCommand2() {
        return command2;
    }

    public String getButton1() {
        return button1;
    }

    public String getButton2() {
        return button2;
    }

    @Override
    public String[] getStrings() {
        // The order is fixed: ListAdapter reads [0] as the name, [1] and [2] as the commands, and
        // [3] and [4] as the button labels. A new array is built on each call.
        return new String[]{name, command1, command2, button1, button2};
    }

}
