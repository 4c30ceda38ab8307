/*
 * Shows one conversation as a list of ChatMessage wrappers around TIMMessage, and sends typed text
 * into it. onCreate builds the list and adapter, registers a ChatPresenter and asks for the first
 * page. The presenter calls back through ChatMessageCallback, and every callback edits the shared
 * messages list and redraws. Visibility follows onResume and onPause, and onDestroy unregisters.
 */
package cn.lanvelio.doctor.business.imchat.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.imchat.callback.ChatMessageCallback;
import cn.lanvelio.doctor.business.imchat.core.presenter.ChatPresenter;
import cn.lanvelio.doctor.business.model.studio.ChatMessage;
import cn.lanvelio.doctor.business.studio.consultation.ChatMessageAdapter;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.uikit.modules.chat.base.ChatInfo;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one consult chat (extras "chatInfo" = the peer, "headUrl" = the peer's head image). History
 * pages come from the IM service as the list is scrolled to its top; text is sent as a custom element
 * like the other chats of the app.
 */
public class ChatActivity extends BaseActivity implements ChatMessageCallback, View.OnClickListener {

    private ChatInfo chatInfo;
    private ChatPresenter presenter;
    /**
     * Oldest message first; the adapter reads this same list, so every change must be followed by
     * notifyDataSetChanged.
     */
    private final List<ChatMessage> messages = new ArrayList<>();
    private ChatMessageAdapter adapter;
    private ListView listView;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        ((ViewTitle) findViewById(R.id.view_title)).setCenterText(chatInfo.getChatName());
        input = findViewById(R.id.input);
        findViewById(R.id.send).setOnClickListener(this);
        listView = findViewById(R.id.list);
        adapter = new ChatMessageAdapter(this, R.layout.item_chat_message, messages, this);
        adapter.setOtherHeadUrl(getIntent().getStringExtra("headUrl"));
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Reaching the top asks for the page before the oldest message shown.
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && !messages.isEmpty()) {
                    // The oldest message shown is the anchor, so the page that comes back lies
                    // before everything in the list; an empty list has no anchor, hence the
                    // isEmpty check.
                    presenter.loadHistory(messages.get(0).getMessage(), chatInfo.getId(), null);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        presenter = new ChatPresenter(this, chatInfo.getId(), chatInfo.getType());
        presenter.register();
        presenter.loadHistory(null, chatInfo.getId(), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.setVisible(true);
        presenter.markRead();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.setVisible(false);
    }

    @Override
    protected void onDestroy() {
        presenter.unregister();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send) {
            String text = input.getText().toString().trim();
            // Empty or all-space input sends nothing.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            TIMMessage message = new TIMMessage();
            TIMCustomElem elem = new TIMCustomElem();
            // The text goes in as the element's data, and the ext JSON {"subType":"text"} marks
            // what kind of custom element it is.
            elem.setData(text.getBytes());
            try {
                JSONObject ext = new JSONObject();
                ext.put("subType", "text");
                elem.setExt(ext.toString().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            message.addElement(elem);
            // The input is not cleared here; onSending clears it once the presenter reports the
            // hand-off.
            presenter.sendMessage(message, chatInfo.getId());
        }
    }

    @Override
    public void onMessageSent(TIMMessage message) {
        // null only asks for a refresh, e.g. when a sent message changes its state.
        if (message != null && indexOf(message) < 0) {
            // A new message goes at the end and the list scrolls to it, while one already shown
            // only needs a redraw, so a repeated callback adds nothing.
            messages.add(new ChatMessage(message));
            adapter.notifyDataSetChanged();
            listView.setSelection(messages.size() - 1);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMessageReceived(TIMMessage message) {
        onMessageSent(message);
    }

    @Override
    public void onMessagesLoaded(List<TIMMessage> list) {
        // The SDK gives a page newest first; it goes above the messages shown, oldest first.
        int added = 0;
        // Each message is put at index 0 in turn, so a newest-first page ends up oldest first. For
        // example, with [C] shown and a page [B, A], B gives [B, C] and then A gives [A, B, C].
        // Messages already shown are skipped and not counted.
        for (TIMMessage message : list) {
            if (indexOf(message) < 0) {
                messages.add(0, new ChatMessage(message));
                added++;
            }
        }
        adapter.notifyDataSetChanged();
        // After older messages are added, selecting row added keeps the former top message in
        // place. With none added, or all (the first page), the list goes to the bottom: a first
        // page of 20 selects row 19, and a later 20 over 20 selects row 20.
        listView.setSelection(added > 0 && added < messages.size() ? added : messages.size() - 1);
    }

    /**
     * Compares by identity (==), so only the same TIMMessage object counts as shown; returns -1
     * when absent.
     */
    private int indexOf(TIMMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessage() == message) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onRefreshFinished() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSendFailed(int code, String desc, TIMMessage message) {
        // An empty or null description falls back to a fixed failure text.
        showShortToast(TextUtils.isEmpty(desc) ? "发送失败" : desc);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSessionIdReceived(String sessionId) {
    }

    @Override
    public void onSending() {
        input.setText("");
    }

    @Override
    public void onMemberNumChanged(long memberNum) {
    }

    @Override
    public void onGiftReceived() {
    }

    @Override
    public void onDataCleared() {
        // Drops every message shown, so the next scroll to the top finds an empty list and loads
        // nothing.
        messages.clear();
        adapter.notifyDataSetChanged();
    }
}
