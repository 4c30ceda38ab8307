/*
 * WebView that holds a 1×1 transparent EditText as a child view and keeps its own scroll position
 * fixed at the top-left.
 */
package cn.lanvelio.doctor.framework.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.EditText;

public class WebViewMod extends WebView {

	public EditText ed;
	public Context context;

	public WebViewMod(Context context) {
		super(context);
		init(context);
	}

	public WebViewMod(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WebViewMod(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public WebViewMod(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing)
	{
		super(context, attrs, defStyle, privateBrowsing);
		init(context);
	}

	public void init(Context _context) {
		// Skipped in the layout editor preview, so there ed and context stay null.
		if (!this.isInEditMode())
		{
			context = _context;

			ed = new EditText(_context);
			ed.setBackgroundResource(android.R.color.transparent);
			addView(ed);

			// addView gave the EditText default layout params, which are then shrunk to 1×1 px.
			ed.getLayoutParams().width = 1;
			ed.getLayoutParams().height = 1;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		this.invalidate();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent)
	{
		// Skips the superclass, so scrolls routed through overScrollBy move nothing; false reports
		// that no clamping happened.
		return false;
	}

	@Override
	public void scrollTo(int x, int y)
	{
		// keep the view pinned at the origin
		super.scrollTo(0, 0);
	}
}
