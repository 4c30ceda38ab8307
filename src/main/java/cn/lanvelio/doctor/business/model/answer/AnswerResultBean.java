package cn.lanvelio.doctor.business.model.answer;

/**
 * This is a plain holder. Unset ints read as 0, which for status already means success with no
 * next level.
 */
public class AnswerResultBean {

    public int status; //状态码(0: 闯关成功没有下一关，1:闯关失败，2:闯关成功还有下一关)
    public String msg; //提示语
    public int hp; //生命值
    public String randNum; //随机标识
    public int level; //等级
    public int score; //得分
    public int answerTime; //答题时间
}
