/*
 * Builds the settings screen, where each control writes to the private "appsettings" preferences
 * file. For theme, language, background reset and full reset, it relaunches the host activity from
 * its own intent so the change applies to a fresh instance. onCreateView inflates the layout,
 * paints any saved background and wires every button and switch. Each handler first buzzes for 100
 * ms when the static MainActivity.button_vibration flag is set. Export, import and gallery picks
 * are started through the host activity, so their results arrive there rather than here, keyed by
 * request codes 1, 2 and MainActivity.RESULT_LOAD_IMAGE.
 */
package de.galdadex.Teraplex.ui.settings;

import static android.content.Context.MODE_PRIVATE;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import de.galdadex.Teraplex.IntroActivity;
import de.galdadex.Teraplex.MainActivity;
import de.galdadex.Teraplex.R;

import java.util.Locale;
import java.util.Objects;

/**
 * Keeps no setting of its own: every value lives either in the "appsettings" preferences or in
 * static flags on MainActivity and IntroActivity, and those statics are shared with the rest of
 * the process as soon as they are assigned.
 */
public class SettingsFragment extends Fragment {
    private EditText editExportFile_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager attaches the returned view to
        // the container itself.
        View root = inflater.inflate(R.layout.fragment_settings, container, false);


        // The "Background" key holds the image bytes as Base64 text; a null default means no
        // custom background was saved, and the layout's own ImageView content stays as it is.
        String encodedImage = requireContext().getSharedPreferences("appsettings", MODE_PRIVATE).getString("Background", null);
        if(encodedImage != null){
            ImageView image_store = root.findViewById(R.id.Background);

            // Flag 0 is Base64.DEFAULT, the standard alphabet with padding.
            byte[] decodeString = Base64.decode(encodedImage, 0);

            // Decodes the bytes into a bitmap, then crops it to the screen size through
            // MainActivity.scaleCenterCrop, passing the height before the width.
            Bitmap image = MainActivity.scaleCenterCrop(BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length), MainActivity.getScreenHeight(), MainActivity.getScreenWidth());

            BitmapDrawable background = new BitmapDrawable(getResources(), image);

            image_store.setImageDrawable(background);
            // CENTER_CROP keeps the bitmap's aspect ratio while filling the view, cutting off
            // whatever overflows.
            image_store.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        Button button_language = root.findViewById(R.id.button_language);
        button_language.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Every handler in this class repeats this guard. The flag is read at click time,
                // so flipping the vibration switch below takes effect on the very next tap without
                // a restart.
                if (MainActivity.button_vibration) {
                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                showChangeLanguageDialog();
            }
        });

        Button button_export = root.findViewById(R.id.button_export);
        button_export.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.button_vibration) {
                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                createFile();
            }
        });

        Button button_import = root.findViewById(R.id.button_import);
        button_import.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.button_vibration) {
                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                openFile();
            }
        });

        Button button_reset = root.findViewById(R.id.button_reset);
        button_reset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.button_vibration) {
                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                // Asks for confirmation first: the data is erased only if the positive button is
                // chosen, and cancel does nothing but buzz.
                AlertDialog dialog = new AlertDialog.Builder(getContext())
                        .setTitle(R.string.reset_app)
                        .setMessage(R.string.are_you_sure_to_reset)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (MainActivity.button_vibration) {
                                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(100);
                                }
                                try{
                                    // clear() removes every key in "appsettings", including Theme,
                                    // Language, Background, Vibration and Logoanimation as written
                                    // in this file. apply() updates the in-memory preferences at
                                    // once and writes to disk in the background, so the relaunched
                                    // activity already sees the empty set.
                                    requireContext().getSharedPreferences("appsettings", MODE_PRIVATE).edit().clear().apply();
                                    // Starting the activity's own intent before finishing this
                                    // instance queues a new copy of the screen while the current
                                    // one still owns the task, so the app does not close.
                                    startActivity(requireActivity().getIntent());
                                    requireActivity().finish();
                                }catch(Exception ignore){

                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (MainActivity.button_vibration) {
                                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(100);
                                }
                            }
                        })
                        .create();
                // getWindow() exists once create() has run. requireNonNull turns a null into an
                // immediate NullPointerException, and both the background and the animation are
                // set before show().
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                dialog.show();
            }
        });

        Button button_choose_background = root.findViewById(R.id.button_pickimage);
        button_choose_background.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.button_vibration) {
                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                showChangeBackgroundDialog();
            }
        });

        Button button_theme_red_blue = root.findViewById(R.id.button_theme_red_blue);
        button_theme_red_blue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.button_vibration) {
                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                // Each of the five theme buttons stores one fixed name under "Theme", here
                // "RED_BLUE", and then relaunches the activity in the same way as the reset does.
                // Any code that reads the key must use the identical spelling.
                SharedPreferences.Editor editor = requireContext().getSharedPreferences("appsettings", MODE_PRIVATE).edit();
                editor.putString("Theme", "RED_BLUE");
                editor.apply();
                startActivity(requireActivity().getIntent());
                requireActivity().finish();
            }
        });

        Button button_theme_green_yellow = root.findViewById(R.id.button_theme_green_yellow);
        button_theme_green_yellow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.button_vibration) {
                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                // Same pattern as above, storing "GREEN_YELLOW".
                SharedPreferences.Editor editor = requireContext().getSharedPreferences("appsettings", MODE_PRIVATE).edit();
                editor.putString("Theme", "GREEN_YELLOW");
                editor.apply();
                startActivity(requireActivity().getIntent());
                requireActivity().finish();
            }
        });

        Button button_theme_orange_turquoise = root.findViewById(R.id.button_theme_orange_turquoise);
        button_theme_orange_turquoise.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.button_vibration) {
                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                // Same pattern, storing "ORANGE_TURQUOISE".
                SharedPreferences.Editor editor = requireContext().getSharedPreferences("appsettings", MODE_PRIVATE).edit();
                editor.putString("Theme", "ORANGE_TURQUOISE");
                editor.apply();
                startActivity(requireActivity().getIntent());
                requireActivity().finish();
            }
        });

        Button button_theme_yellow_blue = root.findViewById(R.id.button_theme_yellow_blue);
        button_theme_yellow_blue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.button_vibration) {
                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                // Same pattern, storing "YELLOW_BLUE".
                SharedPreferences.Editor editor = requireContext().getSharedPreferences("appsettings", MODE_PRIVATE).edit();
                editor.putString("Theme", "YELLOW_BLUE");
                editor.apply();
                startActivity(requireActivity().getIntent());
                requireActivity().finish();
            }
        });

        Button button_theme_pink_green = root.findViewById(R.id.button_theme_pink_green);
        button_theme_pink_green.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.button_vibration) {
                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                // Same pattern, storing "PINK_GREEN".
                SharedPreferences.Editor editor = requireContext().getSharedPreferences("appsettings", MODE_PRIVATE).edit();
                editor.putString("Theme", "PINK_GREEN");
                editor.apply();
                startActivity(requireActivity().getIntent());
                requireActivity().finish();
            }
        });

        Switch button_vibration_switch = root.findViewById(R.id.buttonvibration_switch);
        // The initial state is set before the listener is attached, so showing the screen does not
        // fire onCheckedChanged or rewrite the stored value.
        button_vibration_switch.setChecked(MainActivity.button_vibration);
        button_vibration_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton bt, boolean isChecked) {
                // This check reads the old flag before the assignment below replaces it. Turning
                // vibration on from off gives no buzz, while turning it off from on buzzes once.
                if (MainActivity.button_vibration) {
                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                // Updates the shared static for the running process first, then persists the same
                // value under "Vibration".
                MainActivity.button_vibration = isChecked;
                SharedPreferences.Editor editor = requireContext().getSharedPreferences("appsettings", MODE_PRIVATE).edit();
                editor.putBoolean("Vibration", MainActivity.button_vibration);
                editor.apply();
            }
        });

        Switch mSwitchButton = root.findViewById(R.id.animation_switch);
        // Same ordering as the vibration switch: the state is set before the listener exists, so
        // no write happens on display.
        mSwitchButton.setChecked(IntroActivity.show_logoanimation);
        mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton bt, boolean isChecked) {
                if (MainActivity.button_vibration) {
                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                // Updates IntroActivity's static flag in the running process and persists it under
                // "Logoanimation".
                IntroActivity.show_logoanimation = isChecked;
                SharedPreferences.Editor editor = requireContext().getSharedPreferences("appsettings", MODE_PRIVATE).edit();
                editor.putBoolean("Logoanimation", IntroActivity.show_logoanimation);
                editor.apply();
            }
        });

        return root;
    }

    private void showChangeLanguageDialog() {
        // Index 0 maps to "de" and index 1 to "en" in the handler below, so reordering this array
        // means reordering those branches too. These labels are fixed text, not string resources.
        final String[] listItems = {"GERMAN", "ENGLISCH"};

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
        mBuilder.setTitle(getString(R.string.choose_language));
        // checkedItem -1 leaves no row preselected. A single tap both applies the choice and
        // relaunches, so the dialog has no OK button to wait for.
        mBuilder.setSingleChoiceItems(listItems, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                if (MainActivity.button_vibration) {
                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                if (i == 0) {
                    setLocale("de");
                    startActivity(requireActivity().getIntent());
                    requireActivity().finish();
                } else if (i == 1) {
                    setLocale("en");
                    startActivity(requireActivity().getIntent());
                    requireActivity().finish();
                }
                // Dismissed on every tap, including any index outside 0..1, which changes nothing.
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = mBuilder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        dialog.show();
    }

    private void showChangeBackgroundDialog(){
        // Two rows: row 0 picks a new image from the gallery, row 1 removes the saved one.
        final String[] listItems = {getString(R.string.image), getString(R.string.reset_background)};

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
        mBuilder.setTitle(getString(R.string.choose_backgroundtype));
        mBuilder.setSingleChoiceItems(listItems, -5, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                if (MainActivity.button_vibration) {
                    Vibrator vibrator = (Vibrator) requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(100);
                }
                if (i == 0) {
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    // Launched from the activity, so the picked image's Uri is delivered to the
                    // activity's onActivityResult under RESULT_LOAD_IMAGE; this fragment neither
                    // receives nor stores it.
                    requireActivity().startActivityForResult(galleryIntent, MainActivity.RESULT_LOAD_IMAGE);
                } else if (i == 1) {
                    // Removes only "Background" and leaves every other setting untouched; after
                    // the relaunch, the decoding block in onCreateView finds null and skips the
                    // custom image.
                    requireContext().getSharedPreferences("appsettings", MODE_PRIVATE).edit()
                            .remove("Background").apply();
                    startActivity(requireActivity().getIntent());
                    requireActivity().finish();
                }
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = mBuilder.create();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.drawable.button_round);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        dialog.show();
    }

    /**
     * Changes the process-wide default Locale, pushes a configuration carrying that locale into
     * this context's resources, and saves the language code ("de" or "en") under "Language".
     * Callers relaunch the activity afterwards so the inflated views pick up the newly localized
     * strings.
     */
    private void setLocale(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Reuses the current display metrics so only the locale part of the resources'
        // configuration changes.
        requireContext().getResources().updateConfiguration(config, requireContext().getResources().getDisplayMetrics());
        SharedPreferences.Editor editor = requireContext().getSharedPreferences("appsettings", MODE_PRIVATE).edit();
        editor.putString("Language", lang);
        editor.apply();
    }

    private void showImportDialog(){
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        requireActivity().startActivityForResult(galleryIntent, MainActivity.RESULT_LOAD_IMAGE);
    }

    /**
     * Opens the system document creator, limited to openable JSON targets and suggesting the name
     * "export.json". Request code 1 routes the chosen Uri to the host activity's onActivityResult,
     * which is where the export itself would be written.
     */
    private void createFile() {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/json");
        intent.putExtra(Intent.EXTRA_TITLE, "export.json");

        requireActivity().startActivityForResult(intent, 1);
    }

    private void openFile() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/*");

        requireActivity().startActivityForResult(intent, 2);
    }
}
