/*
 * Runs one fixed remote command over SSH when a view is clicked. It can vibrate first, and it
 * reads the login from the private "appsettings" preferences. Nothing is sent unless user,
 * password and ip are all stored, and any exception from the SSH call is printed rather than
 * thrown.
 */
package de.galdadex.Teraplex.ui.tabs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.view.View;

import de.galdadex.Teraplex.MainActivity;
import de.galdadex.Teraplex.SSH_connection;

/**
 * OnClickListener for Buttons.
 * When the OnClick() event is triggered, the respective button command is executed.
 *
 */
public class CommandExecutor implements View.OnClickListener {

    private final String command;

    public CommandExecutor(String command) {this.command = command;}

    @Override
    public void onClick(View v) {
        if (MainActivity.button_vibration) {
            Vibrator vibrator = (Vibrator) v.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
        }

        // Preferences are read again on every click, so changed settings apply to the next click
        // without creating a new listener.
        SharedPreferences sharedPref = v.getContext().getSharedPreferences("appsettings", Context.MODE_PRIVATE);

        String user = sharedPref.getString("user", null);
        String password = sharedPref.getString("password", null);
        String ip = sharedPref.getString("ip", null);

        //prevent exception
        if (user != null && ip != null && password != null) {
            try {
                SSH_connection.executeRemoteCommand(ip,user,password,command);
            } catch (Exception e) {e.printStackTrace();}
        }
    }
}
