package de.galdadex.Teraplex.ui.tabs;

import android.view.View;

/**
 * This interface is responsible for managing the RecyclerView used in the Tabs.
 * The View that is returned by the getViews() method is displayed on the RecyclerView.
 */
public interface IViewHolder {

    /**
     * Creates and returns a View that is displayed on the RecyclerView
     */
    public View[] getViews();

    /**
     * returns the command (String) that is associated with the View defined with getViews()
     */
    public String getCommand();

}
