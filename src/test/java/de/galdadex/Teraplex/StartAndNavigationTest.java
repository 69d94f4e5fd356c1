package de.galdadex.Teraplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import de.galdadex.Teraplex.ui.credits.CreditsFragment;
import de.galdadex.Teraplex.ui.home.HomeFragment;
import de.galdadex.Teraplex.ui.settings.SettingsFragment;
import de.galdadex.Teraplex.ui.tabs.TabsFragment;
import de.galdadex.Teraplex.ui.terminal.TerminalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartAndNavigationTest extends AppTestSupport {

    private static void assertStartsMain(Activity intro) {
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void logoAnimationThenMainShowingHome() {
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).create().start().resume();
        assertNull(shadowOf(intro.get()).getNextStartedActivity());
        long start = SystemClock.uptimeMillis();
        intro.visible();
        idle();
        assertTrue(SystemClock.uptimeMillis() - start >= 1500);
        assertStartsMain(intro.get());
        MainActivity main = startMain();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void logoAnimationOffStartsMainAtOnce() {
        prefs.edit().putBoolean("Logoanimation", false).commit();
        assertStartsMain(Robolectric.buildActivity(IntroActivity.class).setup().get());
    }

    @Test
    public void eachMenuEntryShowsItsScreen() {
        MainActivity main = startMain();
        assertTrue(open(main, R.id.nav_tab1) instanceof TabsFragment);
        assertTrue(open(main, R.id.nav_tab2) instanceof TabsFragment);
        assertTrue(open(main, R.id.nav_tab3) instanceof TabsFragment);
        assertTrue(open(main, R.id.nav_terminal) instanceof TerminalFragment);
        assertTrue(open(main, R.id.nav_settings) instanceof SettingsFragment);
        assertTrue(open(main, R.id.nav_credits) instanceof CreditsFragment);
        assertTrue(open(main, R.id.nav_home) instanceof HomeFragment);
    }

    @Test
    public void editModeShowsAndHidesTheAddButtonAndRowIcons() {
        prefs.edit().putString("listItems.1", "[{\"type\":2,\"strings\":[\"Servers\"]}]").commit();
        MainActivity main = startMain();
        open(main, R.id.nav_tab1);
        assertEquals(View.GONE, main.findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.image_remove).getVisibility());
        open(main, R.id.nav_editmode);
        assertTrue(MainActivity.editmode);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.image_remove).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.image_edit).getVisibility());
        open(main, R.id.nav_editmode);
        assertEquals(View.GONE, main.findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.image_edit).getVisibility());
    }
}
