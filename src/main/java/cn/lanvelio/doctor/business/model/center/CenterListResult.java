package cn.lanvelio.doctor.business.model.center;

import cn.lanvelio.doctor.business.model.page.PageResult;
import com.alibaba.fastjson.JSONObject;

/**
 * 个人中心列表请求的结果；条目原样保留为 JSON 对象
 */
public class CenterListResult extends PageResult<JSONObject> {
}
