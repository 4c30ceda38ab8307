/*
 * A selector panel that inflates a row of level tabs and a list into itself, starting with one
 * placeholder tab. mLevels counts the tabs created so far and is passed, with every list click, to
 * the registered OnViewListener, which decides what the click means. setData starts the province
 * request through AreaPresenter.
 */
package cn.lanvelio.doctor.business.common.areaSelector;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.AsyncResultCallback;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

public class DictionarySelectorView extends RelativeLayout {

    private View selected_slider;

    private LinearLayout ll_result_container;

    private ListView lv_data;

    private int mLevels;

    private OnViewListener mOnViewListener;

    public DictionarySelectorView(Context context) {
        this(context, null);
    }

    public DictionarySelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before initEvent, because the click listener attaches to the list found
     * during inflation.
     */
    public DictionarySelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initEvent();
    }

    /**
     * Each call creates a new AreaPresenter and sends a new province request.
     */
    private void initData() {
        // 初始化网络请求
        AreaPresenter areaPresenter = new AreaPresenter();
        areaPresenter.getProvinceList(new AsyncResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object resultData) {

            }

            @Override
            public void onFailed(int code, String errorMsg) {

            }
        });
    }

    private void initEvent() {
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener, clicks are ignored. The level sent is the current tab count,
                // which is 1 right after construction.
                if (mOnViewListener != null) {
                    mOnViewListener.onItemClick(parent, view, position, id, mLevels);
                }
            }
        });
    }

    private void initView() {
        // 初始化顶部选中item的view
        View root = LayoutInflater.from(getContext())
                .inflate(R.layout.common_fragment_area_selector, this);
        ll_result_container = root.findViewById(R.id.ll_result_container);
        selected_slider = root.findViewById(R.id.selected_slider);
        lv_data = root.findViewById(R.id.lv_data);
        createSelectedView();
    }

    /**
     * The tab is tagged with the level before the counter moves on, so the first tab gets 0 and
     * mLevels becomes 1.
     */
    private void createSelectedView() {
        TextView textView = new TextView(getContext());
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLines(1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(ContextCompat.getColor(
                getContext(), R.color.background_tab_pressed));
        textView.setText("请选择");
        textView.setTag(mLevels);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ScreenUtils.dp2px(getContext(), 15);
        ll_result_container.addView(textView, layoutParams);
        mLevels += 1;
    }

    public void setData() {
        initData();
    }

    public void setOnViewListener(OnViewListener onViewListener) {
        mOnViewListener = onViewListener;
    }

    public interface OnViewListener {
        void initData();

        void onItemClick(AdapterView<?> parent, View view, int position, long id, int level);
    }
}
