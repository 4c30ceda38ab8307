/*
 * Runs a chat screen with one patient. It shows the patient's header, lists messages, sends text
 * and images, and polls for new messages every ten seconds while resumed. The messages list and
 * the query object are shared with ChatHistoryLoader, which changes them in place and reports
 * through loaderCallback, after which the adapter is refreshed. Text goes straight through
 * ChatSender. An image is first picked and uploaded, and its URL arrives through EventBus before
 * it is sent as an "img" message.
 */
package cn.lanvelio.doctor.business.study.main.patient.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.ImageBrowserActivity;
import cn.lanvelio.doctor.business.model.study.patient.chat.ChatMessage;
import cn.lanvelio.doctor.framework.load.upload.UploadEvent;
import cn.lanvelio.doctor.framework.load.upload.ImageUploadTask;
import cn.lanvelio.doctor.framework.media.image.ImagePicker;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.StatusCallback;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Delay between polls: 10 * 1000 ms, which is ten seconds.
     */
    private static final int REFRESH_INTERVAL_MS = 10 * 1000;
    public static final String PAGE_KEY = "DialogFragment";
    private LYRecyclerView listView;
    private ChatAdapter adapter;
    private ViewTitle titleView;
    /**
     * Backing list shared by reference with the adapter and the loader. The loader clears it,
     * appends to it and prepends to it, so it must stay the same instance.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    private ChatHistoryLoader loader;
    private ChatQuery query;
    private String patientId;
    private String patientName;
    private String patientHead;
    private String patientSex;
    private EditText inputEdit;
    private ChatSender sender;
    private ChatMessageRequest request;

    /**
     * Set by a send tap and cleared by every sendCallback outcome or by onUpdateResume. While it
     * is set, further send taps are ignored.
     */
    private boolean sending;

    /**
     * Whether pollTask is scheduled. It is checked before posting so that a second loop is not
     * started.
     */
    private boolean polling;

    public ChatFragment() {
        super(R.layout.patient_fragment_chat);
    }

    /**
     * The values travel in the arguments Bundle so they survive the fragment being recreated.
     * initView reads them back under the same keys.
     */
    public static ChatFragment newInstance(String patientId, String patientName, String patientHead, String patientSex) {
        Bundle args = new Bundle();
        ChatFragment fragment = new ChatFragment();
        args.putString("patient_id", patientId);
        args.putString("patient_name", patientName);
        args.putString("patient_head", patientHead);
        args.putString("patient_sex", patientSex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        listView = viewHelper.findView(R.id.list);

        Bundle args = getArguments();
        if (args != null) {
            patientId = args.getString("patient_id");
            patientName = args.getString("patient_name");
            patientHead = args.getString("patient_head");
            patientSex = args.getString("patient_sex");
        }
        titleView = viewHelper.findView(R.id.view_title);
        titleView.setCenterText(patientName);
        // The header background is bg_g when patientSex equals the fixed label compared here, and
        // bg_r for any other value, including null.
        if ("男".equals(patientSex)) {
            viewHelper.setBackgroundResource(R.id.patient_layout, R.drawable.bg_g);
        } else {
            viewHelper.setBackgroundResource(R.id.patient_layout, R.drawable.bg_r);
        }
        viewHelper.setText(R.id.patient_name, patientName);
        viewHelper.loadImage(getActivity(), R.id.patient_head, patientHead, 300, 300, -1, -1);
        inputEdit = viewHelper.findView(R.id.edit_content);
    }

    @Override
    public void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(linearLayoutManager);
        adapter = new ChatAdapter(getContext(), messages, R.layout.patient_chat_list_item);
        listView.setAdapter(adapter);
        // The loader receives the same messages list and reports through loaderCallback. Type
        // 12567 selects its chat-list branch in onSuccess.
        loader = new ChatHistoryLoader(12567, messages, loaderCallback);
        query = new ChatQuery();
        query.setPatientId(patientId);
        // Page id -2 marks a first load, and the loader then replaces the list instead of merging
        // into it.
        query.setPageId(-2);
        query.setDirection(0);
        // The interval token starts as "a". restartPolling flips it between "a" and "b", and the
        // loader drops any reply whose token differs from the current one.
        query.setInterval("a");
        sender = new ChatSender(sendCallback);
    }

    @Override
    protected void onInitResume() {
        super.onInitResume();
        // On this resume the first poll is posted immediately rather than one interval later.
        if (!polling) {
            polling = true;
            rootView.post(pollTask);
        }
    }

    /**
     * Builds the query from the two ends of the list and asks the loader for a page. An empty list
     * restarts from page -2. Otherwise pageId is the last item's id and firstId is the first
     * item's id. For example, with ids 5..9 loaded, loadMessages(true) sends pageId 9, firstId 5
     * and direction 1. Direction is 1 only when newer messages are wanted and the list is
     * non-empty.
     */
    public void loadMessages(boolean loadNewer) {
        if (messages.size() == 0) {
            query.setPageId(-2);
        } else {
            query.setPageId(messages.get(messages.size() - 1).getId());
            query.setFirstId(messages.get(0).getId());
        }
        if (loadNewer && messages.size() > 0) {
            query.setDirection(1);
        } else {
            query.setDirection(0);
        }
        loader.loadHistory(query);
    }

    /**
     * stopPolling clears the flag, so this block always runs. The interval token is flipped so
     * that a reply still carrying the old token is cancelled by the loader, and a poll is posted
     * immediately instead of ten seconds later.
     */
    public void restartPolling() {
        stopPolling();
        if (!polling) {
            polling = true;
            if (query.getInterval().equals("a")) {
                query.setInterval("b");
            } else {
                query.setInterval("a");
            }
            rootView.post(pollTask);
        }
    }

    @Override
    public void initListener() {
        viewHelper.setOnClickListener(R.id.button_send_image, this);
        viewHelper.setOnClickListener(R.id.textview_send, this);
        inputEdit.setOnClickListener(this);
        adapter.setOnItemClickListener(itemClickListener);
        // Load-more only acts on an empty list, where it restarts polling from the first page.
        // Otherwise it just closes the loading indicators.
        listView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount, int totalPages) {
                if (messages.size() == 0) {
                    query.setPageId(-2);
                    query.setDirection(0);
                    restartPolling();
                } else {
                    listView.hideLoading();
                    listView.onRefreshComplete();
                }
            }
        });
        listView.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public boolean canRefresh(PullDownRefreshLayout pullDownRefreshLayout2, View recyclerView, View currentTarget) {
                // Pull-down is allowed only while the list is scrolled to its top.
                return listView.isAtTop();
            }

            @Override
            public void onRefresh(PullDownRefreshLayout pullDownRefreshLayout2) {
                // When messages are present, this asks with direction 0 from the first item's id,
                // and the loader prepends what comes back. pageId keeps its current value.
                if (messages.size() > 0) {
                    query.setFirstId(messages.get(0).getId());
                    query.setDirection(0);
                    loader.loadHistory(query);
                } else {
                    query.setPageId(-2);
                    query.setDirection(0);
                    restartPolling();
                }
            }
        });
    }

    @Override
    public void onRealResume() {
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        // Clears a sending flag that may have stayed set across a pause. It then restarts the
        // delayed poll loop and marks the chat active with status 1. onPause undoes both, using
        // status 0.
        sending = false;
        startPolling();
        loader.setChatActive(patientId, 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPolling();
        loader.setChatActive(patientId, 0);
    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_send_image:
                if (null != messages && messages.size() > 0) {
                    listView.scrollToItem(messages.size() - 1);
                }
                pickImage();
                break;
            case R.id.edit_content:
                if (null != messages && messages.size() > 0) {
                    listView.scrollToItem(messages.size() - 1);
                }
                break;
            case R.id.textview_send:
                // A new text request goes out only when no send is pending. The flag set below is
                // cleared again by sendCallback.
                if (!sending) {
                    request = new ChatMessageRequest();
                    request.setPatientId(patientId);
                    request.setContent(inputEdit.getText().toString());
                    request.setType("text");
                    sender.send(request);
                    if (null != messages && messages.size() > 0) {
                        listView.scrollToItem(messages.size() - 1);
                    }
                }
                sending = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is guarded because onStart can run more than once during one view's
        // lifetime. onDestroyView holds the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Without the storage grant, a permission request with code 2 goes out and
     * onRequestPermissionsResult continues the pick. Picker request code 1 comes back through
     * onActivityResult to ImagePicker.
     */
    private void pickImage() {

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);

        } else {
            ImagePicker.getInstance().pickFromFragment(ChatFragment.this, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty grantResults array means the request was interrupted, so it is handled
                // the same way as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImagePicker.getInstance().pickFromFragment(ChatFragment.this, 1);
                } else {
                    showToastShort(R.string.permission_denied);
                }
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImagePicker turns the result into paths. Only the first path is checked for existence,
        // and the whole list is uploaded. Upload type 8 is what onEventMainThread filters on, and
        // that method hides the loading dialog shown here in every branch.
        List<String> photos = ImagePicker.getInstance().onPickResult(requestCode, resultCode, data);
        if (null != photos && photos.size() > 0 && new File(photos.get(0)).exists()) {
            ImageUploadTask uploadTask = new ImageUploadTask(getActivity(),
                    photos, 8);
            uploadTask.uploadDoctorImage();
            LoadingDialogUtil.showLoading(getActivity());
        }

    }

    StatusCallback loaderCallback = new StatusCallback() {

        @Override
        public void onProgress(int type) {

        }

        @Override
        public void onComplete(int type) {
            // Runs after the loader has already changed messages. It closes the indicators,
            // refreshes the adapter and restarts polling if the fragment is still resumed.
            listView.hideLoading();
            listView.onRefreshComplete();
            adapter.notifyDataSetChanged();
            if (messages.size() > 0 && isResumed()) {
                startPolling();
            }
            // After a forward load, lastId holds the list size from before the append, so lastId -
            // 1 was the old last row. For example, with 20 rows and the last visible position at
            // 19, the view follows to the new end. Otherwise the reading position is left alone.
            if (messages != null && messages.size() > 0 && query.getDirection() == 1 &&
                    listView.getLastVisibleItemPosition() == query.getLastId() - 1) {
                listView.scrollToItem(messages.size() - 1);
            }
            // lastId 0 means the list was empty before this load, so the first fill scrolls to the
            // last row.
            if (messages != null && messages.size() > 0 && query.getLastId() == 0) {
                listView.scrollToItem(messages.size() - 1);
            }
        }

        @Override
        public void onCancel(int type) {
            listView.hideLoading();
            listView.onRefreshComplete();
        }

        @Override
        public void onError(int type, String message) {
            listView.hideLoading();
            listView.onRefreshComplete();
        }
    };


    /**
     * Every outcome clears the sending flag, so the send button works again.
     */
    StatusCallback sendCallback = new StatusCallback() {

        @Override
        public void onProgress(int type) {

        }

        @Override
        public void onComplete(int type) {
            // Clears the input and restarts polling so the sent message is fetched at once. After
            // onPause polling stays stopped until onUpdateResume.
            sending = false;
            inputEdit.setText("");
            if (isResumed()) {
                restartPolling();
            }
        }

        @Override
        public void onCancel(int type) {
            sending = false;
        }

        @Override
        public void onError(int type, String message) {
            sending = false;
        }
    };

    /**
     * Schedules the next poll one full interval out. It does nothing when a loop is already
     * scheduled.
     */
    private void startPolling() {
        if (!polling) {
            polling = true;
            rootView.postDelayed(pollTask, REFRESH_INTERVAL_MS);
        }
    }

    /**
     * Removes any pending run of pollTask and clears the flag. The next startPolling or
     * restartPolling begins a fresh loop.
     */
    private void stopPolling() {
        polling = false;
        rootView.removeCallbacks(pollTask);
    }

    private Runnable pollTask = new Runnable() {

        @Override
        public void run() {
            // Each run fetches newer messages when the list has any, or the first page when it is
            // empty. It then reposts itself ten seconds later, until stopPolling removes it.
            if (messages.size() > 0) {
                loadMessages(true);
            } else {
                query.setPageId(-2);
                query.setDirection(0);
                loadMessages(false);
            }
            rootView.postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };

    private GroupedRecyclerAdapter.OnItemClickListener<ChatMessage> itemClickListener =
            new GroupedRecyclerAdapter.OnItemClickListener<ChatMessage>() {

                @Override
                public void onItemClick(int position, ChatMessage item) {
                    // Only image messages react. The browser opens on that single URL, given the
                    // row's view found through the item's index in messages.
                    if ("img".equals(item.getType())) {
                        ArrayList<String> paths = new ArrayList<>(1);
                        paths.add(item.getContent());
                        ImageBrowserActivity.startFromView(
                                (Activity) getContext(), paths, 0,
                                listView.getRecyclerView().getLayoutManager().findViewByPosition(messages.indexOf(item)));
                    }
                }
            };

    /**
     * EventBus delivers each posted UploadEvent here on the main thread through reflection, which
     * is why the unused warning is suppressed. Only events with upload type 8, as started in
     * onActivityResult, are handled.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(UploadEvent event) {
        if (event.getUploadType() == 8) {
            synchronized (this) {
                switch (event.getRet()) {
                    // Code -11 shows a fixed failure string, while -1, 2 and 3 show the event's
                    // own message.
                    case -11:
                        LoadingDialogUtil.hideLoading(getActivity());
                        showToastShort(R.string.upload_fail);
                        break;
                    case -1:
                    case 2:
                    case 3:
                        LoadingDialogUtil.hideLoading(getActivity());
                        showToastShort(event.getMsg());
                        break;
                    // Code 0 carries the uploaded file's URL, which is sent as an "img" message
                    // through the same sender used for text.
                    case 0:
                        LoadingDialogUtil.hideLoading(getActivity());
                        request = new ChatMessageRequest();
                        request.setPatientId(patientId);
                        request.setContent(event.getFileUrl());
                        request.setType("img");
                        sender.send(request);
                        break;
                    default:
                        LoadingDialogUtil.hideLoading(getActivity());
                        break;
                }
            }
        }
    }

}
