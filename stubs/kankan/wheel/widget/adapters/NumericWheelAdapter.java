// Stand-in for the kankan wheel library's NumericWheelAdapter: the numbers min..max (item i = min + i*step), optionally formatted.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter {
	private final int minValue;
	private final int maxValue;
	private final int step;
	private final String format;

	public NumericWheelAdapter(Context ctx, int minValue, int maxValue) {
		this(ctx, minValue, maxValue, 1, null);
	}

	public NumericWheelAdapter(Context ctx, int minValue, int maxValue, int step, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.step = step;
		this.format = format;
	}

	public int getItemsCount() {
		return (maxValue - minValue) / step + 1;
	}

	/**
	 * An index outside the range still gives a number here; the library returns null.
	 */
	public String getItemText(int index) {
		int value = minValue + index * step;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
