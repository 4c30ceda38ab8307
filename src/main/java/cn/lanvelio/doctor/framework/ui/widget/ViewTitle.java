/*
 * Builds a title bar in code from XML attributes: a back button on the left, a title in the
 * centre, an action on the right and a small red dot. The two-argument constructor first reads the
 * attributes into fields, then setupChildView creates the children from them and tags them with
 * TAG_LEFT, TAG_CENTER or TAG_RIGHT. The public setters look children up by those tags, and
 * onClick dispatches on the same tags. A click on the left child goes to its listener or, when
 * none is set, to the hosting activity as a back key.
 */
package cn.lanvelio.doctor.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

/**
 * 标题
 */
public class ViewTitle extends RelativeLayout implements View.OnClickListener {
    /**
     * Tags are stored as boxed Integers, and findViewWithTag compares with equals, so lookups by
     * these constants find the children.
     */
    private final static int TAG_LEFT = 1;
    private final static int TAG_CENTER = 2;
    private final static int TAG_RIGHT = 3;

    private int leftIconRes; //左边图标的src
    private int centerIconRes;  //中间图标的src
    private View centerView; //中间的view
    private View rightView; //右边的view
    private View rightDotView; //右边view上圆点
    private String centerText; //标题的文本
    private float centerTextSize; //标题文本大小
    /**
     * This is the default text appearance of a centre TextView; setCenterTextAppearance can
     * replace it later.
     */
    private int centerTextStyle = R.style.TitleCenterText;
    private String rightText;   //右边文本的文字
    private String rightIconFont;   //右边按钮的文字
    private Boolean rightTextHighlight; // 文字的颜色高亮
    private String leftIconText;    //左边按钮图标的文字
    private int rightIconRes; //右边图标的src
    private boolean showLeft;
    private boolean showDivider;
    private int titleHeight;
    private TextView leftTextView;
    private OnLeftTitleClickListener leftClickListener;
    private OnRightTitleClickListener rightClickListener;
    private Context context;

    /**
     * Chaining with null attributes makes loadAttributes use every default, such as showing the
     * left arrow and the divider.
     */
    public ViewTitle(Context context) {
        this(context, null);
        this.context = context;
    }

    public ViewTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadAttributes(context, attrs);
        setupChildView(context);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewTitle);
        if (a != null) {
            // Indexes are positions within R.styleable.ViewTitle and must follow that array's
            // attribute order; each second argument is the value used when the attribute is
            // absent.
            showLeft = a.getBoolean(3, true);
            leftIconRes = a.getResourceId(7, R.drawable.common_arrow_left);
            centerText = a.getString(1);
            centerTextSize = a.getDimension(2, DensityUtil.dp2px(context, 20));
            centerIconRes = a.getResourceId(0, 0);
            rightText = a.getString(10);
            rightIconFont = a.getString(8);
            leftIconText = a.getString(6);
            rightIconRes = a.getResourceId(9, 0);
            rightTextHighlight = a.getBoolean(5, false);
            showDivider = a.getBoolean(4, true);
            a.recycle();
        }
    }

    /**
     * Runs once from the constructor, so the field values at that moment decide which kind of view
     * each slot gets.
     */
    private void setupChildView(Context context) {
        int imageErrorWidth = ScreenUtils.dpToPx(getContext(), 69);
        int imageTextMarginWidth = ScreenUtils.dpToPx(getContext(), 50);
        int imageErrorHeigh = ScreenUtils.dpToPx(getContext(), 30);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.spaceX10);
        // Created even when showLeft is false but added to the layout only when it is true, so
        // lookups by TAG_LEFT can return null.
        leftTextView = new TextView(context);
        Typeface iconFont = Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf");
        if (showLeft) {
            // With left icon text, that text is drawn in the icon font at 19sp; otherwise the
            // default left-title string is used at 16sp. Both branches set the same padding, tag
            // and click listener.
            if (leftIconText != null) {
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                leftTextView.setTypeface(iconFont);
                leftTextView.setText(leftIconText);
                leftTextView.setPadding(padding, padding, padding, padding);
                leftTextView.setTag(TAG_LEFT);
                leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                leftTextView.setTextColor(ContextCompat.getColor(context, R.color.color_title_52504f));
                leftTextView.setOnClickListener(this);
                addView(leftTextView, params);
            } else {
                leftTextView.setTag(TAG_LEFT);
                leftTextView.setTypeface(iconFont);
                leftTextView.setTextColor(ContextCompat.getColor(context, R.color.color_title_52504f));
                leftTextView.setText(getResources().getString(R.string.common_direction_left_title));
                leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                leftTextView.setOnClickListener(this);
                leftTextView.setPadding(padding, padding, padding, padding);
                addView(leftTextView, params);
            }
        }

        // A 1dp line pinned to the bottom edge.
        if (showDivider) {
            View view = new View(context);
            int line_1 = DensityUtil.dp2px(context, 1);
            //noinspection ResourceType
            LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, line_1);
            llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_cccccc));
            addView(view, llp);
        }

        // The 50dp side margins keep a long centred title clear of the left and right buttons.
        LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        llp.addRule(RelativeLayout.CENTER_IN_PARENT);
        llp.rightMargin = imageTextMarginWidth;
        llp.leftMargin = imageTextMarginWidth;
        // A non-zero centre icon gives a fixed 69x30dp ImageView; otherwise the centre is a
        // single-line TextView that ends in an ellipsis.
        if (centerIconRes != 0) {
            centerView = new ImageView(context);
            llp.width = imageErrorWidth;
            llp.height = imageErrorHeigh;
            ((ImageView) centerView).setImageResource(centerIconRes);
        } else {
            centerView = new TextView(context);
            ((TextView) centerView).setTextAppearance(context, centerTextStyle);
            ((TextView) centerView).setGravity(Gravity.CENTER);
            ((TextView) centerView).setSingleLine();
            ((TextView) centerView).setEllipsize(TextUtils.TruncateAt.END);
            ((TextView) centerView).setTextColor(ContextCompat.getColor(context, R.color.color_title_52504f));
            // An empty or missing title leaves the TextView blank until setCenterText is called.
            if (!TextUtils.isEmpty(this.centerText))
                ((TextView) centerView).setText(this.centerText);
        }
        //noinspection ResourceType
        centerView.setTag(TAG_CENTER);
        addView(centerView, llp);

        LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightLp.addRule(RelativeLayout.CENTER_VERTICAL);
        rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The right slot takes an icon resource first, then plain text, then icon-font text, so
        // the right child is an ImageView only when an icon resource was given.
        if (rightIconRes != 0) {
            rightView = new ImageView(context);
            ((ImageView) rightView).setImageResource(rightIconRes);
        } else if (rightText != null) {
            rightView = new TextView(context);
            ((TextView) rightView).setText(rightText);
            if (rightTextHighlight == true) {
                ((TextView) rightView).setTextAppearance(context, R.style.text_16_cyan);
            } else {
                ((TextView) rightView).setTextAppearance(context, R.style.text_16_979797);
            }
        } else {
            rightView = new TextView(context);
            ((TextView) rightView).setTypeface(iconFont);
            ((TextView) rightView).setText(rightIconFont);
            ((TextView) rightView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ((TextView) rightView).setTextColor(ContextCompat.getColor(context, R.color.color_title_52504f));
        }

        // The 7dp dot sits near the top-right corner and starts hidden; setRightDotVisible toggles
        // it.
        rightDotView = new View(context);
        RelativeLayout.LayoutParams rightDotParams = new RelativeLayout.LayoutParams(ScreenUtils.dipToPixels(context, 7), ScreenUtils.dipToPixels(context, 7));
        rightDotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightDotParams.topMargin = ScreenUtils.dpToPx(getContext(), 10);
        rightDotParams.rightMargin = ScreenUtils.dpToPx(getContext(), 8);
        //添加圆点
        //noinspection ResourceType
        rightDotView.setBackgroundResource(R.drawable.common_red_dot);
        addView(rightDotView, rightDotParams);
        rightDotView.setVisibility(View.GONE);
        rightView.setPadding(padding, padding, padding, padding);
        rightView.setTag(TAG_RIGHT);
        rightView.setOnClickListener(this);
        // It is added after the dot, so it is drawn above the dot where the two overlap.
        addView(rightView, rightLp);
    }

    public void setRightDotVisible(boolean visible){
        if(visible){
            rightDotView.setVisibility(View.VISIBLE);
        }else{
            rightDotView.setVisibility(View.GONE);
        }
    }

    public void setRightViewVisible(boolean visible){
        if(visible){
            rightView.setVisibility(View.VISIBLE);
        }else{
            rightView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every child created here has an Integer tag, but only left and right register this
        // listener; the centre's TAG_CENTER has no case.
        if (v.getTag() instanceof Integer) {
            int type = (int) v.getTag();
            switch (type) {
                case TAG_LEFT:
                    if (leftClickListener != null) {
                        leftClickListener.onLeftClick();
                    } else {
                        // Without a listener, the back press is simulated by calling the
                        // activity's onKeyDown with a back-key down event; any other host context
                        // gets no action.
                        if (getContext() instanceof BaseActivity) {
                            KeyEvent kEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                            ((BaseActivity) getContext()).onKeyDown(KeyEvent.KEYCODE_BACK, kEvent);
                        }
                    }
                    break;
                case TAG_RIGHT:
                    if (rightClickListener != null) rightClickListener.onRightClick();
                    break;
            }
        }
    }

    /**
     * Assumes the centre child is a TextView, which holds only when no centre icon was configured;
     * getCenterTextView and setCenterText(String) rely on the same assumption.
     */
    public void setCenterTextAppearance(int appearance) {
        TextView centerTxt = (TextView) this.findViewWithTag(TAG_CENTER);
        centerTxt.setTextAppearance(getContext(), appearance);
    }

    public TextView getCenterTextView(){
        return (TextView) this.findViewWithTag(TAG_CENTER);
    }

    public View getRightView(){
        return this.findViewWithTag(TAG_RIGHT);
    }

    public void setCenterText(String string) {
        TextView centerTxt = (TextView) this.findViewWithTag(TAG_CENTER);
        centerTxt.setGravity(Gravity.CENTER);
        centerTxt.setText(string);
    }

    /**
     * This cast and the one in setRightViewTextSize need the right child to be a TextView, which
     * is the case only when no right icon resource was configured.
     */
    public void setRightText(String string) {
        ((TextView)this.findViewWithTag(TAG_RIGHT)).setText(string);
    }

    public void setRightViewTextSize(int type,float size){
        ((TextView)this.findViewWithTag(TAG_RIGHT)).setTextSize(type,size);
    }

    public void setRightViewClickable(boolean click) {
        View centerTxt = this.findViewWithTag(TAG_RIGHT);
        centerTxt.setClickable(click);
    }

    public void setRightViewVisibility(int visible) {
        this.findViewWithTag(TAG_RIGHT).setVisibility(visible);
    }

    /**
     * Requires the left child to exist, which means showLeft was true; setHasBackView checks for
     * null instead.
     */
    public void setLeftViewVisibility(int visible) {
        this.findViewWithTag(TAG_LEFT).setVisibility(visible);
    }

    public void setLeftText(String string) {
        ((TextView)this.findViewWithTag(TAG_LEFT)).setText(string);
    }

    public void setLeftViewClickable(boolean click) {
        View centerTxt = this.findViewWithTag(TAG_LEFT);
        centerTxt.setClickable(click);
    }

    /**
     * Applies to the title bar itself and to the right child, and to the left child when it
     * exists.
     */
    @Override
    public void setClickable(boolean click) {
        super.setClickable(click);
        setRightViewClickable(click);
        if (this.findViewWithTag(TAG_LEFT) != null) {
            setLeftViewClickable(click);
        }
    }

    /**
     * Needs the right child to be an ImageView, the case where a right icon resource was
     * configured.
     */
    public void setRightImageView(int resId) {
        ((ImageView) this.findViewWithTag(TAG_RIGHT)).setImageResource(resId);
    }

    public void setHasBackView(boolean hasBack) {
        View backView = this.findViewWithTag(TAG_LEFT);
        if (backView != null) {
            backView.setVisibility(hasBack ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * This and the next two centre helpers check the child's type and do nothing on a mismatch;
     * getCenterText then returns an empty string.
     */
    public void setCenterViewImageResource(int resId) {
        if (centerView != null && centerView instanceof ImageView) {
            ((ImageView) centerView).setImageResource(resId);
        }
    }

    public void setCenterText(int resId) {
        if (centerView != null && centerView instanceof TextView) {
            ((TextView) centerView).setText(resId);
        }
    }

    public String getCenterText() {
        String result = "";
        if (centerView != null && centerView instanceof TextView) {
            result = ((TextView) centerView).getText().toString();
        }
        return result;
    }

    /**
     * Replaces the centre child with the given layout, stretched between 45dp margins and found
     * again later through its string tag.
     */
    public void setCenterLayout(ViewGroup layout) {
        if (centerView != null) {
            this.removeView(centerView);
        }
        LayoutParams centerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        centerLp.leftMargin = ScreenUtils.dpToPxBySystem(45);
        centerLp.rightMargin = ScreenUtils.dpToPxBySystem(45);
        centerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.setTag("CETERLAYOUT");
        this.addView(layout, centerLp);
    }

    /**
     * Returns null until setCenterLayout has been called.
     */
    public ViewGroup getCenterLayout(){
        return (ViewGroup) this.findViewWithTag("CETERLAYOUT");
    }

    /**
     * Setting a listener replaces the default back-key behaviour of the left button.
     */
    public void setOnLeftTitleClickListener(OnLeftTitleClickListener listener) {
        this.leftClickListener = listener;
    }

    /**
     * Ignored when the right child is an image.
     */
    public void setRightTextSize(int unint,float size){
        if(rightView instanceof TextView){
            ((TextView) rightView).setTextSize(unint,size);
        }
    }

    public void setOnRightTitleClickListener(OnRightTitleClickListener listener) {
        this.rightClickListener = listener;
    }

    public interface OnLeftTitleClickListener {
        void onLeftClick();
    }

    public interface OnRightTitleClickListener {
        void onRightClick();
    }

}
