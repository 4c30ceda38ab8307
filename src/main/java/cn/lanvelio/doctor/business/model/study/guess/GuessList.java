/*
 * Builds the rows of a recommendation screen from a banner, liked courses, one question and
 * department course groups. Setters keep two cached counts, liked courses and the summed group
 * courses. getListData rebuilds mListData in a fixed order: the liked row, then the question, then
 * the non-empty groups. updateQuestionMsg edits that same list in place. The range and position
 * helpers turn those counts into positions, with a banner adding an offset of one, so they must be
 * read against the counts from before an update.
 */
package cn.lanvelio.doctor.business.model.study.guess;

import android.graphics.Point;

import cn.lanvelio.doctor.business.model.activity.ctsc.Banner;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GuessList extends BaseResultEvent {
    private List<Banner> banner;
    private List<Course> guessCourse;
    private Question guessQ;
    /**
     * Cleared and refilled by getListData, so edits made by updateQuestionMsg last only until the
     * next rebuild.
     */
    private LinkedList<GuessItem> mListData = new LinkedList<GuessItem>();
    /**
     * Cached guessCourse size, kept in step by setGuessCourse and updateGuessCourse.
     */
    private int mLikeCourseSize;
    /**
     * Sum of getCount over groupSickness, recomputed only in setGroupSickness.
     */
    private int mSicknessCourseSize;
    private List<SicknessGroup> groupSickness;
    /**
     * Reuses SicknessGroup's course storage but reports the LIKE view type, so the liked courses
     * get their own row layout.
     */
    private SicknessGroup mGuessLike = new SicknessGroup() {
        @Override
        public int getViewType() {
            return ITEM_VIEW_TYPE_LIKE;
        }
    };

    public GuessList() {
        mGuessLike.setName("猜你喜欢");
    }

    public List<Banner> getBanner() {
        return banner;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    public List<Course> getGuessCourse() {
        return guessCourse;
    }

    public void setGuessCourse(List<Course> guessCourse) {
        this.guessCourse = guessCourse;
        mLikeCourseSize = guessCourse != null ? this.guessCourse.size() : 0;
    }

    public Question getGuessQ() {
        return guessQ;
    }

    public void setGuessQ(Question guessQ) {
        this.guessQ = guessQ;
    }

    public List<SicknessGroup> getGroupSickness() {
        return groupSickness;
    }

    public void setGroupSickness(List<SicknessGroup> groupSickness) {
        this.groupSickness = groupSickness;
        // Reset before summing so repeated calls don't accumulate. For example, groups holding 2
        // and 3 courses give 5.
        mSicknessCourseSize = 0;
        if (this.groupSickness != null && groupSickness.size() > 0) {
            for (int i = 0; i < groupSickness.size(); i++) {
                mSicknessCourseSize += groupSickness.get(i).getCount();
            }
        }
    }

    public SicknessGroup getGuessLike() {
        return mGuessLike;
    }

    public void setGuessLike(SicknessGroup mGuessLike) {
        this.mGuessLike = mGuessLike;
    }

    /**
     * Counts courses, not rows, plus one for a question. For example, 3 liked courses, 5 group
     * courses and a question give 9.
     */
    public int getListSize() {
        return guessQ != null ? (mLikeCourseSize + mSicknessCourseSize + 1)
                : (mLikeCourseSize + mSicknessCourseSize);
    }

    /**
     * Overwrites existing positions in place and appends any extra courses. The list never
     * shrinks: old 3 and new 5 sets 0 to 2 and adds 2, while old 3 and new 2 sets 0 and 1 and
     * keeps the third.
     */
    public void updateGuessCourse(List<Course> courseList) {
        if (courseList == null) {
            return;
        }

        if (guessCourse == null) {
            guessCourse = new ArrayList<>(3);
            mLikeCourseSize = 0;
        }
        // Uses the cached count, which is reset to 0 above when a new list was just created.
        int oldSize = mLikeCourseSize;
        int coursSize = courseList.size();
        for (int i = 0; i < oldSize && i < coursSize; i++) {
            guessCourse.set(i, courseList.get(i));
        }
        if (coursSize > oldSize) {
            // The subList view is only read here, and addAll copies its elements into guessCourse.
            List<Course> courses = courseList.subList(oldSize, coursSize);
            guessCourse.addAll(courses);
        }
        mLikeCourseSize = guessCourse.size();
    }

    /**
     * Returns -1 if the question was removed, -2 if there was nothing to remove, 1 if one was
     * inserted, and 0 if the existing one was updated.
     */
    public int updateQuestionMsg(Question q) {
        int result;
        if (q == null) {
            if (guessQ != null) {
                mListData.remove(guessQ);
                guessQ = null;
                result = -1;
            } else {
                result = -2;
            }
        } else {
            if (guessQ == null) {
                result = 1;
                guessQ = q;
                // Index 1 when the liked row occupies index 0, matching the order getListData
                // builds.
                int insertPostion = mLikeCourseSize > 0 ? 1 : 0;
                mListData.add(insertPostion, guessQ);
            } else {
                // Copies field by field into the existing object, so the same reference already in
                // mListData shows the new values.
                result = 0;
                guessQ.setId(q.getId());
                guessQ.setLabel(q.getLabel());
                guessQ.setContent(q.getContent());
                guessQ.setHosDeptName(q.getHosDeptName());
                guessQ.setDocOpenId(q.getDocOpenId());
                guessQ.setTime(q.getTime());
                guessQ.setIsOpen(q.getIsOpen());
                guessQ.setAnswerNum(q.getAnswerNum());
                guessQ.setQExtend(q.getQExtend());
                guessQ.setAnswers(q.getAnswers());
                guessQ.setImgs(q.getImgs());
                guessQ.setqRAsResult(q.getqRAsResult());
                guessQ.setDoctor(q.getDoctor());
            }
        }

        return result;
    }

    /**
     * x is the first liked position, after a banner if one exists, and y is how many positions
     * exist in both the old and new lists. For example, a banner, 3 old and 5 new gives (1, 3).
     */
    public Point getLikeUpdateRange(List<Course> guessCourse) {
        Point point = new Point();
        point.x = (banner != null && banner.size() > 0) ? 1 : 0;
        if (mLikeCourseSize > 0) {
            point.y = Math.min(mLikeCourseSize, guessCourse.size());
        } else {
            point.y = 0;
        }
        return point;
    }

    /**
     * Starts after the updated positions and counts only the new extra courses. For example, a
     * banner, 3 old and 5 new gives (4, 2), and 0 old with 5 new gives (1, 5). guessCourse must
     * not be null.
     */
    public Point getLikeInsertRange(List<Course> guessCourse) {
        Point point = getLikeUpdateRange(guessCourse);
        point.x += point.y;
        // The comparison is meaningful only while mLikeCourseSize still holds the old count,
        // before updateGuessCourse runs.
        if (mLikeCourseSize > 0) {
            if (mLikeCourseSize < guessCourse.size()) {
                point.y = guessCourse.size() - mLikeCourseSize;
            } else {
                point.y = 0;
            }
        } else {
            point.y = guessCourse.size();
        }
        return point;
    }

    /**
     * Banner offset plus one position per liked course. For example, a banner and 3 liked courses
     * give 4. Returns -1 when there is no question.
     */
    public int getQuestionUpdatePosition() {
        int postion;
        if (guessQ == null) {
            postion = -1;
        } else {
            postion = (banner != null && banner.size() > 0) ? 1 : 0;
            if (mLikeCourseSize > 0) {
                postion += mLikeCourseSize;
            }
        }
        return postion;
    }

    /**
     * Each call discards the previous rows, so a caller keeping the returned list sees it change
     * on the next call.
     */
    public List<GuessItem> getListData() {
        mListData.clear();
        if (mLikeCourseSize > 0) {
            mGuessLike.setList(guessCourse);
            mListData.add(mGuessLike);
        }
        if (guessQ != null) {
            mListData.add(guessQ);
        }
        if (groupSickness != null) {
            for (int i = 0; i < groupSickness.size(); i++) {
                SicknessGroup group = groupSickness.get(i);
                // Null or empty groups get no row.
                if (group != null && group.getCount() > 0) {
                    mListData.add(group);
                }
            }
        }
        return mListData;
    }

    public boolean isEmpty() {
        // Reads mListData, so the result reflects only the last getListData or updateQuestionMsg
        // call.
        return !(banner != null && banner.size() > 0) && mListData.size() <= 0;
    }
}
