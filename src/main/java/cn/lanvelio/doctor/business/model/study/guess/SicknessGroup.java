/*
 * One department's courses shown as a single guess-list row. GuessList sums getCount across groups
 * for its size and reuses this class for its liked row. mCurrIndex is plain stored state with a
 * default of 0, read and written only through the GuessItem accessors.
 */
package cn.lanvelio.doctor.business.model.study.guess;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室分类组
 */
public class SicknessGroup implements GuessItem {
    private int sickId;
    private String name;
    private int mCurrIndex = 0;

    private List<Course> list;

    public int getSickId() {
        return sickId;
    }

    public void setSickId(int sickId) {
        this.sickId = sickId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Course> getList() {
        return list;
    }

    public void setList(List<Course> list) {
        this.list = list;
    }

    @Override
    public int getViewType() {
        return ITEM_VIEW_TYPE_SICKNESS;
    }

    @Override
    public int getCount() {
        // A null list counts as 0, which makes GuessList skip the group.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getCurrIndex() {
        return mCurrIndex;
    }

    @Override
    public void setCurrIndex(int currIndex) {
        this.mCurrIndex = currIndex;
    }

    /**
     * Same merge as GuessList.updateGuessCourse, but the old size comes from list.size() itself.
     * Old 2 and new 4 sets 0 and 1 and appends 2. A shorter new list leaves the extra old courses
     * in place.
     */
    public void updateGuessCourse(List<Course> courseList) {
        if (courseList == null) {
            return;
        }

        if (list == null) {
            list = new ArrayList<>(3);
        }
        int oldSize = list.size();
        int coursSize = courseList.size();
        for (int i = 0; i < oldSize && i < coursSize; i++) {
            list.set(i, courseList.get(i));
        }
        if (coursSize > oldSize) {
            List<Course> courses = courseList.subList(oldSize, coursSize);
            list.addAll(courses);
        }
    }
}
