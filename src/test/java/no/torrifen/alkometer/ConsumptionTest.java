/*
 * Checks Consumption and MetricConsumptionType without Android: clearing either the count or the
 * type empties the whole slot, hours past 24 wrap onto the clock, and drink labels match only
 * exactly.
 */
package no.torrifen.alkometer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConsumptionTest {

    @Test
    public void countAndTypeKeepAnEmptySlotEmpty() {
        Consumption slot = new Consumption(7);
        slot.setType(MetricConsumptionType.BEER);
        slot.setCount(2);
        slot.setCount(0);
        assertEquals(MetricConsumptionType.NONE, slot.getType());

        slot.setType(MetricConsumptionType.WINE);
        slot.setCount(2);
        slot.setType(MetricConsumptionType.NONE);
        assertEquals(0, slot.getCount());
        assertEquals(0.0, slot.getGramsAlcohol(), 0.0);
    }

    @Test
    public void hoursPastMidnightWrapToTheClock() {
        // Hour 31 is 31 - 24 = 7, so it shows as "07:00".
        assertEquals("07:00", new Consumption(31).getTimeAsString());
    }

    @Test
    public void anUnknownLabelReadsAsNoDrink() {
        // A misspelt label gives NONE instead of throwing an exception.
        assertEquals(MetricConsumptionType.NONE, MetricConsumptionType.fromPrettyString("Sprits 60% 50ml"));
        assertEquals(MetricConsumptionType.HARD_SPIRITS, MetricConsumptionType.fromPrettyString("Spirits 60% 50ml"));
    }
}
