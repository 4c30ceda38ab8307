/*
 * Renders one single-choice vote option as a row with a text label, an optional thumbnail and a
 * radio button, and exposes the radio button's state through Checkable. setData binds an
 * OptionBean: it greys an "already chosen" suffix, loads the first image, and in answer mode
 * replaces the radio button with a vote bar and percentage. Tapping the row selects it, and
 * tapping the thumbnail opens the first image in the image browser.
 */
package cn.lanvelio.doctor.business.common.vote;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.ImageBrowserActivity;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomRadioButton extends LinearLayout implements Checkable {
    private TextView tv_option;
    private RadioButton rb_option;
    private ImageView iv_option;
    /**
     * Option last bound by setData; the thumbnail click handler reads its images and does nothing
     * until a non-null option is bound.
     */
    private OptionBean mOption;
    private ViewStub vs_vote;

    private ProgressBar pb_option_vote;
    private TextView tv_option_vote;
    private View voteView;
    private int  iconSize; //图片大小

    public RadioButton getRadioButton() {
        return rb_option;
    }

    public TextView getTextView() {
        return tv_option;
    }

    public ImageView getImageView() {
        return iv_option;
    }

    public CustomRadioButton(Context context) {
        this(context,null);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All constructors route here, so the child views are found and both click handlers are wired
     * before setData can run.
     */
    private void init() {
        View root = LayoutInflater.from(getContext())
                .inflate(R.layout.vote_custom_radiobutton_layout, this);

        rb_option = root.findViewById(R.id.rb_option);
        iv_option =  root.findViewById(R.id.iv_option);
        tv_option =  root.findViewById(R.id.tv_option);
        vs_vote =  root.findViewById(R.id.vs_vote);

        iv_option.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOption != null) {
                    List<String> imgs = mOption.getImgs();
                    if (imgs != null && imgs.size() > 0) {
                        ArrayList<String> imgUrls = new ArrayList<>(1);
                        imgUrls.add(imgs.get(0));
                        // The cast requires this view to be created with an Activity context.
                        ImageBrowserActivity.startFromView((Activity) getContext(),
                                imgUrls, 0, iv_option);
                    }
                }
            }
        });

        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an unchecked button is checked, so tapping an already chosen row does not
                // clear the choice.
                if(!isChecked()){
                    toggle();
                }
            }
        });

        iconSize =  getResources().getDimensionPixelSize(R.dimen.spaceX50);
    }

    @Override
    public void setChecked(boolean b) {
        rb_option.setChecked(b);
    }

    @Override
    public boolean isChecked() {
        return rb_option.isChecked();
    }

    /**
     * RadioButton.toggle checks an unchecked button and never unchecks a checked one, so this
     * cannot clear a choice.
     */
    @Override
    public void toggle() {
        rb_option.toggle();
    }

    /**
     * Rebinds the row to an option, and a null bean leaves the previous content in place. Rows are
     * reused by their group, so every branch below sets visibility and enabled state explicitly.
     */
    public void setData(OptionBean bean){
        if(bean == null){
            return;
        }

        this.mOption = bean;

        String content = bean.getContent();
        if(this.mOption.isSelected()) {
            // The suffix is four characters long, so the span length-4..length greys only the
            // suffix: content "B" gives "B(已选)" of length 5, with the span over 1..5.
            String result = content + "(已选)";

            int length = result.length();

            SpannableString styledText = new SpannableString(result);
            styledText.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(getContext(), R.color.color_999999)),
                    length-4, length, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_option.setText(styledText);
        }else {
            tv_option.setText(content);
        }

        List<String> imgs = mOption.getImgs();
        if(imgs != null && imgs.size() > 0){
            iv_option.setVisibility(VISIBLE);

            ImageUtils.displayWithPlaceholder(getContext(), iv_option, imgs.get(0), iconSize, iconSize,
                    R.drawable.shape_gray_bg, R.drawable.shape_gray_bg);
        }else {
            iv_option.setVisibility(GONE);
        }

        // Clears any check left from a previous bind before choosing between selectable and answer
        // mode.
        rb_option.setChecked(false);
        if(mOption.isAnswer()){
            rb_option.setEnabled(false);
            rb_option.setVisibility(GONE);

            // A ViewStub can be inflated only once, so later answer-mode binds reuse the cached
            // views and only make them visible.
            if(voteView == null) {
                voteView = vs_vote.inflate();
                pb_option_vote = voteView.findViewById(R.id.pb_option_vote);
                tv_option_vote = voteView.findViewById(R.id.tv_option_vote);
            }else {
                voteView.setVisibility(VISIBLE);
            }

            // Turns the percent string into a bar value: "12.5%" becomes 12.5 and then 125. If
            // parsing throws, progress stays 0, while the label still shows the raw string.
            float progress = 0;
            try {
                progress = Float.valueOf(mOption.getVotePercent().replace("%", ""));
                progress *= 10;
            }catch (Exception e){
                e.printStackTrace();
            }
            //实际值是0-1000？
            pb_option_vote.setProgress((int) progress);
            tv_option_vote.setText(mOption.getVotePercent());
        }else {
            // Selectable mode restores the radio button and hides any vote views left from an
            // earlier answer-mode bind.
            rb_option.setEnabled(true);
            rb_option.setVisibility(VISIBLE);
            if(voteView != null){
                voteView.setVisibility(GONE);
            }
        }
    }
}
