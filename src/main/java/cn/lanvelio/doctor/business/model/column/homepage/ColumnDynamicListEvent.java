package cn.lanvelio.doctor.business.model.column.homepage;

import cn.lanvelio.doctor.business.model.page.PageResult;
import com.alibaba.fastjson.JSONObject;

/**
 * 专栏主页的动态列表；动态的条目原样保留为 JSON 对象
 */
public class ColumnDynamicListEvent extends PageResult<JSONObject> {
}
