/*
 * Title bar with a back icon, two text tabs over a ViewPager and an optional right icon.
 * Attributes supply the tab labels and the right icon's text, and the icon is hidden when that
 * text is empty. Tab clicks and setmTabTextHilight move the underline, swap the two colours and
 * switch the pager between pages 0 and 1, but the clicks do this only once setViewPager has been
 * called. Nothing here listens to pager swipes, so the highlight follows only these calls.
 */
package cn.lanvelio.doctor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.widget.text.IconfontTextView;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

/**
 * 描述：标题栏和滑动tab
 */

public class ViewPagerTitle extends RelativeLayout {
    /**
     * Callback for the right icon; with none set, taps on the icon do nothing.
     */
    public interface OnRightIconClickListener {
        void onClick();
    }

    /**
     * When set, this callback replaces the left tab's default highlight-and-switch behaviour
     * entirely.
     */
    public interface OnLeftTabClickListener {
        void onClick();
    }

    private IconfontTextView leftIcon;
    private IconfontTextView rightIcon;
    private IconfontTextView noReadFlag;
    private TextView leftTabText;
    private TextView rightTabText;
    private View leftUnderline;
    private View rightUnderline;
    private ViewPager viewPager;
    private String leftText;
    private String rightText;
    private String rightIconText;

    private OnRightIconClickListener rightIconListener;
    private OnLeftTabClickListener leftTabListener;

    public ViewPagerTitle(Context context) {
        this(context, null);
    }

    public ViewPagerTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initView();
        bindListeners();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ViewPagerTitle);
        // Index 0 is the left tab label, 2 the right tab label and 1 the right icon text; any of
        // them may be null.
        if (a != null) {
            leftText = a.getString(0);
            rightText = a.getString(2);
            rightIconText = a.getString(1);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_viewpager_title, this);
        leftIcon = findViewById(R.id.left_icon);
        leftTabText = findViewById(R.id.left_tab_text);
        leftUnderline = findViewById(R.id.left_tab_underline);
        rightTabText = findViewById(R.id.right_tab_text);
        rightUnderline = findViewById(R.id.right_tab_underline);
        noReadFlag = findViewById(R.id.no_read_flag);
        rightIcon = findViewById(R.id.right_icon);
        leftTabText.setText(leftText);
        rightTabText.setText(rightText);
        // With no icon text the right icon is hidden rather than shown blank.
        if (StringUtils.isEmpty(rightIconText)) {
            rightIcon.setVisibility(GONE);
        } else {
            rightIcon.setText(rightIconText);
        }

        BaseApplication.getInstance();
    }

    private void bindListeners() {

        leftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is emulated by sending a KEYCODE_BACK key-down to the host's onKeyDown, so
                // the activity's own back handling runs; if the host is not a BaseActivity, the
                // tap does nothing.
                if (getContext() instanceof BaseActivity) {
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    ((BaseActivity) getContext()).onKeyDown(KeyEvent.KEYCODE_BACK,event);
                }
            }
        });

        leftTabText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A left-tab listener takes precedence; otherwise the tab highlights itself and
                // shows page 0. The right tab has no such override.
                if (leftTabListener != null) {
                    leftTabListener.onClick();
                } else if (viewPager != null) {
                    leftUnderline.setVisibility(VISIBLE);
                    rightUnderline.setVisibility(GONE);
                    leftTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_52504f));
                    rightTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
                    viewPager.setCurrentItem(0);
                }
            }
        });
        rightTabText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    leftUnderline.setVisibility(GONE);
                    rightUnderline.setVisibility(VISIBLE);
                    leftTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
                    rightTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_52504f));
                    viewPager.setCurrentItem(1);
                }
            }
        });

        rightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightIconListener != null) {
                    rightIconListener.onClick();
                }
            }
        });
    }

    /**
     * 点击tab字体改变颜色
     * @param type 0/1
     */
    public void setmTabTextHilight(int type){
        // 0 selects the left tab and page 0, and any other value selects the right tab and page 1.
        // viewPager must already be set, because it is used without a null check.
        if(type==0){
            leftUnderline.setVisibility(VISIBLE);
            rightUnderline.setVisibility(GONE);
            leftTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_52504f));
            rightTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
            viewPager.setCurrentItem(0);
        }else{
            leftUnderline.setVisibility(GONE);
            rightUnderline.setVisibility(VISIBLE);
            leftTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
            rightTabText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_52504f));
            viewPager.setCurrentItem(1);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setNoReadFlagVisibility(int visibility) {
        noReadFlag.setVisibility(visibility);
    }

    public void setOnRightIconClickListener(OnRightIconClickListener listener) {
        this.rightIconListener = listener;
    }

    public void setOnLeftTabClickListener(OnLeftTabClickListener listener) {
        this.leftTabListener = listener;
    }

}
