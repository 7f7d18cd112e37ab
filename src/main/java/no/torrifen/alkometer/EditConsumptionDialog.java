/*
 * Lets the user pick a drink type and a count for one Consumption through two spinners. Both
 * spinners start at the item's current values. Save writes the chosen count and type back into the
 * item and tells the adapter to redraw. Cancel only closes the dialog and leaves the item
 * untouched.
 */
package no.torrifen.alkometer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class EditConsumptionDialog extends Dialog {

    public EditConsumptionDialog(Context context, final Consumption item, final ConsumptionAdapter adapter) {
        super(context);
        setTitle(context.getResources().getString(R.string.dialog_title) +" at "+ item.getTimeAsString());
        setTitle(R.string.dialog_title);

        setContentView(R.layout.edit_dialog);

        // Entries follow enum declaration order, so a type's ordinal is its position in this
        // spinner.
        ArrayAdapter<String> drinkAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, MetricConsumptionType.valuesAsStrings());
        drinkAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner drinkSpinner = (Spinner) findViewById(R.id.drink_spinner);
        drinkSpinner.setAdapter(drinkAdapter);

        // For NONE no selection is made, so the spinner stays at its first entry.
        if(item.getType() != MetricConsumptionType.NONE){
            drinkSpinner.setSelection(item.getType().ordinal());
        }

        ArrayAdapter<CharSequence> spinnerArrayAdapter = ArrayAdapter.createFromResource(context, R.array.unit_count, android.R.layout.simple_spinner_item);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner countSpinner = (Spinner) findViewById(R.id.count_spinner);
        countSpinner.setAdapter(spinnerArrayAdapter);

        // An empty slot preselects position 1. Otherwise the count itself is used as the position.
        if (item.getCount() == 0) {
            countSpinner.setSelection(1);
        } else {
            countSpinner.setSelection(item.getCount());
        }

        this.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditConsumptionDialog.this.dismiss();
            }
        });

        this.findViewById(R.id.dialog_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Spinner spinner = (Spinner) EditConsumptionDialog.this.findViewById(R.id.count_spinner);
                String count = (String) spinner.getSelectedItem();
                // Throws NumberFormatException if the selected entry is not a plain integer.
                int countInt = Integer.parseInt(count);
                // Count is set before type. A count of 0 sets NONE, but the type set next
                // overrides it, and picking the NONE entry then zeroes the count.
                item.setCount(countInt);

                spinner = (Spinner) EditConsumptionDialog.this.findViewById(R.id.drink_spinner);
                String type = (String) spinner.getSelectedItem();
                item.setType(MetricConsumptionType.fromPrettyString(type));

                EditConsumptionDialog.this.dismiss();
                // Only redraws the rows. The activity recomputes permille when its window regains
                // focus.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
