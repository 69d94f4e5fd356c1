package de.galdadex.Teraplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class SettingsTest extends AppTestSupport {

    private MainActivity main;

    @Before
    public void openSettings() {
        main = startMain();
        open(main, R.id.nav_settings);
    }

    private static int colorPrimary(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    /** Answers the picker that the button starts with a document of the test's own, as the system would. */
    private IntentForResult pick(int button, Uri document) {
        main.findViewById(button).performClick();
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document));
        return picker;
    }

    @Test
    public void themeIsAppliedAfterTheRestart() {
        main.findViewById(R.id.button_theme_red_blue).performClick();
        assertEquals("RED_BLUE", prefs.getString("Theme", null));
        assertEquals(main.getColor(R.color.red), colorPrimary(restarted(main)));
    }

    @Test
    public void germanShowsGermanTexts() {
        main.findViewById(R.id.button_language).performClick();
        shadowOf(latestDialog()).clickOnItem(0);
        assertEquals("de", prefs.getString("Language", null));
        assertEquals("Anmelden", ((Button) restarted(main).findViewById(R.id.loginButton)).getText().toString());
    }

    @Test
    public void storedLanguageIsAppliedOnTheNextStart() {
        prefs.edit().putString("Language", "de").commit();
        assertEquals("Anmelden", ((Button) startMain().findViewById(R.id.loginButton)).getText().toString());
    }

    @Test
    public void pickedImageIsShownOnEachScreenAndResetRemovesIt() throws IOException {
        File file = File.createTempFile("background", ".png");
        file.deleteOnExit();
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.findViewById(R.id.button_pickimage).performClick();
        shadowOf(latestDialog()).clickOnItem(0);
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.RESULT_LOAD_IMAGE, picker.requestCode);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertFalse(prefs.contains("Background") || main.isFinishing());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertNotNull(prefs.getString("Background", null));

        MainActivity next = restarted(main);
        for (int screen : new int[]{R.id.nav_home, R.id.nav_tab1, R.id.nav_credits, R.id.nav_settings}) {
            open(next, screen);
            assertNotNull(((ImageView) next.findViewById(R.id.Background)).getDrawable());
        }
        next.findViewById(R.id.button_pickimage).performClick();
        shadowOf(latestDialog()).clickOnItem(1);
        assertFalse(prefs.contains("Background"));
        assertNull(((ImageView) restarted(next).findViewById(R.id.Background)).getDrawable());
    }

    @Test
    public void importBringsBackWhatExportWrote() {
        prefs.edit().putString("Theme", "PINK_GREEN").putBoolean("Vibration", false).commit();
        Uri document = Uri.parse("content://documents/export.json");
        ByteArrayOutputStream exported = new ByteArrayOutputStream();
        shadowOf(main.getContentResolver()).registerOutputStream(document, exported);
        assertEquals(1, pick(R.id.button_export, document).requestCode);
        prefs.edit().clear().commit();
        shadowOf(main.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(exported.toByteArray()));
        assertEquals(2, pick(R.id.button_import, document).requestCode);
        assertEquals("PINK_GREEN", prefs.getString("Theme", null));
        assertFalse(prefs.getBoolean("Vibration", true));
        restarted(main);
        assertFalse(MainActivity.button_vibration);
    }

    @Test
    public void resetClearsEverythingAfterConfirming() {
        prefs.edit().putString("Theme", "RED_BLUE").putBoolean("Vibration", false).commit();
        main.findViewById(R.id.button_reset).performClick();
        confirm(latestDialog());
        assertTrue(prefs.getAll().isEmpty());
        MainActivity next = restarted(main);
        assertTrue(MainActivity.button_vibration);
        assertEquals(main.getColor(R.color.primary), colorPrimary(next));
    }

    @Test
    public void switchesAreStoredAndShownOnTheNextStart() {
        Switch vibration = main.findViewById(R.id.buttonvibration_switch);
        Switch animation = main.findViewById(R.id.animation_switch);
        assertTrue(vibration.isChecked() && animation.isChecked());
        vibration.performClick();
        animation.performClick();
        assertFalse(prefs.getBoolean("Vibration", true) || MainActivity.button_vibration);
        assertFalse(prefs.getBoolean("Logoanimation", true) || IntroActivity.show_logoanimation);
        MainActivity next = startMain();
        open(next, R.id.nav_settings);
        assertFalse(((Switch) next.findViewById(R.id.buttonvibration_switch)).isChecked());
        assertFalse(((Switch) next.findViewById(R.id.animation_switch)).isChecked());
    }
}
