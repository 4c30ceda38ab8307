/*
 * Wraps the questions of one exam, each with its options, scoring data and the answer the
 * test-taker gave. QuestionList and the nested ExamQuestion are both Serializable. The chosen
 * answers are kept as one comma-separated string, which getGiveAnswersArray splits back into
 * separate values.
 */
package cn.lanvelio.doctor.business.model.exam;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionList implements Serializable {
    private List<ExamQuestion> list;

    public List<ExamQuestion> getList() {
        return list;
    }

    public void setList(List<ExamQuestion> list) {
        this.list = list;
    }

    public static class ExamQuestion implements Serializable {
        private String answer;
        private String correct;
        private String correctEn;
        private String correctKeys;
        private int score; // 得分
        private Long eid; // 考试id
        private Long qid; // 题目id
        private String title; // 题目内容标题
        private int type; // 题目类型
        /**
         * Starts as an empty list, so getOptions returns a non-null list until setOptions replaces
         * it.
         */
        private List<ExamOption> options = new ArrayList<ExamOption>(); // 每道题的选项列表
        private String giveAnswers; // 考试人填写的答案

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getCorrect() {
            return correct;
        }

        public void setCorrect(String correct) {
            this.correct = correct;
        }

        public String getCorrectEn() {
            return correctEn;
        }

        public void setCorrectEn(String correctEn) {
            this.correctEn = correctEn;
        }

        public String getCorrectKeys() {
            return correctKeys;
        }

        public void setCorrectKeys(String correctKeys) {
            this.correctKeys = correctKeys;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public Long getEid() {
            return eid;
        }

        public void setEid(Long eid) {
            this.eid = eid;
        }

        public Long getQid() {
            return qid;
        }

        public void setQid(Long qid) {
            this.qid = qid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<ExamOption> getOptions() {
            return options;
        }

        public void setOptions(List<ExamOption> options) {
            this.options = options;
        }

        public String getGiveAnswers() {
            return giveAnswers;
        }

        public void setGiveAnswers(String giveAnswers) {
            this.giveAnswers = giveAnswers;
        }

        public String[] getGiveAnswersArray() {
            // Null and empty strings both give a zero-length array rather than one holding an
            // empty string, so callers can loop over the result without a null check.
            if (TextUtils.isEmpty(giveAnswers)) {
                return new String[0];
            }
            // Splits on commas, e.g. "A,C" gives ["A", "C"]. String.split drops trailing empty
            // strings, so "A," also gives ["A"].
            return giveAnswers.split(",");
        }

        /**
         * Uses the same TextUtils emptiness test as getGiveAnswersArray, so a null or empty answer
         * string counts as unanswered.
         */
        public boolean isGivedAnswer() {
            return !TextUtils.isEmpty(giveAnswers);
        }
    }
}
