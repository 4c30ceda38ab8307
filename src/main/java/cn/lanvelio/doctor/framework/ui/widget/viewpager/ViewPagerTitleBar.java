/*
 * A two-tab title bar that sits above a ViewPager, with an optional icon on each side. The
 * three-argument constructor, which the others chain to, reads the left title, right title and
 * right icon text from attributes before inflating, because initViews needs those strings. A tab
 * click goes to its custom listener if one is set. Otherwise it moves the underline to that tab
 * and selects page 0 or 1 on the ViewPager attached through setViewPager. Icon clicks only call
 * their listeners.
 */
package cn.lanvelio.doctor.framework.ui.widget.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.framework.ui.widget.text.IconfontTextView;
import cn.lanvelio.doctor.framework.util.ValidatorUtils;

public class ViewPagerTitleBar extends RelativeLayout{

    private IconfontTextView leftIcon,rightIcon,noReadFlag;
    private TextView leftTabView,rightTabView;

    private int tabCount;
    /**
     * Null until setViewPager. Tab clicks skip paging while it is null, but setmTabTextHilight
     * uses it without a check.
     */
    private ViewPager viewPager;
    private View leftTabUnderline,rightTabUnderline;

    /**
     * All four listeners are optional. A tab listener, when set, replaces the default underline
     * and page switching entirely.
     */
    private OnRightIconClickListener rightIconListener;
    private OnLeftIconClickListener leftIconListener;
    private OnRightTabClickListener rightTabListener;
    private OnLeftTabClickListener leftTabListener;
    private String leftTabTitle,rightTabTitle,rightIconText;

    public ViewPagerTitleBar(Context context) {
        this(context, null);
    }

    public ViewPagerTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        initViews();
        setListeners();
    }

    private void readAttributes(AttributeSet attrs) {
        // Reads values by raw index: 0 is the left title, 1 is the right icon text and 2 is the
        // right title. Changing the order of the styleable's attributes would change which string
        // goes where. Missing attributes give null.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ViewPagerTitleMain);
        if (ta != null) {
            leftTabTitle = ta.getString(0);
            rightTabTitle = ta.getString(2);

            rightIconText = ta.getString(1);
        }
    }

    private void initViews() {
        // Inflates with this as the parent, so the lookups below need these ids in that layout or
        // they return null and later calls fail.
        LayoutInflater.from(getContext()).inflate(R.layout.view_viewpager_title_main, this);
        leftIcon = findViewById(R.id.left_icon);
        leftTabView = findViewById(R.id.left_tab_text);
        leftTabUnderline = findViewById(R.id.left_tab_underline);
        rightTabView = findViewById(R.id.right_tab_text);
        rightTabUnderline = findViewById(R.id.right_tab_underline);
        noReadFlag = findViewById(R.id.no_read_flag);

        rightIcon = findViewById(R.id.right_icon);

        leftTabView.setText(leftTabTitle);
        rightTabView.setText(rightTabTitle);

        // With no icon text, the right icon is GONE and takes no space. Otherwise the string
        // becomes its text.
        if (ValidatorUtils.isEmpty(rightIconText)) {
            rightIcon.setVisibility(View.GONE);
        } else {
            rightIcon.setText(rightIconText);
        }

        BaseApplication.getInstance();
    }

    private void setListeners() {
        leftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftIconListener != null) {
                    leftIconListener.onClick();
                }
            }
        });

        leftTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom listener has to handle the underline and the page itself, because the
                // default branch does not run.
                if (leftTabListener != null) {
                    leftTabListener.onClick();
                } else {
                    // Without an attached ViewPager the click does nothing, and the underline does
                    // not change either.
                    if (viewPager != null) {
                        leftTabUnderline.setVisibility(View.VISIBLE);
                        rightTabUnderline.setVisibility(View.GONE);
                        viewPager.setCurrentItem(0);
                    }
                }
            }
        });

        rightTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightTabListener != null) {
                    rightTabListener.onClick();
                } else {
                    if (viewPager != null) {
                        leftTabUnderline.setVisibility(View.GONE);
                        rightTabUnderline.setVisibility(View.VISIBLE);
                        viewPager.setCurrentItem(1);
                    }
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
     * Position 0 selects the left tab and any other value selects the right one. For example,
     * position 2 shows the right underline and selects page 1. No tab listener is called.
     */
    public void setmTabTextHilight(int position) {
        if (0 == position) {
            leftTabUnderline.setVisibility(View.VISIBLE);
            rightTabUnderline.setVisibility(View.GONE);
            viewPager.setCurrentItem(0);
        } else {
            leftTabUnderline.setVisibility(View.GONE);
            rightTabUnderline.setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(1);
        }
    }

    public void setViewPager(ViewPager vp) {
        this.viewPager = vp;
    }

    public void setOnRightIconClickListener(OnRightIconClickListener listener) {
        this.rightIconListener = listener;
    }

    public void setOnLeftIconClickListener(OnLeftIconClickListener listener) {
        this.leftIconListener = listener;
    }

    public void setOnRightTabClickListener(OnRightTabClickListener listener) {
        this.rightTabListener = listener;
    }

    public void setOnLeftTabClickListener(OnLeftTabClickListener listener) {
        this.leftTabListener = listener;
    }

    /**
     * One single-method callback for each clickable part. onClick takes no arguments, so the
     * receiver cannot tell which view fired it.
     */
    public interface OnRightIconClickListener {
        public void onClick();
    }

    public interface OnLeftIconClickListener {
        public void onClick();
    }

    public interface OnRightTabClickListener {
        public void onClick();
    }

    public interface OnLeftTabClickListener {
        public void onClick();
    }
}
