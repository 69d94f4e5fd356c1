/*
 * Drives the SSH login screen from the credentials saved in the "appsettings" preferences, which
 * onCreateView copies into static fields and uses to show either the login form or the logout,
 * reboot and shutdown controls. A login click checks that no field is blank, then on a worker
 * thread opens a session through Terminal.openSession and a shell channel as a test, disconnects,
 * and back on the UI thread saves the credentials and switches to the logged-in layout; any
 * exception shows a dialog instead. Logout deletes the saved credentials and restarts the
 * activity. Reboot and shutdown ask for confirmation, then send a command through
 * SSH_connection.executeRemoteCommand with the static credentials.
 */
package de.galdadex.Teraplex.ui.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.Session;

import de.galdadex.Teraplex.MainActivity;
import de.galdadex.Teraplex.R;
import de.galdadex.Teraplex.SSH_connection;
import de.galdadex.Teraplex.ui.terminal.Terminal;

import java.util.Objects;

public class HomeFragment extends Fragment {


    /**
     * Strip behind the reboot and shutdown buttons; it is visible only in the logged-in layout and
     * invisible, but still taking space, otherwise.
     */
    ImageView backgroundoverlay_bottom;

    /**
     * Static, so all instances share one copy; each onCreateView reloads it from preferences and a
     * successful login overwrites it with the raw field text.
     */
    public static String user;

    public static String password;

    public static String ip;

    /**
     * Static view references, reassigned to the newly inflated views on every onCreateView.
     */
    public static EditText userInput;
    public static EditText passwordInput;
    public static EditText ipInput;

    Button loginButton;

    Button reboot_Button;

    Button shutdown_Button;

    Button logoutButton;



    ImageView togglepassword;

    /**
     * Flipped by the touch listener on togglepassword; false means the masking transformation was
     * applied last, or none has been applied yet.
     */
    boolean isPasswordVisible = false;



    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // A missing key yields null, and a null user or ip is what selects the logged-out layout
        // below.
        SharedPreferences sharedPref = this.requireContext().getSharedPreferences(
                "appsettings", Context.MODE_PRIVATE);
        user = sharedPref.getString("user", null);
        password = sharedPref.getString("password", null);
        ip = sharedPref.getString("ip", null);

        View root = inflater.inflate(R.layout.fragment_home, container, false);

        // Same background handling as in CreditsFragment: the Base64 image saved under
        // "Background" is decoded, scaled to the screen and center-cropped.
        String base64String = sharedPref.getString("Background", null);
        if (base64String != null) {
            ImageView background = root.findViewById(R.id.Background);
            byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            Drawable drawable = new BitmapDrawable(getResources(), MainActivity.scaleCenterCrop(bitmap, MainActivity.getScreenHeight(), MainActivity.getScreenWidth()));
            background.setImageDrawable(drawable);
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }



        final TextView login_data = root.findViewById(R.id.login_data);
        if (user !=  null && ip != null) {
            String loggedinstring = this.getString(R.string.sie_sind_als_angemeldet);
            String loginstring = loggedinstring.replace("{IP}", ip).replace("{USERNAME}", user);
            login_data.setText(loginstring);
        }
        else {
            login_data.setText(R.string.please_login);
        }
        userInput = root.findViewById(R.id.loginuserInput);
        passwordInput = root.findViewById(R.id.loginpasswordInput);
        ipInput = root.findViewById(R.id.ipInput);
        loginButton = root.findViewById(R.id.loginButton);
        reboot_Button = root.findViewById(R.id.reboot);
        shutdown_Button = root.findViewById(R.id.shutdown);
        togglepassword = root.findViewById(R.id.togglepassword);
        backgroundoverlay_bottom = root.findViewById(R.id.backgroundoverlay_bottom);
        // First visibility pass. The login button and toggle become INVISIBLE and keep their
        // space, while the inputs become GONE and collapse; the logged-out branch leaves the
        // inputs alone, because the second pass after logoutButton is found makes them visible.
        if (user != null && ip != null){
            loginButton.setVisibility(View.INVISIBLE);
            togglepassword.setVisibility(View.INVISIBLE);
            ipInput.setVisibility(View.GONE);
            userInput.setVisibility(View.GONE);
            passwordInput.setVisibility(View.GONE);
            reboot_Button.setVisibility(View.VISIBLE);
            shutdown_Button.setVisibility(View.VISIBLE);
            backgroundoverlay_bottom.setVisibility(View.VISIBLE);



        }


        else {
            loginButton.setVisibility(View.VISIBLE);
            togglepassword.setVisibility(View.VISIBLE);
            reboot_Button.setVisibility(View.GONE);
            shutdown_Button.setVisibility(View.GONE);
            backgroundoverlay_bottom.setVisibility(View.INVISIBLE);
        }
        // The checks run in the order user, ip, password, and the first blank one stops the login
        // with the same "input fields can't be empty" dialog.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every click handler here gives a 100 ms vibration first, but only while
                // MainActivity.button_vibration is set.
                if (MainActivity.button_vibration) {
                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                // Trimming only affects the check: "   " counts as empty, but the values stored
                // below keep their spaces, so " pi" is saved with its leading space.
                if(userInput.getText().toString().trim().length() != 0){
                    if(ipInput.getText().toString().trim().length() != 0) {
                        if(passwordInput.getText().toString().trim().length() != 0) {

                            user = userInput.getText().toString();
                            password = passwordInput.getText().toString();
                            ip = ipInput.getText().toString();

                            // Opening the session and channel block on the network, so they run on
                            // a new thread and only the UI update goes back to the main thread.
                            Thread myThread;
                            Runnable myRunnable = new Runnable() {
                                public void run() {
                                    try {
                                        System.out.println("CONNECT");
                                        // Any exception from opening the session, opening the
                                        // channel or connecting it ends up in the catch below and
                                        // shows the failure dialog.
                                        Session session = Terminal.openSession(user, ip, password);

                                        try {
                                            // The shell channel, with a 3000 ms connect timeout,
                                            // serves only as a test of the credentials; the
                                            // finally block closes the session whether or not
                                            // connect throws, so no connection outlives this
                                            // check.
                                            Channel channel=session.openChannel("shell");
                                            channel.connect(3000);
                                        } finally {
                                            session.disconnect();
                                        }
                                        System.out.println("DISCONNECT");
                                        // View and toast calls must happen on the main thread, so
                                        // the result is posted there.
                                        requireActivity().runOnUiThread(new Runnable() {
                                            @SuppressLint("SetTextI18n")
                                            public void run() {
                                                Toast.makeText(HomeFragment.this.getContext(), R.string.connecting, Toast.LENGTH_SHORT).show();

                                                SharedPreferences sharedPref = HomeFragment.this.requireContext().getSharedPreferences(
                                                        "appsettings", Context.MODE_PRIVATE);
                                                // Saving the three values makes the next
                                                // onCreateView start in the logged-in layout; apply
                                                // writes asynchronously and does not report errors.
                                                sharedPref.edit().putString("user", user).putString("password", password).putString("ip", ip).apply();
                                                // Repeats the logged-in layout from onCreateView and
                                                // also shows the logout button, which by now has
                                                // been looked up further down in onCreateView.
                                                if (user != null && ip != null) {
                                                    String loggedinstring = HomeFragment.this.getString(R.string.sie_sind_als_angemeldet);
                                                    String loginstring = loggedinstring.replace("{IP}", ip).replace("{USERNAME}", user);

                                                    login_data.setText(loginstring);
                                                    logoutButton.setVisibility(View.VISIBLE);
                                                    loginButton.setVisibility(View.INVISIBLE);
                                                    togglepassword.setVisibility(View.INVISIBLE);
                                                    ipInput.setVisibility(View.GONE);
                                                    userInput.setVisibility(View.GONE);
                                                    passwordInput.setVisibility(View.GONE);
                                                    reboot_Button.setVisibility(View.VISIBLE);
                                                    shutdown_Button.setVisibility(View.VISIBLE);
                                                    backgroundoverlay_bottom.setVisibility(View.VISIBLE);
                                                } else {
                                                    login_data.setText("");
                                                    reboot_Button.setVisibility(View.GONE);
                                                    shutdown_Button.setVisibility(View.GONE);
                                                    backgroundoverlay_bottom.setVisibility(View.INVISIBLE);
                                                }
                                            }
                                        });


                                    } catch (Exception e) {
                                        // Failure path; e is effectively final, so the posted
                                        // Runnable can capture it and print its stack trace on the
                                        // main thread.
                                        requireActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                e.printStackTrace();
                                                AlertDialog dialog = new AlertDialog.Builder(HomeFragment.this.getContext())
                                                        .setTitle(HomeFragment.this.getString(R.string.unable_to_connect))
                                                        .setMessage(HomeFragment.this.getString(R.string.try_again))
                                                        .setPositiveButton(HomeFragment.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                if (MainActivity.button_vibration) {
                                                                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                                                                    vibrator.vibrate(100);
                                                                }

                                                            }
                                                        }).create();
                                                // Every dialog in this class gets the rounded
                                                // button_round background and the DialogAnimation
                                                // style; requireNonNull turns a missing window into
                                                // an immediate NullPointerException.
                                                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
                                                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                                                dialog.show();
                                            }

                                        });
                                    }


                                }
                            };
                            myThread = new Thread(myRunnable);
                            myThread.start();
                        }
                        else {
                            // Reached when user and ip are filled in but the password is blank.
                            AlertDialog dialog = new AlertDialog.Builder(HomeFragment.this.getContext())
                                    .setTitle(HomeFragment.this.getString(R.string.invalid))
                                    .setMessage(HomeFragment.this.getString(R.string.inputfields_cant_be_empty))
                                    .setPositiveButton(HomeFragment.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (MainActivity.button_vibration) {
                                                Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                                                vibrator.vibrate(100);
                                            }

                                        }
                                    }).create();
                            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
                            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            dialog.show();
                        }

                    }
                    else {
                        // Reached when user is filled in but ip is blank.
                        AlertDialog dialog = new AlertDialog.Builder(HomeFragment.this.getContext())
                                .setTitle(HomeFragment.this.getString(R.string.invalid))
                                .setMessage(HomeFragment.this.getString(R.string.inputfields_cant_be_empty))
                                .setPositiveButton(HomeFragment.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (MainActivity.button_vibration) {
                                            Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                                            vibrator.vibrate(100);
                                        }

                                    }
                                }).create();
                        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        dialog.show();
                    }

                }
                else {
                    // Reached when user is blank; the other fields are not checked.
                    AlertDialog dialog = new AlertDialog.Builder(HomeFragment.this.getContext())
                            .setTitle(HomeFragment.this.getString(R.string.invalid))
                            .setMessage(HomeFragment.this.getString(R.string.inputfields_cant_be_empty))
                            .setPositiveButton(HomeFragment.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (MainActivity.button_vibration) {
                                        Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                                        vibrator.vibrate(100);
                                    }

                                }
                            }).create();
                    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialog.show();
                }





            }
        });

        // Assigned after the login listener is registered; that listener reads it only in its
        // success callback, which runs after onCreateView has returned.
        logoutButton = root.findViewById(R.id.logoutButton);
        // Second visibility pass: it sets the logout button and, in the logged-out case, makes the
        // three inputs visible, which the first pass did not.
        if(user != null && ip != null) {
            logoutButton.setVisibility(View.VISIBLE);
            reboot_Button.setVisibility(View.VISIBLE);
            shutdown_Button.setVisibility(View.VISIBLE);
            backgroundoverlay_bottom.setVisibility(View.VISIBLE);
        }
        else {
            logoutButton.setVisibility(View.INVISIBLE);
            ipInput.setVisibility(View.VISIBLE);
            userInput.setVisibility(View.VISIBLE);
            passwordInput.setVisibility(View.VISIBLE);
            reboot_Button.setVisibility(View.GONE);
            shutdown_Button.setVisibility(View.GONE);
            backgroundoverlay_bottom.setVisibility(View.INVISIBLE);
        }

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.button_vibration) {
                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }

                SharedPreferences sharedPref = HomeFragment.this.requireContext().getSharedPreferences(
                        "appsettings", Context.MODE_PRIVATE);
                // Only the credential keys are removed, so "Background" and any other settings
                // stay.
                sharedPref.edit().remove("ip").remove("user").remove("password").apply();
                // Starting the activity again with its own intent and finishing the current one
                // rebuilds every fragment, and this one then reads empty credentials and shows the
                // login form.
                startActivity(requireActivity().getIntent());
                requireActivity().finish();
            }

        });

        // Looks up the same view as before; the listener is attached to that view either way.
        reboot_Button = root.findViewById(R.id.reboot);
        reboot_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.button_vibration) {
                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }

                AlertDialog dialog = new AlertDialog.Builder(HomeFragment.this.getContext())
                        .setTitle(HomeFragment.this.getString(R.string.restart_server))
                        .setMessage(HomeFragment.this.getString(R.string.are_you_sure))
                        .setPositiveButton(HomeFragment.this.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (MainActivity.button_vibration) {
                                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(100);
                                }

                                try {
                                    // The toast is shown before the command is sent, and any
                                    // exception is discarded, so the toast appears whatever the
                                    // outcome.
                                    Toast.makeText(HomeFragment.this.getContext(), R.string.rebooting, Toast.LENGTH_SHORT).show();
                                    // Sent from the dialog's click callback using the static
                                    // credentials, which hold either the saved values or those of
                                    // the last login in this process.
                                    SSH_connection.executeRemoteCommand(ip, user, password, "reboot");
                                } catch (Exception ignored) {

                                }

                            }
                        }).setNegativeButton(HomeFragment.this.getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (MainActivity.button_vibration) {
                                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(100);
                                }

                            }
                        }).create();
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.show();
            }
        });

        shutdown_Button = root.findViewById(R.id.shutdown);
        shutdown_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.button_vibration) {
                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                AlertDialog dialog = new AlertDialog.Builder(HomeFragment.this.getContext())
                        .setTitle(HomeFragment.this.getString(R.string.shutdown_server))
                        .setMessage(HomeFragment.this.getString(R.string.are_you_sure))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (MainActivity.button_vibration) {
                                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(100);
                                }

                                try {
                                    Toast.makeText(HomeFragment.this.getContext(), R.string.shutting_down, Toast.LENGTH_SHORT).show();
                                    // Same flow as reboot, with "shutdown now" as the remote
                                    // command.
                                    SSH_connection.executeRemoteCommand(ip, user, password, "shutdown now");
                                } catch (Exception ignored) {

                                }

                            }
                        }).setNegativeButton(HomeFragment.this.getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (MainActivity.button_vibration) {
                                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(100);
                                }

                            }
                        }).create();
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.show();
            }





        });

        // The listener is attached only when the toggle is visible at this point, which is the
        // logged-out state at creation; if the screen starts logged in, the toggle gets no
        // listener.
        if (togglepassword.getVisibility() == View.VISIBLE) {
            togglepassword.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Each call switches between PasswordTransformationMethod, which masks the
                    // text, and HideReturnsTransformationMethod, which shows the characters.
                    if (isPasswordVisible) {
                        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        isPasswordVisible = false;

                    } else {
                        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        isPasswordVisible = true;
                    }
                    // Returning false leaves the event unconsumed, so the view's own touch
                    // handling still runs.
                    return false;
                }
            });

        }


        // Returns the inflated view, with listeners and visibility set for the state read from
        // preferences.
        return root;
    }



}
