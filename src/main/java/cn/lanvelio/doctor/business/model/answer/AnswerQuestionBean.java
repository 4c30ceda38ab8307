/*
 * Plain data holder for one question round: status codes, an activity message, a randNum value and
 * a list of questions, each with an id, title, resultFlag and options marked correct or not.
 */
package cn.lanvelio.doctor.business.model.answer;

import java.util.List;

public class AnswerQuestionBean {

    public int status; //状态码
    public int actStatus; //活动状态
    public String actMsg; //活动提示信息
    public String randNum; //随机标识
    public List<QuestionItem> questionList; //问题列表

    public static class QuestionItem {

        public int id;
        public String title; //标题
        public boolean resultFlag;
        public List<OptionItem> options;

        public static class OptionItem {

            public int id;
            public String content; //内容
            public boolean correct; //是否正确
        }
    }
}
