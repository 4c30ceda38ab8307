/*
 * Renders one vote option as a row with a text label, an optional thumbnail and a check box, and
 * exposes the check box's state through Checkable. setData binds an OptionBean: it greys an
 * "already chosen" suffix, loads the first image, and in answer mode replaces the check box with a
 * vote bar and percentage. Tapping the row flips the check box, and tapping the thumbnail opens
 * the first image in the image browser.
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
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.ImageBrowserActivity;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomCheckBox extends LinearLayout implements Checkable{
    private TextView tv_option;
    private CheckBox cb_option; //复选框
    private ImageView iv_option;//图标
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

    public CheckBox getCheckBox() {
        return cb_option;
    }

    public TextView getTextView() {
        return tv_option;
    }

    public ImageView getImageView() {
        return iv_option;
    }

    public CustomCheckBox(Context context) {
        this(context,null);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All constructors route here, so the child views are found and both click handlers are wired
     * before setData can run.
     */
    private void init() {
        View root = LayoutInflater.from(getContext())
                .inflate(R.layout.vote_custom_checkbox_layout, this);

        cb_option = root.findViewById(R.id.cb_option);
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
                // A tap anywhere on the row inverts the check box, so the whole row acts as one
                // toggle target.
                cb_option.setChecked(!cb_option.isChecked());
            }
        });

        iconSize =  getResources().getDimensionPixelSize(R.dimen.spaceX50);
    }

    @Override
    public void setChecked(boolean b) {
        cb_option.setChecked(b);
    }

    @Override
    public boolean isChecked() {
        return cb_option.isChecked();
    }

    @Override
    public void toggle() {
        cb_option.toggle();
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
            // suffix: content "A" gives "A(已选)" of length 5, with the span over 1..5.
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

        // Clears any check left over from a previous bind before choosing between selectable and
        // answer mode.
        cb_option.setChecked(false);
        if(mOption.isAnswer()){
            cb_option.setEnabled(false);
            cb_option.setVisibility(GONE);

            // A ViewStub can be inflated only once, so later answer-mode binds reuse the cached
            // views and only make them visible.
            if(voteView == null) {
                voteView = vs_vote.inflate();
                pb_option_vote = voteView.findViewById(R.id.pb_option_vote);
                tv_option_vote = voteView.findViewById(R.id.tv_option_vote);
            }else {
                voteView.setVisibility(VISIBLE);
            }

            // Turns the percent string into a bar value: "37.5%" becomes 37.5 and then 375. If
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
            // Selectable mode restores the check box and hides any vote views left from an earlier
            // answer-mode bind.
            cb_option.setEnabled(true);
            cb_option.setVisibility(VISIBLE);
            if(voteView != null){
                voteView.setVisibility(GONE);
            }
        }
    }
}
