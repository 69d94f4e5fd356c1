/*
 * Shows one tab's list of rows (single buttons, double buttons, headings and spacers) and keeps it
 * in the "appsettings" shared preferences as a JSON array under "listItems." plus the tab name, so
 * a tab named Home uses "listItems.Home". onCreateView sets an optional stored background, wires
 * the adapter, the drag and swipe helper and the add button, and then calls load() to rebuild the
 * rows. Each change made here (a drag, a swipe, a spacer from the chooser or a callback from one
 * of the three add dialogs) goes through the adapter and is followed by save(), which rewrites the
 * whole array. MainActivity.editmode decides whether the rows can be moved or removed and whether
 * the add button shows.
 */
package de.galdadex.Teraplex.ui.tabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.galdadex.Teraplex.AddButtonDialogSingle;
import de.galdadex.Teraplex.AddButtonsDialogDouble;
import de.galdadex.Teraplex.AddHeadlineDialog;
import de.galdadex.Teraplex.MainActivity;
import de.galdadex.Teraplex.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabsFragment extends Fragment implements AddButtonDialogSingle.AddButtonDialogListenerSingle,
        AddButtonsDialogDouble.AddButtonsDialogListenerDouble, AddHeadlineDialog.AddHeadlineDialogListener {
    String[] commands = new String[]{"Hello1","Hello2","Hello3","Hello4", "Hello5"};
    int[] type = new int[]{0,1,0,0,1};
    FloatingActionButton addfab; ArrayList<ListItem> items; ListAdapter listAdapter; RecyclerView listView;
    String tabname;
    public TabsFragment() {
    }
    /**
     * The tab name is also put into the arguments bundle because a fragment recreated by the
     * system goes through the no-argument constructor, and onCreateView reads the name back from
     * the arguments, not from the field.
     */
    public TabsFragment(String tabname){
        this.tabname = tabname;
        Bundle arguments = new Bundle();
        arguments.putString("tabname", tabname);
        setArguments(arguments);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabname = requireArguments().getString("tabname");
        View v = inflater.inflate(R.layout.fragment_tabs, container, false);
        // A null value means no background is stored, and the ImageView then keeps what the layout
        // gives it.
        String strBackground = requireContext().getSharedPreferences("appsettings", Context.MODE_PRIVATE).getString("Background", null);
        if (strBackground != null) {
            ImageView imgView = v.findViewById(R.id.Background);
            // The stored string is Base64; its bytes are decoded into a bitmap and center-cropped
            // to the screen height and width before it is set.
            byte[] encodeByte = Base64.decode(strBackground, Base64.DEFAULT);
            imgView.setImageDrawable(new BitmapDrawable(getResources(), MainActivity.scaleCenterCrop(BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length), MainActivity.getScreenHeight(), MainActivity.getScreenWidth())));
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        listView = v.findViewById(R.id.listView);
        // The adapter is handed this list, so adds, removes and swaps done through the adapter
        // change these same rows.
        items = new ArrayList<ListItem>();
        listAdapter = new ListAdapter(getContext(), items, tabname);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(listAdapter);
        ItemTouchHelper swipe = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Dragging is allowed up and down to reorder rows, and swiping either sideways
                // removes a row.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START|ItemTouchHelper.END);
            }
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // The adapter swaps the two positions on each step of a drag, and the new order is
                // saved at once, so a drag over three rows writes the preferences three times.
                listAdapter.swap(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                try {
                    save();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The row is removed and saved as soon as the swipe ends, with no undo step.
                listAdapter.remove(viewHolder.getAdapterPosition());
                try {
                    save();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public boolean isLongPressDragEnabled() {
                // Both flags are read from MainActivity.editmode when a gesture starts, so
                // switching the mode takes effect without rebuilding the helper.
                return MainActivity.editmode;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return MainActivity.editmode;
            }
        }
        );
        swipe.attachToRecyclerView(listView);
        addfab = v.findViewById(R.id.fab);
        // The same visibility rule is applied again in load(), so calling load() later also
        // refreshes the button.
        if (MainActivity.editmode){
            addfab.setVisibility(View.VISIBLE);
        }else{
            addfab.setVisibility(View.GONE);
        }
        addfab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showChooseElement();
            }

        });
        // load() runs after the adapter is attached; a JSON error is printed and leaves the rows
        // that were read before it.
        try {
            load();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return v;
    }

    private void showChooseElement() {
        // The order of these labels fixes the index n checked below: 0 single button, 1 double
        // button, 2 heading, 3 spacer.
        final String[] items = new String[]{getString(R.string.single_button), getString(R.string.double_button), getString(R.string.heading), getString(R.string.space)};

        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setTitle(getString(R.string.choose_element));
        // -1 means no entry is preselected; tapping an entry acts on it and then closes the
        // chooser.
        adb.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int n) {
                if (n == 0) {
                    openSingleButtonDialog();
                }else if(n == 1){
                    openDoubleButtonDialog();
                }else if(n == 2){
                    openHeadlineDialog();
                }else if(n == 3){
                    // A spacer has no text to ask for, so it is added and saved here without
                    // opening a dialog.
                    listAdapter.add(new ListItemSpace());
                    try {
                        save();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                d.dismiss();
            }
        });
        AlertDialog dialog = adb.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    public void openSingleButtonDialog() {
        AddButtonDialogSingle dialog = new AddButtonDialogSingle();
        // The dialog gets this fragment so it can reach it when it is confirmed; the listener
        // methods further down add the new row and save it.
        dialog.setFragment(this);
        dialog.show(requireActivity().getSupportFragmentManager(), getString(R.string.single_button));
    }
    public void openDoubleButtonDialog() {
        AddButtonsDialogDouble dialog = new AddButtonsDialogDouble();
        dialog.setFragment(this);
        dialog.show(requireActivity().getSupportFragmentManager(), getString(R.string.double_button));
    }
    public void openHeadlineDialog() {
        AddHeadlineDialog dialog = new AddHeadlineDialog();
        dialog.setFragment(this);
        dialog.show(requireActivity().getSupportFragmentManager(), getString(R.string.heading));
    }

    @Override
    public void applyTextsSingle(String headline_input, String command_input, String button_name_input) {
        // The three apply methods share one pattern: build the matching item from the dialog's
        // texts, append it at the end of the list and save.
        listAdapter.add(new ListItemSingle(headline_input, command_input, button_name_input));
        try {
            save();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void applyTextsDouble(String headline_input, String command_input_1, String command_input_2, String button_name_input_1, String button_name_input_2) {
        listAdapter.add(new ListItemDouble(headline_input, command_input_1, command_input_2, button_name_input_1, button_name_input_2));
        try {
            save();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void applyTextsHeadline(String headline_input) {
        listAdapter.add(new ListItemHeadline(headline_input));
        try {
            save();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public void load() throws JSONException {
        if (MainActivity.editmode){
            addfab.setVisibility(View.VISIBLE);
        }else{
            addfab.setVisibility(View.GONE);
        }
        // The adapter is cleared first so that calling load() again does not duplicate rows.
        listAdapter.clear();
        // A tab that has never been saved falls back to "[]" and shows an empty list.
        String json = requireContext().getSharedPreferences("appsettings", Context.MODE_PRIVATE).getString("listItems." + tabname, "[]");
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // Rows are rebuilt in stored order, and ListItem.fromJson picks the item type from
            // each object.
            listAdapter.add(ListItem.fromJson(o));
        }
    }
    /**
     * Gets everything it needs as arguments, so it can save a tab without a fragment instance; the
     * array follows the adapter's order, overwrites the tab's key, and apply() writes it in the
     * background.
     */
    public static void save(String tabname, Context context, ListAdapter listAdapter) throws JSONException {
        JSONArray array = new JSONArray();
        for (ListItem o : listAdapter.getObjects()){
            JSONObject json = o.toJson();
            array.put(json);
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("appsettings", Context.MODE_PRIVATE).edit();
        editor.putString("listItems." + tabname, array.toString());
        editor.apply();
    }
    public void save() throws JSONException {
        // requireContext() throws if the fragment is not attached, so this form only works while
        // it is.
        save(tabname, requireContext(), listAdapter);
    }
}
