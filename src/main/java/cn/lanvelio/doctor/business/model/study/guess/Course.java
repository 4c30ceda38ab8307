package cn.lanvelio.doctor.business.model.study.guess;

import com.alibaba.fastjson.JSONObject;

/**
 * “猜你喜欢”与病种分组里的一门课程；页面不读取具体字段，条目原样保留为 JSON 对象
 */
public class Course extends JSONObject {
}
