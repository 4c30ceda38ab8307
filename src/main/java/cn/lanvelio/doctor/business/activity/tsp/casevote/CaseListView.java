/*
 * Success callbacks CaseRequest calls with the parsed data of each request kind; each implementer
 * leaves empty the kinds it does not request.
 */
package cn.lanvelio.doctor.business.activity.tsp.casevote;

import cn.lanvelio.doctor.business.model.activity.ctsc.Banner;
import cn.lanvelio.doctor.business.model.activity.ctsc.CaseMainModelList;
import cn.lanvelio.doctor.business.model.activity.tsp.VoteAward;
import cn.lanvelio.doctor.business.model.activity.tsp.VoteInfo;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.ArrayList;

public interface CaseListView extends RequestListener {
    void onBannersLoaded(ArrayList<Banner> data);
    void onCategoriesLoaded(CaseMainModelList data);
    void onVoteSucceeded(VoteInfo data);
    void onVoteAwardLoaded(VoteAward data);
}
