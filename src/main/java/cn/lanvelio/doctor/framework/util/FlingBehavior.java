/*
 * AppBarLayout behavior that makes each nested fling follow the direction of the latest
 * pre-scroll. For a RecyclerView fling toward the top, it also tells the base behavior whether the
 * fling starts deep in the list.
 */
package cn.lanvelio.doctor.framework.util;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class FlingBehavior extends AppBarLayout.Behavior {

    private static final int FLING_POSITION_THRESHOLD = 3;

    private boolean scrollingDown;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // Forces the sign of velocityY to match scrollingDown, which onNestedPreScroll sets from
        // the last dy.
        if ((velocityY > 0 && !scrollingDown) || (velocityY < 0 && scrollingDown)) {
            velocityY = velocityY * -1;
        }
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            int firstPosition = recyclerView.getChildAdapterPosition(firstChild);
            // Example: a first attached child at adapter position 5 gives consumed true, and one
            // at position 2 gives false.
            consumed = firstPosition > FLING_POSITION_THRESHOLD;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        scrollingDown = dy > 0;
    }

}
