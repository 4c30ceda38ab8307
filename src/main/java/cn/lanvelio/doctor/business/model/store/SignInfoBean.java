/*
 * Holds sign-in state: score, signed flag, streak length, system time and the current and last
 * month's entries as strings.
 */
package cn.lanvelio.doctor.business.model.store;

import java.util.List;

/**
 * @description 签到信息
 */

public class SignInfoBean {

    public int score;
    public boolean signed;// 是否签到
    public int continuityNum;// 连续签到次数
    public long sysTime;
    public List<String> currentMonth;
    public List<String> lastMonth;

}
