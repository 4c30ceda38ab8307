package cn.lanvelio.doctor.business.exam.result;

/**
 * 停止事件
 */
public class StopEvent {

}
