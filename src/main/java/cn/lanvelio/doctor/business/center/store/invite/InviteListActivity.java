/*
 * Loads the certified-friends list once in onCreate and shows it under a header with totals and a
 * background color. onDataLoaded stores the whole response in info, copies its friends into the
 * list the adapter holds and refreshes the adapter. The header binder reads info and leaves the
 * header unchanged while info is still null.
 */
package cn.lanvelio.doctor.business.center.store.invite;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.store.FriendsBean;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import java.util.ArrayList;

/**
 * 邀请记录
 */
public class InviteListActivity extends BaseActivity implements InviteView {

    private ArrayList<FriendsBean.FriendItem> friends = new ArrayList<>();   // 好友列表
    private FriendsBean info;    // 总共邀请多少人，获得多少奖励，背景色
    private LYRecyclerView recyclerView;
    private InviteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lvdou_invite_friend_fragment);
        initView();
        InviteRequest.requestFriends(this);
    }

    public void initView() {
        recyclerView = findViewById(R.id.body);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InviteAdapter(this, friends, R.layout.item_invite_friend_list);
        recyclerView.setAdapterAppointPrompt(adapter);
        adapter.setListHeader(R.layout.item_invite_friend_header, headerListener);
    }

    @Override
    public void onDataLoaded(Object object) {
        info = (FriendsBean) object;
        // 好友列表
        friends.clear();
        friends.addAll(info.friends);
        adapter.notifyDataSetChanged();
    }

    private GroupedRecyclerAdapter.HeaderBinder headerListener = new GroupedRecyclerAdapter.HeaderBinder() {
        @Override
        public void onBindHeader(CommentViewHolder holder) {
            // 头部
            if(info != null) {
                // The total is converted to a String before it is set.
                holder.setText(R.id.invite_total, info.total + "");
                holder.setText(R.id.invite_money, info.money);
                // color must be a string that Color.parseColor accepts, such as #RRGGBB; otherwise
                // it throws IllegalArgumentException.
                holder.setBackgroundColor(R.id.invite_layout, Color.parseColor(info.color));
            }
        }
    };

}
