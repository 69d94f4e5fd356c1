package de.galdadex.Teraplex.ui.tabs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every RecyclerView item in the Tabs. The type is one of ListAdapter's constants and
 * decides the row layout; getStrings gives the texts and commands that a row shows and runs.
 * TabsFragment stores a tab as a JSONArray of toJson() and rebuilds it with fromJson.
 */

public abstract class ListItem {

    private final int type;

    public ListItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public abstract String[] getStrings();

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("strings", new JSONArray(getStrings()));
        return json;
    }

    /**
     * Rebuilds the subclass of the stored type from the stored strings, which stand in the order
     * that its getStrings gives them.
     */
    public static ListItem fromJson(JSONObject json) throws JSONException {
        JSONArray strings = json.getJSONArray("strings");
        switch (json.getInt("type")) {
            case ListAdapter.SINGLEBUTTON:
                return new ListItemSingle(strings.getString(0), strings.getString(1), strings.getString(2));
            case ListAdapter.DOUBLEBUTTON:
                return new ListItemDouble(strings.getString(0), strings.getString(1), strings.getString(2),
                        strings.getString(3), strings.getString(4));
            case ListAdapter.HEADLINE:
                return new ListItemHeadline(strings.getString(0));
            case ListAdapter.SPACE:
                return new ListItemSpace();
        }
        throw new JSONException("Unknown item type: " + json.getInt("type"));
    }

}
