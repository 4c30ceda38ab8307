/*
 * Holds a sign-in result: score, streak count, signed flag and a medal that stays null unless
 * assigned.
 */
package cn.lanvelio.doctor.business.model.store;

import cn.lanvelio.doctor.business.model.medal.MedalBean;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * @description 签到结果
 */

public class SignResultBean extends BaseResultEvent {

    public int score;
    public int continuityNum;
    public boolean signed;
    public MedalBean medal;
}
