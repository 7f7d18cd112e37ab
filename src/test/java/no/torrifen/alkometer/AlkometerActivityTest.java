/*
 * Drives the main activity under Robolectric and checks what its screen, rows, dialogs and menu
 * show and what ends up in Preferences. Each test builds a fresh activity with start() and reads
 * rows back through the adapter, so row text reflects the current data without any layout pass.
 * Dialogs are found as the latest one Robolectric has recorded, so a helper must open a dialog
 * before reading it. Drinks or settings are stored through prefs() before start() when a test
 * needs them at launch.
 */
package no.torrifen.alkometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import no.torrifen.alkometer.preferences.Preferences;
import no.torrifen.alkometer.preferences.PreferencesDialog;

@RunWith(RobolectricTestRunner.class)
public class AlkometerActivityTest {
    private ActivityController<AlkometerActivity> controller;
    private AlkometerActivity activity;

    @Before
    public void forgetPreferences() throws Exception {
        // Clears the static INSTANCE field before every test so a Preferences object cached by an
        // earlier test, with its stored drinks, flags and weight, is not reused by the next one.
        Field instance = Preferences.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Preferences prefs() {
        return Preferences.get(RuntimeEnvironment.getApplication());
    }

    /**
     * Hour 7 is the first row (07:00 at position 0), so this one beer feeds the level of every row
     * after it.
     */
    private static void storeBeerAtSeven() {
        Consumption beer = new Consumption(7);
        beer.setType(MetricConsumptionType.BEER);
        beer.setCount(1);
        prefs().storeConsumption(7, beer);
    }

    private void start() {
        // setup() runs create, start, resume and visible. Focus is then delivered as a device
        // would; later tests deliver it again after a change before reading permille values.
        controller = Robolectric.buildActivity(AlkometerActivity.class).setup().windowFocusChanged(true);
        activity = controller.get();
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.alkoliste);
    }

    private TextView cell(int pos, int id) {
        ListView lv = list();
        // A null convertView makes the adapter build a new row each time, so even row 40, which
        // may never be laid out on screen, can be read.
        return (TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id);
    }

    private String text(int pos, int id) {
        return cell(pos, id).getText().toString();
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Dialog tapRow(int pos) {
        ListView lv = list();
        // Goes through the list's item-click listener as a real tap would; the dialog that
        // listener opens is then the latest one recorded.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getItemIdAtPosition(pos));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Matches items by their toString text and throws AssertionError when no label matches, so a
     * renamed label fails the test clearly instead of leaving the old selection.
     */
    private static void choose(Dialog dialog, int spinnerId, String label) {
        Spinner spinner = (Spinner) dialog.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(label)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /**
     * Changes gender and weight but saves nothing; each caller decides whether to press save or
     * cancel.
     */
    private Dialog openSettingsFromWeightLine() {
        activity.findViewById(R.id.weight_display).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PreferencesDialog);
        dialog.findViewById(R.id.radio_female).performClick();
        ((TextView) dialog.findViewById(R.id.weight_input)).setText("60");
        return dialog;
    }

    @Test
    public void startShowsFortyOneHoursAndDefaultSettings() {
        start();
        // Rows run from hour 7 to hour 47, 41 in all; position 40 is hour 47, which wraps to 47 -
        // 24 = 23, shown as "23:00".
        assertEquals(41, list().getAdapter().getCount());
        assertEquals("07:00", text(0, R.id.time));
        assertEquals("23:00", text(40, R.id.time));
        assertEquals("Male", shown(R.id.gender_display));
        assertEquals("80kg", shown(R.id.weight_display));
    }

    @Test
    public void settingsDialogShowsOnFirstLaunchOnly() {
        start();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof PreferencesDialog);
        assertTrue(first.isShowing());
        first.dismiss();

        // forgetPreferences runs only once per test, so this second activity sees the state the
        // first launch left behind. The latest dialog is still the first one, proving no new
        // settings dialog was made.
        start();
        assertEquals(first, ShadowDialog.getLatestDialog());
        assertFalse(first.isShowing());
    }

    @Test
    public void permilleRisesWithADrinkAndBurnsOff() {
        storeBeerAtSeven();
        start();
        // One beer for the default 80 kg man gives 0.35 at 07:00, 0.20 at 08:00 and 0.00 by 10:00,
        // so the level drops 0.15 per hour until it reaches zero.
        assertEquals("0.35", text(0, R.id.permille));
        assertEquals(activity.getResources().getColor(R.color.permille_text), cell(0, R.id.permille).getCurrentTextColor());
        assertEquals("0.20", text(1, R.id.permille));
        assertEquals("0.00", text(3, R.id.permille));
        assertEquals(activity.getResources().getColor(R.color.value_text), cell(3, R.id.permille).getCurrentTextColor());
    }

    @Test
    public void drinksAreKeptAcrossPauseAndANewActivity() {
        start();
        // getItem hands back the adapter's own Consumption, so editing it changes the row
        // directly. No store call follows, so the values must be saved by the pause/stop/destroy
        // lifecycle.
        Consumption slot = (Consumption) list().getAdapter().getItem(2);
        slot.setType(MetricConsumptionType.WINE);
        slot.setCount(3);
        controller.pause().stop().destroy();

        start();
        assertEquals("Wine", text(2, R.id.type));
        assertEquals("12%, 120ml", text(2, R.id.percentage_and_volume));
        assertEquals("3", text(2, R.id.count));
    }

    @Test
    public void resetDrinksEmptiesEveryRow() {
        storeBeerAtSeven();
        start();
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.reset_drinks));
        for (int pos = 0; pos < 41; pos++) {
            assertEquals("No drink", text(pos, R.id.type));
            assertEquals("0.00", text(pos, R.id.permille));
        }
    }

    @Test
    public void disclaimerShowsItsText() {
        start();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.disclaimer));
        assertEquals(activity.getString(R.string.disclaimer_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void savingADrinkFromTheRowDialog() {
        start();
        Dialog dialog = tapRow(0);
        choose(dialog, R.id.drink_spinner, "Beer 5% 500ml");
        choose(dialog, R.id.count_spinner, "2");
        dialog.findViewById(R.id.dialog_save).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Beer", text(0, R.id.type));
        assertEquals("5%, 500ml", text(0, R.id.percentage_and_volume));
        assertEquals("2", text(0, R.id.count));

        controller.windowFocusChanged(true);
        // Two beers give 0.70, twice the single beer's 0.35. The value is read only after focus is
        // delivered again.
        assertEquals("0.70", text(0, R.id.permille));
    }

    @Test
    public void cancelOrNoDrinkLeavesTheRowEmpty() {
        start();
        Dialog dialog = tapRow(1);
        choose(dialog, R.id.drink_spinner, "Wine 12% 120ml");
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("No drink", text(1, R.id.type));

        dialog = tapRow(1);
        // Saving "No drink" with a count of 3 still shows a count of 0, as an empty slot keeps no
        // count.
        choose(dialog, R.id.drink_spinner, "No drink");
        choose(dialog, R.id.count_spinner, "3");
        dialog.findViewById(R.id.dialog_save).performClick();
        assertEquals("No drink", text(1, R.id.type));
        assertEquals("0", text(1, R.id.count));
    }

    @Test
    public void savingSettingsChangesTheLineAndTheLevel() {
        storeBeerAtSeven();
        start();
        openSettingsFromWeightLine().findViewById(R.id.save_settings).performClick();
        controller.windowFocusChanged(true);
        assertEquals("Female", shown(R.id.gender_display));
        assertEquals("60kg", shown(R.id.weight_display));
        // The same beer gives 0.55 for a 60 kg woman against 0.35 for an 80 kg man.
        assertEquals("0.55", text(0, R.id.permille));
    }

    @Test
    public void cancelledSettingsStoreNothing() {
        start();
        openSettingsFromWeightLine().findViewById(R.id.cancel_settings).performClick();
        assertTrue(prefs().isMale());
        assertEquals(80, prefs().getWeight());
    }

    @Test
    public void unreadableWeightKeepsTheDialogOpenAndTheWeight() {
        start();
        Dialog dialog = openSettingsFromWeightLine();
        ((TextView) dialog.findViewById(R.id.weight_input)).setText("");
        dialog.findViewById(R.id.save_settings).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(80, prefs().getWeight());
    }

    @Test
    public void poundsShownInSettingsSaveBackUnchanged() {
        // Set before start so the activity launches in pounds; the stored weight stays 80 kg,
        // shown as "176" and saved back as 80 when left unedited.
        prefs().setMetric(false);
        start();
        activity.findViewById(R.id.weight_display).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("176", ((TextView) dialog.findViewById(R.id.weight_input)).getText().toString());
        dialog.findViewById(R.id.save_settings).performClick();
        assertEquals(80, prefs().getWeight());
    }

    @Test
    public void aWomanOfTheSameWeightGetsAHigherLevel() {
        storeBeerAtSeven();
        prefs().setMale(false);
        start();
        // Only the gender differs from the 0.35 case, so 0.41 shows the gender alone raises the
        // level.
        assertEquals("0.41", text(0, R.id.permille));
    }
}
