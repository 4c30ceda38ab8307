/*
 * Bundles a list of Banner objects with a QuestionList into one BaseResultEvent subtype, exposed
 * through plain getters and setters. Both fields start null until set, and the setters store the
 * given references.
 */
package cn.lanvelio.doctor.business.model.question.main;

import cn.lanvelio.doctor.business.model.activity.ctsc.Banner;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

public class QuestionHomeResult extends BaseResultEvent {
    private List<Banner> banners;
    private QuestionList questionList;

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public QuestionList getQuestionList() {
        return questionList;
    }

    public void setQuestionList(QuestionList questionList) {
        this.questionList = questionList;
    }
}
