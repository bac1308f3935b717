package com.velrivex.ctrls.pickerview.adapter;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {

	/** Lowest value on the wheel */
	private int minValue;

	/** Highest value on the wheel */
	private int maxValue;

	private String unit;

	public NumericWheelAdapter(int minValue, int maxValue, String unit) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.unit = unit;
	}

	@Override
	public int getItemCount() {
		// Inclusive range: 1..31 gives 31 items.
		return maxValue - minValue + 1;
	}

	@Override
	public Object getItem(int index) {
		if (index >= 0 && index < getItemCount()) {
			// Item text is the number followed by the unit, for example 5 with "日" gives "5日".
			return (minValue + index) + unit;
		}
		return 0;
	}

	@Override
	public int indexOf(Object o) {
		// strips the one-character unit suffix before parsing
		String item = (String) o;
		// Expects the unit to be exactly one character. "1990年" with minValue 1900 gives 90.
		return Integer.parseInt(item.substring(0, item.length() - 1)) - minValue;
	}
}
