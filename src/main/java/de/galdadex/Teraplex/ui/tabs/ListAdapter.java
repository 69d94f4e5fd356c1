/*
 * Fills a RecyclerView from a mutable list of ListItem objects. Each item's type code picks one of
 * four layouts, and the rows get their texts and CommandExecutor click listeners when bound. In
 * edit mode every row shows remove and edit icons. Removing an item, or confirming an edit,
 * changes the list or the item in place, refreshes the view and saves the whole list through
 * TabsFragment.save under this adapter's tab name. The edit dialogs fill their fields from the
 * item's getStrings() array, whose index order differs by item type and must match the order used
 * when binding. The EditText fields are adapter state: each opened dialog assigns them, and that
 * dialog's confirm handler reads them.
 */
package de.galdadex.Teraplex.ui.tabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import de.galdadex.Teraplex.AddButtonsDialogDouble;
import de.galdadex.Teraplex.MainActivity;
import de.galdadex.Teraplex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.json.JSONException;

/*
Adapter for Tabs for inflating the correct Layout invoked on four RecyclerView items types.
 */

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ListItemViewHolder> {

    /**
     * Type codes returned by ListItem.getType() and used as RecyclerView view types; createView
     * and both switches in bindView dispatch on them, so a code without a case is neither inflated
     * nor bound.
     */
    public final static int SINGLEBUTTON = 0;
    public final static int DOUBLEBUTTON = 1;
    public final static int HEADLINE = 2;
    /**
     * SPACE rows are inflated, but bindView gives them no text or listeners beyond the shared
     * remove and edit icons, and the edit icon does nothing for them.
     */
    public final static int SPACE = 3;

    private final LayoutInflater inflater;
    private final String tabname;
    /**
     * Held by reference, not copied, so add, remove, swap and clear also change the caller's list,
     * and getObjects hands back this same instance.
     */
    private final ArrayList<ListItem> objects;
    private final Context context;
    private TabsFragment frag;

    private AddButtonsDialogDouble.AddButtonsDialogListenerDouble listener;

    /**
     * Assigned when an edit dialog is built and read by that dialog's positive-button handler;
     * editText_name is reused by all three dialog kinds.
     */
    private EditText editText_name;
    private EditText editText_command;
    private EditText editText_button_name;

    private EditText editText_name1;
    private EditText editText_name2;
    private EditText editText_command1;
    private EditText editText_command2;

    public ListAdapter(Context context, ArrayList<ListItem> objects, String tabName) {
        this.inflater = LayoutInflater.from(context);
        this.tabname = tabName;
        this.objects = objects;
        this.context = context;
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so the inflated layout matches the item at the
        // position about to be bound.
        View itemView = createView(viewType, parent);
        return new ListItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder holder, int position) {
        // A recycled holder may still show an earlier item, so bindView resets visibility, texts
        // and listeners on every bind.
        ListItem listItem = objects.get(position);
        View view = holder.getItemView();
        bindView(view, listItem);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a ListItemDouble reports DOUBLEBUTTON (1), so its row is inflated from the
        // doublebutton layout.
        return objects.get(position).getType();
    }

    @Override
    public int getItemCount() {
        //Returns the number of List items
        return objects.size();
    }


    public void add(ListItem li) {
        // notifyDataSetChanged rebinds every row, not only the appended one.
        objects.add(li);

        notifyDataSetChanged();
    }

    public void remove(ListItem li) {
        // The index is looked up before removal, because notifyItemRemoved needs the position the
        // item had.
        int position = objects.indexOf(li);

        objects.remove(li);
        notifyItemRemoved(position);
    }

    public void remove(int position) {
        // The int argument selects the index overload of ArrayList.remove, so this removes by
        // position, not by equality.
        objects.remove(position);
        notifyItemRemoved(position);
    }

    public void swap(int index1, int index2) {
        // Both indices must be in range or Collections.swap throws IndexOutOfBoundsException; for
        // example swap(1, 2) on [A, B, C] gives [A, C, B].
        Collections.swap(objects, index1, index2);
        notifyItemMoved(index1, index2);
    }

    public void clear() {
        objects.clear();
        notifyDataSetChanged();
    }

    public ArrayList<ListItem> getObjects() {
        return objects;
    }

    /**
     * Returns null for a type code outside 0 to 3; RecyclerView.ViewHolder rejects a null item
     * view, so every item type needs a layout case here.
     */
    public View createView(int listViewItemType, ViewGroup parent) {
        switch (listViewItemType) {
            case SINGLEBUTTON:
                return inflater.inflate(R.layout.singlebutton, parent, false);
            case DOUBLEBUTTON:
                return inflater.inflate(R.layout.doublebutton, parent, false);
            case HEADLINE:
                return inflater.inflate(R.layout.headline, parent, false);
            case SPACE:
                return inflater.inflate(R.layout.space, parent, false);
        }
        return null;
    }

    public void bindView(View view, final ListItem item) {

        final String[] strings = item.getStrings();
        ImageView remove;
        ImageView edit;

        //trash and pen icons
        remove = view.findViewById(R.id.image_remove);
        // Every layout inflated above must contain image_remove and image_edit, since these are
        // used for all four types without a null check.
        edit = view.findViewById(R.id.image_edit);

        // Both branches set visibility because a recycled row keeps whatever visibility its
        // previous bind left; GONE also frees the icons' space.
        if (MainActivity.editmode) {
            remove.setVisibility(View.VISIBLE);
            edit.setVisibility(View.VISIBLE);
        } else {
            remove.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
        }

        //remove entity from list
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the bound item through indexOf rather than a position captured at bind
                // time, so the correct entry goes even after rows above it moved.
                remove(item);
                try {
                    // Saving right after the change keeps the stored tab in step with what is on
                    // screen; a JSONException is only printed.
                    TabsFragment.save(ListAdapter.this.tabname, ListAdapter.this.context, ListAdapter.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //edit entity where necessary
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //create dialog based on type
                switch (item.getType()) {
                    case DOUBLEBUTTON: // OnClickListener for DOUBLEBUTTON / ON/OFF BUTTON
                        AlertDialog.Builder layoutBuilderDouble = new AlertDialog.Builder(v.getContext());
                        View mViewDouble = inflater.inflate(R.layout.addbuttonsdialog_double, null);

                        layoutBuilderDouble
                                .setView(mViewDouble)
                                .setTitle("ON/OFF BUTTON")
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                                    // on Positive button update the item with name, commands and button texts
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Read at confirm time from the fields assigned further
                                        // down, after the builder is set up but before the dialog
                                        // is shown.
                                        String command1 = editText_command1.getText().toString();
                                        String command2 = editText_command2.getText().toString();
                                        String name = editText_name.getText().toString();
                                        String oneName = editText_name1.getText().toString();
                                        String twoName = editText_name2.getText().toString();

                                        //if name, command etc. is empty -> alert
                                        if (command1.isEmpty() || command2.isEmpty() || name.isEmpty() || oneName.isEmpty() || twoName.isEmpty()) {
                                            AlertDialog emptyAlert = new AlertDialog.Builder(v.getContext())
                                                    .setTitle(R.string.invalid)
                                                    .setMessage(R.string.inputfields_cant_be_empty)
                                                    .setPositiveButton(android.R.string.yes, null)
                                                    .create();
                                            // requireNonNull turns a missing window into an
                                            // immediate exception; the next line relies on the
                                            // same window.
                                            Objects.requireNonNull(emptyAlert.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
                                            emptyAlert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                            emptyAlert.show();
                                            return;
                                        }
                                        // The cast holds because this branch runs only when
                                        // getType() is DOUBLEBUTTON, the code that ListItemDouble
                                        // passes to its superclass.
                                        ListItemDouble listItem = (ListItemDouble) item;
                                        listItem.setButton1(oneName);
                                        listItem.setButton2(twoName);
                                        listItem.setCommand1(command1);
                                        listItem.setCommand2(command2);
                                        listItem.setName(name);

                                        // A full refresh is used because the item's position is
                                        // not known here; rebinding also creates new
                                        // CommandExecutors with the edited commands.
                                        notifyDataSetChanged();
                                        try {
                                            TabsFragment.save(ListAdapter.this.tabname, ListAdapter.this.context,
                                                    ListAdapter.this);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                });

                        // Pre-filled in ListItemDouble's getStrings() order: [0] name, [1]
                        // command1, [2] command2, [3] left button text, [4] right button text.
                        editText_name = mViewDouble.findViewById(R.id.dialogDouble_editText_name);
                        editText_name.setText(strings[0]);

                        editText_command1 = mViewDouble.findViewById(R.id.dialogDouble_editText_command1);
                        editText_command1.setText(strings[1]);

                        editText_command2 = mViewDouble.findViewById(R.id.dialogDouble_editText_command2);
                        editText_command2.setText(strings[2]);

                        editText_name1 = mViewDouble.findViewById(R.id.dialogDouble_editText_button1);
                        editText_name1.setText(strings[3]);

                        editText_name2 = mViewDouble.findViewById(R.id.dialogDouble_editText_button2);
                        editText_name2.setText(strings[4]);


                        // Window background and animation are set after create() and before
                        // show(), once the dialog's window exists.
                        AlertDialog dialogDouble = layoutBuilderDouble.create();
                        Objects.requireNonNull(dialogDouble.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
                        dialogDouble.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        dialogDouble.show();
                        break;
                    // For a ListItemSingle, getStrings() holds [0] name, [1] command and [2]
                    // button text.
                    case SINGLEBUTTON: // OnClickListener for SINGLEBUTTON
                        AlertDialog.Builder layoutBuilderSingle = new AlertDialog.Builder(v.getContext());
                        View mViewSingle = inflater.inflate(R.layout.addbuttondialog_single, null);

                        editText_command = mViewSingle.findViewById(R.id.dialogSingle_editText_command);
                        editText_command.setText(strings[1]);

                        // The single-button dialog's name field uses the
                        // dialogheadline_editText_name id inside the addbuttondialog_single
                        // layout.
                        editText_name = mViewSingle.findViewById(R.id.dialogheadline_editText_name);
                        editText_name.setText(strings[0]);

                        editText_button_name = mViewSingle.findViewById(R.id.dialogSingle_editText_buttonName);
                        editText_button_name.setText(strings[2]);

                        layoutBuilderSingle
                                .setView(mViewSingle)
                                .setTitle("SINGLE BUTTON")
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        String command = editText_command.getText().toString();
                                        String name = editText_name.getText().toString();
                                        String buttonName = editText_button_name.getText().toString();

                                        // The same rule as the double dialog applies: any empty
                                        // field shows the alert and returns before the item is
                                        // touched.
                                        if (command.isEmpty() || buttonName.isEmpty() || name.isEmpty()) {
                                            AlertDialog emptyAlert = new AlertDialog.Builder(v.getContext())
                                                    .setTitle(R.string.invalid)
                                                    .setMessage(R.string.inputfields_cant_be_empty)
                                                    .setPositiveButton(android.R.string.yes, null)
                                                    .create();
                                            Objects.requireNonNull(emptyAlert.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
                                            emptyAlert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                            emptyAlert.show();
                                            return;
                                        }

                                        // The cast holds because this branch runs only for
                                        // SINGLEBUTTON, the code that ListItemSingle passes to its
                                        // superclass.
                                        ListItemSingle listItem = (ListItemSingle) item;
                                        listItem.setButtonName(buttonName);
                                        listItem.setCommand(command);
                                        listItem.setName(name);

                                        notifyDataSetChanged();
                                        try {
                                            TabsFragment.save(ListAdapter.this.tabname, ListAdapter.this.context,
                                                    ListAdapter.this);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        AlertDialog dialogSingle = layoutBuilderSingle.create();

                        Objects.requireNonNull(dialogSingle.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
                        dialogSingle.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        dialogSingle.show();
                        break;
                    case HEADLINE: //OnClickListener for HEADLINE
                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                        View mViewHeadline = inflater.inflate(R.layout.addheadlinedialog, null);

                        editText_name = mViewHeadline.findViewById(R.id.dialogheadline_editText_name);

                        // A headline only uses strings[0], its name.
                        editText_name.setText(strings[0]);

                        builder.setView(mViewHeadline)
                                .setTitle(R.string.heading)
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String name = editText_name.getText().toString();

                                        // A blank heading is refused with the same alert, and the
                                        // old name stays.
                                        if (name.isEmpty()) {
                                            AlertDialog emptyAlert = new AlertDialog.Builder(v.getContext())
                                                    .setTitle(R.string.invalid)
                                                    .setMessage(R.string.inputfields_cant_be_empty)
                                                    .setPositiveButton(android.R.string.yes, null)
                                                    .create();
                                            Objects.requireNonNull(emptyAlert.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
                                            emptyAlert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                                            emptyAlert.show();
                                            return;
                                        }
                                        ListItemHeadline listItem = (ListItemHeadline) item;
                                        listItem.setName(name);

                                        notifyDataSetChanged();
                                        try {
                                            // The plain tabname and context are the same adapter
                                            // fields that the other branches name through
                                            // ListAdapter.this.
                                            TabsFragment.save(tabname, context, ListAdapter.this);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        AlertDialog dialogHeadline = builder.create();

                        Objects.requireNonNull(dialogHeadline.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
                        dialogHeadline.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        dialogHeadline.show();
                        break;
                }
            }
        });

        //if type = Button -> set name and add OnClickListener
        switch (item.getType()) {
            // Listeners are set on every bind, so a recycled row's buttons never keep the command
            // of the item they showed before.
            case DOUBLEBUTTON: //ON/OFF BUTTON
                Button button1 = view.findViewById(R.id.doubleButton_bLeft);
                Button button2 = view.findViewById(R.id.doubleButton_bRight);

                Button title = view.findViewById(R.id.doubleButton_text);

                button1.setText(strings[3]);
                button2.setText(strings[4]);
                // Each CommandExecutor keeps the command string it was given here; after an edit,
                // the rebind from notifyDataSetChanged supplies the new command.
                button1.setOnClickListener(new CommandExecutor(strings[1]));
                button2.setOnClickListener(new CommandExecutor(strings[2]));

                title.setText(strings[0]);
                break;
            case SINGLEBUTTON: //SINGLE BUTTON
                Button button = view.findViewById(R.id.singleButton_button);
                Button titles = view.findViewById(R.id.singleButton_text);

                // Button text is strings[2] and the command is strings[1], so swapping these
                // indices would run the label as a command.
                button.setText(strings[2]);
                button.setOnClickListener(new CommandExecutor(strings[1]));

                titles.setText(strings[0]);
                break;
            case HEADLINE: //HEADLINE
                // The headline text sits in a Button, so the id must refer to a Button in the
                // headline layout; SPACE has no case and gets no text.
                Button headline = view.findViewById(R.id.headline_text);
                headline.setText(strings[0]);
                break;
        }
    }

    /**
     * getItemView returns the holder's own itemView field, which onBindViewHolder binds into;
     * setItemView changes only this field, not the superclass itemView that RecyclerView lays out.
     */
    public static class ListItemViewHolder extends RecyclerView.ViewHolder {

        private View itemView;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public void setItemView(View itemView) {
            this.itemView = itemView;
        }

        public View getItemView() {
            return itemView;
        }

    }
}
