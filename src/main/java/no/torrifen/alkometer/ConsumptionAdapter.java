/*
 * Binds each Consumption in the activity's list to a row view. The row shows the hour, count,
 * drink name, strength and volume, icon and permille. Permille is formatted with exactly two
 * decimals in the default locale and gets a separate colour when above zero. Both colours are read
 * once in the constructor.
 */
package no.torrifen.alkometer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ConsumptionAdapter extends ArrayAdapter<Consumption> {
    /**
     * The same list handed to the superclass; getView reads it directly by position.
     */
    private final ArrayList<Consumption> items;
    private final NumberFormat numberFormat;
    private final int permilleColor;
    private final int normalColor;

    public ConsumptionAdapter(Context context, int textViewResourceId, ArrayList<Consumption> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        // Fixed at two decimals, so 0.3522 shows as 0.35 and 0 as 0.00, using the locale's decimal
        // separator.
        this.numberFormat = NumberFormat.getInstance();
        this.numberFormat.setMinimumFractionDigits(2);
        this.numberFormat.setMaximumFractionDigits(2);
        this.normalColor = context.getResources().getColor(R.color.value_text);
        this.permilleColor = context.getResources().getColor(R.color.permille_text);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View v = convertView;
        Consumption consumption = items.get(pos);

        // Inflates a new row only when there is no recycled view to reuse.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row, null);
        }

        if (consumption != null) {
            // Alternate row background by hour; set on every bind since views are recycled
            View row = v.findViewById(R.id.row);

            if (consumption.getTime() % 2 == 0) {
                row.setBackgroundResource(R.color.odd_bg);
            } else {
                row.setBackgroundResource(R.color.even_bg);
            }

            TextView permilleText = (TextView) v.findViewById(R.id.permille);
            // Both branches set the colour, because a recycled view would otherwise keep the
            // previous row's colour.
            if (consumption.getPermille() > 0) {
                permilleText.setTextColor(permilleColor);
            } else {
                permilleText.setTextColor(normalColor);
            }

            setText(R.id.count, v, "" + consumption.getCount());
            setText(R.id.time, v, consumption.getTimeAsString());
            setText(R.id.type, v, consumption.getType().prettyName());

            // NONE shows no strength text. Other types show, for example, "5%, 500ml".
            if (consumption.getType() == MetricConsumptionType.NONE) {
                setText(R.id.percentage_and_volume, v, "");
            } else {
                setText(R.id.percentage_and_volume, v, consumption.getType().getPercentage() + "%, " + consumption.getType().getVolume() + "ml");
            }

            // The permille is written as text and coloured separately above.
            setText(R.id.permille, v, numberFormat.format(consumption.getPermille()));

            ImageView view = (ImageView) v.findViewById(R.id.item_image);
            view.setImageResource(consumption.getType().getResId());
        }

        return v;
    }

    private void setText(int id, View v, String toSet) {
        TextView view = (TextView) v.findViewById(id);
        view.setText(toSet);
    }
}
