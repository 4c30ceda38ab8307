/*
 * Lets the user long-press a grid item and drag a floating translucent snapshot of it, reporting
 * each slot the finger crosses to a listener. On ACTION_DOWN, dispatchTouchEvent records the
 * pressed item, its snapshot and the coordinate offsets, then schedules longPressRunnable; moving
 * off the item, lifting or cancelling removes that callback. Once the runnable fires, isDragging
 * routes moves through onTouchEvent to onDragMove. onDragMove moves the snapshot window, updates
 * dragPosition and restarts scrollRunnable for edge auto-scroll, and stopDrag restores the hidden
 * item and removes the window.
 */
package cn.lanvelio.doctor.framework.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * GridView可拖拽排序，响应长按消息500毫秒
 * <情况一> GridView可以显示在一页上(大多数情况)
 * <情况二> GridView的item很多,显示在多页上
 * 
 */
@SuppressLint("NewApi")
public class DragSortGridView extends GridView {

	/** 拖拽的View的快照（ImageView） */
	private ImageView dragImageView;
	/** 窗口控制类 */
	private WindowManager windowManager;
	/** item长按重排的窗口控件布局参数 */
	private WindowManager.LayoutParams dragParams;
	/** 本次拖拽的item的View快照 */
	private Bitmap dragBitmap;
	/** up/down事件时item相对触摸点的Y轴位移 */
	private int offsetY;
	/** up/down事件时item相对触摸点的X轴位移 */
	private int offsetX;

	/** 获取状态栏高度 */
	private int statusBarHeight;
	/** 手指位于item时，相对于屏幕的Y轴偏移 */
	private int rawOffsetY;
	/** 手指位于item时，相对于屏幕的X轴偏移 */
	private int rawOffsetX;
	/** GridView内边界的Y轴位置 */
	private int upperBound;
	/** GridView外边界的Y轴位置 */
	private int lowerBound;

	/** down事件时X轴位置 */
	private int downX;
	/** down事件时Y轴位置 */
	private int downY;
	/** 移动中X轴位置 */
	private int moveX;
	/** 移动中Y轴位置 */
	private int moveY;
	/** 被拖拽的item原有位置 */
	private int dragPosition;

	/** 长按时响应拖拽事件的时间偏好500毫秒 */
	private long dragResponseMs = 500;
	/** 自动滚动时的偏移量 */
	private static final int SCROLL_SPEED = 80;

	/** item是否正在拖拽 */
	private boolean isDragging = false;
	/** 被拖拽的item */
	private View dragView = null;

	private Handler handler = new Handler();
	private Vibrator vibrator;
	/** 拖拽监听器 */
	private OnDragChangeListener dragListener;

	public DragSortGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reading the status bar height casts the context to Activity, so this view must be created
	 * with an Activity context.
	 */
	public DragSortGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		statusBarHeight = getStatusBarHeight(context);
	}

	public DragSortGridView(Context context) {
		this(context, null);
	}

	public interface OnDragChangeListener {
		public abstract void onDragStart();

		public abstract void onDragPositionChanged(int oldPosition, int newPosition);
	}

	public void setOnChangeListener(OnDragChangeListener onDragChangeListener) {
		this.dragListener = onDragChangeListener;
	}

	public void setDragResponseMS(long dragResponseMS) {
		this.dragResponseMs = dragResponseMS;
	}

	public boolean isDraggingNow() {
		return isDragging;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// 延迟x毫秒使item处于可重排状态
			handler.postDelayed(longPressRunnable, dragResponseMs);

			downX = (int) ev.getX();
			downY = (int) ev.getY();

			// getX/getY are relative to the grid, which is what pointToPosition and the children's
			// getTop/getLeft expect.
			dragPosition = pointToPosition(downX, downY);
			if (dragPosition == AdapterView.INVALID_POSITION) {
				// 没有按在item上，不进入拖拽
				handler.removeCallbacks(longPressRunnable);
				return super.dispatchTouchEvent(ev);
			}

			dragView = getChildAt(dragPosition - getFirstVisiblePosition());
			// 点击点相对item上边缘的y轴偏移
			offsetY = downY - dragView.getTop();
			offsetX = downX - dragView.getLeft();
			// 屏幕坐标与控件内坐标的偏移
			rawOffsetY = (int) (ev.getRawY() - downY);
			rawOffsetX = (int) (ev.getRawX() - downX);

			// 上下自动滚动的边界
			upperBound = getHeight() / 4;
			lowerBound = getHeight() * 3 / 4;

			// 开启绘图缓存
			dragView.setDrawingCacheEnabled(true);
			// 获取缓存Bitmap
			dragBitmap = Bitmap.createBitmap(dragView.getDrawingCache());
			// 释放绘图缓存，避免出现重复的快照
			dragView.destroyDrawingCache();
			break;
		}
		case MotionEvent.ACTION_MOVE:
			// These locals leave the moveX/moveY fields alone; only onTouchEvent updates the
			// values that scrollRunnable reads.
			int moveX = (int) ev.getX();
			int moveY = (int) ev.getY();
			// Leaving the pressed item before the delay elapses cancels the long press, so a drag
			// can only start from the item first touched.
			if (!isTouchInView(dragView, moveX, moveY)) {
				handler.removeCallbacks(longPressRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
			handler.removeCallbacks(longPressRunnable);
			handler.removeCallbacks(scrollRunnable);
			break;
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(longPressRunnable);
			handler.removeCallbacks(scrollRunnable);
			// A cancelled gesture gets no ACTION_UP, so the item and the floating window are
			// restored here.
			stopDrag();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断是否按压在view上
	 * */
	private boolean isTouchInView(View view, int x, int y) {
		boolean isTouchInView = false;
		if (view != null) {
			int top = view.getTop();
			int left = view.getLeft();
			if (x >= left && x <= left + view.getWidth() && y >= top && y <= top + view.getHeight()) {
				isTouchInView = true;
			}
		}
		return isTouchInView;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Measuring with a huge AT_MOST height makes the grid lay out every row at full height
		// instead of scrolling within a bounded height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Once longPressRunnable has added the snapshot, every touch event is consumed here until
		// the drag ends, and the grid's own handling is skipped.
		if (isDragging && dragImageView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				moveX = (int) ev.getX();
				moveY = (int) ev.getY();
				onDragMove(moveX, moveY);
				break;
			case MotionEvent.ACTION_UP:
				stopDrag();
				isDragging = false;
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 创建dragView快照，并添加到View中
	 * */
	private void createDragImage(Bitmap bitmap, int downX, int downY) {
		dragParams = new WindowManager.LayoutParams();

		dragParams.format = PixelFormat.TRANSLUCENT;
		dragParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Places the snapshot where the item's top-left sits under the finger. Example: a touch at
		// y 120 on an item whose top is 100 gives offsetY 20; with rawY 420, rawOffsetY is 300, so
		// with a 50px status bar y = 120 - 20 + 300 - 50 = 350.
		dragParams.x = downX - offsetX + rawOffsetX;
		dragParams.y = downY - offsetY + rawOffsetY - statusBarHeight;

		dragParams.alpha = .55f;
		dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// The window neither takes focus nor receives touches, so move and up events keep reaching
		// the grid.
		dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		dragImageView = new ImageView(getContext());
		dragImageView.setImageBitmap(bitmap);
		windowManager.addView(dragImageView, dragParams);
	}

	/**
	 * 移除dragView快照
	 * */
	private void removeDragImage() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}

	/***
	 * 长按后开始拖拽
	 */
	private Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			isDragging = true;
			vibrator.vibrate(50);

			// The real item is hidden so that only the floating copy shows during the drag.
			dragView.setVisibility(View.INVISIBLE);
			if (dragListener != null) {
				dragListener.onDragStart();
			}
			createDragImage(dragBitmap, downX, downY);
		}
	};

	/**
	 * dragView移动过程中，不停更新dragPosition和动画
	 */
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			int speed = 0;
			// While the finger stays past a bound, the runnable reposts itself every 25ms and
			// scrolls 80px per step. A negative speed places the item above its current top, which
			// moves the content toward later rows.
			if (moveY > lowerBound) { // 拖到下边界以下
				speed = -SCROLL_SPEED;
				handler.postDelayed(scrollRunnable, 25L);
			} else if (moveY < upperBound) { // 拖到上边界以上
				speed = SCROLL_SPEED;
				handler.postDelayed(scrollRunnable, 25L);
			} else {
				speed = 0;
				handler.removeCallbacks(scrollRunnable);
			}
			updateDragPosition(moveX, moveY);
			// The scroll is expressed as keeping dragPosition's item at its current top plus
			// speed; if that item is off screen, this step does not scroll.
			View view = getChildAt(dragPosition - getFirstVisiblePosition());
			if (view != null) {
				smoothScrollToPositionFromTop(dragPosition, speed + view.getTop());
			}
		}
	};

	/**
	 * 拖动UI
	 * */
	private void onDragMove(int downX, int downY) {
		dragParams.x = downX - offsetX + rawOffsetX;
		dragParams.y = downY - offsetY + rawOffsetY - statusBarHeight;

		windowManager.updateViewLayout(dragImageView, dragParams);

		updateDragPosition(downX, downY);
		// Removing before posting keeps a single scroll loop running however many move events
		// arrive.
		handler.removeCallbacks(scrollRunnable);
		handler.post(scrollRunnable);
	}

	/***
	 * 判断拖动数据是否改变,并更新
	 */
	private void updateDragPosition(int down_rawX, int down_rawY) {
		int tempPosition = pointToPosition(down_rawX, down_rawY);
		// Nothing changes while the finger is between items or still over the current slot.
		if (tempPosition == AdapterView.INVALID_POSITION || tempPosition == dragPosition) {
			return;
		}
		// The slot under the finger becomes the hidden placeholder and the previous slot is shown
		// again, before the listener receives the old and new positions.
		getChildAt(tempPosition - getFirstVisiblePosition()).setVisibility(View.INVISIBLE);
		getChildAt(dragPosition - getFirstVisiblePosition()).setVisibility(View.VISIBLE);
		if(dragListener != null){
			dragListener.onDragPositionChanged(dragPosition, tempPosition);
		}
		dragPosition = tempPosition;
	}

	/***
	 * 停止拖拽，初始化数据,包括dragPosition
	 */
	private void stopDrag() {
		// The item may have scrolled out of view; then getChildAt returns null and only the window
		// is removed.
		View dragItemView = getChildAt(dragPosition - getFirstVisiblePosition());
		if(dragItemView != null){
			dragItemView.setVisibility(View.VISIBLE);
		}
		removeDragImage();
	}

	/** 获取状态栏高度 */
	private static int getStatusBarHeight(Context ctx) {
		Rect frame = new Rect();
		((Activity) ctx).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		// A zero top means the window frame reported no status bar inset, so the height is read
		// from the platform's internal dimension resource by reflection. If that fails, the result
		// stays 0.
		if (statusBarHeight == 0) {
			try {
				Class<?> clazz = Class.forName("com.android.internal.R$dimen");
				Object obj = clazz.newInstance();
				int filed = Integer.parseInt(clazz.getField("status_bar_height").get(obj).toString());
				statusBarHeight = ctx.getResources().getDimensionPixelSize(filed);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}
}
