/*
 * Shows the live-room discussion list. MessageFactory wraps TIM messages that arrive through
 * onResult events; live messages are appended to the tail of messages and history is inserted at
 * the head, while DiscussAdapter renders the list. In initData the fragment registers itself as
 * presenter with a LiveChatView host, and it unregisters in onDestroy. In portrait, new messages
 * may jump the list to the bottom. In landscape scrolling is suppressed, and flags recorded by
 * switchToLandscape decide in switchToPortrait whether to scroll or to show a loading indicator,
 * which ScrollListener later hides. Pulling refreshLayout asks the host for older messages.
 */
package cn.lanvelio.doctor.business.study.live;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.imchat.callback.ChatMessageCallback;
import cn.lanvelio.doctor.business.imchat.core.presenter.ChatPresenter;
import cn.lanvelio.doctor.business.model.message.BaseIMMessage;
import cn.lanvelio.doctor.business.model.message.ChatMessage;
import cn.lanvelio.doctor.business.model.message.GroupTipsMessage;
import cn.lanvelio.doctor.business.model.message.MessageFactory;
import cn.lanvelio.doctor.business.model.message.TextMessage;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.MultiTypeRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * DESC: 讨论
 */
public class DiscussFragment extends BaseFragment implements ChatMessageCallback,LiveChatCallback {

    public static final int REQUEST_CODE_UNUSED = 100;
    public final String TAG = "DiscussFragment";

    private LYRecyclerView recyclerView;
    private DiscussAdapter adapter;
    /**
     * Passed to DiscussAdapter at construction, and every change here is followed by
     * notifyDataSetChanged. Index 0 is the oldest shown message because history goes to the head
     * and live messages to the tail.
     */
    private List<BaseIMMessage> messages = new ArrayList();
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;

    /**
     * An item whose bottom lies below this screen y is treated as not fully shown.
     */
    private int listBottomOffset;      // 列表底部在屏幕坐标系中的位置
    /**
     * Set by the first onMessageSent that builds a message, which forces a single scroll to
     * bottom.
     */
    private boolean firstMessageShown;
    /**
     * Set in landscape when the list was at the bottom on switching, or when an own message
     * arrives.
     */
    private boolean needsSelfScroll;
    /**
     * Set when switching to landscape while the last visible item was cut off.
     */
    private boolean needsOtherScroll;
    private boolean isLandscape;               // 是否已切换到横屏
    /**
     * Set when appendMessage adds a message in landscape; switchToPortrait only acts when it is
     * true.
     */
    private boolean hasNewMessage;
    /**
     * While true in portrait, ScrollListener hides the host's loading indicator once the last item
     * is fully in view.
     */
    private boolean awaitingHistoryLoad;

    public DiscussFragment() {
        super(R.layout.live_discuss_fragment);
    }

    /**
     * Returns the head of messages, the oldest shown entry, or null when the list is empty.
     */
    public BaseIMMessage getLastMessage() {
        if (messages.size() > 0) {
            return messages.get(0);
        }
        return null;
    }

    private LiveChatView listener;

    public static DiscussFragment newInstance() {
        return new DiscussFragment();
    }

    /**
     * Clears the list like onRefreshFinished and also stops a running refresh spinner. The null
     * checks allow calling it before initView and initData.
     */
    public void reset() {
        messages.clear();
        if (recyclerView != null) {
            setupEmptyView();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        stopRefreshing();
    }
    private void setupEmptyView() {
        // Pins the empty prompt at full width, 39 dp below the parent's top; it is reapplied after
        // each clear.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils.dip2px(getContext(),39);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        recyclerView.emptyPromptLayout.setLayoutParams(layoutParams);
        recyclerView.setmEmptyDataPromptDrawable(getResources().getDrawable(R.drawable.empty_discuss));
        recyclerView.setEmptyDataPromptString("欢迎来到示例直播间\n快和大家一起讨论吧");
    }

    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        int loading_color = ContextCompat.getColor(getContext(), R.color.color_title_bg);
        refreshLayout.setColorSchemeColors(loading_color,loading_color);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setDistanceToTriggerSync(100);

        recyclerView = (LYRecyclerView) findViewById(R.id.list);
        recyclerView.getRecyclerView().setVerticalScrollBarEnabled(false);

        // 计算列表区域的底部的位置在屏幕坐标系中的位置
        final int screenHeight = ScreenUtils.getScreenHeight(getContext());
        final int sendBarHeight = getResources().getDimensionPixelSize(R.dimen.live_send_bar_height);
        // Example: a 1920 px screen with a 144 px send bar gives 1776.
        this.listBottomOffset = screenHeight - sendBarHeight;
    }

    @Override
    public void initData() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // initListener calls adapter.setItemClickListener, so initData must run before it.
        adapter = new DiscussAdapter(getActivity(), messages);

        recyclerView.setAdapterAppointPrompt(adapter);
        setupEmptyView();
        FragmentActivity activity = getActivity();
        // Only a LiveChatView host receives this fragment as presenter. Otherwise listener stays
        // null, and resending, history requests and loading indicators are skipped.
        if (activity != null && activity instanceof LiveChatView) {
            listener = (LiveChatView) activity;
            listener.setPresenter(this);
        }
    }

    /**
     * Handles sendError clicks from DiscussAdapter. It rebuilds the failed message from its
     * elements, removes the old entry and sends the rebuilt one through the host.
     */
    private MultiTypeRecyclerAdapter.MultiTypeItemClickListener<BaseIMMessage> itemClickListener = new MultiTypeRecyclerAdapter.MultiTypeItemClickListener<BaseIMMessage>() {
        @Override
        public void onItemClick(int id, final BaseIMMessage message) {
            if (listener != null) {
                List<TIMElem> timmElems = new ArrayList<>();
                TIMMessage timmMessage = message.getMessage();
                // Collects every element of the failed message so its text can be rebuilt.
                for (int i = 0; i < timmMessage.getElementCount(); i ++) {
                    timmElems.add(timmMessage.getElement(i));
                }
                messages.remove(message);
                adapter.notifyDataSetChanged();
                BaseIMMessage sendMessage ;
                if (message instanceof TextMessage){
                    sendMessage = new TextMessage(TextMessage.getString(timmElems, getContext()));
                } else {
                    // Non-text messages read courseOpenId and identity from the first element's
                    // ext JSON. A non-custom first element or bad JSON is caught and leaves both
                    // values empty.
                    String openId = "";
                    String identityKey = "";
                    try {
                        TIMCustomElem customElem = (TIMCustomElem) timmMessage.getElement(0);
                        byte[] extension = customElem.getExt();
                        String extStr = new String(extension, "UTF-8");
                        if (!StringUtils.isEmpty(extStr)) {
                            JSONObject content = new JSONObject(extStr);
                            openId = content.optString("courseOpenId");
                            identityKey = content.optString("identity");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sendMessage = new ChatMessage(ChatMessage.getString(timmElems, getContext()), openId, identityKey);
                }
                // The rebuilt message goes out through the host, then the list scrolls, and
                // ChatPresenter removes the old TIM message.
                listener.showMessage(sendMessage);
                scrollToBottom();
                ChatPresenter.removeMessage(timmMessage);
            }
        }
    };

    @Override
    public void initListener() {
        adapter.setItemClickListener(itemClickListener);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Anchors the history request on the first, oldest, message whose first element is
                // a custom element with subType "text" in its ext JSON. If none matches, index 0
                // is used, and a parsing error only skips that one item.
                int position = 0;
                if (messages.size() > 0) {
                    if (null != messages) {
                        if (messages.size() > 0) {
                            for (int i = 0; i < messages.size(); i++) {
                                try {
                                    if (messages.get(i).getMessage().getElement(0).getType() == TIMElemType.Custom){
                                        byte[] extension = ((TIMCustomElem) messages.get(i).getMessage().getElement(0)).getExt();
                                        String extStr = new String(extension, "UTF-8");
                                        if (!StringUtils.isEmpty(extStr)) {
                                            JSONObject content = new JSONObject(extStr);
                                            if ("text".equals(content.optString("subType"))) {
                                                position = i;
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                // An empty list sends a null anchor. With no host, or when handleIMMessage returns
                // false, the spinner stops here; otherwise it runs until a history or LOAD_MORE
                // event calls stopRefreshing.
                TIMMessage timmMessage = messages.size() > 0 ? messages.get(position).getMessage() : null;
                if (listener == null || !listener.handleIMMessage(timmMessage)) {
                    stopRefreshing();
                }
            }
        });
        recyclerView.getRecyclerView().addOnScrollListener(new ScrollListener());
        // The list's own pull-down layout never refreshes because canRefresh returns false;
        // refreshLayout handles the pull instead.
        recyclerView.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public void onRefresh(PullDownRefreshLayout layout2) {

            }

            @Override
            public boolean canRefresh(PullDownRefreshLayout layout2, View childView, View indicatorView) {
                return false;
            }
        });
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        // On resume the adapter is redrawn and the list's loading and refresh states are cleared.
        adapter.notifyDataSetChanged();
        recyclerView.hideLoading();
        recyclerView.onRefreshComplete();
    }

    @Override
    protected String getPageKey() {
        return "DiscussFragment";
    }

    @Override
    public void onDestroy() {
        if (listener != null) {
            listener.removePresenter(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResult(LiveChatView view, Object data) {
        // Anything that is not a LiveEvent is ignored. event.data is cast by event type, so a
        // payload of the wrong type throws ClassCastException.
        if (data == null || !(data instanceof LiveEvent)) {
            return;
        }
        LiveEvent event = (LiveEvent) data;

        switch (event.type) {
            // SHOW and SEND_SUCCESS both reach onMessageSent with its portrait scroll rules, while
            // SHOW_LANDSCAPE uses appendMessage, which never scrolls.
            case SHOW:
                onMessageSent((TIMMessage) event.data);
                break;
            case SHOW_LANDSCAPE:
                appendMessage((TIMMessage) event.data);
                break;
            // The two list events both go to insertHistory and differ only in whether it scrolls
            // afterwards.
            case SHOW_LIST:
                onMessagesLoaded((List<TIMMessage>) event.data);
                break;
            case SHOW_LIST_LANDSCAPE:
                prependHistoryLandscape((List<TIMMessage>) event.data);
                break;
            // CLEAR empties the list; SCROLL_2_BOTTOM goes through onDataCleared, which only
            // scrolls.
            case CLEAR:
                onRefreshFinished();
                break;
            case SEND_SUCCESS:
                onMessageReceived((TIMMessage) event.data);
                break;
            case SEND_FAIL:
                onSendFailed(event.code, event.message, (TIMMessage) event.data);
                break;
            case SENDING:
                onSending();
                break;
            case SCROLL_2_BOTTOM:
                onDataCleared();
                break;
            case LOAD_MORE:
                stopRefreshing();
                break;
            case SWITCH_2_lANDSCAPE:
                switchToLandscape();
                break;
            case SWITCH_2_PORTRAIT:
                switchToPortrait();
                break;
            default:
                break;
        }
    }

    private void stopRefreshing() {
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Records whether the list was at the bottom on entering landscape, so switchToPortrait can
     * decide how to react to messages that arrive meanwhile.
     */
    private void switchToLandscape() {

        this.isLandscape = true;

        resetScrollFlags();

        // getChildAt takes a child index, not an adapter position, so the first visible position
        // is subtracted below.
        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        if (lastVisiblePos == -1) {
            // 没有可见的item就更不必关心
            return;
        }

        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        View lastVisibleChild = layoutManager.getChildAt(lastVisiblePos - firstVisiblePos);
        if (lastVisibleChild == null) {
            // 同样也不用处理的情况
            return;
        }
        int[] coords = new int[2];
        lastVisibleChild.getLocationOnScreen(coords);
        int itemBottom = coords[1] + lastVisibleChild.getHeight();
        // Example: an item top of 1700 px and a height of 200 px give a bottom of 1900, which
        // exceeds 1776, so needsOtherScroll is set.
        if (this.listBottomOffset < itemBottom) {
            // 最后一个可见的item没有完全显示
            this.needsOtherScroll = true;
        } else {
            this.needsSelfScroll = true;
        }
    }

    /**
     * Clears the three landscape scroll flags; isLandscape and awaitingHistoryLoad are left alone.
     */
    private void resetScrollFlags() {
        this.hasNewMessage = false;
        this.needsOtherScroll = false;
        this.needsSelfScroll = false;
    }

    private void switchToPortrait() {

        this.isLandscape = false;

        // Without new landscape messages nothing moves, and the flags are cleared on every path.
        if (this.hasNewMessage) {
            // 仅当有新消息的情况下才需要执行滚动，不然也没滚动的必要

            if (this.needsSelfScroll) {
                // resetScrollFlags runs before the return because the final reset below is
                // skipped.
                scrollToBottom();
                resetScrollFlags();
                return;
            }

            // When the user was not at the bottom, the loading indicator is shown instead of
            // scrolling, and ScrollListener clears it later.
            if (this.needsOtherScroll && listener != null) {
                // 没有显示完全，则显示加载图标
                // 这里设置标记，然后onScrolled()中来执行消除操作
                this.awaitingHistoryLoad = true;
                listener.showLoading();
            }
        }

        resetScrollFlags();
    }

    /**
     * 横屏时显示新消息
     */
    private void appendMessage(TIMMessage message) {
        // A null message only refreshes the adapter.
        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        BaseIMMessage msg = MessageFactory.getMessage(message);
        if (msg != null) {
            // An own message asks for a scroll on returning to portrait even if the list was not
            // at the bottom.
            if (message.isSelf()) {
                this.needsSelfScroll = true;
            }
            this.hasNewMessage = true;
            // 新消息更新
            if (messages.size() == 0) {
                // setHasTime is given the message just before the new one, or null when the list
                // is empty.
                msg.setHasTime(null);
            } else {
                msg.setHasTime(messages.get(messages.size() - 1).getMessage());
            }
            messages.add(msg);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMessageSent(TIMMessage message) {
        if (message == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        BaseIMMessage msg = MessageFactory.getMessage(message);
        if (msg != null) {
            boolean needScrollToBottom = false;
            // Only other people's messages are measured; own messages keep needScrollToBottom
            // false.
            if (!message.isSelf() && listener != null) {
                // 判断页面位置
                int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                if (lastVisiblePos == -1) {
                    // 没有可见的item就更不必关心
                } else {
                    int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                    View lastVisibleChild = layoutManager.getChildAt(lastVisiblePos - firstVisiblePos);
                    if (lastVisibleChild == null) {
                        // 同样也不用处理的情况
                    } else {
                        int[] coords = new int[2];
                        lastVisibleChild.getLocationOnScreen(coords);
                        int itemBottom = coords[1] + lastVisibleChild.getHeight();
                        // A bottom below listBottomOffset means the user has scrolled up. The
                        // loading indicator is shown instead of jumping, and ScrollListener hides
                        // it later.
                        if (this.listBottomOffset < itemBottom) {
                            this.awaitingHistoryLoad = true;
                            listener.showLoading();
                            needScrollToBottom = false;
                        } else {
                            needScrollToBottom = true;
                        }
                    }
                }
            }
            // 新消息更新
            if (messages.size() == 0) {
                msg.setHasTime(null);
            } else {
                msg.setHasTime(messages.get(messages.size() - 1).getMessage());
            }

            // A GroupTipsMessage is dropped when the previous entry is also one with equal custom
            // element data, compared as UTF-8 strings. Null elements or any exception add the
            // message anyway.
            if (messages.size() > 0 && messages.get(messages.size() - 1) instanceof GroupTipsMessage) {
                if (msg instanceof GroupTipsMessage) {
                    try {
                        TIMCustomElem customElem = (TIMCustomElem) msg.getMessage().getElement(0);
                        TIMCustomElem customElem1 = (TIMCustomElem) messages.get(messages.size() - 1).getMessage().getElement(0);
                        if (customElem != null && customElem1 != null) {
                            byte[] data = ((TIMCustomElem) messages.get(messages.size() - 1).getMessage().getElement(0)).getData();
                            String message1 = new String(data, "UTF-8");
                            byte[] data2 = ((TIMCustomElem) msg.getMessage().getElement(0)).getData();
                            String message2 = new String(data2, "UTF-8");
                            if (!message2.equals(message1)) {
                                messages.add(msg);
                            }
                        } else {
                            messages.add(msg);
                        }
                    } catch (Exception e) {
                        messages.add(msg);
                    }

                } else {
                    messages.add(msg);
                }
            } else {
                messages.add(msg);
            }
            adapter.notifyDataSetChanged();
            if (needScrollToBottom) {
                scrollToBottom();
            }
            // The first built message always scrolls to bottom once, even if it was dropped as a
            // duplicate.
            if (!firstMessageShown) {
                firstMessageShown = true;
                scrollToBottom();
            }
        }
    }

    private void prependHistoryLandscape(List<TIMMessage> list) {
        insertHistory(list, false);
    }

    @Override
    public void onMessagesLoaded(List<TIMMessage> list) {
        insertHistory(list, true);
    }

    private void insertHistory(List<TIMMessage> list, boolean toBottom) {
        // Both history paths stop the spinner first, so a null or empty result still ends the
        // refresh.
        stopRefreshing();

        if (list == null || list.size() == 0) {
            adapter.notifyDataSetChanged();
            return;
        }

        // 依次插入到列表头部
        int size = 0;
        // Each kept message is inserted at index 0, so the last input element ends up on top: [a,
        // b, c] becomes c, b, a ahead of the existing items. Null and deleted messages, and
        // anything other than TextMessage or ChatMessage, are skipped.
        for (int i = 0; i < list.size(); i++) {
            BaseIMMessage message = MessageFactory.getMessage(list.get(i));
            if (message == null || list.get(i).status() == TIMMessageStatus.HasDeleted || !(message instanceof TextMessage || message instanceof ChatMessage)) {
                continue;
            }
            size = size + 1;
            // 添加时间
            if (i != list.size() - 1) {
                // setHasTime receives the next input element, which sits just above this one after
                // insertion, even when that element itself is skipped. The final element gets
                // null.
                message.setHasTime(list.get(i + 1));
                messages.add(0, message);
            } else {
                message.setHasTime(null);
                messages.add(0, message);
            }
        }
        adapter.notifyDataSetChanged();
        if (toBottom) {
            // size counts the inserted items, so scrolling to it shows the item that was first
            // before the load; for example, 3 inserted ahead of 5 gives position 3.
            recyclerView.getRecyclerView().scrollToPosition(size);
        }
    }


    @Override
    public void onRefreshFinished() {
        // Same as reset except that the spinner is not stopped.
        messages.clear();
        if (recyclerView != null) {
            setupEmptyView();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMessageReceived(TIMMessage message) {
        onMessageSent(message);
    }

    @Override
    public void onSendFailed(int code, String desc, TIMMessage message) {
        // message must not be null; its unique id locates the matching local entry.
        long id = message.getMsgUniqueId();
        for (BaseIMMessage msg : messages) {
            if (msg.getMessage().getMsgUniqueId() != id) {
                continue;
            }
            // Only codes 80001 and 10016 set a description. Other codes leave the entries
            // unchanged, but the adapter is still refreshed.
            if (code == 80001) {
                // 发送敏感词汇
                msg.setDesc("内容含有敏感词");
                break;
            }
            if (code == 10016) {
                msg.setDesc(desc);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSessionIdReceived(String id) {

    }

    @Override
    public void onSending() {
        // The scroll is posted to run 100 ms later on the list view's UI thread.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int size = messages.size() - 1;
                scrollToBottom();
            }
        }, 100);
    }

    @Override
    public void onDataCleared() {
        scrollToBottom();
    }

    @Override
    public void onMemberNumChanged(long t) {

    }

    @Override
    public void onGiftReceived() {

    }

    // 滚动到底部
    private void scrollToBottom() {
        // Landscape never scrolls here; switchToPortrait decides later.
        if (isLandscape) {
            return;
        }
        scrollToLastVisible();
        // Scrolls to the last index, or to 0 for an empty list.
        int last = messages.size() - 1;
        int position = last < 0 ? 0 : last;
        recyclerView.getRecyclerView().scrollToPosition(position);
    }

    // 让最后一个可见的item完全显示
    private void scrollToLastVisible() {

        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        if (lastVisiblePos == -1) {
            // 没有可见的item就更不必关心
            return;
        }

        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        View lastVisibleChild = layoutManager.getChildAt(lastVisiblePos - firstVisiblePos);
        if (lastVisibleChild == null) {
            // 同样也不用处理的情况
            return;
        }

        int[] coords = new int[2];
        lastVisibleChild.getLocationOnScreen(coords);

        int itemBottom = coords[1] + lastVisibleChild.getHeight();

        // The nested pre-scroll runs only when the last visible item extends past
        // listBottomOffset.
        if (this.listBottomOffset >= itemBottom) {
            // 当前底部没有超出显示区域的时候是不用处理滚动的
            return;
        }
        // 计算出需要滚动的距离
        refreshLayout.startNestedScroll(View.SCROLL_AXIS_VERTICAL);
        // delta is the overshoot, for example 1700 + 200 − 1776 = 124 px, offered to
        // refreshLayout's nested-scrolling parents. The consumed and offset arrays are discarded.
        int delta = coords[1] + lastVisibleChild.getHeight() - this.listBottomOffset;
        refreshLayout.dispatchNestedPreScroll(0, delta, new int[2],
                new int[2]);
    }

    /**
     * 页面滚动监听逻辑
     */
    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Acts only in portrait while a loading indicator is pending.
            if (isLandscape || !awaitingHistoryLoad) {
                return;
            }

            int lastPosition = messages.size() - 1;
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            // Clears once the last message is the last visible item and its top is at or above
            // listBottomOffset. If the child cannot be found, or the list is empty so both
            // positions are -1, it clears at once.
            if (lastVisiblePosition == lastPosition) {
                if (lastVisiblePosition != -1) {
                    int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                    View lastVisibleChild = layoutManager.getChildAt(lastVisiblePosition - firstVisiblePos);
                    if (lastVisibleChild != null) {
                        int[] coords = new int[2];
                        lastVisibleChild.getLocationOnScreen(coords);
                        if (listBottomOffset < coords[1]) {
                            // 最后一条的顶部还在列表底部之下
                            return;
                        }
                    }
                }
                awaitingHistoryLoad = false;
                if (listener != null) {
                    listener.hideLoading();
                }
            }
        }
    }
}
