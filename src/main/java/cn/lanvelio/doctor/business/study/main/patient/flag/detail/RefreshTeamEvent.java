package cn.lanvelio.doctor.business.study.main.patient.flag.detail;

/**
 * 刷新分组列表事件
 */
public class RefreshTeamEvent {
}
