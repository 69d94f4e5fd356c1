/*
 * Robolectric tests for editing a tab's list of command rows in MainActivity. Each test starts in
 * edit mode, with rows for Tab 1 seeded in the shared preferences and Tab 2 shown empty. The tests
 * add, edit and remove rows through the + button, pen and trash icons and their dialogs. They
 * check the rows through the buttons' texts, both as shown and after switching tabs, turning the
 * device or recreating the activity.
 */
package de.galdadex.Teraplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class TabsTest extends AppTestSupport {

    private MainActivity main;

    private ActivityController<MainActivity> controller;

    @Before
    public void openTab1InEditMode() {
        // Set before the activity is built so the first tab shown already has edit mode on.
        MainActivity.editmode = true;
        // Seeds Tab 1 with one row of each kind (0, 1 and 2), which the Tab 1 tests expect to read
        // back in this order.
        prefs.edit().putString("listItems.1", "[{\"type\":0,\"strings\":[\"Disk\",\"df -h\",\"Run\"]},"
                + "{\"type\":1,\"strings\":[\"Lamp\",\"lamp on\",\"lamp off\",\"On\",\"Off\"]},"
                + "{\"type\":2,\"strings\":[\"Servers\"]}]").commit();
        // setup() takes the activity through create, start and resume, so its views exist when the
        // next lines use them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        open(main, R.id.nav_tab2);
    }

    /** The texts of the shown rows, in order, each row's buttons joined by "|". */
    private List<String> rows() {
        // Runs pending main-looper work first, so rows added or removed just before are laid out
        // as children of the list.
        idle();
        RecyclerView list = main.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder texts = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                // Only Button children count, so a heading row gives its name alone. A row of kind
                // 1 with "Lamp", "On" and "Off" gives "Lamp|On|Off|".
                if (row.getChildAt(j) instanceof Button) {
                    texts.append(((Button) row.getChildAt(j)).getText()).append('|');
                }
            }
            rows.add(texts.toString());
        }
        return rows;
    }

    /** Checks the shown tab's rows, then opens Tab 3 and this tab again and checks them once more. */
    private void assertRowsAlsoAfterReload(int tab, String... expected) {
        assertEquals(Arrays.asList(expected), rows());
        // Switching away and back makes the tab show its rows again, so the second check sees what
        // the tab kept rather than the views that were just changed.
        open(main, R.id.nav_tab3);
        open(main, tab);
        assertEquals(Arrays.asList(expected), rows());
    }

    /** Chooses an element from the + button's list and returns the dialog that it opens. */
    private AlertDialog add(int element) {
        main.findViewById(R.id.fab).performClick();
        // The + button opens a list dialog, and the item index picks the kind of row. The dialog
        // returned afterwards is the newest one, the form for that kind.
        shadowOf(latestDialog()).clickOnItem(element);
        idle();
        return latestDialog();
    }

    private static void fill(AlertDialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
    }

    @Test
    public void eachKindIsAddedAtTheEndAndBackAfterReload() {
        // A single-command row takes its name from the same field id that the heading dialog uses.
        AlertDialog single = add(0);
        fill(single, R.id.dialogheadline_editText_name, "Disk");
        fill(single, R.id.dialogSingle_editText_command, "df -h");
        fill(single, R.id.dialogSingle_editText_buttonName, "Run");
        confirm(single);
        AlertDialog onOff = add(1);
        fill(onOff, R.id.dialogDouble_editText_name, "Lamp");
        fill(onOff, R.id.dialogDouble_editText_command1, "lamp on");
        fill(onOff, R.id.dialogDouble_editText_command2, "lamp off");
        fill(onOff, R.id.dialogDouble_editText_button1, "On");
        fill(onOff, R.id.dialogDouble_editText_button2, "Off");
        confirm(onOff);
        AlertDialog heading = add(2);
        fill(heading, R.id.dialogheadline_editText_name, "Servers");
        confirm(heading);
        // Element 3 is chosen but no dialog is confirmed, and a row with no buttons still appears,
        // shown as "".
        add(3);
        assertRowsAlsoAfterReload(R.id.nav_tab2, "Disk|Run|", "Lamp|On|Off|", "Servers|", "");
    }

    @Test
    public void emptyFieldWarnsAndAddsNothing() {
        AlertDialog single = add(0);
        fill(single, R.id.dialogheadline_editText_name, "Disk");
        // The command field is left empty, so confirming must be refused.
        fill(single, R.id.dialogSingle_editText_buttonName, "Run");
        confirm(single);
        assertEquals("Invalid", shadowOf(latestDialog()).getTitle().toString());
        assertEquals(0, rows().size());
        // Tab 2's rows are stored under "listItems.2", so this proves nothing was saved for the
        // shown tab.
        assertFalse(prefs.contains("listItems.2"));
    }

    @Test
    public void penEditsEachKindOfRowAndKeepsIt() {
        open(main, R.id.nav_tab1);
        RecyclerView list = main.findViewById(R.id.listView);
        // Field ids follow the seeded order Disk, Lamp, Servers. Rows 0 and 2 share the headline
        // name field.
        int[] nameFields = {R.id.dialogheadline_editText_name, R.id.dialogDouble_editText_name, R.id.dialogheadline_editText_name};
        String[] oldNames = {"Disk", "Lamp", "Servers"};
        for (int row = 0; row < 3; row++) {
            list.getChildAt(row).findViewById(R.id.image_edit).performClick();
            AlertDialog edit = latestDialog();
            assertEquals(oldNames[row], ((EditText) edit.findViewById(nameFields[row])).getText().toString());
            fill(edit, nameFields[row], "New " + oldNames[row]);
            confirm(edit);
        }
        assertRowsAlsoAfterReload(R.id.nav_tab1, "New Disk|Run|", "New Lamp|On|Off|", "New Servers|");
    }

    @Test
    public void trashRemovesTheRowAndSavesTheTab() {
        open(main, R.id.nav_tab1);
        RecyclerView list = main.findViewById(R.id.listView);
        list.getChildAt(1).findViewById(R.id.image_remove).performClick();
        assertRowsAlsoAfterReload(R.id.nav_tab1, "Disk|Run|", "Servers|");
    }

    @Test
    public void eachTabKeepsItsOwnList() {
        AlertDialog heading = add(2);
        fill(heading, R.id.dialogheadline_editText_name, "Only in tab 2");
        confirm(heading);
        open(main, R.id.nav_tab1);
        assertEquals(Arrays.asList("Disk|Run|", "Lamp|On|Off|", "Servers|"), rows());
        open(main, R.id.nav_tab2);
        assertEquals(Arrays.asList("Only in tab 2|"), rows());
    }

    @Test
    public void turningThePhoneKeepsTheShownTabAndItsRows() {
        Fragment tab = open(main, R.id.nav_tab1);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // The same activity instance remains after the change, and so does the same fragment in
        // the container.
        assertSame(main, controller.get());
        assertSame(tab, main.getSupportFragmentManager().findFragmentById(R.id.container));
        assertEquals(Arrays.asList("Disk|Run|", "Lamp|On|Off|", "Servers|"), rows());
    }

    @Test
    public void aRecreatedTabKeepsItsRowsAndItsOpenAddDialog() {
        open(main, R.id.nav_tab1);
        add(0);
        controller.recreate();
        // recreate() builds a new activity, so main must point at it before rows() looks up the
        // list.
        main = controller.get();
        assertEquals(Arrays.asList("Disk|Run|", "Lamp|On|Off|", "Servers|"), rows());
        // The add dialog opened before the recreation is shown again and can still be filled in
        // and confirmed.
        AlertDialog single = latestDialog();
        fill(single, R.id.dialogheadline_editText_name, "Uptime");
        fill(single, R.id.dialogSingle_editText_command, "uptime");
        fill(single, R.id.dialogSingle_editText_buttonName, "Show");
        confirm(single);
        assertRowsAlsoAfterReload(R.id.nav_tab1, "Disk|Run|", "Lamp|On|Off|", "Servers|", "Uptime|Show|");
    }
}
