/*
 * Adds nothing to MultiImageView: both constructors pass straight to it. The nested listener only
 * extends MultiImageView's, so any case listener also works with the base grid.
 */
package cn.lanvelio.doctor.business.common.multiImageView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picture grid of a patient case: the same grid as MultiImageView, under the name the case
 * pages and their layouts use.
 */
public class MultiImageViewForCase extends MultiImageView {

    public MultiImageViewForCase(Context context) {
        super(context);
    }

    public MultiImageViewForCase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A tap on one picture of the grid. */
    public interface OnItemClickListener extends MultiImageView.OnItemClickListener {
    }
}
