/*
 * Lists the drink kinds with strength in percent, serving volume in ml, icon and display name. It
 * also converts between them and the strings shown in the drink spinner. Grams of alcohol per
 * serving are derived from volume, strength and alcohol density.
 */
package no.torrifen.alkometer;

import java.util.ArrayList;
import java.util.List;

public enum MetricConsumptionType {
    SMALL_BEER(5, 330, R.drawable.beer2,"Beer"),
    SMALLE_BEER_STRONG(8, 330, R.drawable.beer2,"Beer"),
    BEER(5, 500, R.drawable.beer_mini,"Beer"),
    BEER_STRONG(8, 500, R.drawable.beer_mini,"Beer"),
    WINE(12, 120, R.drawable.wine_mini,"Wine"),
    WINE_STRONG(20, 120, R.drawable.wine_mini,"Wine"),
    SPIRITS(40, 50, R.drawable.spirit_jug,"Spirits"),
    HARD_SPIRITS(60, 50, R.drawable.spirit_jug,"Spirits"),
    PURE_SPIRITS(96, 50, R.drawable.firecracker_mini,"Pure alco"),
    NONE(0, 0, R.drawable.transparent_25_25,"No drink");
    /**
     * Grams per millilitre of pure alcohol.
     */
    public static final double ALCOHOL_DENSITY = 0.789;

    private final int percentage;
    private final int milliLiter;
    private final int drawable_res_id;
    private final String name;

    MetricConsumptionType(int perc, int ml, int drawableId, String name) {
        percentage = perc;
        milliLiter = ml;
        drawable_res_id = drawableId;
        this.name = name;
    }

    public int getPercentage() {
        return percentage;
    }

    public int getVolume() {
        return milliLiter;
    }

    public int getResId() {
        return drawable_res_id;
    }

    /**
     * Adds strength and volume, as in "Beer 5% 330ml", so entries that share a display name get
     * distinct strings. NONE shows only its name.
     */
    private String prettyString() {
        return this == NONE ? name : name + " " + percentage + "% " + milliLiter + "ml";
    }

    /**
     * Linear search over values(). Any string that no entry produces maps to NONE.
     */
    public static MetricConsumptionType fromPrettyString(String prettyString) {
        for (MetricConsumptionType type : MetricConsumptionType.values()) {
            if (type.prettyString().equals(prettyString)) {
                return type;
            }
        }

        return NONE;
    }

    public static List<String> valuesAsStrings() {
        List<String> result = new ArrayList<String>();

        for (MetricConsumptionType con : values()) {
            result.add(con.prettyString());
        }

        return result;
    }

    public String prettyName() {
        return name;
    }

    /**
     * SPIRITS: 40 × 50 × 0.789 / 100 = 15.78 g.
     */
    public double getGramsAlcohol() {
        return percentage * milliLiter * ALCOHOL_DENSITY / 100.0;
    }
}
