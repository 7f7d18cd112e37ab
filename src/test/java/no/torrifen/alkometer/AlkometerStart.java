/*
 * Builds the activity through its full start-up and window focus, as the tests do, then writes the
 * screen to standard output. It prints a dialog's title only when one is still showing, then the
 * gender and weight line, then one line per list row.
 */
package no.torrifen.alkometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app with Robolectric as its host, as Android would, and prints what the main screen
 * shows. Run by the README's start command; surefire's own test patterns leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AlkometerStart {

    @Test
    public void start() {
        AlkometerActivity activity = Robolectric.buildActivity(AlkometerActivity.class)
                .setup().windowFocusChanged(true).get();

        // This is null when the activity created no dialog, and a dismissed dialog is skipped by
        // the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[dialog] " + shadowOf(dialog).getTitle());
        }
        View screen = activity.findViewById(android.R.id.content);
        System.out.println(text(screen, R.id.gender_display) + "  " + text(screen, R.id.weight_display));

        ListView list = (ListView) activity.findViewById(R.id.alkoliste);
        ListAdapter adapter = list.getAdapter();
        for (int pos = 0; pos < adapter.getCount(); pos++) {
            View row = adapter.getView(pos, null, list);
            // The type and the percentage and volume are padded on the right to 9 and 10
            // characters, and the count on the left to 3, so the columns line up.
            System.out.println(String.format("%s  %-9s %-10s %3s  %s", text(row, R.id.time), text(row, R.id.type),
                    text(row, R.id.percentage_and_volume), text(row, R.id.count), text(row, R.id.permille)));
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
