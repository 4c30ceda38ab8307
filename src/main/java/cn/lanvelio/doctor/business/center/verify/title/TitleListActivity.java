/*
 * Shows a grouped list of job titles fetched from the server and returns the one the user taps.
 * onCreate builds the adapter over postItems and starts TitleListRequest.loadTitles, whose
 * callback hands the categories to showPostGroups, which flattens them into the shared list. A tap
 * posts an EventResult on the EventBus and closes the screen.
 */
package cn.lanvelio.doctor.business.center.verify.title;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.center.verify.EventResult;
import cn.lanvelio.doctor.business.model.center.DepartmentInfo;
import cn.lanvelio.doctor.business.model.center.PostCategory;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TitleListActivity extends BaseActivity implements TitleListView,GroupedRecyclerAdapter.OnItemClickListener<DepartmentInfo> {

    private ArrayList<DepartmentInfo> postItems = new ArrayList<>();
    private LYRecyclerView recyclerView;
    private TitlePostAdapter adapter;
    private Long selectedPostId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_list_activity_layout);
        Intent intent = getIntent();
        if (intent != null) {
            // The adapter uses this id to mark the current title. It is -1 when the extra is
            // absent and stays null when there is no intent.
            selectedPostId = intent.getLongExtra("data",-1);
        }
        recyclerView = findViewById(R.id.body);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TitlePostAdapter(this,postItems,R.layout.title_item_layout,selectedPostId);
        recyclerView.setAdapterAppointPrompt(adapter);
        adapter.setOnItemClickListener(this);
        // 加载职称数据
        TitleListRequest.loadTitles(this);

    }

    @Override
    public void showPostGroups(List<PostCategory> postCategories) {
        postItems.clear();
        // Each DepartmentInfo gets its category's name and is appended in category order, so items
        // of one category stay adjacent. The adapter relies on this to show a header only where
        // parentName changes.
        for (int i = 0; i < postCategories.size();i++) {
            PostCategory postCategory = postCategories.get(i);
            for (DepartmentInfo departmentInfo : postCategory.list) {
                departmentInfo.parentName = postCategory.postName;
                postItems.add(departmentInfo);
            }
        }
        // postItems is the same list the adapter was given, so refilling it in place and notifying
        // is enough to redraw.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int viewType, DepartmentInfo data) {
        EventResult eventResult = new EventResult();
        eventResult.setType(4);
        eventResult.setDepartmentInfo(data);
        de.greenrobot.event.EventBus.getDefault().post(eventResult);
        finish();
    }

}
