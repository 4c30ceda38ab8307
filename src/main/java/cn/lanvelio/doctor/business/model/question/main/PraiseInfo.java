/*
 * Carries only a praise count as a public int, with no behaviour.
 */
package cn.lanvelio.doctor.business.model.question.main;

public class PraiseInfo {
    public int praiseNum;
}
