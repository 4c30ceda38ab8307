/*
 * Shows up to count comment rows followed by one see-all row, all created as text views once at
 * construction. setComments decides whether the whole view is visible, then fillComments binds
 * each comment into the row at its index, hides unused rows and shows the see-all row only when
 * the reply total exceeds count. Each row starts with the commenter's name in blue; replies also
 * color the addressee after an '@'.
 */
package cn.lanvelio.doctor.framework.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.comment.Comment;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import java.util.List;

/**
 * 讨论列表视图
 */
public class DiscussListView extends LinearLayout {
    private static final int DEFAULT_COUNT = 5;

    private int count = DEFAULT_COUNT;


    public DiscussListView(Context context) {
        this(context, null);
    }

    public DiscussListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscussListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // readStyle must run before initChildViews because the row count decides how many text
        // views are added; views built in code get the default of five.
        if (attrs != null) {
            readStyle(context, attrs);
        }
        initChildViews();
    }

    private void readStyle(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.discussView, 0, 0);
        //noinspection ResourceType
        count = a.getInt(0, DEFAULT_COUNT);
        a.recycle();
    }

    private void initChildViews() {
        // Density truncated to a whole number and used to turn 5 dp of top padding into pixels;
        // e.g. a density of 2.75 becomes 2, giving 10 px.
        int p = (int) ScreenUtils.getDensity(getContext());

        for( int i=0 ; i<count ; i++){
            TextView textView = new TextView(getContext());
            textView.setMaxLines(2);
            textView.setLineSpacing(0, 1.3f);
            if( i != 0 ) textView.setPadding(0, p*5, 0, 0);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_52504f));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // This extra row sits at index count and is the see-all line returned by getSeeAllView.
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setPadding(0, p * 5, 0, 0);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_comment_name));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Index count is always valid because initChildViews adds exactly count rows before the
     * see-all row.
     */
    public TextView getSeeAllView() {
        // 最后一个
        return (TextView) getChildAt(count);
    }

    /**
     * A null list leaves the view unchanged, while an empty list hides it. replyNum is raised to
     * at least the list size; e.g. 7 comments with replyNum 3 becomes 7, which with count 5 shows
     * the see-all row.
     */
    public void setComments(List<Comment> comments,int replyNum) {
        if(comments == null)
            return;
        if(comments.size() > 0){
            this.setVisibility(View.VISIBLE);
            if(replyNum < comments.size()){
                replyNum = comments.size();
            }
            fillComments(comments, replyNum);
        }else{
            this.setVisibility(GONE);
        }
    }

    private void fillComments(List<Comment> msgData, int replyNum) {
        // Only the first count comments are shown; e.g. 8 comments with count 5 fill rows 0 to 4
        // and the rest are dropped.
        int size = msgData.size() < count ? msgData.size() : count;
        for (int i = 0; i < size; i++) {
            Comment comment = msgData.get(i);
            DoctorInfo user = comment.getDoctor();
            String toName = comment.getToName();
            // A non-empty addressee name marks the comment as a reply and selects the '@' form.
            if(!TextUtils.isEmpty(toName)){
                bindReplyItem(comment, user, i);
            }else{
                bindCommentItem(comment, user, i);
            }
        }

        // Rows left over from an earlier, longer list must be hidden here, because the bind
        // methods only ever make rows visible.
        for (int i = size; i < count; i++) {
            getChildAt(i).setVisibility(GONE);
        }

        if(replyNum>count){
            TextView replyAll = (TextView)getChildAt(count);
            replyAll.setVisibility(View.VISIBLE);
            // The label is two string resources with the total reply count placed between them.
            replyAll.setText(getContext().getString(R.string.seeAllMsg) + replyNum + getContext().getString(R.string.replynumb));
        }else{
            TextView replyAll = (TextView) getChildAt(count);
            replyAll.setVisibility(View.GONE);
        }


    }

    /**
     * Builds 'name@toName:content'. Empty content that has a voice field is replaced by a voice
     * placeholder string. CRLF and lone CR line breaks become LF, so the two-line limit counts
     * them the same way.
     */
    private void bindReplyItem(Comment comment, DoctorInfo user, int i) {
        String userName = user.getDocName();
        StringBuilder builder = new StringBuilder();
        builder.append(userName);
        builder.append("@");
        builder.append(comment.getToName());

        String content = comment.getContent();
        if (TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(comment.getVoice())) {
                content = getContext().getString(R.string.has_a_voice_discuss);
            }
        }else{
            content = content.replace("\r\n", "\n").replace("\r", "\n");
        }
        builder.append(":");
        builder.append(content);

        SpannableString tempSpan = new SpannableString(builder.toString());
        int userNameLen = 0;
        if (user.getDocName() != null) {
            userNameLen = user.getDocName().length();
        }

        int samName = comment.getToName().length();

        if (userNameLen > 0) {
            tempSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_common_blue)), 0, userNameLen,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The addressee span starts one past the sender's name to skip the '@'; e.g. sender 'Li'
        // and addressee 'Wang' give 'Li@Wang:...' with spans 0-2 and 3-7.
        tempSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_common_blue)), userNameLen + 1,
                userNameLen + 1 + samName, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView reply = (TextView) getChildAt(i);
        reply.setText(tempSpan);
        reply.setVisibility(VISIBLE);
    }

    /**
     * Works like the reply binding but uses the form 'name:content', so only the sender's name is
     * colored.
     */
    private void bindCommentItem(Comment comment, DoctorInfo user, int i) {
        String userName = user.getDocName();
        StringBuilder builder = new StringBuilder();
        builder.append(userName);

        String content = comment.getContent();
        if (TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(comment.getVoice())) {
                content = getContext().getString(R.string.has_a_voice_discuss);
            }
        } else {
            content = content.replace("\r\n", "\n").replace("\r", "\n");
        }
        builder.append(":");
        builder.append(content);

        SpannableString tempSpan = new SpannableString(builder.toString());
        int userNameLen = 0;
        if (user.getDocName() != null) {
            userNameLen = user.getDocName().length();
        }
        if (userNameLen > 0) {
            tempSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_common_blue)), 0, userNameLen,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView reply = (TextView) getChildAt(i);
        reply.setText(tempSpan);
        reply.setVisibility(VISIBLE);
    }

}
