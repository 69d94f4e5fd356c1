package de.galdadex.Teraplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SshJobsTest extends AppTestSupport {

    @Before
    public void startServer() throws Exception {
        TestSshServer.start();
        TestSshServer.commands.clear();
    }

    private static MainActivity typeLogin(String ip, String user, String password) {
        MainActivity main = startMain();
        ((EditText) main.findViewById(R.id.ipInput)).setText(ip);
        ((EditText) main.findViewById(R.id.loginuserInput)).setText(user);
        ((EditText) main.findViewById(R.id.loginpasswordInput)).setText(password);
        main.findViewById(R.id.loginButton).performClick();
        return main;
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void logInStoresCredentialsAndShowsServerButtons() throws Exception {
        MainActivity main = typeLogin("127.0.0.1", TestSshServer.USER, TestSshServer.PASSWORD);
        idleUntil(() -> prefs.contains("ip"));
        assertEquals(TestSshServer.USER, prefs.getString("user", null));
        assertEquals(TestSshServer.PASSWORD, prefs.getString("password", null));
        assertEquals("Logged in as admin on 127.0.0.1", ((TextView) main.findViewById(R.id.login_data)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.ipInput).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.loginButton).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.reboot).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.shutdown).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.logoutButton).getVisibility());
    }

    @Test
    public void emptyFieldShowsInvalidAndConnectsNot() {
        typeLogin("127.0.0.1", TestSshServer.USER, "");
        assertEquals("Invalid", title(latestDialog()));
        assertFalse(prefs.contains("user"));
    }

    @Test
    public void wrongPasswordShowsUnableToConnect() throws Exception {
        typeLogin("127.0.0.1", TestSshServer.USER, "wrong");
        idleUntil(() -> latestDialog() != null);
        assertEquals("Unable to connect", title(latestDialog()));
        assertFalse(prefs.contains("user"));
    }

    @Test
    public void aServerWhoseKeyChangedSinceTheLoginIsRefused() throws Exception {
        MainActivity main = typeLogin("127.0.0.1", TestSshServer.USER, TestSshServer.PASSWORD);
        idleUntil(() -> prefs.contains("user"));
        TestSshServer.newHostKey();
        open(main, R.id.nav_terminal);
        idleUntil(() -> "Unable to connect".equals(ShadowToast.getTextOfLatestToast()));
        prefs.edit().clear().commit();
        typeLogin("127.0.0.1", TestSshServer.USER, TestSshServer.PASSWORD);
        idleUntil(() -> latestDialog() != null);
        assertEquals("Unable to connect", title(latestDialog()));
        assertFalse(prefs.contains("user"));
    }

    @Test
    public void eyeShowsThePasswordThenHidesIt() {
        MainActivity main = startMain();
        EditText password = main.findViewById(R.id.loginpasswordInput);
        View eye = main.findViewById(R.id.togglepassword);
        eye.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        eye.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void logOutRemovesCredentialsAndShowsTheLoginForm() {
        logIn();
        MainActivity main = startMain();
        main.findViewById(R.id.logoutButton).performClick();
        assertNull(prefs.getString("user", null));
        assertNull(prefs.getString("password", null));
        assertNull(prefs.getString("ip", null));
        MainActivity next = restarted(main);
        assertEquals(View.VISIBLE, next.findViewById(R.id.loginButton).getVisibility());
        assertEquals(View.VISIBLE, next.findViewById(R.id.ipInput).getVisibility());
    }

    @Test
    public void rebootAndShutdownReachTheServerAfterConfirming() throws Exception {
        logIn();
        MainActivity main = startMain();
        main.findViewById(R.id.reboot).performClick();
        confirm(latestDialog());
        idleUntil(() -> TestSshServer.commands.contains("reboot"));
        main.findViewById(R.id.shutdown).performClick();
        confirm(latestDialog());
        idleUntil(() -> TestSshServer.commands.contains("shutdown now"));
    }

    @Test
    public void tabButtonsSendTheirRowsCommands() throws Exception {
        logIn();
        prefs.edit().putString("listItems.1", "[{\"type\":0,\"strings\":[\"Disk\",\"df -h\",\"Run\"]},"
                + "{\"type\":1,\"strings\":[\"Lamp\",\"lamp on\",\"lamp off\",\"On\",\"Off\"]}]").commit();
        MainActivity main = startMain();
        open(main, R.id.nav_tab1);
        Button run = main.findViewById(R.id.singleButton_button);
        assertEquals("Run", run.getText().toString());
        run.performClick();
        idleUntil(() -> TestSshServer.commands.contains("df -h"));
        main.findViewById(R.id.doubleButton_bRight).performClick();
        idleUntil(() -> TestSshServer.commands.contains("lamp off"));
        main.findViewById(R.id.doubleButton_bLeft).performClick();
        idleUntil(() -> TestSshServer.commands.contains("lamp on"));
        assertEquals(3, TestSshServer.commands.size());
    }

    @Test
    public void terminalShowsTheShellsOutput() throws Exception {
        logIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        open(main, R.id.nav_terminal);
        idleUntil(() -> "Connected".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) main.findViewById(R.id.terminal_edit_text)).setText("echo \"\\033[31m$((6 * 7))\\033[0m\"");
        main.findViewById(R.id.send_button).performClick();
        TextView output = main.findViewById(R.id.terminal_textView);
        idleUntil(() -> output.getText().toString().contains("42"));
        assertFalse(output.getText().toString().contains("\u001B"));
        controller.pause().stop().destroy();
    }

    @Test
    public void terminalLeftWhileConnectingClosesItsSession() throws Exception {
        logIn();
        MainActivity main = startMain();
        int logins = TestSshServer.logins.get();
        open(main, R.id.nav_terminal);
        open(main, R.id.nav_home);
        idleUntil(() -> TestSshServer.logins.get() > logins);
        idleUntil(() -> !TestSshServer.hasOpenSessions());
    }

    @Test
    public void terminalAsksToLogInWithoutCredentials() {
        MainActivity main = startMain();
        open(main, R.id.nav_terminal);
        assertEquals("Unable to connect", title(latestDialog()));
        assertEquals("Please log in", shadowOf(latestDialog()).getMessage().toString());
    }
}
