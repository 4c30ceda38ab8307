/*
 * Callbacks that HomeDataCallback uses to render each home section from a parsed HomeData. Init
 * and refresh responses call nearly all of them; the other actions call only showRecommend or
 * showQuestions.
 */
package cn.lanvelio.doctor.business.home;

import cn.lanvelio.doctor.business.model.activity.ctsc.Banner;
import cn.lanvelio.doctor.business.model.home.HomeData;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.List;

/**
 * Description: view interface
 */
interface HomeView extends RequestListener {
    /**
     * 显示默认文字
     *
     * @param defaultText
     */
    void showDefaultText(String defaultText);

    /**
     * 显示精彩活动
     *
     * @param activity
     */
    void showActivity(HomeData.ActivityLink activity);

    /**
     * Called only with a non-empty list.
     */
    void showRecommend(List<HomeData.Recommend> recommend);

    void showLiveCourses(List<HomeData.LiveCourse> liveCourses);

    /**
     * 显示轮播图
     *
     * @param banners
     */
    void showBanners(List<Banner> banners);

    void showCategories(List<HomeData.Category> categories);

    /**
     * Called instead of showActivity when the activity list is empty.
     */
    void hideActivity();

    /**
     * 显示家医行
     *
     * @param familyCourses
     */
    void showFamilyCourses(List<HomeData.FamilyCourse> familyCourses);

    void showCourses(List<HomeData.CourseItem> courses);

    void showSicknessRecommend(List<HomeData.Sickness2> sickness);

    /**
     * Also called on its own for update_question responses.
     */
    void showQuestions(List<HomeData.QuestionItem> questions);
}
