/*
 * Result event that carries a list of QuestionCategoryType; the list is null until setList runs,
 * and the class is not Parcelable.
 */
package cn.lanvelio.doctor.business.model.question;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

public class QuestionCategoryTypeList extends BaseResultEvent {

    private List<QuestionCategoryType> list;

    public List<QuestionCategoryType> getList() {
        return list;
    }

    public void setList(List<QuestionCategoryType> list) {
        this.list = list;
    }
}
