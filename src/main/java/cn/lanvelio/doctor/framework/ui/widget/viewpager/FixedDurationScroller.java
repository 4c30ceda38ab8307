/*
 * A Scroller whose scroll animations always take 600 ms. The four-argument startScroll forwards to
 * the five-argument one, which passes this field instead of the caller's duration.
 */
package cn.lanvelio.doctor.framework.ui.widget.viewpager;

import android.content.Context;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {
	private int duration = 600;

	public FixedDurationScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		startScroll(startX, startY, dx, dy, duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// the requested duration is ignored in favour of the fixed one
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
