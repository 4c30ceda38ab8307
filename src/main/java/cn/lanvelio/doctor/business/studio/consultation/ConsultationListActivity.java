/*
 * Shows the doctor's studio consultations as a paged list with pull-to-refresh and
 * swipe-to-delete. The activity acts as the ConsultationView: it starts requests through
 * ConsultationCallback and receives parsed results in showInitialPage, showRefreshedPage,
 * appendPage and removeConsultation. Those methods rewrite the shared record list and notify the
 * adapter. Every page-one load resets the paging state, and each non-empty appended page advances
 * it. Tapping a row opens a one-to-one chat; on return, that row's unread count is cleared and the
 * server is asked to mark it read, which then reloads page one.
 */
package cn.lanvelio.doctor.business.studio.consultation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.imchat.chat.ChatActivity;
import cn.lanvelio.doctor.business.model.workbench.ConsultPage;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.uikit.modules.chat.base.ChatInfo;

import com.tencent.imsdk.TIMConversationType;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ConsultationListActivity extends BaseActivity implements View.OnClickListener, ConsultationView {

    /**
     * The page count reported by the last reply. Paging stops once currentPage reaches it.
     */
    private int totalPages;
    private int currentPage;
    /**
     * Set when a next-page request starts and cleared only in onLoadMoreEnd, so further scrolling
     * cannot send another request while one is running.
     */
    private boolean loadingMore;

    /**
     * The record from the last row tap, kept so onActivityResult knows which consultation the chat
     * was about.
     */
    private ConsultPage.ConsultRecord selectedConsultation;

    private SwipeRefreshLayout refreshLayout;
    /**
     * Shared by reference with the adapter, so the code always changes this same instance rather
     * than assigning a new list.
     */
    private List<ConsultPage.ConsultRecord> consultations = new ArrayList<>();
    private SwipeMenuRecyclerView consultationList;
    private ConsultationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_list);
        consultationList = findViewById(R.id.order_list);
        refreshLayout = findViewById(R.id.mSwipeRefresh);
        consultationList.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(refreshListener);
        consultationList.addOnScrollListener(scrollListener);
        consultationList.setSwipeMenuCreator(swipeMenuCreator);
        consultationList.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        adapter = new ConsultationAdapter(this, consultations, this);
        consultationList.setAdapter(adapter);
        ((ImageView) findViewById(R.id.no_data_img)).setImageDrawable(getResources().getDrawable(R.drawable.empty_consultation));
        ((TextView) findViewById(R.id.no_data_text)).setText("暂无咨询");
        // Page one is requested here and again in onResume, which runs right after onCreate, so a
        // fresh start sends two initial requests.
        onRetryClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page one each time the screen comes back, replacing any further pages that were
        // loaded.
        onRetryClick();
    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        ConsultationCallback.requestInitialPage(this);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshLayout.setRefreshing(true);
            ConsultationCallback.requestRefresh(ConsultationListActivity.this);
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Loads more only when the list cannot scroll further down, is not empty, more pages
            // remain and no load is running. With currentPage 2 and totalPages 3, reaching the
            // bottom requests page 3; at currentPage 3 nothing is sent.
            if (!recyclerView.canScrollVertically(1) && adapter.getItemCount() > 0
                    && totalPages > currentPage && !loadingMore) {
                loadingMore = true;
                ConsultationCallback.requestNextPage(currentPage + 1, ConsultationListActivity.this);
            }
        }
    };

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Adds a single delete item, spaceX72 wide and as tall as the row, to the right side
            // of every row whatever its viewType.
            int width = getResources().getDimensionPixelSize(R.dimen.spaceX72);
            SwipeMenuItem deleteItem = new SwipeMenuItem(ConsultationListActivity.this)
                    .setBackgroundColor(ContextCompat.getColor(ConsultationListActivity.this, R.color.color_ff0202))
                    .setText(R.string.delete)
                    .setTextColor(ContextCompat.getColor(ConsultationListActivity.this, R.color.color_eceff4))
                    .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {

        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            final int adapterPosition = menuBridge.getAdapterPosition();
            final ConsultPage.ConsultRecord consultation = consultations.get(adapterPosition);
            // The menu is closed before the popup appears, so the row slides back whether or not
            // the delete is confirmed.
            menuBridge.closeMenu();
            PopupHelper.showDeletePopup(ConsultationListActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is captured at swipe time and its id is used when the popup is
                    // confirmed.
                    ConsultationCallback.requestDelete(consultation.id, ConsultationListActivity.this);
                }
            });
        }
    };

    @Override
    public void showInitialPage(ConsultPage consultationPage) {
        // The first load and a refresh are handled the same way.
        showRefreshedPage(consultationPage);
    }

    @Override
    public void showRefreshedPage(ConsultPage consultationPage) {
        // The empty prompt depends only on the size of the new page, because this page replaces
        // the whole list.
        if (consultationPage.list.size() < 1) {
            findViewById(R.id.empty_data_prompt_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.empty_data_prompt_layout).setVisibility(View.GONE);
        }
        // Any page-one reply resets paging to page 1 and takes the server's page count.
        currentPage = 1;
        totalPages = consultationPage.pages;
        // Also stops the refresh spinner after the initial load, where no refresh was started.
        refreshLayout.setRefreshing(false);
        consultations.clear();
        consultations.addAll(consultationPage.list);
        if (consultations.size() > 0) {
            // Scrolls back to the top only when there is something to show.
            consultationList.scrollToPosition(0);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendPage(ConsultPage consultationPage) {
        // An empty page changes nothing. currentPage stays the same, so the next scroll to the
        // bottom requests that page again.
        if (consultationPage.list.size() > 0) {
            currentPage++;
            totalPages = consultationPage.pages;
            consultations.addAll(consultationPage.list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMoreEnd(boolean success, String errorMsg) {
        // Cleared before the base call, so paging is unlocked whether the load succeeded or
        // failed.
        loadingMore = false;
        super.onLoadMoreEnd(success, errorMsg);
    }

    @Override
    public void removeConsultation(long consultingId) {
        // Removes only the first record with a matching id and then stops. If no record matches,
        // nothing changes.
        for (int i = 0; i < consultations.size(); i++) {
            if (consultingId == consultations.get(i).id) {
                consultations.remove(i);
                adapter.notifyDataSetChanged();
                if (consultations.size() < 1) {
                    findViewById(R.id.empty_data_prompt_layout).setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item:
                // The adapter set this tag when it bound the row.
                selectedConsultation = (ConsultPage.ConsultRecord) v.getTag();
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(TIMConversationType.C2C);
                chatInfo.setId(selectedConsultation.patient.patientOpenId);
                chatInfo.setChatName(selectedConsultation.patient.name);
                Intent intent = new Intent(BaseApplication.getContext(), ChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                intent.putExtra("headUrl", selectedConsultation.patient.head);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 101 is matched in onActivityResult. The result code is not checked
                // there, so any return from the chat counts.
                startActivityForResult(intent, 101);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // The unread count is cleared locally right away. The server mark-read reply then
                // triggers a full refresh (see "markRead" in ConsultationCallback).
                if (selectedConsultation == null) {
                    break;
                }
                // Changing the record in place makes the badge disappear before the server
                // answers.
                selectedConsultation.msgNum = 0;
                adapter.notifyDataSetChanged();
                ConsultationCallback.requestMarkRead(selectedConsultation.id, ConsultationListActivity.this);
                break;
            default:
                break;
        }
    }
}
