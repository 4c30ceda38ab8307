/*
 * Row contract for the guess list: a view-type constant, an item count and a settable current
 * index.
 */
package cn.lanvelio.doctor.business.model.study.guess;

public interface GuessItem {
    int ITEM_VIEW_TYPE_SICKNESS = 1;
    int ITEM_VIEW_TYPE_QUESTION = 2;
    int ITEM_VIEW_TYPE_LIKE = 3;

    public int getViewType();

    public int getCount();

    public int getCurrIndex();

    public void setCurrIndex(int currIndex);
}
