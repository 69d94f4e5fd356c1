/*
 * Holds the one button of a single-button row and its command; getViews returns that button as a
 * one-element array.
 */
package de.galdadex.Teraplex.ui.tabs;

import android.view.View;
import android.widget.Button;

public class ViewHolderSingleButton implements IViewHolder {
    Button bRun;
    String command;

    @Override
    public String getCommand() {
        return command;
    }

    public Button getbRun() {
        return bRun;
    }

    @Override
    public View[] getViews() {
        return new View[]{bRun};
    }

}
