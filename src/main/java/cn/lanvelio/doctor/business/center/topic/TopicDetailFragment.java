/*
 * Reuses the first-level comment detail page for a topic, changing only its title. The constructor
 * is private, so pages are made through the two newInstance methods. initView lets the parent
 * build the page first and then sets the title.
 */
package cn.lanvelio.doctor.business.center.topic;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.commentList.first.FirstGradeCommentDetail;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

/**
 * 帖子详情：a topic with its comments, as FirstGradeCommentDetail shows them, linked back to the
 * topic's source. A given title replaces the page title.
 */
@SuppressLint("ValidFragment")
public class TopicDetailFragment extends FirstGradeCommentDetail {

    private String title;

    @SuppressLint("ValidFragment")
    private TopicDetailFragment(long topicId, String title) {
        super(topicId, true, 0);
        this.title = title;
    }

    public static TopicDetailFragment newInstance(long topicId) {
        return new TopicDetailFragment(topicId, null);
    }

    public static TopicDetailFragment newInstance(long topicId, String title) {
        return new TopicDetailFragment(topicId, title);
    }

    @Override
    public void initView() {
        super.initView();
        // TextUtils.isEmpty treats null and "" alike, so the one-argument factory keeps the
        // parent's title.
        if (!TextUtils.isEmpty(title)) {
            ((ViewTitle) viewHelper.getView(R.id.title)).setCenterText(title);
        }
    }
}
