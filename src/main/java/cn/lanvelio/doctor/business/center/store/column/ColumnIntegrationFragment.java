/*
 * Shows the columns available for score, loading them through ColumnIntegrationCallback and
 * receiving the results as ColumnIntegrationList events while the fragment is started. initView
 * finds the list, and initData builds the adapter over the shared familyList along with the params
 * and callback. initListener relies on that adapter to wire row clicks and pull-to-refresh. The
 * resume hooks trigger loads, and the event handler refills familyList in place so the adapter
 * only needs a notify. Tapping a row opens either the column introduction or the column detail
 * page, depending on the user's relation to that column.
 */
package cn.lanvelio.doctor.business.center.store.column;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.ColumnIntroductionActivity;
import cn.lanvelio.doctor.business.column.my.MyColumnDetailActivity;
import cn.lanvelio.doctor.business.model.column.expert.ColumnExpert;
import cn.lanvelio.doctor.business.model.center.column.ColumnIntegrationList;
import cn.lanvelio.doctor.business.model.column.CommonColumnInfo;
import cn.lanvelio.doctor.business.model.column.UserColumnRole;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ColumnIntegrationFragment extends BaseFragment{

	public static final String TAG = "ColumnIntegrationFragment";

	private LYRecyclerView recyclerView;
	private ColumnIntegrationAdapter adapter;
	/**
	 * The adapter holds this list by reference, so it must be changed in place with clear and
	 * addAll, never reassigned. Otherwise the adapter would keep showing the old list.
	 */
	private ArrayList<ColumnExpert> familyList = new ArrayList<>();
	private ColumnIntegrationParams params;
	private ColumnIntegrationCallback callback;

	private GroupedRecyclerAdapter.OnItemClickListener<ColumnExpert> familyClickListener = new GroupedRecyclerAdapter.OnItemClickListener<ColumnExpert>() {
		@Override
		public void onItemClick(int id, ColumnExpert ColumnExpert) {
			openFamilyPage(ColumnExpert.getFamilyId());
		}
	};

	public ColumnIntegrationFragment(){
		super(R.layout.column_fragment_integration);
	}

	@Override
	public void initView() {
		recyclerView = viewHelper.findView(R.id.list);
	}

	@Override
	public void initData() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		CommonColumnInfo columnInfo = BaseApplication.getInstance().getColumnInfo();
		// A user holding a role in at least one column gets the member row layout. Anyone else,
		// including when the column info is not loaded, gets the no-subscribed layout. The layout
		// is chosen once per initData call.
		if (columnInfo != null && columnInfo.getOwnerFamilys().size() > 0) {
			adapter = new ColumnIntegrationAdapter(getActivity(),familyList,R.layout.column_item_integration_for_member);
		} else {
			adapter = new ColumnIntegrationAdapter(getActivity(),familyList,R.layout.column_item_integration_for_no_subscribed);
		}
		recyclerView.setAdapter(adapter);
		params = new ColumnIntegrationParams();
		callback = new ColumnIntegrationCallback();
	}

	private void openFamilyPage(long familyId) {
		int subscribeStatus = 0;//0:未订阅，1：已订阅或管理员，2：助手，3：成员
		CommonColumnInfo columnInfo = BaseApplication.getInstance().getColumnInfo();
		// A subscription to the family sets the status to 1. The owner-role loop below runs
		// afterwards, so a role found there overrides it; for example, a subscribed assistant ends
		// with 2.
		if (columnInfo != null && columnInfo.getSubscribeFamilys().size() > 0) {
			for (long subscribeFamilyId : columnInfo.getSubscribeFamilys()) {
				if (subscribeFamilyId == familyId) {
					subscribeStatus = 1;
				}
			}
		}
		if (columnInfo != null && columnInfo.getOwnerFamilys().size() > 0) {
			for (UserColumnRole role : columnInfo.getOwnerFamilys()) {
				if (role.getFamilyId() == familyId) {
					// Role types other than the three listed leave the status unchanged.
					switch(role.getRoleType()){
						case "admin":subscribeStatus = 1;break;
						case "assistant": subscribeStatus = 2;break;
						case "member":subscribeStatus = 3;break;
					}
				}
			}
		}
		// Only status 0 opens the introduction page, with the id under "columnId". Every nonzero
		// status opens the detail page, with the id under "id".
		if (subscribeStatus == 0) {
			Bundle bundle = new Bundle();
			bundle.putLong("columnId", familyId);
			bundle.putBoolean("isFromColumnOwnerPage", true);
			goNextActivity(ColumnIntroductionActivity.class,bundle);
		} else {
			Intent i = new Intent(getActivity(),MyColumnDetailActivity.class);
			i.putExtra("id",familyId);
			startActivity(i);
		}
	}

	@Override
	public void initListener() {
		adapter.setOnItemClickListener(familyClickListener);
		recyclerView.setOnRefreshListener(new PullDownRefreshListener(){

			@Override
			public boolean canRefresh(PullDownRefreshLayout frame, View content,
											 View header) {
				// Pull-to-refresh is allowed only when the list is scrolled to the top.
				return recyclerView.isAtTop();
			}

			@Override
			public void onRefresh(PullDownRefreshLayout frame) {
				callback.loadData(params);
			}
		});
	}

	@Override
	protected void onInitResume() {
		super.onInitResume();
		// With no network, a retry message replaces the list and no request is sent until the
		// button is tapped.
		if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
			recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net, StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.loadData(params);
				}
			});
		} else {
			callback.loadData(params);
			recyclerView.showLoading();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The registration is guarded so that a repeated start does not register the same
		// subscriber twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onStop() {
		// Results that arrive while the fragment is stopped are not delivered. onUpdateResume
		// covers this by reloading when the list is still empty.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onStop();
	}

	@Override
	protected void onUpdateResume() {
		super.onUpdateResume();
		adapter.notifyDataSetChanged();
		recyclerView.hideLoading();
		recyclerView.onRefreshComplete();
		if(familyList.size() == 0){
			callback.loadData(params);
		}
	}

	/**
	 * EventBus calls this on the main thread for every posted ColumnIntegrationList, with ret set
	 * as in ColumnIntegrationCallback.
	 */
	public void onEventMainThread(ColumnIntegrationList list){
		switch(list.getRet()){
			case 0:{
				recyclerView.hideLoading();
				recyclerView.onRefreshComplete();
				// The rows are replaced rather than appended, because each load returns the whole
				// list.
				familyList.clear();
				familyList.addAll(list.getFamilys());
				adapter.notifyDataSetChanged();
				break;
			}
			// Codes 2, 3 and -1 from onFailed toast the message. The retry screen appears only
			// when there are no rows to show.
			case 2:
			case 3:
			case -1://网络错误
				recyclerView.hideLoading();
				recyclerView.onRefreshComplete();
				showToastShort(list.getMsg());
				if (familyList.size() == 0) {
					recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net, StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							callback.loadData(params);
						}
					});
				}
				break;
			// The start event shows the full-screen loader only when the list is empty, so
			// existing rows stay visible during a reload.
			case 4:
				if(familyList.size() == 0){
					recyclerView.showLoading();
				}
				break;
			// An empty result shows the empty-state image, which reloads when tapped. If rows are
			// already shown, they stay and only a toast appears.
			case 5:
				recyclerView.hideLoading();
				recyclerView.onRefreshComplete();
				if (familyList.size() == 0) {
					recyclerView.showMessageWithImage(StringUtils.getString(R.string.event_data_empty_message), R.drawable.empty_common);
					recyclerView.setOnMessageClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							callback.loadData(params);
						}
					});
				} else {
					showToastShort(list.getMsg());
				}
				break;
			// Any other code only clears the indicators, with no message or retry screen.
			default:
				recyclerView.hideLoading();
				recyclerView.onRefreshComplete();
				break;
		}
	}

	@Override
	protected String getPageKey() {
		return TAG;
	}
}
