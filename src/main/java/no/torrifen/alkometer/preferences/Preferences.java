/*
 * Stores the user's settings and per-hour drink records in one private SharedPreferences file,
 * reached through a single shared instance. Every getter and setter opens that file afresh through
 * the context captured on the first get call, and each setter commits its change before returning.
 * Weight is always kept as whole kilograms, and the pound methods convert on the way in and out.
 * Consumption for an hour is kept as two int keys, its type's enum ordinal and its count, which
 * getConsumption rebuilds into a Consumption.
 */
package no.torrifen.alkometer.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import no.torrifen.alkometer.Consumption;
import no.torrifen.alkometer.MetricConsumptionType;

public class Preferences {

    private static final String PREFS_NAME = "alkometer.prefs";
    private static final String METRIC = "alkometer.metric";
    private static final String WEIGHT = "alkometer.weight";
    private static final String MALE = "alkometer.male";
    private static final String FIRST_TIME_LOADED = "FIRST_TIME_LOADED";
    /**
     * Used in both directions: divided out when pounds are stored and multiplied in when pounds
     * are read.
     */
    private static final double POUNDS_PER_KILO = 2.20462262;

    private static Preferences INSTANCE = null;
    /**
     * Static and shared by every caller, holding whichever context reached get first.
     */
    private static Context ctx = null;

    /**
     * The first call creates the instance and fixes its context; later calls return that instance
     * and their context is not used.
     */
    public static Preferences get(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new Preferences(context);
        }
        return INSTANCE;
    }

    private Preferences(Context context) {
        ctx = context;
    }

    public void setMetric(boolean metric) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(METRIC, metric);
        editor.commit();
    }

    public boolean isMetric() {
        // Defaults to true, so the app works in kilograms until metric is set false.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(METRIC, true);
    }

    public int getWeight() {
        // Kilograms, with 80 returned when no weight has been saved.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(WEIGHT, 80);
    }

    public boolean isMale() {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(MALE, true);
    }

    public void setWeightInKiloGram(int weight) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(WEIGHT, weight);
        editor.commit();
    }

    public void setWeightInPound(int pounds) {
        // Rounds to the nearest kilogram: 176 lb gives 79.83, stored as 80 kg, so a weight shown
        // in pounds and saved unchanged keeps its value.
        int kilo = (int) Math.round(pounds * (1.0 / POUNDS_PER_KILO));
        setWeightInKiloGram(kilo);
    }

    public int getWeightInPound() {
        // Truncates rather than rounds: the default 80 kg gives 176.37, returned as 176.
        return (int) (getWeight() * POUNDS_PER_KILO);
    }

    public void setMale(boolean male) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(MALE, male);
        editor.commit();
    }

    public Consumption getConsumption(int hour) {
        // Keys are the hour followed by "type" or "count". With nothing stored this yields the
        // first MetricConsumptionType and a count of 0.
        int typeOrdinal = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(hour + "type", 0);
        int count = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(hour + "count", 0);
        Consumption con = new Consumption(hour);
        // The stored ordinal indexes values() directly, so reordering or removing
        // MetricConsumptionType constants changes or breaks what earlier stored hours read back.
        con.setType(MetricConsumptionType.values()[typeOrdinal]);
        con.setCount(count);
        return con;
    }

    /**
     * Both keys go in one commit, so a later getConsumption for this hour reads the type and count
     * as a pair.
     */
    public void storeConsumption(int hour, Consumption toStore) {
        SharedPreferences.Editor ed = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        ed.putInt(hour + "type", toStore.getType().ordinal());
        ed.putInt(hour + "count", toStore.getCount());
        ed.commit();
    }

    public boolean isFirstTime() {
        // True until setLoadedFirstTime stores false.
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(FIRST_TIME_LOADED, true);
    }

    public void setLoadedFirstTime() {
        SharedPreferences.Editor ed = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        ed.putBoolean(FIRST_TIME_LOADED, false);
        ed.commit();
    }
}
