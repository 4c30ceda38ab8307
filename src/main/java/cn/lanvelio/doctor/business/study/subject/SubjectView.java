/*
 * Receives every subject list outcome, told apart by the list's ret code.
 */
package cn.lanvelio.doctor.business.study.subject;

import cn.lanvelio.doctor.business.model.subject.SubjectMainList;

public interface SubjectView {

    void onListLoaded(SubjectMainList subjectList);
}
