/*
 * Plain public-field record of one question summary, with no behaviour.
 */
package cn.lanvelio.doctor.business.model.question;

public class QuestionSummary {
    public long id;
    public String time;
    public String refOpenId;
    public String content;
    public String img;
    public int topicNum;
}
