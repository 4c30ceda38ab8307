/*
 * Shows one subject's paged item list, reading the subject id from its arguments and loading pages
 * through SubjectListLoader, with results returned to onListLoaded. initView finds the views,
 * initData builds the adapter and the request, and initListener depends on both. Pull-to-refresh
 * requests page 1 and replaces the list, while load-more requests the next page and appends it. A
 * vote click goes to PraisePresenter with flag 8706. Its EventPraise result, and any EventSubject
 * with flag 4377, arrive over the EventBus between onStart and onStop and update the voted item in
 * place.
 */
package cn.lanvelio.doctor.business.study.subject;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.praise.EventPraise;
import cn.lanvelio.doctor.business.common.praise.PageBeanVote;
import cn.lanvelio.doctor.business.common.praise.PraisePresenter;
import cn.lanvelio.doctor.business.model.subject.SubjectMain;
import cn.lanvelio.doctor.business.model.subject.SubjectMainList;
import cn.lanvelio.doctor.business.search.SearchActivity;
import cn.lanvelio.doctor.business.study.course.CourseImgTxtDetailsFragment;
import cn.lanvelio.doctor.business.study.course.CourseVideoDetailFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SubjectFragment extends BaseFragment implements SubjectView{
    private static final String TAG = "SubjectFragment";

    /**
     * Argument key written by newInstance and read back in initView.
     */
    private static final String SUBJECT_ID_KEY = "subjectId";

    private String subjectId;

    /**
     * currentPage and totalPages come from the last ret 0 response; both stay 0 until then, so
     * load-more asks for nothing before the first success.
     */
    private int currentPage;
    private int totalPages;

    private LYRecyclerView listView;
    protected ViewTitle titleView;



    private SubjectAdapter adapter;
    /**
     * The adapter holds this same list, so changing it and calling notifyDataSetChanged is how the
     * screen updates.
     */
    private ArrayList<SubjectMain> subjects = new ArrayList<>();
    private SubjectRequest subjectRequest;

    private SubjectListLoader listLoader;

    /**
     * Creating the fragment through this method is what supplies subjectId; without arguments
     * subjectId stays null and is sent as-is.
     */
    public static SubjectFragment newInstance(String subjectId) {
        SubjectFragment fragment = new SubjectFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SUBJECT_ID_KEY, subjectId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public SubjectFragment() {
        super(R.layout.study_fragment_subject);
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {
        titleView = viewHelper.findView(R.id.title);

        if (getArguments() != null) {
            subjectId = getArguments().getString(SUBJECT_ID_KEY);
        }

        listView = viewHelper.findView(R.id.list);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(manager);
        // Each item uses the study_item_subject layout, whose ids the adapter binds and whose
        // clicks handleClick receives.
        adapter = new SubjectAdapter(getActivity(), subjects, R.layout.study_item_subject);
        listView.setAdapter(adapter);

        // One request object is reused for every load, and only its page field changes between
        // loads.
        subjectRequest = new SubjectRequest();
        subjectRequest.setSubjectId(subjectId);
        listLoader = new SubjectListLoader(this);
    }

    /**
     * 初始化事件
     */
    @Override
    public void initListener() {

        // 跳转课程详情
        adapter.setonItemClickListenerPosition(itemClickListener);
        titleView.setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {
            @Override
            public void onRightClick() {
                Bundle data = new Bundle();
                // Opens search with page flag 6148 and passes the subject id as refActivityId.
                data.putInt("page_flag", 6148);
                data.putString("refActivityId",subjectId);
                goNextActivity(SearchActivity.class,data);
            }
        });
        listView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int lastVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with totalPages 3 and currentPage 2, page 3 is requested; once page 3
                // arrives, currentPage is 3 and later scrolls only clear the loading footer.
                // Loading also stops once the list holds more than 1000 items.
                if(totalPages > currentPage && subjects.size() <=1000) {
                    //加载更多
                    subjectRequest.setPage(currentPage + 1);
                    listLoader.load(subjectRequest);
                }else {
                    listView.hideLoading();
                    listView.onRefreshComplete();
                }
            }
        });

        listView.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public boolean canRefresh(PullDownRefreshLayout frame, View content, View header) {
                // A refresh may start only while the list is scrolled to the top.
                return listView.isAtTop();
            }

            @Override
            public void onRefresh(PullDownRefreshLayout frame) {
                // Requesting page 1 makes the ret 0 branch clear the list before adding, so the
                // refresh replaces the items.
                subjectRequest.setPage(1);
                listLoader.load(subjectRequest);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The registration check keeps a repeated onStart from registering twice; the events are
        // only received while the fragment is started.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    protected void onInitResume() {
        super.onInitResume();
        // Without a network, only an error panel is shown, and its button retries with the
        // request's current page.
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
            listView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
                    R.drawable.error_net, StringUtils.getString(R.string.bad_network_button),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listLoader.load(subjectRequest);
                        }
                    });
        } else {
            listLoader.load(subjectRequest);
            listView.showLoading();
        }
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        // On a later resume, the list is redrawn from its current data and leftover loading states
        // are cleared; page 1 is fetched again only when nothing is loaded.
        adapter.notifyDataSetChanged();
        listView.hideLoading();
        listView.onRefreshComplete();
        if(subjects.size() ==0) {
            subjectRequest.setPage(1);
            listLoader.load(subjectRequest);
        }
    }



    @Override
    protected String getPageKey() {
        return TAG;
    }
    /**
     * item点击事件
     */
    private GroupedRecyclerAdapter.OnItemClickPositionListener itemClickListener = new GroupedRecyclerAdapter.OnItemClickPositionListener() {
        @Override
        public void onItemClickPosition(int childViewId, Object data, int position) {
            handleClick(childViewId, (SubjectMain) data, position);
        }

        // Switches on the clicked view id. A vote sends a request with refType 2 and the item's
        // activity and case ids, while a card click opens the video or image-text detail for
        // status 1 or 2, and other statuses do nothing.
        public void handleClick(int childViewId, SubjectMain data, int position) {
            switch (childViewId) {

                // 点赞
                case R.id.praise_layout:
                    // Flag 8706 and the position travel with the vote, so
                    // onEventMainThread(EventPraise) can pick out this page's result and the item
                    // to update.
                    PraisePresenter presenter = new PraisePresenter(8706, position);
                    PageBeanVote pageBeanVote = new PageBeanVote();
                    pageBeanVote.setRefActivityId(data.getRefActivityId() + "");
                    pageBeanVote.setRefOpenId(data.getCaseId() + "");
                    pageBeanVote.setRefType(2);
                    presenter.sendVoteService(pageBeanVote);
                    break;
                // 跳转课程详情
                case R.id.study_item_subject:
                    if(data.getStatus() == 1){
                        //视频
                        FragmentNavigator.addFragmentDefault(getFragmentManager(), CourseVideoDetailFragment.newInstance(data.getCaseId(), position,data.getRefActivityId()+""), "CourseVideoDetailsFragment");
                    }else if(data.getStatus() == 2){
                        //图文
                        FragmentNavigator.addFragmentDefault(getFragmentManager(), CourseImgTxtDetailsFragment.newInstance(data.getCaseId(), position,data.getRefActivityId()+""), "CourseImgTxtDetailsFragment");
                    }
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Every ret except the start code 4 ends the loading and refresh indicators.
     */
    @Override
    public void onListLoaded(SubjectMainList subjectList) {
        if(subjectList.getRet() != 4) {
            listView.hideLoading();
            listView.onRefreshComplete();
        }
        switch (subjectList.getRet()) {
            // Codes -1, 2 and 3 are errors: the message is always shown as a toast, but the
            // network error panel appears only when no items are loaded yet.
            case -1:
            case 2:
            case 3:

                showToastShort(subjectList.getMsg());
                if(subjects.size() == 0) {
                    listView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
                            R.drawable.error_net, StringUtils.getString(R.string.bad_network_button),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    listLoader.load(subjectRequest);
                                }
                            });
                }
                break;
            case 0:
                totalPages = subjectList.getPages();
                currentPage = subjectList.getPageNum();
                // Whether to clear depends on the page the request last asked for, so only page 1
                // results replace the list.
                if(subjectRequest.getPage() == 1) {
                    subjects.clear();
                }
                // The title comes from the response's activity title, with a fixed string when
                // that is empty.
                if(!StringUtils.isEmpty(subjectList.getOther().getActivityTitle())) {
                    titleView.setCenterText(subjectList.getOther().getActivityTitle());
                }else{
                    titleView.setCenterText(getString(R.string.course_subject_list_title));
                }
                subjects.addAll(subjectList.getList());
                adapter.notifyDataSetChanged();
                break;
            case 4:
                // The start code shows the loading view only on an empty list, so existing items
                // stay visible during a refresh or load-more.
                if(subjects.size() == 0) {
                    listView.showLoading();
                }
                break;
            case 5:
                // An empty first page clears the list and shows the empty state; an empty later
                // page only shows a toast and keeps the loaded items.
                if(subjectRequest.getPage() == 1) {
                    subjects.clear();
                    adapter.notifyDataSetChanged();
                    listView.showMessageWithImage(StringUtils.getString(R.string.hint_data_empty_message), R.drawable.empty_common);
                }else{
                    showToastShort(subjectList.getMsg());
                }

                break;
            default:
                break;
        }
    }



    /**
     * A successful vote marks the item and adds 1 to its count locally, without reloading. The
     * position must still point at the same item in subjects when the result arrives.
     */
    public void onEventMainThread(EventPraise event) {
        if(event.getPageFlag() == 8706) {
            switch (event.getRet()) {
                case 0:
                    showToastShort(getString(R.string.praise_success_hint));
                    subjects.get(event.getPosition()).setVoted(true);
                    subjects.get(event.getPosition()).setVoteNum(subjects.get(event.getPosition()).getVoteNum() + 1);
                    adapter.notifyDataSetChanged();
                    break;
                case -1:
                case 2:
                case 3:
                    showToastShort(event.getMsg());
                    break;
                default:
                    break;
            }
        }
    }

    public void onEventMainThread(EventSubject event) {
        // Applies the same local vote update for flag 4377, but without a toast.
        if(event.getPageFlag() == 4377) {
            subjects.get(event.getPosition()).setVoted(true);
            subjects.get(event.getPosition()).setVoteNum(subjects.get(event.getPosition()).getVoteNum() + 1);
            adapter.notifyDataSetChanged();
        }
    }
}
