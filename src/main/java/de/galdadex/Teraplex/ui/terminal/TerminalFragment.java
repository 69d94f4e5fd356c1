/*
 * Shows a live SSH terminal screen using login data from the "appsettings" preferences. If the
 * user, password or ip is missing, it only shows a dialog asking to log in. Otherwise a background
 * thread creates a Terminal and then polls it every 250 ms, putting the whole output into the text
 * view on the UI thread. The send button writes the typed line to the terminal and, if the view
 * was at the bottom at the last poll, scrolls down after a delay. onDestroy closes a connected
 * terminal, and the thread closes one that finishes connecting after the fragment is gone.
 */
package de.galdadex.Teraplex.ui.terminal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import de.galdadex.Teraplex.MainActivity;
import de.galdadex.Teraplex.R;

import java.util.Objects;

public class TerminalFragment extends Fragment {
    ScrollView scrollView;
    /**
     * Updated by each poll to say whether the view was scrolled to the end just before new text
     * was set; it is static, so every instance shares it.
     */
    public static boolean atBottom;
    Button send_button;
    /**
     * Static and filled from the preferences each time the view is created; Terminal itself logs
     * in with HomeFragment's fields, not these.
     */
    public static String user, password, ip;
    EditText terminal_edit_text;
    TextView terminal_textView;
    Terminal terminal;
    public static String command;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.fragment_terminal, container, false);
        SharedPreferences prefs = requireContext().getSharedPreferences("appsettings", Context.MODE_PRIVATE);
        user = prefs.getString("user", null);
        password = prefs.getString("password", null);
        ip = prefs.getString("ip", null);
        // In this branch no terminal is created and scrollView and the other views stay null.
        if (user == null || ip == null || password == null){
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.unable_to_connect))
                    .setMessage(getString(R.string.please_login))

                    // Specifying a listener allows you to take an action before dismissing the dialog.
                    // The dialog is automatically dismissed when a dialog button is clicked.
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (MainActivity.button_vibration){
                                Vibrator v = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                                // A 100 ms vibration, only when button vibration is turned on.
                                v.vibrate(100);
                            }
                        }
                    })
                    .create();
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();
        }else{
            scrollView = v.findViewById(R.id.scrollView);
            terminal_edit_text = v.findViewById(R.id.terminal_edit_text);
            send_button = v.findViewById(R.id.send_button);
            send_button.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    if (MainActivity.button_vibration){
                        Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(100);
                    }
                    // terminal is null while connecting or after a failed connection, so taps then
                    // send nothing.
                    if (terminal != null){
                        terminal.sendTerminalCommand(terminal_edit_text.getText().toString());
                        if (atBottom){
                            // The 500 ms delay spans at least one 250 ms poll, so the reply can be
                            // shown before scrolling to it.
                            new Handler(Looper.getMainLooper()).postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            scrollView.fullScroll(View.FOCUS_DOWN);
                                        }
                                    },
                                    500);
                        }
                    }
                }
            });
            terminal_textView = v.findViewById(R.id.terminal_textView);
            new Thread(){
                public void run(){
                    try{
                        // Creating the Terminal logs in over the network, which Android does not
                        // allow on the main thread, so it runs here.
                        terminal = new Terminal();
                    }catch (Exception e){
                        // With no activity left there is nothing to show the failure toast on.
                        if (getActivity() == null){
                            return;
                        }
                        requireActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getContext(), R.string.unable_to_connect, Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    // Closed while connecting: onDestroy found no terminal then, so it is closed here.
                    if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)){
                        terminal.closeTerminal();
                        return;
                    }
                    requireActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getContext(), R.string.connected, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Each pass posts one UI refresh and sleeps; the thread stops once the
                    // fragment no longer has an activity.
                    while (terminal != null) {
                        while(getActivity() == null){
                            return;
                        }
                        try {
                            requireActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    // Compares the content's bottom with the visible bottom: a
                                    // child bottom of 1200, height 800 and scrollY 400 give 1200
                                    // <= 1200, so atBottom is true.
                                    atBottom = scrollView.getChildAt(0).getBottom() <= (scrollView.getHeight() + scrollView.getScrollY());
                                    // The text view gets the full output since connecting each
                                    // time, not only the new part.
                                    terminal_textView.setText(terminal.getTerminalOutput());
                                    System.out.println(atBottom);
                                    terminal_textView.invalidate();
                                    scrollView.invalidate();
                                }
                            });
                            Thread.sleep(250);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }.start();
        }
        return v;
    }
    @Override
    public void onDestroy(){
        // terminal is still null if connecting has not finished or failed; the connecting thread
        // handles the first case itself.
        if (terminal != null){
            terminal.closeTerminal();
        }
        super.onDestroy();
    }
}
