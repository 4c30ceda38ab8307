/*
 * Shows departments as rows of tag chips with a header and a column-tag footer, and opens
 * StudyActivity when a column tag is tapped. initView binds a DepartmentAdapter to the departments
 * list, initData starts DepartmentSortRequest, and the request then calls showDepartments and
 * showColumns. Both refill lists the fragment owns in place, so the adapter and the footer's tag
 * adapter keep the same list objects. onFooterClick, registered through addFooter, fills the
 * footer holder's grid with column tags.
 */
package cn.lanvelio.doctor.business.study.department;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.common.user.Department;
import cn.lanvelio.doctor.business.model.common.user.ItemInfo;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.flowlayout.FlowLayout;
import cn.lanvelio.doctor.framework.ui.flowlayout.TagAdapter;
import cn.lanvelio.doctor.framework.ui.flowlayout.TagFlowLayout;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.HeaderFooterRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SortFragment extends BaseFragment implements DepartmentSortView,
        HeaderFooterRecyclerAdapter.FooterClickListener {

    public static final String TAG = "SortFragment";

    private DepartmentAdapter adapter;

    private LYRecyclerView listView;

    /**
     * Shared with the adapter and only ever refilled with clear and addAll, never reassigned, so
     * the adapter's reference stays valid.
     */
    private List<Department> departments = new ArrayList<>();

    /**
     * Backs the footer tag adapter and the click lookup; it is refilled in place like departments.
     */
    private List<ItemInfo> columns = new ArrayList<ItemInfo>();

    public SortFragment() {
        super(R.layout.study_fragment_department_sort);
    }

    @Override
    public void initView() {
        listView = viewHelper.findView(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter gets the departments list before any data arrives, so the list starts empty.
        adapter = new DepartmentAdapter(getActivity(), departments, R.layout.study_item_grid_tag);

        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        DepartmentSortRequest.load(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected String getPageKey() {
        return TAG;
    }

    @Override
    public void showDepartments(List<Department> list) {
        // Adds a footer with this fragment as its listener and a header with no listener, before
        // the rows are refilled.
        adapter.addFooter(R.layout.tag_column_foot_layout, this);
        adapter.addHeader(R.layout.tag_sick_header_layout, null);
        departments.clear();
        departments.addAll(list);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void showColumns(List<ItemInfo> list) {
        // DepartmentSortRequest calls this right after showDepartments, with data from the same
        // response.
        columns.clear();
        columns.addAll(list);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFooterClick(CommentViewHolder holder) {
        // The footer layout must contain a TagFlowLayout with id grid.
        final TagFlowLayout flowLayout = holder.findItemView(R.id.grid);
        flowLayout.setAdapter(new TagAdapter<ItemInfo>(columns) {
            @Override
            public View getView(FlowLayout parent, int position, ItemInfo itemInfo) {
                TextView tvTag = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.study_tag_textview, flowLayout, false);
                tvTag.setText(itemInfo.name);
                return tvTag;
            }
        });

        // The tapped position indexes columns, the list given to the tag adapter, to choose the
        // title and id.
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                MobclickAgent.onEvent(getContext(), "Sort_Content_Click");

                Intent intent = new Intent();
                intent.setClass(getContext(), StudyActivity.class);
                // Uses page flag 4101, not the 4112 sent for department tags, and passes no
                // department extra.
                intent.putExtra("page_flag", 4101);
                intent.putExtra("page_title", columns.get(position).name);
                intent.putExtra("page_tag_id", columns.get(position).id);
                startActivity(intent);
                return true;
            }
        });
    }

}
