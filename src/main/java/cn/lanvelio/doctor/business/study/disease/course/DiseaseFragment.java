/*
 * Shows a paged list of courses filtered by department, sickness and tag ids, and opens the
 * matching detail screen when a course is tapped. Arguments are read in initView, then initData
 * builds the adapter over courseList, the DiseaseQuery and the DiseasePresenter, and initListener
 * relies on all three existing. The presenter reports every request through onCourseListLoaded
 * with a ret code. The query's nextId acts as a shared cursor: 0 means the next result replaces
 * the list, and -1 stops load-more. Live-status change events arriving through EventBus update the
 * matching item in place.
 */
package cn.lanvelio.doctor.business.study.disease.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.ChangeLiveStatus;
import cn.lanvelio.doctor.business.model.home.HomeData.FamilyCourse.CourseDetail2;
import cn.lanvelio.doctor.business.model.course.CourseMainList;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DiseaseFragment extends BaseFragment implements CourseListCallback {
	private static final String TAG = "DiseaseFragment";
	private String title;
	private int departmentId;
	private long sicknessId;
	private long tagId;

	public DiseaseFragment() {
		super(R.layout.study_fragment_category);
	}

	/**
	 * newInstance never stores a title, so fragments built through it hide the title bar.
	 */
	private static final String KEY_TITLE = "title";
	private static final String KEY_DEPARTMENT_ID = "departmentId";

	private static final String KEY_SICKNESS_ID = "sicknessId";
	private static final String KEY_TAG_ID = "tagId";

	private LYRecyclerView listView;
	private DiseaseCourseAdapter adapter;

	private DiseaseQuery query;
	private DiseasePresenter presenter;
	/**
	 * The adapter is given this same list instance, so changes to it followed by a notify call are
	 * what update the screen.
	 */
	private ArrayList<CourseDetail2> courseList = new ArrayList<>();
	public static DiseaseFragment newInstance( int departmentId, long sicknessId, long tagId) {
		DiseaseFragment diseaseFragment = new DiseaseFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_DEPARTMENT_ID, departmentId);
		bundle.putLong(KEY_SICKNESS_ID, sicknessId);
		bundle.putLong(KEY_TAG_ID, tagId);
		diseaseFragment.setArguments(bundle);
		return diseaseFragment;
	}

	@Override
	public void initView() {
		ViewTitle viewTitle = viewHelper.getView(R.id.title);
		// Without arguments the ids stay 0 and title stays null, which hides the title bar below.
		if (getArguments() != null) {
			title = getArguments().getString(KEY_TITLE);
			departmentId = getArguments().getInt(KEY_DEPARTMENT_ID);
			sicknessId = getArguments().getLong(KEY_SICKNESS_ID);
			tagId = getArguments().getLong(KEY_TAG_ID);
		}
		if (StringUtils.isEmpty(title)) {
			viewHelper.setViewVisibility(R.id.title, View.GONE);
		} else {
			viewHelper.setViewVisibility(R.id.title, View.VISIBLE);
			viewTitle.setCenterText(title);
		}
		listView = viewHelper.getView(R.id.list);
	}

	@Override
	public void initData() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		listView.setLayoutManager(layoutManager);

		adapter = new DiseaseCourseAdapter(getActivity(), courseList, R.layout.item_department_home);
		listView.setAdapter(adapter);

		query = new DiseaseQuery();
		query.setDepartmentId(departmentId);
		query.setSicknessId(sicknessId);
		query.setTagId(tagId);
		presenter = new DiseasePresenter(this);
	}

	@Override
	public void initListener() {
		adapter.setOnItemClickListener(itemClickListener);
		listView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
			@Override
			public void onLoadMore(int total, int lastVisibleItem, int lastCompletelyVisibleItem) {
				// Load-more stops once the server has returned nextId -1 or more than 1000 items
				// are held, and the footer and refresh indicators are cleared instead.
				if (query.getNextId() == -1 || courseList.size() > 1000) {
					listView.hideLoading();
					listView.onRefreshComplete();
				} else {
					presenter.loadCourses(query);
				}
			}
		});
		listView.setOnRefreshListener(new PullDownRefreshListener() {

			@Override
			public boolean canRefresh(PullDownRefreshLayout pullDownRefreshLayout, View header, View target) {
				return listView.isAtTop();
			}

			@Override
			public void onRefresh(PullDownRefreshLayout pullDownRefreshLayout) {
				// Resetting the cursor to 0 makes the next successful result clear the list before
				// adding the new page.
				query.setNextId(0L);
				presenter.loadCourses(query);
			}
		});

	}

	@Override
	protected void onInitResume() {
		super.onInitResume();

		// 0: no network available
		if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
			listView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
					R.drawable.error_net, StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							presenter.loadCourses(query);
						}
					});
		} else {
			presenter.loadCourses(query);
			listView.showLoading();
		}

	}

	@Override
	protected void onUpdateResume() {
		super.onUpdateResume();
		adapter.notifyDataSetChanged();
		listView.hideLoading();
		listView.onRefreshComplete();
		// An empty list on a later resume triggers a fresh first-page load.
		if (courseList.size() == 0) {
			query.setNextId(0L);
			presenter.loadCourses(query);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
        /*增加注册事件*/
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroy() {
		 /*注销事件*/
		if(EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}
	/**
	 * 监听到直播状态变更，刷新列表项
	 *
	 * @param changeLiveStatus
	 */
	public void onEventMainThread(ChangeLiveStatus changeLiveStatus) {
		// Items are matched by openId, and only the first match is updated and redrawn.
		if (adapter != null && adapter.getItemCount() > 0) {
			for (int i = 0; i < adapter.getItemCount(); i++) {
				CourseDetail2 item = adapter.getItem(i);
				if (item.getOpenId().equals(changeLiveStatus.getOpenId())) {
					item.setLiveStatus(changeLiveStatus.getLiveStatus());
					adapter.notifyItemChanged(i);
					break;
				}
			}
		}
	}

	@Override
	protected String getPageKey() {
		return TAG;
	}


	private GroupedRecyclerAdapter.OnItemClickListener<CourseDetail2> itemClickListener = new GroupedRecyclerAdapter.OnItemClickListener<CourseDetail2>() {
		@Override
		public void onItemClick(int position, CourseDetail2 courseMain) {
			//跳转到详情页面
			if(!doAuthControl(courseMain.isNeedLogin(), courseMain.isNeedVertify())) {
				if (courseMain.getStatus() == 0) {
					Intent intent = new Intent(getActivity(), VideoLiveActivity.class);
					intent.putExtra("openId", courseMain.getOpenId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(getContext(), StudyActivity.class);
					if (courseMain.getStatus() == 1) {
						intent.putExtra("page_flag", 4100);
					} else if (courseMain.getStatus() == 2) {
						intent.putExtra("page_flag", 4099);
					} else {
						return;
					}
					intent.putExtra("question_openid", courseMain.getOpenId());
					getContext().startActivity(intent);
				}
			}
		}
	};

	@Override
	public void onCourseListLoaded(CourseMainList result) {
		// Ret 4 is the presenter's request-started signal, so only that code leaves the loading
		// and refresh indicators running.
		if (result.getRet() != 4) {
			listView.hideLoading();
			listView.onRefreshComplete();
		}
		switch (result.getRet()) {
			// These codes come from onFailed; the message is toasted, and the full-page error with
			// a retry button appears only when nothing is listed yet.
			case -1:
			case 2:
			case 3:
				showToastShort(result.getMsg());
				if (courseList.size() == 0) {
					listView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
							R.drawable.error_net, StringUtils.getString(R.string.bad_network_button),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									presenter.loadCourses(query);
								}
							});
				}
				break;
			case 0:
				// Example: after a pull-down refresh nextId is 0, so the old items are cleared and
				// the new page is added; if the reply carries nextId -1, the next load-more stops
				// instead of requesting.
				if (query.getNextId() == 0) {
					courseList.clear();
				}
				courseList.addAll(result.getList());
				adapter.notifyDataSetChanged();
				query.setNextId(result.getNextId());
				break;
			case 4:
				// The full-page loading view is used only for an empty list, so existing items
				// stay visible during load-more or refresh.
				if (courseList.size() == 0) {
					listView.showLoading();
				}
				break;
			case 5:
				// An empty first page clears the list and shows the empty-data image; an empty
				// later page only shows a toast.
				if (query.getNextId() == 0) {
					courseList.clear();
					adapter.notifyDataSetChanged();
					listView.showMessageWithImage(StringUtils.getString(R.string.hint_data_empty_message),
							R.drawable.empty_common);
				} else {
					showToastShort(result.getMsg());
				}
				break;
			default:
				break;
		}
	}
}
