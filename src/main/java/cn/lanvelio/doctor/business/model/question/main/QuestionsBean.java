/*
 * Holds a list of question beans plus an int num as plain public fields with no behaviour. Each
 * bean stores isOpen as an int, unlike the boolean in the parcelable question models.
 */
package cn.lanvelio.doctor.business.model.question.main;

import java.util.List;

public class QuestionsBean {
    public List<QuestionBean> list;
    public int num;

    public static class QuestionBean {
        public String docName;
        public String docHead;
        public int certified;
        public String types;
        public int eventType;
        public String content;
        public List<String> imgs;
        public String time;
        public long timestamp;
        public long id;
        public int answerNum;
        public int deletePraiseNum;
        public int praiseNum;
        public String answerTime;
        public int isOpen;
    }
}
