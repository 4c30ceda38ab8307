/*
 * Horizontal strip whose content comes from an Adapter: every view the adapter produces is added
 * to the scroll view's single child, which must be a ViewGroup already present from layout. Each
 * constructor makes an observer that rebuilds that row when the data changes and empties it on
 * invalidation. setAdapter moves the observer from the old adapter to the new one before the first
 * fill.
 */
package cn.lanvelio.doctor.framework.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

public class TCHorizontalScrollView extends HorizontalScrollView {
    private Adapter adapter;
    private DataSetObserver observer;

    public TCHorizontalScrollView(Context context) {
        super(context);
        initObserver();
    }

    public TCHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initObserver();
    }


    public TCHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initObserver();
    }

    /**
     * A null adapter cannot be registered, so one is required.
     */
    public void setAdapter(Adapter adapter){
        if(this.adapter != null){
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(observer);

        // 填充数据
        populateChildren();
    }

    private void populateChildren(){
        // Each rebuild drops every existing child and asks for fresh views with no convert view,
        // so none are reused.
        ViewGroup child = (ViewGroup)getChildAt(0);
        child.removeAllViews();

        for(int i = 0; i < this.adapter.getCount(); i++){
            child.addView(this.adapter.getView(i, null, child));
        }
    }

    void initObserver(){
        observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                populateChildren();
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                ViewGroup child = (ViewGroup)getChildAt(0);
                child.removeAllViews();
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Adds 30 px on both sides of the row at every measure; on API 17 and up the relative form
        // follows the layout direction.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1){
            getChildAt(0).setPaddingRelative(30,0,30,0);
        }else{
            getChildAt(0).setPadding(30,0,30,0);
        }
    }

    /**
     * position must index an existing row item; that item's click runs as if it had been tapped.
     */
    public void setClicked(int position) {
        ViewGroup child = (ViewGroup)getChildAt(0);
        View view = child.getChildAt(position);
        view.performClick();
    }

}
