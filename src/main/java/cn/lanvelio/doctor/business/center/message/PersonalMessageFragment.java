/*
 * Shows the signed-in user's personal messages as a paged pull-to-refresh list, opens the screen
 * each message refers to, and supports deleting one message or marking all read. Page requests go
 * through the MessageListRequest presenter, and the results come back as PersonalMessageList
 * events on the main thread; these fill the shared messages list and drive the list's loading and
 * empty states. The stored "global_user_msg" unread count is lowered when an unread message is
 * opened or deleted and zeroed by mark-all-read. When it reaches zero, the MessageFragment tagged
 * "MessageFragmentMain" is told to refresh its unread flag. initListener relies on the views and
 * adapter created in initView.
 */
package cn.lanvelio.doctor.business.center.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.push.PushActivity;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.center.profit.ProfitActivity;
import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.home.MainActivity;
import cn.lanvelio.doctor.business.live.LiveListActivity;
import cn.lanvelio.doctor.business.model.center.CaseTopic;
import cn.lanvelio.doctor.business.model.center.PersonalMessageList;
import cn.lanvelio.doctor.business.model.study.patient.CheckInfoModel;
import cn.lanvelio.doctor.business.question.QuestionActivity;
import cn.lanvelio.doctor.business.studio.reservation.ReservationActivity;
import cn.lanvelio.doctor.business.studio.transfer.treatment.TransferTreatmentActivity;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.main.patient.MyPatientActivity;
import cn.lanvelio.doctor.business.study.main.patient.detail.account.AccountInfoActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.MultiTypeRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 个人消息
 */
public class PersonalMessageFragment extends BaseFragment implements View.OnClickListener, CheckInfoCallback, UpdateCallback {

    /**
     * Sends page requests and per-item read marks; its results reach this fragment as
     * PersonalMessageList events, not as return values.
     */
    private MessageListRequest presenter;

    /**
     * collapsedView reveals expandedView, which offers mark-all-read and hides itself again after
     * a delay.
     */
    private View collapsedView, expandedView;

    private LYRecyclerView recyclerView;

    private PersonalMessageAdapter adapter;
    /**
     * The adapter is built with this list and only notified afterwards, so every change clears,
     * appends to or removes from this same instance rather than replacing it.
     */
    private List<CaseTopic> messages = new ArrayList<>();
    /**
     * Holds the page number of the latest request; onEventMainThread reads it back to decide
     * whether a result replaces the list (page 1) or is appended.
     */
    private BasePageBean pageBean;
    /**
     * Both come from the last successful response and start at 0, so load-more asks for nothing
     * until a page has arrived.
     */
    private int totalPages, currentPage;
    private boolean loading;

    /**
     * The item waiting for deletion; onDeleteMessageSuccess reads this field, so it must still
     * hold that item when the delete result comes back.
     */
    private CaseTopic selectedMessage;

    public PersonalMessageFragment() {
        super(R.layout.center_fragment_personal_message);
    }

    @Override
    public void initView() {
        // Views are looked up here, and initListener dereferences them.
        collapsedView = viewHelper.getView(R.id.gou_collapsed);
        expandedView = viewHelper.getView(R.id.gou_expanded);
        recyclerView = viewHelper.getView(R.id.list);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PersonalMessageAdapter(getActivity(), messages);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // pageBean's page number is set before each load, so its initial value only matters for
        // the retry buttons, which reuse whatever page is current.
        pageBean = new BasePageBean();
        presenter = new MessageListRequest(5636);
    }

    @Override
    public void initListener() {
        collapsedView.setOnClickListener(this);
        expandedView.setOnClickListener(this);

        adapter.setItemClickListener(itemClickListener);

        // Delete flow: remember the item, ask for confirmation, then send the delete request with
        // this fragment as callback, which ends in onDeleteMessageSuccess.
        adapter.setItemListener(new ItemActionListener() {
            @Override
            public void onItemAction(int index, Object item) {
                selectedMessage = (CaseTopic) item;
                PopupHelper.showHintNoPicPopup(getActivity(), "确认删除该消息吗？", "取消", "确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckInfoRequest.requestDeleteMessage(selectedMessage.getId(), 1, PersonalMessageFragment.this);
                    }
                });
            }
        });

        // 下拉刷新监听
        recyclerView.setOnRefreshListener(new PullDownRefreshListener() {
                                              @Override
                                              public boolean canRefresh(PullDownRefreshLayout parent, View content, View header) {
                                                  // Pull-down refresh starts only when the list is
                                                  // scrolled to its top, so the gesture does not fight
                                                  // normal scrolling.
                                                  return recyclerView.isAtTop();
                                              }

                                              @Override
                                              public void onRefresh(PullDownRefreshLayout pullDownRefreshLayout2) {
                                                  // A refresh always restarts at page 1, and the
                                                  // page-1 result then replaces the whole list.
                                                  loading = false;
                                                  pageBean.setPageNum(1);
                                                  presenter.loadMessageList(pageBean);
                                              }
                                          }
        );

        // 加载更多监听
        recyclerView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPageLastItemPosition, int currentPageItemCount, int totalItemCount) {
                // Load the next page only if one remains, e.g. totalPages 3 and currentPage 2
                // requests page 3; at currentPage 3 the footer and refresh indicators are just
                // hidden.
                if (totalPages > currentPage) {
                    pageBean.setPageNum(currentPage + 1);
                    presenter.loadMessageList(pageBean);
                } else {
                    recyclerView.hideLoading();
                    recyclerView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Lowers the stored unread count by one, never below zero. From 3 it saves 2 and stops; from 1
     * it saves 0 and notifies MessageFragment; from 0 it saves nothing but still notifies.
     */
    private void updateUnreadCount() {
        int pendingMessage = PrefsHelper.getInstance().getInt("global_user_msg");
        if (pendingMessage > 0) {
            pendingMessage--;
            PrefsHelper.getInstance().saveInt("global_user_msg", pendingMessage, false);
        }

        if (pendingMessage == 0) {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("MessageFragmentMain");
            if (fragment != null && fragment instanceof MessageFragment) {
                ((MessageFragment) fragment).updateUnreadFlag();
            }
        }
    }

    @Override
    protected void onInitResume() {
        super.onInitResume();
        // With no network and nothing shown yet, show an error state whose button retries the
        // load; otherwise restart at page 1 with a loading indicator.
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE && messages.size() == 0) {
            recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
                    R.drawable.error_net,
                    StringUtils.getString(R.string.bad_network_button),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.loadMessageList(pageBean);
                        }
                    });
        } else {
            pageBean.setPageNum(1);
            presenter.loadMessageList(pageBean);
            recyclerView.showLoading();
        }
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        adapter.notifyDataSetChanged();
        recyclerView.hideLoading();
        recyclerView.onRefreshComplete();

        if (messages.size() == 0) {
            pageBean.setPageNum(1);
            presenter.loadMessageList(pageBean);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered guard keeps a repeated onStart from registering twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregistering on stop means list results posted while the fragment is stopped are not
        // delivered here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread for each posted
     * PersonalMessageList, so views can be updated directly.
     */
    public void onEventMainThread(PersonalMessageList msg) {
        // Ret 4 and 6 keep indicators as they are: 4 may show loading and 6 starts a new request
        // at once.
        if (msg.getRet() != 4 && msg.getRet() != 6) {
            recyclerView.hideLoading();
            recyclerView.onRefreshComplete();
        }

        // Ret -1, 2 and 3 toast the message and show the network error state only when nothing is
        // listed; earlier items stay visible.
        switch (msg.getRet()) {
            case -1:
            case 2:
            case 3:
                showToastShort(msg.getMsg());
                loading = false;
                if (messages.size() == 0) {
                    recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message),
                            R.drawable.error_net,
                            StringUtils.getString(R.string.bad_network_button),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.loadMessageList(pageBean);
                                }
                            });
                }
                break;
            case 0:
                totalPages = msg.getPages();
                currentPage = msg.getPageNum();
                // Page 1 replaces the list and later pages append, e.g. 20 items from page 1 then
                // 20 from page 2 leave 40 items.
                if (pageBean.getPageNum() == 1) {
                    messages.clear();
                }
                messages.addAll(msg.getList());
                adapter.notifyDataSetChanged();
                loading = false;
                break;
            case 5:
                // An empty page 1 clears the list and shows the empty-state image; an empty later
                // page only toasts, keeping what is loaded.
                if (pageBean.getPageNum() == 1) {
                    messages.clear();
                    recyclerView.showMessageWithImage(StringUtils.getString(R.string.hint_data_empty_for_message), R.drawable.empty_common);
                } else {
                    showToastShort(msg.getMsg());
                }
                adapter.notifyDataSetChanged();
                loading = false;
                break;
            case 4:
                // The loading indicator appears here only while the loading flag is set.
                if (loading) {
                    recyclerView.showLoading();
                }
                break;
            case 6:
                // Ret 6 discards the current items and reloads from page 1.
                pageBean.setPageNum(1);
                messages.clear();
                presenter.loadMessageList(pageBean);
                break;
            default:
                loading = false;
                break;
        }
    }

    /**
     * Collapses the expanded mark-all-read view; posted with a 3-second delay when the view is
     * opened and when its dialog closes.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            expandedView.setVisibility(View.GONE);
        }
    };

    @Override
    protected String getPageKey() {
        return "PersonalMessageFragment";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tap on the collapsed view shows the expanded one and schedules it to hide 3000
            // ms later.
            case R.id.gou_collapsed:
                expandedView.setVisibility(View.VISIBLE);
                expandedView.postDelayed(hideRunnable, 3 * 1000);
                break;
            case R.id.gou_expanded:
                PopupHelper.getInstance().showTwoButtonIconFontPopup(getActivity(), 0, getString(R.string.are_all_unread_marked_as_read),
                        null, getString(R.string.cancel), getString(R.string.ok), markReadCallback, markReadDialogListener);
                // The pending hide is cancelled so the expanded view stays while the confirmation
                // dialog is open; onDismissed schedules it again.
                expandedView.removeCallbacks(hideRunnable);
                break;
            default:
                break;
        }
    }

    /**
     * Confirming sends the mark-all-read request with this fragment as UpdateCallback, which leads
     * to onUpdateSuccess.
     */
    private PopupHelper.ConfirmCallback markReadCallback = new PopupHelper.ConfirmCallback() {

        @Override
        public void onConfirm() {
            MessageListRequest.requestUpdate(PersonalMessageFragment.this);
        }
    };

    private PopupHelper.SelectionCallback markReadDialogListener = new PopupHelper.SelectionCallback() {

        @Override
        public void onSelected(String text, int position) {

        }

        @Override
        public void onDismissed() {
            expandedView.postDelayed(hideRunnable, 3 * 1000);
        }
    };

    /**
     * Zeroes the stored unread count, notifies MessageFragment, and flags every loaded item as
     * read; items on pages not yet loaded are not touched here.
     */
    @Override
    public void onUpdateSuccess() {
        PrefsHelper.getInstance().saveInt("global_user_msg", 0, false);
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("MessageFragmentMain");
        if (fragment != null && fragment instanceof MessageFragment) {
            ((MessageFragment) fragment).updateUnreadFlag();
        }

        for (CaseTopic message : messages) {
            message.setReadable(true);
        }
        adapter.notifyDataSetChanged();
    }

    private MultiTypeRecyclerAdapter.MultiTypeItemClickListener<CaseTopic> itemClickListener = new MultiTypeRecyclerAdapter.MultiTypeItemClickListener<CaseTopic>() {
        @Override
        public void onItemClick(int layoutId, CaseTopic item) {
            // An unread item is passed to presenter.markRead and marked read locally before
            // navigation. The count therefore drops even when a branch below returns early or
            // opens nothing.
            if (!item.isReadable()) {
                presenter.markRead(item.getId());
                item.setReadable(true);
                adapter.notifyDataSetChanged();
                updateUnreadCount();
            }

            // Old-style items: an empty refOpenId means the target is gone, and a true
            // doAuthControl result stops navigation. refOpenId is otherwise parsed as a number for
            // most targets, so a non-numeric value throws NumberFormatException.
            if (layoutId == R.id.item_layout_old) {
                if (StringUtils.isEmpty(item.getRefOpenId())) {
                    showToastLong(R.string.content_has_deleted);
                } else if (doAuthControl(false, item.isNeedVertify())) {
                    return;
                } else {
                    // refType 1 and 3 open the same topic screen and differ only in titleNameType,
                    // which equals the refType.
                    if (item.getRefType() == 1) {
                        Intent intent = new Intent(getActivity(), StudyActivity.class);
                        intent.putExtra("topicId", Long.parseLong(item.getRefOpenId()));
                        intent.putExtra("isNeedLinkToSource", true);
                        intent.putExtra("titleNameType", 1);
                        intent.putExtra("page_flag", 4104);
                        startActivity(intent);
                    } else if (item.getRefType() == 3) {
                        Intent intent = new Intent(getActivity(), StudyActivity.class);
                        intent.putExtra("topicId", Long.parseLong(item.getRefOpenId()));
                        intent.putExtra("isNeedLinkToSource", true);
                        intent.putExtra("titleNameType", 3);
                        intent.putExtra("page_flag", 4104);
                        startActivity(intent);
                    } else if (item.getRefType() == 4 || item.getRefType() == 5 || item.getRefType() == 7) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("page_flag", 5129);
                        bundle.putLong("question_openid", Long.parseLong(item.getRefOpenId()));
                        goNextActivity(QuestionActivity.class, bundle);
                    }else if(item.getRefType()==6 || item.getRefType()==8){
                        Intent intent =  new Intent(getContext(), StudyActivity.class);
                        int showType =0;
                        if(item.getCourserStatus()==1){
                            showType  = 4100;
                        }else if(item.getCourserStatus()==2){
                            showType  = 4099;
                        }else{
                            return;
                        }
                        intent.putExtra("page_flag",showType);
                        intent.putExtra("question_openid",item.getRefOpenId());
                        getContext().startActivity(intent);
                    }
                }
            } else if (layoutId == R.id.item_layout_case_message) {
                switch (item.getRefType()) {
                    case 11:
                    case 12:
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("h5_url", item.getRefOpenId());
                        startActivity(intent);
                        break;
                    case 13:
                        CheckInfoRequest.requestCheckInfo(PersonalMessageFragment.this);
                        break;
                    case 14:
                        Intent liveIntent = new Intent(getContext(), LiveListActivity.class);
                        // An empty arg sends 0; otherwise Integer.valueOf parses it and throws on
                        // non-numeric text.
                        liveIntent.putExtra("data", TextUtils.isEmpty(item.arg) ? 0 : Integer.valueOf(item.arg));
                        startActivity(liveIntent);
                        break;
                }
            } else if (layoutId == R.id.item_layout_patient_chat) {
                // Patient chat items need a non-null patient, since four of its fields are read
                // without a check.
                Bundle patientChatBundle = new Bundle();
                patientChatBundle.putInt("page_flag", 12567);
                patientChatBundle.putString("patient_id", item.getPatient().getPatientOpenId());
                patientChatBundle.putString("patient_name", item.getPatient().getName());
                patientChatBundle.putString("patient_head", item.getPatient().getHead());
                patientChatBundle.putString("patient_sex", item.getPatient().getSex());
                goNextActivity(MyPatientActivity.class, patientChatBundle);
            } else if (layoutId == R.id.small_layout) {
                Intent intent;
                switch (item.getRefType()) {
                    case 10:
                        switch (item.getPraiseType()) {
                            case 0:
                                intent = new Intent(getContext(), StudyActivity.class);
                                int showType = 0;
                                if (item.getCourserStatus() == 1) {
                                    showType = 4100;
                                } else if (item.getCourserStatus() == 2) {
                                    showType = 4099;
                                } else {
                                    // This break and the one under topicType leave only the inner
                                    // switch, so nothing opens and control reaches the outer
                                    // break.
                                    break;
                                }
                                intent.putExtra("page_flag", showType);
                                intent.putExtra("question_openid", item.getRefOpenId());
                                getContext().startActivity(intent);
                                break;
                            case 1:
                                Bundle bundle = new Bundle();
                                bundle.putInt("page_flag", 5129);
                                bundle.putLong("question_openid", Long.parseLong(item.getRefOpenId()));
                                goNextActivity(QuestionActivity.class, bundle);
                                break;
                            case 2:
                                intent = new Intent(getActivity(), StudyActivity.class);
                                intent.putExtra("topicId", Long.parseLong(item.getRefOpenId()));
                                intent.putExtra("isNeedLinkToSource", true);
                                // The mapping here is the reverse of the old-layout one: topicType
                                // 0 gives titleNameType 3 and topicType 1 gives 1.
                                if (item.getTopicType() == 0) {
                                    intent.putExtra("titleNameType", 3);
                                } else if (item.getTopicType() == 1) {
                                    intent.putExtra("titleNameType", 1);
                                } else {
                                    break;
                                }
                                intent.putExtra("page_flag", 4104);
                                startActivity(intent);
                                break;
                        }
                        break;
                    case 1101:
                    case 1103:
                        // Reservation and transfer items open only with a non-empty refOpenId,
                        // which Long.valueOf must be able to parse.
                        if (!TextUtils.isEmpty(item.getRefOpenId())) {
                            intent = new Intent(getContext(), ReservationActivity.class);
                            intent.putExtra("id", Long.valueOf(item.getRefOpenId()));
                            startActivity(intent);
                        }
                        break;
                    case 1102:
                    case 1104:
                        intent = new Intent(getContext(), PushActivity.class);
                        intent.putExtra("page_flag", 4103);
                        startActivity(intent);
                        break;
                    case 1107:
                    case 1108:
                        if (!TextUtils.isEmpty(item.getRefOpenId())) {
                            intent = new Intent(getContext(), TransferTreatmentActivity.class);
                            intent.putExtra("id", Long.valueOf(item.getRefOpenId()));
                            startActivity(intent);
                        }
                        break;
                    case 1105:
                        Bundle bundle = new Bundle();
                        bundle.putInt("page_flag", 5376);
                        goNextActivity(ProfitActivity.class, bundle);
                        break;
                    case 1106:
                        Intent mainIntent = new Intent(getContext(), MainActivity.class);
                        // Opens the main screen and passes home_indx 2 to choose what it shows.
                        mainIntent.putExtra("home_indx", 2);
                        startActivity(mainIntent);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void onCheckInfoLoaded(CheckInfoModel info) {
        // show equal to 0 opens the account form with the loaded model; any other value only
        // toasts that the information was already submitted and needs no change.
        if (info.show == 0) {
            Intent intent = new Intent(getContext(), AccountInfoActivity.class);
            intent.putExtra("data", info);
            startActivity(intent);
        } else {
            showToastShort("信息已提交，无需修改");
        }
    }

    @Override
    public void onDeleteMessageSuccess() {
        // Only an unread message lowers the stored count, so deleting a read one leaves it
        // unchanged.
        if (!selectedMessage.isReadable()) {
            updateUnreadCount();
        }
        showToastShort("删除成功");
        // List.remove(Object) drops the first element equal to selectedMessage, then the adapter
        // is redrawn.
        messages.remove(selectedMessage);
        adapter.notifyDataSetChanged();
    }
}
