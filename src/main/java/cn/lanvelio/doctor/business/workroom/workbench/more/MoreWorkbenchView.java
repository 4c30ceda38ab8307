/*
 * Callbacks for the studio list screen: one page of studios per list request, and the province
 * list for the filter.
 */
package cn.lanvelio.doctor.business.workroom.workbench.more;

import cn.lanvelio.doctor.business.common.areaSelector.NodeModel;
import cn.lanvelio.doctor.business.model.workbench.JoinWorkbenchPage;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.List;

public interface MoreWorkbenchView extends RequestListener {


    void showWorkbenches(JoinWorkbenchPage workbenches);

    void showRegions(List<NodeModel> provinces);
}
