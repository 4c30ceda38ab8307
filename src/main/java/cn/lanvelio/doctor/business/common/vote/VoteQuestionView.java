/*
 * Shows one vote question: a numbered title, an optional image sized to fit the screen, and either
 * a single-choice or a multi-choice option group, chosen by the question type. setData binds a
 * QuestionBean, inflates the matching group from its ViewStub on first use and hides the other
 * group. getChoiceIds reads the current choice from the group that matches the type and packs it
 * into a JSON object with the question id, the required flag and the answer string. questionType,
 * set in setData, decides what setTitle appends and which group getChoiceIds reads.
 */
package cn.lanvelio.doctor.business.common.vote;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.ImageBrowserActivity;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteQuestionView extends LinearLayout{
    public static final String RESULT_QUESTION_ID_KEY = "qId";
    public static final String RESULT_QUESTION_IS_NEED_KEY = "isNeed";
    public static final String RESULT_QUESTION_ANSWER_KEY = "answer";

    private TextView tv_question;
    private ViewStub single_choice, multi_choice;
    private ImageView iv_question;

    private VoteSingleChoiceOptionsGroup singleGroup;
    private VoteMultiChoiceOptionsGroup multiGroup;

    /**
     * Question last bound; read by the image click handler, and by getChoiceIds when mapping
     * choices back to option ids.
     */
    private QuestionBean mQuestion;
    /**
     * question 类型  0 单选 1 多选 2 判断
     */
    private String questionType;

    public VoteQuestionView(Context context) {
        this(context,null);
    }

    public VoteQuestionView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VoteQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View root = LayoutInflater.from(getContext())
                .inflate(R.layout.vote_question_layout, this);

        tv_question = root.findViewById(R.id.tv_question);
        single_choice = root.findViewById(R.id.single_choice);
        multi_choice = root.findViewById(R.id.multi_choice);

        iv_question =  root.findViewById(R.id.iv_question);
        // Opens only the first question image in the browser; the cast requires an Activity
        // context.
        iv_question.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mQuestion != null) {
                    List<String> imgs = mQuestion.getImgs();
                    if (imgs != null && imgs.size() > 0) {
                        ArrayList<String> imgUrls = new ArrayList<>(1);
                        imgUrls.add(imgs.get(0));
                        ImageBrowserActivity.startFromView((Activity) getContext(),
                                imgUrls, 0, iv_question);
                    }
                }
            }
        });
    }

    public void setData(QuestionBean questionBean){

        if(questionBean == null){
            return;
        }

        this.mQuestion = questionBean;

        List<String> imgs = mQuestion.getImgs();
        // An empty first URL counts as no image, so the image view is hidden instead of loading
        // nothing.
        if( imgs != null && imgs.size() > 0 && !TextUtils.isEmpty(imgs.get(0))){
            iv_question.setVisibility(VISIBLE);

            String imgUrl = imgs.get(0);
            // Intrinsic size is parsed from the URL. A failed parse leaves 0, which skips the
            // fitting below and keeps the default box.
            int imgWidth = 0;
            try {
                imgWidth = StringUtils.parseFirstValue(imgUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int imgHeight = 0;
            try {
                imgHeight = StringUtils.parseSecondValue(imgUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The default box is the screen width less a margin, at 16:9: a 1080 px screen with a
            // 40 px margin gives 1040 by 585.
            int width = ScreenUtils.getScreenWidth(getContext()) - getResources().getDimensionPixelSize(R.dimen.spaceX20);
            int height = width * 9 / 16;
            if( imgWidth != 0 && imgHeight != 0){
                // An image smaller than the box on both sides is shown at its own size. Otherwise
                // it is fitted into the box: an image wider than 16:9 keeps the box width
                // (2000x800 gives 1040x416), and a taller one keeps the box height (1000x1000
                // gives 585x585).
                if(imgWidth < width && imgHeight < height){
                    width = imgWidth;
                    height =imgHeight;
                }else  if((imgWidth * 9) > (imgHeight * 16) ){
                    height = imgHeight * width / imgWidth;
                }else {
                    width = imgWidth * height / imgHeight ;
                }
            }
            ViewGroup.LayoutParams lp = iv_question.getLayoutParams();
            lp.width = width;
            lp.height = height;

            // The image is requested at the fitted size, so the loaded bitmap matches what is
            // displayed.
            ImageUtils.displayWithPlaceholder(getContext(), iv_question, imgs.get(0), width, height,
                     R.drawable.shape_gray_bg, R.drawable.shape_gray_bg);
        }else {
            iv_question.setVisibility(GONE);
        }

        questionType = mQuestion.getType();
        // Types "0" and "2" share the single-choice group; any type other than these and "1"
        // changes neither group.
        if("0".equals(questionType) || "2".equals(questionType)) {//单选和判断
            setTitle(mQuestion);
            if(singleGroup == null) {
                 // The id is derived from the question id only here, at inflation. The stub cannot
                 // be inflated twice, so later binds keep this first id.
                 singleGroup = (VoteSingleChoiceOptionsGroup) single_choice.inflate();
                 singleGroup.setId(Integer.MAX_VALUE - mQuestion.getId());
            }
            singleGroup.setVisibility(VISIBLE);
            singleGroup.setDataList(mQuestion.getOptions(),mQuestion.isAnswer(), mQuestion.getNum());

            if(multiGroup != null){
                multiGroup.setVisibility(GONE);
            }
        }else if("1".equals(questionType)){ //多选
            setTitle(mQuestion);
            if(multiGroup == null) {
                multiGroup = (VoteMultiChoiceOptionsGroup) multi_choice.inflate();
                multiGroup.setId(Integer.MAX_VALUE - mQuestion.getId());
            }
            multiGroup.setVisibility(VISIBLE);
            multiGroup.setDataList(mQuestion.getOptions(), mQuestion.isAnswer(), mQuestion.getNum());

            if(singleGroup != null){
                singleGroup.setVisibility(GONE);
            }
        }
    }

    /**
     * Builds "index. [*]title(kind)": for index 3, a required question titled Q and type "0", this
     * gives "3. *Q(单选)".
     */
    private void setTitle(QuestionBean mQuestion){
        StringBuilder content = new StringBuilder();
        content.append(mQuestion.getIndex()).append(". ").append(mQuestion.isNeeded() ? "*" : "").append(mQuestion.getTitle());
        if ("0".equals(questionType)) {
            content.append("(单选)");
        } else if ("1".equals(questionType)) {
            content.append("(多选)");
        } else if ("2".equals(questionType)) {
            content.append("(判断)");
        }

        //--------------------------------*部分变色-------------------------------//
        if(mQuestion.isNeeded()) {
            // The star comes right after "index. ", so its offset is the length of that prefix;
            // for index 3 the span is 3..4.
            int length = String.valueOf(mQuestion.getIndex() + ". ").length();

            SpannableString styledText = new SpannableString(content.toString());

            styledText.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(getContext(), R.color.red)),
                    length, length + 1, Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);

            tv_question.setText(styledText);
        }else {
            tv_question.setText(content.toString());
        }
    }

    /**
     * Returns null when the type matches neither group or when the matching group was never
     * inflated.
     */
    public JSONObject getChoiceIds(){
        JSONObject result = null;
        if("0".equals(questionType) || "2".equals(questionType)) {//单选和判断
            if(singleGroup != null) {
                int singleChoice = singleGroup.getChoiceIndex();
                String answerSb = "";
                // -1 means nothing is chosen, which is sent as an empty answer string.
                if (singleChoice != -1) {
                    answerSb = String.valueOf(mQuestion.getOptions().get(singleChoice).getId());
                }
                result = packageResult(answerSb);
            }
        }else if("1".equals(questionType)){ //多选
            if(multiGroup != null) {
                Integer[] choiceIndexs = multiGroup.getChoiceIndexs();
                StringBuilder answerSb = new StringBuilder();
                // Maps each checked index to its option id and joins the ids with commas: ids 12
                // and 15 give "12,15".
                for (int i = 0; i < choiceIndexs.length; i++) {
                    answerSb.append(mQuestion.getOptions().get(choiceIndexs[i]).getId());

                    if (i != choiceIndexs.length - 1) {
                        answerSb.append(",");
                    }
                }
                result = packageResult(answerSb.toString());
            }
        }

        return result;
    }

    @Nullable
    private JSONObject packageResult(String answerSb){
        JSONObject answerObject = new JSONObject();
        try {
            answerObject.put(RESULT_QUESTION_ID_KEY, mQuestion.getId());
            answerObject.put(RESULT_QUESTION_IS_NEED_KEY, mQuestion.isNeeded());
            answerObject.put(RESULT_QUESTION_ANSWER_KEY, answerSb);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return answerObject;
    }
}
