/*
 * Shows a paged, pull-to-refresh list of activities and opens a different screen for each item
 * depending on its target type. Requests go through an ActivityDataCallback with the default flag.
 * Results come back as ActivityModelList events on the main thread while the fragment is started.
 * The fragment and its adapter share one list. pageBean holds the page being requested, and
 * totalPages and currentPage come from the last successful response, which drives load-more.
 */
package cn.lanvelio.doctor.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.activity.ctsc.CaseActivity;
import cn.lanvelio.doctor.business.activity.problem.ProblemActivity;
import cn.lanvelio.doctor.business.activity.tsp.TspCaseActivity;
import cn.lanvelio.doctor.business.activity.xueba.StudyChallengeActivity;
import cn.lanvelio.doctor.business.answer.AnswerMainActivity;
import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.service.GlobalList.ActivityInfo;
import cn.lanvelio.doctor.business.model.center.ActivityModelList;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表页面
 * 
 */
public class ActivityFragment extends BaseFragment {
	private LYRecyclerView recyclerView;
	private ActivityListAdapter listAdapter;
	/**
	 * The same list instance is handed to the adapter, so changing it and calling
	 * notifyDataSetChanged is how the display is updated.
	 */
	private List<ActivityInfo> activities = new ArrayList<ActivityInfo>();
	private BasePageBean pageBean;
	private ActivityDataCallback dataLoader;
	/**
	 * Both are set only from a successful (ret 0) response and are compared in onLoadMore to
	 * decide whether another page exists.
	 */
	private int totalPages;
	private int currentPage;
	private boolean loading;//是否正在刷新

	public ActivityFragment() { super(R.layout.center_fragment_activity);}

	@Override
	public void initView() {
		recyclerView = viewHelper.findViewById(R.id.list);
	}

	@Override
	public void initData() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		listAdapter = new ActivityListAdapter(getActivity(), activities, R.layout.center_item_activity);
		recyclerView.setAdapter(listAdapter);
		
		pageBean = new BasePageBean();
		// The default constructor gives flag 0, so every result arrives as an ActivityModelList
		// event handled by onEventMainThread.
		dataLoader = new ActivityDataCallback();
	}
	@Override
	public void initListener() {
		listAdapter.setOnItemClickListener(itemClickListener);
		recyclerView.setOnRefreshListener(new PullDownRefreshListener() {

			@Override
			public boolean canRefresh(PullDownRefreshLayout layout, View content, View header) {
				// 判定当列表处于顶部时允许刷新操作
				return recyclerView.isAtTop();
			}

			@Override
			public void onRefresh(PullDownRefreshLayout layout) {
				// Requesting page 1 makes the success handler clear the list before adding, so a
				// refresh replaces rather than appends.
				loading = false;
				pageBean.setPageNum(1);
				dataLoader.requestActivities(pageBean);
			}
		});
		recyclerView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
			@Override
			public void onLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, totalPages 3 and currentPage 2 request page 3. With currentPage 3
				// there is nothing left, so only the loading and refresh indicators are stopped.
				if (totalPages > currentPage) {
					pageBean.setPageNum(currentPage + 1);
					dataLoader.requestActivities(pageBean);
				} else {
					//已经是最后一页
					recyclerView.hideLoading();
					recyclerView.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onInitResume() {
		super.onInitResume();
		// With no network and nothing shown yet, a retry button is displayed instead of a request.
		// The retry reuses whatever page number pageBean currently holds.
		if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE && activities.size() == 0) {
			recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net,
					StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dataLoader.requestActivities(pageBean);
						}
					});
		} else {
			pageBean.setPageNum(1);
			dataLoader.requestActivities(pageBean);
			recyclerView.showLoading();
		}
	}

	@Override
	protected void onUpdateResume() {
		super.onUpdateResume();
		// Redraws the existing data and stops any indicators. A new request is made only when the
		// list is still empty.
		listAdapter.notifyDataSetChanged();
		recyclerView.hideLoading();
		recyclerView.onRefreshComplete();
		if(activities.size() == 0) {
			pageBean.setPageNum(1);
			dataLoader.requestActivities(pageBean);
		}
	}

	/**
	 * 列表条目点击事件
	 */
	private GroupedRecyclerAdapter.OnItemClickListener<ActivityInfo> itemClickListener = new GroupedRecyclerAdapter.OnItemClickListener<ActivityInfo>() {
		@Override
		public void onItemClick(int id, ActivityInfo data) {
			// For example, aid 12 gives "activity_id12_subid". For target type 3 with extId 5 it
			// becomes "activity_id12_subid5".
			String eventId = "activity_id"+data.getAid()+"_subid";
			// 点击子事件
			if(data.getTargetType() == 3) {
				eventId += data.getExtId();
			}

			MobclickAgent.onEvent(getActivity(), eventId);
			// 检查活动有效性
			if (checkTargetAccess(data)) {
				return;
			}

			switch (data.getTargetType()) {
				case 0:
					openImgTxtActivity(data.getTarget());
					break;
				case 1:
					showToastShort("未知的活动类型");
					break;
				case 2:
					openWebTarget(data);
					break;
				case 3:
					openCaseActivity(data.getTarget(), data.getExtId());
					break;
				case 4:
					openProblemActivity(""+data.getAid());
					break;
				case 5:
					openTspCase(data.getAid(), "B");
					break;
				case 6:
					openTspCase(data.getAid(), "C");
					break;
				case 7:
					openAnswerMain(data.getAid());
					break;
				case 8:
					openStudyChallenge(data.getAid());
					break;
				case 9:
					// Type 9 runs the auth check again with login forced to required, whatever the
					// item's own need-login flag says. A true result blocks opening the game.
					if(!doAuthControl(true, data.isCertified())) {
						openGameActivity(data.getAid());
					}
					break;
				default:
					showToastShort("未知的活动类型");
					break;
			}
		}
	};

	/**
	 * 启动抽奖页面
	 */
	private void openGameActivity(long activityId) {
		// Page flag 13313 is the one value ActivityActivity turns into the game fragment, and the
		// id travels in "question_openid_long".
		Intent intent = new Intent(getActivity(), ActivityActivity.class);
		intent.putExtra("page_flag", 13313);
		intent.putExtra("question_openid_long", activityId);
		startActivity(intent);
	}

	/**
	 * 打开学霸的Activity
	 */
	private void openStudyChallenge(long activityId) {
		Intent intent = new Intent(getActivity(), StudyChallengeActivity.class);
		intent.putExtra("data", activityId);
		startActivity(intent);
	}

	/**
	 * 打开主题问答界面
	 */
	private void openAnswerMain(long activityId) {
		Intent intent = new Intent(getActivity(), AnswerMainActivity.class);
		intent.putExtra("activity_id", activityId);
		startActivity(intent);
	}

	/**
	 * 打开图文活动详情页面
	 */
	private void openImgTxtActivity(String activityId) {
		Intent intent = new Intent(getActivity(), ActivityImgTxtActivity.class);
		intent.putExtra(ActivityImgTxtActivity.EXTRA_IMG_TXT_OPENID, activityId);
		startActivity(intent);
	}

	/**
	 * 打开疑难详情
	 */
	private void openProblemActivity(String questionId) {
		Intent intent = new Intent(getActivity(), ProblemActivity.class);
		intent.putExtra("problem_openid", questionId);
		startActivity(intent);
	}

	/**
	 * 打开web活动
	 */
	private void openWebTarget(ActivityInfo data) {
		// checkTargetAccess has already ensured the target is non-empty for type 2. With a cached
		// user the token and doctor id are appended: "page?b=1" becomes
		// "page?b=1&stk=<token>&dorid=<id>", and "page" becomes "page?stk=...". A URL already
		// ending in "?" or "&" gets no extra separator. Without a cached user the URL is passed
		// unchanged.
		String targetUrl = data.getTarget();
		User user = BaseApplication.getInstance().getUserCache();
		StringBuilder urlBuilder = new StringBuilder(targetUrl);
		if(user != null) {
			if(targetUrl.contains("?")){
				if(!targetUrl.endsWith("?") && !targetUrl.endsWith("&")) {
					urlBuilder.append("&");
				}
			} else {
				urlBuilder.append("?");
			}
			urlBuilder.append("stk=");
			urlBuilder.append(BaseApplication.getInstance().getTokenCache());
			urlBuilder.append("&dorid=");
			urlBuilder.append(user.getDocOpenId());
		}

		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra("h5_url", urlBuilder.toString());
		intent.putExtra("support_share", data.isShared());
		intent.putExtra("share_title", data.getShareTitle());
		intent.putExtra("share_image", data.getShareImg());
		intent.putExtra("share_content", data.getShareContent());
		intent.putExtra("share_url", data.getShareUrl());
		startActivity(intent);
	}

	/**
	 * 打开ctsc详情
	 */
	private void openCaseActivity(String activityId, long extId) {
		try {
			// The target string must be a decimal long. Anything else, such as text or an
			// overflowing number, shows the lost-link toast and opens nothing.
			long id = Long.parseLong(activityId);
			Bundle bundle = new Bundle();
			bundle.putInt("page_flag", 8452);
			bundle.putLong("refActivityId", id);
			bundle.putLong("refActivityExtid", extId);
			goNextActivity(CaseActivity.class, bundle);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			showToastShort("活动链接丢失");
		}
	}

	/**
	 * 打开TSP界面
	 */
	private void openTspCase(int activityId, String caseType) {
		try {
			// caseType comes from the caller: "B" for target type 5 and "C" for type 6. The int
			// aid is widened to long for "refActivityId".
			Bundle bundle = new Bundle();
			bundle.putInt("page_flag", 8457);
			bundle.putLong("refActivityId", activityId);
			bundle.putString("caseType", caseType);
			goNextActivity(TspCaseActivity.class, bundle);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			showToastShort("活动链接丢失");
		}
	}

	/**
	 * 检查跳转有效性
	 *
	 */
	private boolean checkTargetAccess(ActivityInfo data) {
		// Blocking order: the auth check comes first. Then every type except 4 through 8 must
		// carry a non-empty target, because those five types open by aid alone. Unknown types are
		// checked too, before the switch toasts for them.
		if (doAuthControl(data.isNeedLogin(), data.isCertified())) {
			return true;
		}

		// 检查活动类型
		if(data.getTargetType() != 4
				&& data.getTargetType() != 5
				&& data.getTargetType() != 6
				&& data.getTargetType() != 7
				&& data.getTargetType() != 8) {
			// 检查链接是否存在
			if (TextUtils.isEmpty(data.getTarget())) {
				showToastShort("活动链接丢失");
				return true;
			}
		}
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration is paired with unregistering in onStop, so list events are delivered only
		// while the fragment is started. The isRegistered checks avoid double registration.
		if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this))
			de.greenrobot.event.EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		if (de.greenrobot.event.EventBus.getDefault().isRegistered(this))
			de.greenrobot.event.EventBus.getDefault().unregister(this);

		super.onStop();
	}

	/**
	 * 活动列表数据回调接收Event事件
	 *
	 * @param dataInfo
	 */
	public void onEventMainThread(ActivityModelList dataInfo) {
		// Indicators are stopped for every result except 4 (request started) and 6 (which
		// immediately makes a new request).
		if (dataInfo.getRet() != 4 && dataInfo.getRet() != 6) {
			recyclerView.hideLoading();
			recyclerView.onRefreshComplete();
		}
		switch (dataInfo.getRet()) {
			case 0:// 返回成功
				totalPages = dataInfo.getPages();
				currentPage = dataInfo.getPageNum();
				// This checks the page of the latest request, not the response: page 1 replaces
				// the list, and later pages append to it.
				if (pageBean.getPageNum() == 1) {
					activities.clear();
				}
				activities.addAll(dataInfo.getList());
				listAdapter.notifyDataSetChanged();
				loading = false;
				break;
			case 4:
				if (loading) {
					recyclerView.showLoading();
				}
				break;
			// Failures show the message. A retry button replaces the list only when nothing has
			// been shown yet, so earlier pages stay visible after a failed load-more.
			case -1:// 请求失败
			case 2:
			case 3:
				showToastShort(dataInfo.getMsg());
				loading = false;
				if(activities.size() == 0) {
					recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net,
							StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dataLoader.requestActivities(pageBean);
								}
							});
				}
				break;
			case 5://暂无数据
				loading = false;
				// Empty on page 1 clears the list and shows the empty image. Empty on a later page
				// keeps the shown items and only toasts.
				if(pageBean.getPageNum() == 1){
					activities.clear();
					recyclerView.showMessageWithImage(StringUtils.getString(R.string.hint_data_empty_message),
							R.drawable.empty_common);
				} else {
					showToastShort(dataInfo.getMsg());
				}
				listAdapter.notifyDataSetChanged();
				break;
			case 6:
				// Restarts paging from page 1 with a cleared list and a fresh request.
				pageBean.setPageNum(1);
				activities.clear();
				dataLoader.requestActivities(pageBean);
				break;
			default:
				loading = false;
		}
	}

	@Override
	protected String getPageKey() {
		return "ActivityFragment";
	}
}
