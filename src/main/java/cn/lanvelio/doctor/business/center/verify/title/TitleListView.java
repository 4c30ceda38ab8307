/*
 * Contract the title screen implements so TitleListRequest can deliver parsed title categories to
 * it.
 */
package cn.lanvelio.doctor.business.center.verify.title;

import cn.lanvelio.doctor.business.model.center.PostCategory;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.List;

public interface TitleListView extends RequestListener {

    void showPostGroups(List<PostCategory> postCategories);
}
