/*
 * The callback contract the presenter uses to hand a parsed page of projects to the fragment.
 */
package cn.lanvelio.doctor.business.activity.project.collection;

import cn.lanvelio.doctor.business.model.home.project.list.ProjectListResult;
import cn.lanvelio.doctor.framework.RequestListener;

/**
 * 项目收藏列表view
 */
interface ProjectCollectionView extends RequestListener {

    void showProjects(ProjectListResult result);
}
