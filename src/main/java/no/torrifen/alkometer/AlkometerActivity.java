/*
 * Shows a day's drinks as one list row per hour and estimates blood alcohol in permille for each
 * row. The list is filled from Preferences on resume and written back on pause, keyed by hour.
 * Permille is recomputed on resume, on reset and whenever the window regains focus. Tapping a row
 * opens EditConsumptionDialog on the shared list, and tapping the gender or weight label opens
 * PreferencesDialog. A banner ad loads on create, and an interstitial is shown on the third
 * recalculation and every fourth one after it, if it has loaded.
 */
package no.torrifen.alkometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import no.torrifen.alkometer.preferences.Preferences;
import no.torrifen.alkometer.preferences.PreferencesDialog;

public class AlkometerActivity extends Activity {
    protected static final String TAG = AlkometerActivity.class.getCanonicalName();
    /**
     * First hour slot of the list. Rows run from START to 47, which is 41 slots, from 07:00 to
     * 23:00 of the next day once Consumption.getTimeAsString wraps them.
     */
    protected static final int START = 7;
    /**
     * Backing list shared with consumptionAdapter. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps reading the same list.
     */
    private ArrayList<Consumption> consumptions;
    private ConsumptionAdapter consumptionAdapter;
    private InterstitialAd interstitial;
    /**
     * Counts calls to recalculatePermille to decide when an interstitial ad is shown.
     */
    private int calculationCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        AdView adView = (AdView) this.findViewById(R.id.adView);
        // The ad request carries the stored gender: 0 for male and 1 otherwise.
        AdRequest adRequest = new AdRequest
                .Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .setGender(Preferences.get(this).isMale() ? 0 : 1)
                .build();
        adView.loadAd(adRequest);
        // Preloads the first interstitial so one may be ready by the third recalculation.
        createInterStitial();

        consumptions = new ArrayList<Consumption>();
        final ListView lv = (ListView) findViewById(R.id.alkoliste);
        consumptionAdapter = new ConsumptionAdapter(this, R.layout.row, consumptions);
        lv.setAdapter(consumptionAdapter);
        lv.setOnItemClickListener(consumptionClickedListener);

        View.OnClickListener displaySettingsListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PreferencesDialog(AlkometerActivity.this).show();
            }
        };
        findViewById(R.id.gender_display).setOnClickListener(displaySettingsListener);
        findViewById(R.id.weight_display).setOnClickListener(displaySettingsListener);

        // Gives the list empty rows for the first calculation; onResume, which follows onCreate,
        // replaces them with the stored ones.
        populateConsumptions(consumptions);

        updateGenderAndWeight();
        recalculatePermille();

        // Opens settings on first launch only. The flag is set right after, so later launches skip
        // it.
        if (Preferences.get(this).isFirstTime()) {
            new PreferencesDialog(this).show();
            Preferences.get(this).setLoadedFirstTime();
        }
    }

    private void createInterStitial() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(this.getString(R.string.interstitial_ad));

        AdRequest adRequest = new AdRequest.Builder()
                .setGender(Preferences.get(this).isMale() ? 0 : 1)
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

        interstitial.loadAd(adRequest);
    }

    private void updateGenderAndWeight() {
        String system = getResources().getString(R.string.kg);
        int weight = Preferences.get(this).getWeight();
        ((TextView) findViewById(R.id.gender_display)).setText(Preferences.get(this).isMale() ? "Male" : "Female");
        ((TextView) findViewById(R.id.weight_display)).setText(weight + system );
    }

    /**
     * Walks the hours in list order and carries permille from one hour into the next. Each hour
     * subtracts 0.15, clamped at zero, then adds grams of alcohol divided by weight times 0.7 for
     * men or 0.6 otherwise. Example: an 80 kg male drinks one 500 ml 5% beer (19.725 g) at 07:00,
     * giving 19.725 / 56 ≈ 0.35. With nothing more it reads about 0.20 at 08:00, 0.05 at 09:00 and
     * 0 at 10:00.
     */
    private void recalculatePermille() {
        calculationCount++;
        // True on calls 3, 7, 11 and so on.
        if(calculationCount % 4 == 3){
            loadInterStitialAd();
        }
        double permille = 0;
        final double genderFactor = Preferences.get(this).isMale() ? 0.7 : 0.6;
        double weight = Preferences.get(this).getWeight();

        // Each hour burns off 0.15 permille before that hour's drinks are added
        for (Consumption consumption : consumptions) {
            permille -= 0.15;
            // Clamping keeps a sober hour from banking negative permille against later drinks.
            if (permille < 0) {
                permille = 0;
            }

            permille += consumption.getGramsAlcohol() / (weight * genderFactor);
            consumption.setPermille(permille);
        }

        // Redraws the rows so the new permille values appear.
        consumptionAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the current interstitial only if it has finished loading, then always builds and loads
     * a fresh one for the next turn.
     */
    private void loadInterStitialAd() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
        createInterStitial();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus returns when a dialog closes, so changes made in PreferencesDialog or
        // EditConsumptionDialog reach the labels and permille here.
        if (hasFocus) {
            updateGenderAndWeight();
            recalculatePermille();
        }
    }

    private final AdapterView.OnItemClickListener consumptionClickedListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View row, int pos, long id) {
            // The item is the same object held in consumptions, so the dialog edits the list in
            // place.
            ConsumptionAdapter adapter = ((ConsumptionAdapter) adapterView.getAdapter());
            Consumption item = adapter.getItem(pos);

            new EditConsumptionDialog(AlkometerActivity.this, item, adapter).show();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Saves every slot keyed by its hour so that onResume can restore the same rows.
        for (Consumption toStore : consumptions) {
            Preferences.get(this).storeConsumption(toStore.getTime(), toStore);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the rows with the stored ones for hours START to 47, keeping the list object
        // the adapter holds.
        consumptions.clear();
        for (int i = START; i < 48; i++) {
            consumptions.add(Preferences.get(this).getConsumption(i));
        }
        recalculatePermille();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.settings:
                new PreferencesDialog(AlkometerActivity.this).show();
                break;
            case R.id.reset_drinks:
                // Replaces every slot with an empty Consumption, so the recalculation gives zero
                // permille on every row.
                populateConsumptions(consumptions);
                recalculatePermille();
                break;
            case R.id.disclaimer:
                showDisclaimer();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void showDisclaimer() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so it closes only through the Ok button.
        builder.setMessage(getResources().getString(R.string.disclaimer_text))
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Clears the given list and fills it with one empty slot per hour from START to 47.
     */
    private void populateConsumptions(ArrayList<Consumption> arrayList) {
        arrayList.clear();
        for (int i = START; i < 48; i++) {
            arrayList.add(new Consumption(i));
        }
    }
}
