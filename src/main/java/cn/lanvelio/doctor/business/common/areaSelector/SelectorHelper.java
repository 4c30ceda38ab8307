/*
 * Manages a row of level tags inside ll_result_container, each with a placeholder until a name is
 * chosen, and a slider that animates under the current tag. Each tag is a TextView whose view ID
 * equals its level, and lookups by findViewById(level) and loops by child index both rely on tags
 * being added in order from level 0. Tag widths and slider offsets are text length times
 * oneFontWidth, so setOneFontWidth must be called before tags are sized or the slider moves.
 * startX holds the slider's last offset, and the next animation starts from there.
 */
package cn.lanvelio.doctor.business.common.areaSelector;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.center.AreaModel;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

public class SelectorHelper {

    /**
     * Longer names are cut to five characters plus "…". A seven-character name becomes six
     * characters, so its width is 6 × oneFontWidth.
     */
    private static final int LEVEL_TAG_MAX_LENGTH = 5; //节点的最大长度

    private int startX = 0;
    private int oneFontWidth;

    private Context mContext;
    private ViewGroup ll_result_container;
    private View selected_slider;

    public SelectorHelper(Context context, ViewGroup ll_result_container, View selected_slider) {
        mContext = context;
        this.ll_result_container = ll_result_container;
        this.selected_slider = selected_slider;
    }

    public void setOneFontWidth(int oneFontWidth) {
        this.oneFontWidth = oneFontWidth;
    }

    /**
     * Colours the current level's tag green and all other tags grey, with child i expected to have
     * ID i.
     */
    public void changTagColor(int currentLevel) {
        int childCount = ll_result_container.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i == currentLevel) {
                ((TextView) ll_result_container.findViewById(i)).setTextColor(ContextCompat.getColor(mContext, R.color.color_common_green));
            } else {
                ((TextView) ll_result_container.findViewById(i)).setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
            }
        }
    }

    public void setLevelTag(int level, String city) {
        TextView tag = ll_result_container.findViewById(level);
        if (tag != null) {
            if(TextUtils.isEmpty(city)) {
                city = "请选择";
            }
            if (city.length() > LEVEL_TAG_MAX_LENGTH) {
                city = city.substring(0, LEVEL_TAG_MAX_LENGTH) + "…";
            }
            tag.setText(city);
            LinearLayout.LayoutParams tvBackMenuOneParam = (LinearLayout.LayoutParams) tag.getLayoutParams();
            // The width is written into the tag's existing layout params: character count times
            // oneFontWidth.
            tvBackMenuOneParam.width = oneFontWidth * city.length();
        }
    }

    /**
     * 设置选择结果是否可点击
     * @param enabled
     */
    public void setAllLevelTagEnabled(boolean enabled){
        for (int i = 0; i < ll_result_container.getChildCount(); i++) {
            TextView textView = ll_result_container.findViewById(i);
            if(textView != null) {
                textView.setEnabled(enabled);
            }
        }
    }

    /**
     * With type 1 no reset happens and isRemove stays true, so only the slider moves. Otherwise,
     * if a tag for this level exists, it is reset and every deeper tag is removed. If no tag
     * exists, a new green placeholder tag is appended. Level 0 never moves the slider here.
     */
    public void createSelectedView(int level,View.OnClickListener listener, int type){
        boolean isRemove = true;
        if(type != 1){
            isRemove = resetLevelTag(level);
        }
        if(isRemove){
            if(level>0){
                sliderMove(level,1);
            }
        }else{
            createTxtTag(level, "请选择", ContextCompat.getColor(mContext, R.color.color_common_green),listener);
            if(level>0){
                sliderMove(level,1);
            }
        }
    }

    private boolean resetLevelTag(int level) {
        TextView tag = ll_result_container.findViewById(level);
        boolean has = false;
        if (tag != null) {
            has = true;
            tag.setText("请选择");
            LinearLayout.LayoutParams tvBackMenuOneParam = (LinearLayout.LayoutParams) tag.getLayoutParams();
            // The placeholder is three characters long, so the tag is three font widths wide.
            tvBackMenuOneParam.width = oneFontWidth * 3;
            ((TextView) tag).setTextColor(ContextCompat.getColor(mContext, R.color.color_common_green));
            synchronized (SelectorHelper.this) {
                // This keeps tags 0 through level. For example, with 4 children and level 1, it
                // removes 2 views starting at index 2.
                int removeViewCount = ll_result_container.getChildCount() - level - 1;
                ll_result_container.removeViews(level + 1, removeViewCount);
            }
        }
        return has;
    }

    /**
     * Rebuilds every tag from level 0 to currentLevel. When currentLevel > 0 and data is given,
     * levels 0–2 take the province, city and area names, and deeper levels keep the placeholder.
     * The slider then jumps with no animation.
     */
    public void initLevelTag(int currentLevel, AreaModel data, View.OnClickListener listener){
        ll_result_container.removeAllViews();
        for (int i = 0; i <= currentLevel; i++) {
            int font_color = i == currentLevel ? ContextCompat.getColor(mContext, R.color.color_common_green): ContextCompat.getColor(mContext, R.color.color_52504f);
            createTxtTag(i, "请选择",font_color ,listener);

            if (currentLevel > 0 && data!=null) {
                String areaName = "请选择";
                switch (i) {
                    case 0:
                        areaName = data.getHosProvince(); // 省
                        break;
                    case 1:
                        areaName = data.getHosCity(); // 市
                        break;
                    case 2:
                        areaName = data.getHosArea();   // 区
                        break;
                }
                setLevelTag(i, areaName);
            }
        }
        sliderMove(currentLevel,0);
    }

    public void sliderMove(int level, int moveAnim){
        synchronized (SelectorHelper.this) {
            // A level with no tag leaves the slider and startX unchanged.
            if (level < ll_result_container.getChildCount()) {
                int lineMargin = ScreenUtils.dp2px(mContext, 15);
                int startLineMargin = 0;
                for (int j = 0; j < level; j++) {
                    TextView textView =ll_result_container.findViewById(j);
                    // The offset adds each earlier tag's text width plus the 15dp margin. With
                    // oneFontWidth 40px, a 45px margin and earlier tags of 3 and 2 characters,
                    // level 2 starts at (120+45)+(80+45)=290.
                    startLineMargin += textView.getText().length() * oneFontWidth + lineMargin;
                }
                int sliderWidth = selected_slider.getWidth();
                int selectTagWidth = ((TextView) ll_result_container.findViewById(level)).getText().length() * oneFontWidth;
                // The scale is relative to the slider's measured width. A 120px tag over a 60px
                // slider gives 2.0.
                float widthScale = (float) selectTagWidth / sliderWidth;
                startTranslateAnimation(startX, startLineMargin, widthScale,moveAnim);
                startX = startLineMargin;
            }
        }
    }

    private void startTranslateAnimation(int startX, int toX,float widthScale,int moveAnim) {
        TranslateAnimation translateAnimation = new TranslateAnimation(startX, toX, 0.0f, 0.0f);
        // The slider scales horizontally only, pivoting on its left edge, and the scale starts
        // 50ms into the set.
        ScaleAnimation scaleAnim = new ScaleAnimation(1f,widthScale,1f,1f, Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF,0f);
        scaleAnim.setStartOffset(50);
        AnimationSet mAnimationSet = new AnimationSet(true);
        mAnimationSet.addAnimation(scaleAnim);
        mAnimationSet.addAnimation(translateAnimation);
        // fillAfter keeps the slider at the animation's end position between moves.
        mAnimationSet.setFillAfter(true);
        if (moveAnim == 0){
            mAnimationSet.setDuration(0);
        }else{
            // The duration is 200ms plus one millisecond per pixel moved. Moving 290px takes
            // 490ms, and moveAnim 0 makes the move instant.
            int intDuration = Math.abs(startX-toX);
            mAnimationSet.setDuration(200+intDuration);
        }
        selected_slider.setAnimation(mAnimationSet);
        mAnimationSet.startNow();
    }

    private void createTxtTag(final int level, String city,int font_color,View.OnClickListener listener) {
        TextView txtView = new TextView(mContext);
        txtView.setEllipsize(TextUtils.TruncateAt.END);
        txtView.setLines(1);
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        txtView.setTextColor(font_color);
        txtView.setText(city);
        int tagHeight = ScreenUtils.dp2px(mContext, 10);
        txtView.setPadding(0, tagHeight, 0, tagHeight);
        // The view ID is the level, which every findViewById lookup in this class depends on.
        txtView.setId(level);
        txtView.setOnClickListener(listener);

        LinearLayout.LayoutParams lineP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This 15dp left margin is the same lineMargin that sliderMove adds per tag.
        lineP.leftMargin = ScreenUtils.dp2px(mContext, 15);

        ll_result_container.addView(txtView, lineP);
    }
}
