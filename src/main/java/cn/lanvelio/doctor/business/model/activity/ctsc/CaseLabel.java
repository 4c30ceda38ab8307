package cn.lanvelio.doctor.business.model.activity.ctsc;

import com.alibaba.fastjson.JSONObject;

/**
 * 病例筛选标签；订阅者不读取具体字段，标签原样保留为 JSON 对象
 */
public class CaseLabel extends JSONObject {
}
