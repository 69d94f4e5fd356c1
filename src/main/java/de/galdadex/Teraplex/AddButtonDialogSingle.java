/*
 * Shows a modal form with three text fields (a name, a command and a button label) and passes the
 * three strings to the fragment set through setFragment once all are filled in. setFragment stores
 * that fragment as the target, onAttach casts it to the listener interface, and the positive
 * button of the dialog built in onCreateDialog calls the listener. Empty input opens a second,
 * smaller alert instead, and nothing is passed on.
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

public class AddButtonDialogSingle extends DialogFragment {
    private EditText editText_command;
    private EditText editText_name;
    private EditText editText_button_name;

    private AddButtonDialogListenerSingle listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.addbuttondialog_single, null);

        // The fields are kept as members so that the positive-button handler, which runs later on
        // a click, can read their current text.
        editText_command = view.findViewById(R.id.dialogSingle_editText_command);
        editText_name = view.findViewById(R.id.dialogheadline_editText_name);
        editText_button_name = view.findViewById(R.id.dialogSingle_editText_buttonName);

        builder.setView(view)
                .setTitle("SINGLE BUTTON")
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        String command = editText_command.getText().toString();
                        String name = editText_name.getText().toString();
                        String button_name = editText_button_name.getText().toString();
                        // All three strings must be non-empty, and whitespace counts as content.
                        // For example, name "Lamp", command "on" and an empty button label fail
                        // the check, so nothing reaches the listener. The add dialog closes on
                        // this click either way, because AlertDialog buttons dismiss it.
                        if (command.isEmpty() || button_name.isEmpty() || name.isEmpty()) {
                            AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                                    .setTitle(getString(R.string.invalid))
                                    .setMessage(getString(R.string.inputfields_cant_be_empty))
                                    .setPositiveButton(android.R.string.yes, null).create();
                            // requireNonNull throws if create() gave no window, and the plain
                            // getWindow() call on the next line relies on that check.
                            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
                            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            alertDialog.show();
                        } else {
                            // The argument order is name, command, button label, which differs
                            // from the order in which the fields are read above.
                            listener.applyTextsSingle(name, command, button_name);
                        }
                    }
                });

        AlertDialog dialog = builder.create();

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        return dialog;
    }

    /**
     * Call this before the dialog is attached, because onAttach takes its listener from this
     * fragment. It is kept as the target fragment, so a dialog that the system recreates finds it.
     */
    public void setFragment(TabsFragment fragment) {
        setTargetFragment(fragment, 0);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Without setFragment the target fragment, and so the listener, stays null.
            listener = (AddButtonDialogListenerSingle) getTargetFragment();
        } catch (ClassCastException e) {
            // This is reached only when a non-null target fragment does not implement the
            // interface. The exception is rethrown with a message naming that fragment.
            throw new ClassCastException(getTargetFragment().toString() + " must implement AddButtonDialogListenerSingle");
        }
    }


    public interface AddButtonDialogListenerSingle {
        void applyTextsSingle(String name, String command, String button_name);
    }

}
