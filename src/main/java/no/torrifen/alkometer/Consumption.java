/*
 * Holds what was drunk in one hourly slot: the hour, the drink type and count, and the permille
 * computed for it. Equality, hashing and ordering use only the hour, so two slots for the same
 * hour are equal whatever they contain.
 */
package no.torrifen.alkometer;

import java.io.Serializable;

public class Consumption implements Comparable<Consumption>, Serializable {
    private final Integer timeOfConsumption;
    private int count;
    private MetricConsumptionType type;
    private double permille = 0;

    public Consumption(int timeOfConsumption) {
        this.timeOfConsumption = timeOfConsumption;
        this.type = MetricConsumptionType.NONE;
    }

    @Override
    public int hashCode() {
        return timeOfConsumption.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (! (other instanceof Consumption))
            return false;

        return ((Consumption) other).timeOfConsumption.equals(this.timeOfConsumption);
    }

    @Override
    public int compareTo(Consumption o) {
        return timeOfConsumption.compareTo(o.timeOfConsumption);
    }

    public int getCount() {
        return count;
    }

    /**
     * Hours past 23 wrap, so 25 reads 01:00. Single digits get a leading zero, so 7 reads 07:00.
     */
    public String getTimeAsString() {
        int time = timeOfConsumption % 24;
        return time < 10 ? "0" +time +":00" : time +":00";
    }

    public MetricConsumptionType getType() {
        return type;
    }

    /**
     * A count of zero also resets the type to NONE, so an empty slot never keeps a drink type.
     */
    public void setCount(int count) {
        if(count==0){
            type = MetricConsumptionType.NONE;
        }
        this.count = count;
    }

    /**
     * Choosing NONE zeroes the count, which keeps type and count consistent from the other side.
     */
    public void setType(MetricConsumptionType type) {
        this.type = type;
        if(this.type == MetricConsumptionType.NONE){
            this.count = 0;
        }
    }

    public void setPermille(double permille) {
        // Negative values are stored as zero.
        if (permille < 0) {
            this.permille = 0;
        } else {
            this.permille = permille;
        }
    }

    public double getPermille() {
        return permille;
    }

    public int getTime() {
        return timeOfConsumption;
    }

    /**
     * Two WINE servings give 2 × 11.36 ≈ 22.72 grams. NONE always gives 0.
     */
    public double getGramsAlcohol() {
        return count * type.getGramsAlcohol();
    }
}
