/*
 * Shows a paged, pull-to-refresh list of system messages and, on a tap, opens a screen chosen by
 * the message's sub-type. Pages are requested through a MessageListRequest using one shared
 * BasePageBean. Its page number is reset to 1 for refreshes and advanced for load-more. Results
 * arrive as SystemMessageList events on the main thread, where the return code decides whether the
 * shared messages list is replaced, appended, emptied or reloaded. A long press asks for
 * confirmation and sends a delete request whose success callback removes the remembered item,
 * while live-status events update one matching row in place.
 */
package cn.lanvelio.doctor.business.center.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.activity.ActivityImgTxtActivity;
import cn.lanvelio.doctor.business.activity.ctsc.CaseActivity;
import cn.lanvelio.doctor.business.activity.problem.ProblemActivity;
import cn.lanvelio.doctor.business.activity.tsp.TspCaseActivity;
import cn.lanvelio.doctor.business.answer.AnswerMainActivity;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.ColumnIntroductionActivity;
import cn.lanvelio.doctor.business.column.my.MyColumnDetailActivity;
import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.home.MainActivity;
import cn.lanvelio.doctor.business.model.ChangeLiveStatus;
import cn.lanvelio.doctor.business.model.center.SystemMessageList;
import cn.lanvelio.doctor.business.model.center.PersonalMessageItem;
import cn.lanvelio.doctor.business.model.column.CommonColumnInfo;
import cn.lanvelio.doctor.business.model.column.UserColumnRole;
import cn.lanvelio.doctor.business.model.study.patient.CheckInfoModel;
import cn.lanvelio.doctor.business.question.QuestionActivity;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.util.DialogUtils;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageFragment extends BaseFragment implements CheckInfoCallback {

    private LYRecyclerView recyclerView;

    private SystemMessageAdapter adapter;

    /**
     * Backing list handed to the adapter in initData; the event handlers clear, fill and trim it
     * and then notify the adapter, so both always see the same items.
     */
    private List<PersonalMessageItem> messages = new ArrayList<>();

    private MessageListRequest presenter;

    /**
     * Carries the page number of the next request: refresh, resume and code 6 reset it to 1,
     * load-more sets it to currentPage + 1, and the retry buttons resend it unchanged.
     */
    private BasePageBean pageBean;

    /**
     * Read only by return code 4, where it decides whether the loading view is shown.
     */
    private boolean refreshing;

    /**
     * Together with currentPage, copied from the last successful response; load-more compares the
     * two to decide whether another page exists.
     */
    private int totalPages;

    private int currentPage;

    /**
     * Message of the latest long press; the delete confirmation and onDeleteMessageSuccess both
     * act on this field, so a newer long press replaces the item a pending delete will remove.
     */
    private PersonalMessageItem selectedMessage;

    /**
     * Routes a tap by sub-type; sub-types with no case, such as 5, 6 or 15, do nothing.
     */
    private GroupedRecyclerAdapter.OnItemClickListener<PersonalMessageItem> itemClickListener = new GroupedRecyclerAdapter.OnItemClickListener<PersonalMessageItem>() {
        @Override
        public void onItemClick(int position, PersonalMessageItem bean) {
            // When doAuthControl returns true the tap ends here and no screen opens.
            if (doAuthControl(false, bean.isNeedVertify())) {
                return;
            }
            switch (bean.getSubType()) {
                // Sub-types 1 and 2 open the same StudyActivity with the same reference id and
                // differ only in page_flag.
                case 1:
                    Intent intent = new Intent(getActivity(), StudyActivity.class);
                    intent.putExtra("page_flag", 4100);
                    intent.putExtra("question_openid", bean.getRefOpenId());
                    startActivity(intent);
                    break;
                case 2:
                    Intent doctorIntent = new Intent(getActivity(), StudyActivity.class);
                    doctorIntent.putExtra("page_flag", 4099);
                    doctorIntent.putExtra("question_openid", bean.getRefOpenId());
                    startActivity(doctorIntent);
                    break;
                // Sub-type 4 logs an analytics event keyed by the reference id and then runs the
                // case 3 code, which opens the message URL in WebActivity along with its share
                // fields.
                case 4:
                    //活动统计添加
                    MobclickAgent.onEvent(getActivity(), "activity_id" + bean.getRefOpenId() + "_subid");
                    // fall through
                case 3:
                    Intent nextIntent4 = new Intent(getActivity(), WebActivity.class);
                    nextIntent4.putExtra("h5_url", bean.getMsgUrl());
                    nextIntent4.putExtra("support_share", bean.isShared());
                    nextIntent4.putExtra("share_title", bean.getShareTitle());
                    nextIntent4.putExtra("share_image", bean.getShareImg());
                    nextIntent4.putExtra("share_content", bean.getShareContent());
                    nextIntent4.putExtra("share_url", bean.getShareUrl());
                    startActivity(nextIntent4);
                    break;
                case 11:
                    // Here the message URL field, not the reference id, is passed as the
                    // image-text id, while the analytics key still uses the reference id.
                    String imgTxtaId = bean.getMsgUrl();
                    Intent activityIntent = new Intent(getActivity(), ActivityImgTxtActivity.class);
                    activityIntent.putExtra("img_txt_openid", imgTxtaId);
                    startActivity(activityIntent);
                    //活动统计添加
                    MobclickAgent.onEvent(getActivity(), "activity_id" + bean.getRefOpenId() + "_subid");
                    break;
                case 19:
                    Intent answerIntent = new Intent(getActivity(), AnswerMainActivity.class);
                    // Long.valueOf is applied to the reference id here, so this case expects a
                    // numeric id.
                    answerIntent.putExtra("activity_id", Long.valueOf(bean.getRefOpenId()));
                    startActivity(answerIntent);
                    break;
                case 7:
                    // Sub-types 7 and 8 both go to MainActivity and differ only in home_indx, 0 or
                    // 1; the intent is built from the application instance rather than the
                    // activity.
                    Intent informIntent = new Intent(BaseApplication.getInstance(), MainActivity.class);
                    informIntent.putExtra("home_indx", 0);
                    startActivity(informIntent);
                    break;
                case 8:
                    Intent studyIntent = new Intent(BaseApplication.getInstance(), MainActivity.class);
                    studyIntent.putExtra("home_indx", 1);
                    startActivity(studyIntent);
                    break;
                case 9:
                    Bundle bundle = new Bundle();
                    bundle.putInt("page_flag", 5136);
                    goNextActivity(QuestionActivity.class, bundle);
                    break;
                case 10:
                    // A message without a sender doctor opens nothing.
                    if (null != bean.getFromDoc()) {
                        Intent dintent = new Intent(getActivity(), DocDetailActivity.class);
                        dintent.putExtra("OPEN_ID", bean.getFromDoc().getDocOpenId());
                        startActivity(dintent);
                    }
                    break;
                case 12:
                    //系列病例
                    try {
                        // A non-numeric reference id throws here and is caught below, showing an
                        // invalid-link toast instead of opening the case series.
                        long refActivityId = Long.parseLong(bean.getRefOpenId());
                        Bundle caseSeriesBundle = new Bundle();
                        caseSeriesBundle.putInt("page_flag", 8452);
                        caseSeriesBundle.putLong("refActivityId", refActivityId);
                        caseSeriesBundle.putLong("refActivityExtid", bean.getExtId());
                        goNextActivity(CaseActivity.class, caseSeriesBundle);
                        //活动统计添加
                        String o = "activity_id" + bean.getRefOpenId() + "_subid" + bean.getExtId();
                        MobclickAgent.onEvent(getActivity(), o);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        showToastShort("活动链接失效");
                    }
                    break;
                case 13:
                    //病例
                    openCaseActivity(bean.getRefOpenId());
                    break;
                case 14:
                    // 直播间
                    Intent liveIntent = new Intent(getActivity(), VideoLiveActivity.class);
                    liveIntent.putExtra("openId", bean.getRefOpenId());
                    startActivity(liveIntent);
                    break;
                case 16:
                    //专栏简介页、专栏详情页
                    openColumnPage(bean.getRefOpenId());
                    break;
                case 17:
                    Intent problemIntent = new Intent(getActivity(), ProblemActivity.class);
                    problemIntent.putExtra("problem_openid", bean.getRefOpenId());
                    startActivity(problemIntent);
                    break;
                case 18:
                    openTspCaseActivity(bean.getRefOpenId());
                    break;
                default:
                    break;
            }
        }
    };

    public SystemMessageFragment() {
        super(R.layout.center_fragment_system_message);
    }

    @Override
    public void initView() {
        // The list view must be found here before initData sets its layout manager and adapter.
        recyclerView = viewHelper.findView(R.id.list);
    }

    @Override
    public void initData() {
        // initListener and the resume hooks use presenter, pageBean and adapter, so they rely on
        // initData having run first.
        presenter = new MessageListRequest(5637);

        pageBean = new BasePageBean();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter wraps the same messages list, so later changes to that list show up after a
        // notify call.
        adapter = new SystemMessageAdapter(getActivity(), messages, R.layout.center_item_system_message);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(itemClickListener);
        // A long press remembers the item and asks for confirmation; only the confirm button sends
        // the delete request.
        adapter.setLongClickListener(new ItemActionListener() {
            @Override
            public void onItemAction(int position, Object data) {
                selectedMessage = (PersonalMessageItem) data;
                DialogUtils.showConfirmDialog(getActivity(),
                        "确认删除该消息吗？", "取消",
                        "确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The outcome is reported to this fragment through
                                // CheckInfoCallback, and success lands in onDeleteMessageSuccess.
                                CheckInfoRequest.requestDeleteMessage(selectedMessage.getId(), 0, SystemMessageFragment.this);
                            }
                        }
                );
            }
        });
        recyclerView.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public boolean canRefresh(PullDownRefreshLayout ptrFrameLayout, View content, View header) {
                // Pull-down refresh is allowed only while the list is scrolled to its top.
                return recyclerView.isAtTop();
            }

            @Override
            public void onRefresh(PullDownRefreshLayout frame) {
                refreshing = false;
                // Resetting to page 1 makes the success handler clear the list before adding, so a
                // refresh replaces the list rather than appending to it.
                pageBean.setPageNum(1);
                presenter.loadMessageListPaged(pageBean);
            }
        });
        recyclerView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int p0, int p1, int p2) {
                // Example: with 3 total pages and page 2 loaded, page 3 is requested; once
                // currentPage reaches totalPages, the indicators are simply stopped.
                if (totalPages > currentPage) {
                    pageBean.setPageNum(currentPage + 1);
                    presenter.loadMessageListPaged(pageBean);
                } else {
                    recyclerView.onRefreshComplete();
                    recyclerView.hideLoading();
                }
            }
        });
    }

    /**
     * 打开病例
     */
    private void openCaseActivity(String openId) {
        // Passes the reference id as a string under openId, whereas case 12 opens the same
        // activity with numeric ids.
        Bundle bundle = new Bundle();
        bundle.putInt("page_flag", 8450);
        bundle.putString("openId", openId);
        goNextActivity(CaseActivity.class, bundle);
    }

    /**
     * 打开专栏首页、专栏详情页
     */
    private void openColumnPage(String openId) {

        // A non-empty cached token counts as logged in, and the cached column info supplies the
        // subscription and ownership lists.
        CommonColumnInfo columnInfo = BaseApplication.getInstance().getColumnInfo();
        boolean loginHistory = !StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache());
        boolean subscribe = false;
        int isManager = 0;
        // A subscribed family id equal to openId marks the user as a subscriber; a null columnInfo
        // leaves subscribe false and isManager at 0.
        if (null != columnInfo && columnInfo.getSubscribeFamilys().size() > 0) {
            for (Long subFamilyId : columnInfo.getSubscribeFamilys()) {
                if (subFamilyId == Long.parseLong(openId)) {
                    subscribe = true;
                }
            }
        }
        if (null != columnInfo && columnInfo.getOwnerFamilys().size() > 0) {
            // Maps the role of a matching owned family to 1 for admin, 2 for assistant and 3 for
            // member; other roles leave the value unchanged, and a later match overwrites an
            // earlier one.
            for (UserColumnRole item : columnInfo.getOwnerFamilys()) {
                if (item.getFamilyId() == Long.parseLong(openId)) {
                    switch (item.getRoleType()) {
                        case "admin":
                            isManager = 1;
                            break;
                        case "assistant":
                            isManager = 2;
                            break;
                        case "member":
                            isManager = 3;
                            break;
                    }
                }
            }
        }
        // Example: openId "42", a cached token and 42 in the subscribed list open
        // MyColumnDetailActivity with id 42; without a cached token, even an admin gets
        // ColumnIntroductionActivity with columnId 42.
        if (loginHistory && (subscribe || isManager != 0)) {
            Intent intent = new Intent(getActivity(), MyColumnDetailActivity.class);
            intent.putExtra("id", Long.parseLong(openId));
            startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("columnId", Long.parseLong(openId));
            goNextActivity(ColumnIntroductionActivity.class, bundle);
        }
    }

    /**
     * 打开TSP病例
     */
    private void openTspCaseActivity(String openId) {
        Bundle bundle = new Bundle();
        // Mirrors openCaseActivity but targets TspCaseActivity with its own page_flag.
        bundle.putInt("page_flag", 8455);
        bundle.putString("openId", openId);
        goNextActivity(TspCaseActivity.class, bundle);
    }

    @Override
    protected void onInitResume() {
        super.onInitResume();
        // Offline with nothing loaded, shows the network-error view, whose button resends the
        // current pageBean; otherwise it reloads from page 1 and shows the loading view.
        if (NetworkUtils.getNetworkState() == NetworkUtils.NETWORK_NONE && messages.size() == 0) {
            recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
                    R.drawable.error_net, StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.loadMessageListPaged(pageBean);
                        }
                    });
        } else {
            pageBean.setPageNum(1);
            presenter.loadMessageListPaged(pageBean);
            recyclerView.showLoading();
        }
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        // Redraws the existing items and stops both indicators, requesting page 1 again only when
        // the list is empty.
        adapter.notifyDataSetChanged();
        recyclerView.onRefreshComplete();
        recyclerView.hideLoading();
        if (messages.size() == 0) {
            pageBean.setPageNum(1);
            presenter.loadMessageListPaged(pageBean);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times, so the check prevents a second registration; unregistering
        // waits until onDestroy, so events keep arriving while the fragment is stopped.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles live-status changes posted through EventBus on the main thread.
     */
    public void onEventMainThread(ChangeLiveStatus event) {
        if (adapter != null && adapter.getItemCount() > 0) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                PersonalMessageItem item = adapter.getItem(i);
                // Only the first item whose reference id matches is updated, and only its row is
                // redrawn.
                if (item.getRefOpenId().equals(event.getOpenId())) {
                    item.setLiveStatus(event.getLiveStatus());
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public void onEventMainThread(SystemMessageList response) {
        // Codes 4 and 6 leave the refresh and loading indicators running: 4 may show loading and 6
        // immediately issues a new request.
        if (response.getRet() != 4 && response.getRet() != 6) {
            recyclerView.onRefreshComplete();
            recyclerView.hideLoading();
        }
        switch (response.getRet()) {
            // 成功
            case 0:
                totalPages = response.getPages();
                currentPage = response.getPageNum();
                // pageBean still holds the requested page number, so page 1 replaces the list and
                // later pages append to it.
                if (pageBean.getPageNum() == 1) {
                    messages.clear();
                }
                messages.addAll(response.getList());
                adapter.notifyDataSetChanged();
                refreshing = false;
                break;

            case -1:
            // Codes -1, 2 and 3 toast the server message; only an empty list is replaced by the
            // network-error view, whose button resends the current page.
            case 2:
            case 3:
                showToastShort(response.getMsg());
                refreshing = false;
                // 重新加载
                if (messages.size() == 0) {
                    recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
                            R.drawable.error_net, StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.loadMessageListPaged(pageBean);
                                }
                            });
                }
                break;

            case 5:
                // On page 1 this code empties the list and shows the empty-state image; on a later
                // page the loaded items stay and only the message is shown.
                if (pageBean.getPageNum() == 1) {
                    messages.clear();
                    recyclerView.showMessageWithImage(StringUtils.getString(R.string.hint_data_empty_for_message),
                            R.drawable.empty_common);
                } else {
                    showToastShort(response.getMsg());
                }
                adapter.notifyDataSetChanged();
                refreshing = false;
                break;

            case 4:
                if (refreshing) recyclerView.showLoading();
                break;

            case 6:
                // Restarts from page 1 with an empty list and requests it again at once.
                pageBean.setPageNum(1);
                messages.clear();
                presenter.loadMessageListPaged(pageBean);
                break;

            default:
                refreshing = false;
                break;
        }
    }

    @Override
    protected String getPageKey() {
        return "SystemMessageFragment";
    }

    @Override
    public void onCheckInfoLoaded(CheckInfoModel response) {

    }

    @Override
    public void onDeleteMessageSuccess() {
        showToastShort("删除成功");
        // Removes the item remembered by the long press; if it is no longer in the list, the list
        // is left unchanged.
        messages.remove(selectedMessage);
        adapter.notifyDataSetChanged();
    }
}
