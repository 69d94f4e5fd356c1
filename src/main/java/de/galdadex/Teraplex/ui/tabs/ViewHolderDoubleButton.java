/*
 * Holds the left and right buttons of a double-button row; getViews returns them in that order,
 * and getCommand returns the left-hand command.
 */
package de.galdadex.Teraplex.ui.tabs;

import android.view.View;
import android.widget.Button;

public class ViewHolderDoubleButton implements IViewHolder {
    Button bLeft, bRight;
    String commandL;

    @Override
    public String getCommand() {
        return commandL;
    }

    public Button getbLeft() {
        return bLeft;
    }

    public Button getbRight() {
        return bRight;
    }

    @Override
    public View[] getViews() {
        return new View[]{getbLeft(), getbRight()};
    }

}
