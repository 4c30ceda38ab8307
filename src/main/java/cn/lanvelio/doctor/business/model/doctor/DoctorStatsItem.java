package cn.lanvelio.doctor.business.model.doctor;

import com.alibaba.fastjson.JSONObject;

/**
 * 医生主页动态列表的一条；页面不读取具体字段，条目原样保留为 JSON 对象
 */
public class DoctorStatsItem extends JSONObject {
}
