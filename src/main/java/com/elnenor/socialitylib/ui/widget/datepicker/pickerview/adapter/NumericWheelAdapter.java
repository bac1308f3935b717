/*
 * Wheel adapter over a run of whole numbers, each shown with a unit suffix; index 0 is minValue.
 */
package com.elnenor.socialitylib.ui.widget.datepicker.pickerview.adapter;

/**
 * The whole numbers from minValue to maxValue (both included), each shown with a unit after it
 * (e.g. "170cm").
 */
public class NumericWheelAdapter implements WheelAdapter<String> {

    private final int minValue;
    private final int maxValue;
    private final String unit;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, "");
    }

    public NumericWheelAdapter(int minValue, int maxValue, String unit) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        // A null unit is treated as no unit, so getItem and indexOf need no null check.
        this.unit = unit == null ? "" : unit;
    }

    @Override
    public int getItemsCount() {
        // For example, 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return (minValue + index) + unit;
        }
        // An out-of-range index gives an empty label.
        return "";
    }

    @Override
    public int indexOf(String item) {
        try {
            // Drops the unit's length from the end, then parses; "170cm" with unit "cm" and
            // minValue 100 gives 70. Text that doesn't parse, or a null item, gives -1.
            return Integer.parseInt(item.substring(0, item.length() - unit.length())) - minValue;
        } catch (Exception e) {
            return -1;
        }
    }
}
