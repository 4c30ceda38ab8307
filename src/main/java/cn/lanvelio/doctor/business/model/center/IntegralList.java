/*
 * Holds one page of points records returned as a result event: the total page count, the items on
 * that page, and a nested holder carrying the user's point total. Every value is filled through a
 * setter and read back through the matching getter.
 */
package cn.lanvelio.doctor.business.model.center;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

/**
 * 积分列表
 */
public class IntegralList extends BaseResultEvent {

    private int pages;//总页数
    private List<IntegralItem> list;
    /**
     * Kept apart from the item list and stays null until setOther is called.
     */
    private UserScore other;

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public List<IntegralItem> getList() {
        return list;
    }

    public void setList(List<IntegralItem> list) {
        this.list = list;
    }

    public UserScore getOther() {
        return other;
    }

    public void setOther(UserScore other) {
        this.other = other;
    }

    /**
     * 用户积分
     */
    public static class UserScore {
        private int userScore; // 用户积分

        public int getUserScore() {
            return userScore;
        }

        public void setUserScore(int userScore) {
            this.userScore = userScore;
        }
    }
}
