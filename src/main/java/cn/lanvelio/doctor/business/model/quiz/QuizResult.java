/*
 * Result event for a submitted quiz answer. It carries the score, the dialog and button texts, an
 * optional red packet and medal, and the correct answers.
 */
package cn.lanvelio.doctor.business.model.quiz;

import cn.lanvelio.doctor.business.model.medal.MedalBean;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;

public class QuizResult extends BaseResultEvent {
    public int status;
    public int userScore;
    public int actStatus;
    public String msg = ""; // 弹框文案
    public String hongbaoMoney = "";
    public String hongbaoType = "";
    public String actMsg = ""; // 普通按钮文案
    public MedalBean medal;
    /**
     * Holds the correct option ids as numbers, while correctKeys gives keys as one comma-separated
     * string. Callers that split correctKeys must handle its empty default.
     */
    public ArrayList<Long> correct;
    public String correctKeys = ""; // 正确答案key集合，如"1,2"
}
