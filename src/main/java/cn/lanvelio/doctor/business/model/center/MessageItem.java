package cn.lanvelio.doctor.business.model.center;

/**
 * 消息列表的一条；页面不读取它的字段
 */
public class MessageItem {
}
