package cn.lanvelio.doctor.business.model.center;

import com.alibaba.fastjson.JSONObject;

/**
 * 消息列表的一条；页面不读取具体字段，条目原样保留为 JSON 对象
 */
public class MessageItem extends JSONObject {
}
