/*
 * Supplies the two season pages of the challenge screen, each a StudyListFragment whose arguments
 * hold a StudyTabBean with the challenge's activityId and one season's start and end times.
 * Fragments it creates are kept in a list so that updateTabs can make them reload their first page
 * after a refresh.
 */
package cn.lanvelio.doctor.business.activity.xueba;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.lanvelio.doctor.business.activity.xueba.studylist.StudyListFragment;
import cn.lanvelio.doctor.business.activity.xueba.studylist.StudyListRequest;
import cn.lanvelio.doctor.business.model.activity.xueba.StudyChallengeBean;

import java.util.ArrayList;

public class StudyChallengePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The bean given at construction. getItem always reads this one, while updateTabs takes its
     * times from the bean passed to it.
     */
    private StudyChallengeBean challenge;
    private ArrayList<StudyListFragment> fragments;

    public StudyChallengePagerAdapter(FragmentManager fm, StudyChallengeBean bean) {
        super(fm);
        this.challenge = bean;
        fragments = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        // 当前赛季是activityId, startTime, endTime
        // 上赛季是: activityId, lastStartTime, lastEndTime
        StudyTabBean tabBean = (position == 0) ?
                new StudyTabBean(challenge.activityId, position, challenge.startTime, challenge.endTime) :
                new StudyTabBean(challenge.activityId, position, challenge.lastStartTime, challenge.lastEndTime);

        StudyListFragment fragment = new StudyListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", tabBean);
        fragment.setArguments(bundle);

        // Each call appends, so the list holds fragments in creation order. updateTabs treats
        // index 0 as the current season and any other index as the previous one.
        fragments.add(fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at two pages: 0 is the current season and 1 the previous season.
        return 2;
    }

    /**
     * 下拉刷新
     */
    public void updateTabs(StudyChallengeBean bean) {
        for(int i = 0; i < fragments.size(); i++){
            StudyTabBean tabBean = (i == 0) ? new StudyTabBean(bean.activityId, i, bean.startTime, bean.endTime)
                    : new StudyTabBean(bean.activityId, i, bean.lastStartTime, bean.lastEndTime);
            StudyListRequest.fetchFirstPage(tabBean, fragments.get(i));// 请求两个tab数据
        }
    }
}
