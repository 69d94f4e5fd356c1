/*
 * Shows a modal form with one text field for a heading name and passes the name to the target
 * fragment when it is not empty. setFragment stores the fragment as the target, onAttach casts it
 * to the listener interface, and the positive button's lambda in onCreateDialog reads the field
 * and calls that listener.
 */
package de.galdadex.Teraplex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import de.galdadex.Teraplex.ui.tabs.TabsFragment;

import java.util.Objects;

public class AddHeadlineDialog extends DialogFragment {
    private EditText editText_name;
    private AddHeadlineDialogListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.addheadlinedialog, null);

        builder.setView(view)
                .setTitle(R.string.heading)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {

                })
                .setPositiveButton(R.string.add, (dialog, which) -> {
                    String name = editText_name.getText().toString();
                    // An empty name shows a warning alert, and the return skips the listener call.
                    // A name made only of spaces is not empty and passes.
                    if (name.isEmpty()) {
                        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                                .setTitle(getString(R.string.invalid))
                                .setMessage(getString(R.string.inputfields_cant_be_empty))
                                .setPositiveButton(android.R.string.yes, null).create();

                        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
                        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        alertDialog.show();
                        return;
                    }
                    listener.applyTextsHeadline(name);
                });

        // The field is bound after the lambdas are created. This is fine because they read it only
        // on a click, after this method returns.
        editText_name = view.findViewById(R.id.dialogheadline_editText_name);

        AlertDialog dialog = builder.create();

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        return dialog;
    }

    /**
     * This must run before the dialog is attached, because onAttach derives the listener from the
     * target fragment stored here. Request code 0 is passed along with it.
     */
    public void setFragment(TabsFragment fragment) {
        setTargetFragment(fragment, 0);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // setFragment must be called first. A null target fragment casts to a null listener.
            listener = (AddHeadlineDialogListener) getTargetFragment();
        } catch (ClassCastException e) {
            // This is reached only when a non-null target does not implement the interface. The
            // message names that fragment.
            throw new ClassCastException(getTargetFragment().toString() + " must implement AddHeadlineDialogListener");
        }
    }


    public interface AddHeadlineDialogListener {
        void applyTextsHeadline(String name);
    }

}
