/*
 * Builds the settings dialog from its layout and fills it from the shared Preferences: the weight
 * field and unit label in kilograms or pounds depending on the metric flag, and the male or female
 * radio button. Cancel closes it without writing anything. Save writes the gender choice, parses
 * the weight and stores it through the kilogram or pound setter picked by the same flag, then
 * closes the dialog.
 */
package no.torrifen.alkometer.preferences;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import no.torrifen.alkometer.R;

public class PreferencesDialog extends Dialog {

    public static final String SETTINGS = "alkometer.settings";

    public PreferencesDialog(Context context) {
        super(context);

        setTitle(R.string.settings);
        setContentView(R.layout.settings_dialog);

        // If this is the first Preferences.get call, this dialog's context becomes the one
        // Preferences keeps.
        final Preferences prefs = Preferences.get(context);

        // The field starts with the stored weight in the unit that save reads it in.
        String weightVal = "" + (prefs.isMetric() ? prefs.getWeight() : prefs.getWeightInPound());

        // Chosen by the same flag as the value, so the label matches the number, such as 80 with
        // the kilogram label or 176 with the pound label.
        String weightType = context.getResources().getString(prefs.isMetric() ? R.string.weight_kg : R.string.weight_lb);

        ((TextView)findViewById(R.id.weight_benevning)).setText(weightType);
        ((TextView)findViewById(R.id.weight_input)).setText(weightVal);
        ((RadioButton)findViewById(R.id.radio_male)).setChecked(prefs.isMale());
        ((RadioButton)findViewById(R.id.radio_female)).setChecked(!prefs.isMale());

        // Edits made in the fields are dropped, since nothing is written on this path.
        findViewById(R.id.cancel_settings).setOnClickListener(new View.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(View view) {
                                                                      dismiss();
                                                                  }
                                                              }
        );

        findViewById(R.id.save_settings).setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    // Gender is committed before the weight is parsed,
                                                                    // so with unparsable weight text the gender change
                                                                    // is already saved even though the dialog stays
                                                                    // open.
                                                                    prefs.setMale(((RadioButton) findViewById(R.id.radio_male)).isChecked());
                                                                    // Empty or non-numeric text stores no weight and
                                                                    // leaves the dialog open.
                                                                    int weight;
                                                                    try {
                                                                        // parseInt needs the whole text to be an integer, so
                                                                        // "80 kg", "80.5" or " 80" all fail here.
                                                                        weight = Integer.parseInt(((TextView) findViewById(R.id.weight_input)).getText().toString());
                                                                    } catch (NumberFormatException e) {
                                                                        return;
                                                                    }

                                                                    // The number is read in the unit the field was
                                                                    // filled in, so saving unchanged keeps the weight:
                                                                    // 176 in pounds goes through setWeightInPound back
                                                                    // to 80 kg.
                                                                    if (prefs.isMetric()) {
                                                                        prefs.setWeightInKiloGram(weight);
                                                                    } else {
                                                                        prefs.setWeightInPound(weight);
                                                                    }

                                                                    // Reached only after a weight was parsed and stored.
                                                                    dismiss();

                                                                }
                                                            }
        );
    }
}
