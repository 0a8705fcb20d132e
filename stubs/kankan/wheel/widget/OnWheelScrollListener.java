// Stand-in for the kankan wheel library's OnWheelScrollListener: called when a scroll starts and when it ends.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
