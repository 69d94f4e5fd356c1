/*
 * Shows a modal form for a two-state button, with a name, two commands and two button labels, and
 * hands all five strings to the target fragment once every field is filled. setFragment stores a
 * TabsFragment as the target, onAttach casts it to the listener interface, and the positive button
 * built in onCreateDialog reads the fields and calls that listener. Any empty field opens a second
 * alert instead.
 */
package de.galdadex.Teraplex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import de.galdadex.Teraplex.ui.tabs.TabsFragment;

import java.util.Objects;

public class AddButtonsDialogDouble extends DialogFragment {

    private EditText editText_command1;
    private EditText editText_command2;
    private EditText editText_name;

    private EditText editText_button1;
    private EditText editText_button2;

    private AddButtonsDialogListenerDouble listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.addbuttonsdialog_double, null);

        builder.setView(view)
                .setTitle("ON/OFF BUTTON")
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String command1 = editText_command1.getText().toString();
                        String command2 = editText_command2.getText().toString();
                        String name = editText_name.getText().toString();
                        String button1 = editText_button1.getText().toString();
                        String button2 = editText_button2.getText().toString();
                        // Every one of the five fields must be non-empty. For example, name
                        // "Lamp", commands "on" and "off", labels "ON" and an empty one: button2
                        // is empty, so the warning alert is shown and applyTextsDouble is not
                        // called.
                        if (command1.isEmpty() || command2.isEmpty() || name.isEmpty() || button1.isEmpty() || button2.isEmpty()) {
                            AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                                    .setTitle(getString(R.string.invalid))
                                    .setMessage(getString(R.string.inputfields_cant_be_empty))
                                    .setPositiveButton(android.R.string.yes, null).create();
                            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);

                            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            alertDialog.show();
                        } else {
                            // The parameters follow the interface order (name, the two commands,
                            // then the two labels), not the order in which the fields are read
                            // above.
                            listener.applyTextsDouble(name, command1, command2, button1, button2);
                        }
                    }
                });

        // The fields are bound after the click handler is registered. This works because the
        // handler reads them only when the button is pressed, and by then this method has
        // returned.
        editText_name = view.findViewById(R.id.dialogDouble_editText_name);
        editText_command1 = view.findViewById(R.id.dialogDouble_editText_command1);
        editText_command2 = view.findViewById(R.id.dialogDouble_editText_command2);
        editText_button1 = view.findViewById(R.id.dialogDouble_editText_button1);
        editText_button2 = view.findViewById(R.id.dialogDouble_editText_button2);

        AlertDialog dialog = builder.create();

        // Styling is applied to the created dialog's window before it is returned. requireNonNull
        // throws if there is no window, and the second getWindow call depends on that check.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        return dialog;
    }

    /**
     * Call this before the dialog is attached, because onAttach reads the target fragment that this
     * sets to find the listener; a dialog that the system recreates finds it there too.
     */
    public void setFragment(TabsFragment fragment) {
        setTargetFragment(fragment, 0);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A null target fragment casts to a null listener here.
            listener = (AddButtonsDialogListenerDouble) getTargetFragment();
        } catch (ClassCastException e) {

        }
    }

    public interface AddButtonsDialogListenerDouble {
        void applyTextsDouble(String name, String command1, String command2, String button1, String button2);
    }
}
