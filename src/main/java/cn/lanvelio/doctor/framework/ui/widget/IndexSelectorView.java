/*
 * A numbered grid of cells in which only the first maxClickableIndex positions are clickable and
 * tinted; the rest show grey and ignore taps. setItemCount or setDataList fills the one list that
 * backs the adapter, and setMaxClickableIndex clamps against that list's current size, so it
 * should be called after the data is set. The internal click listener filters taps before passing
 * them on to the registered OnIndexItemClickListener.
 */
package cn.lanvelio.doctor.framework.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class IndexSelectorView extends GridView {

    /**
     * One dp in pixels, computed once and used to scale every size below.
     */
    private static final int dp =  ScreenUtils.dpToPx(1.0F);
    private ArrayAdapter<String> adapter;
    /**
     * The ArrayAdapter wraps this same list instance, so it is only changed in place and never
     * reassigned.
     */
    private List<String> dataList = new ArrayList<>();
    /**
     * Starts at 0, so no cell is clickable until this is set.
     */
    private int maxClickableIndex;
    private OnIndexItemClickListener listener;
    /**
     * Holds a color resource id, not a color value; getView resolves it through ContextCompat.
     */
    private int textColor = R.color.login_protocol;
    private int highlightColor = R.color.color_ff4d4d;
    private List<Integer> highlightIndexes = new ArrayList<>();
    private int maxHeight = dp * 290;

    public IndexSelectorView(Context context) {
        this(context, null);
    }

    public IndexSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setPadding(dp * 5, dp * 5, dp * 5, dp * 10);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        // Fits as many 45dp cells as the screen width allows; for example, 1080px at 3px per dp
        // gives 1080 / 135 = 8 columns.
        setNumColumns(ScreenUtils.getScreenWidth(getContext()) / (45 * dp));
        adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_list_item_layout, dataList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setWidth(45 * dp);
                textView.setHeight(40 * dp);
                // Highlighting only applies within the clickable range; any other position stays
                // grey even if it is listed in highlightIndexes.
                if (position < maxClickableIndex) {
                    textView.setTextColor(ContextCompat.getColor(getContext(), textColor));
                    for (int i = 0; i < highlightIndexes.size(); i++) {
                        if (position == highlightIndexes.get(i)) {
                            textView.setTextColor(ContextCompat.getColor(getContext(), highlightColor));
                            break;
                        }
                    }
                } else {
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
                }
                return textView;
            }
        };
        setAdapter(adapter);
        // Every tap passes through here, so the external listener only ever sees positions below
        // maxClickableIndex.
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < maxClickableIndex && listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    /**
     * Builds labels from 1 to count; for example, 3 gives "01", "02", "03". A count of 0 empties
     * the grid, and a negative count is ignored.
     */
    public void setItemCount(int count) {
        if (count >= 0) {
            dataList.clear();
            for (int i = 1; i <= count; i++) {
                dataList.add(String.format("%02d", i));
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setDataList(List<String> list) {
        dataList.clear();
        dataList.addAll(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Negative values keep the old limit. Larger values clamp to the size at call time, so with 12
     * items a value of 20 stores 12. Nothing is redrawn until the adapter refreshes.
     */
    public void setMaxClickableIndex(int maxClickableIndex) {
        if (maxClickableIndex >= 0) {
            this.maxClickableIndex = maxClickableIndex > dataList.size() ? dataList.size() : maxClickableIndex;
        }
    }

    public void setOnItemClickListener(OnIndexItemClickListener listener) {
        this.listener = listener;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * The indexes are copied, so later changes to the caller's list have no effect.
     */
    public void setHighlight(List<Integer> indexes, int highlightColor) {
        highlightIndexes.clear();
        highlightIndexes.addAll(indexes);
        this.highlightColor = highlightColor;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The value is in pixels and is only read during the next measure.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    // Caps the measured height at maxHeight.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size is replaced and the mode is kept; for example, AT_MOST 1000 with maxHeight
        // 870 becomes AT_MOST 870.
        int measureSize = View.MeasureSpec.getSize(heightMeasureSpec);
        if (measureSize > maxHeight) {
            heightMeasureSpec = View.MeasureSpec
                    .makeMeasureSpec(maxHeight, View.MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnIndexItemClickListener extends OnItemClickListener {
    }

}
