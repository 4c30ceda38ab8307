package cn.lanvelio.doctor.business.model.home.project.list;

import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 专题列表的一页
 */
public class ProjectListResult extends PageResult<ProjectModel> {
}
