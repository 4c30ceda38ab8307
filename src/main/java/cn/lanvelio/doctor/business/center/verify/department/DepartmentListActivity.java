/*
 * Shows departments grouped under headings in an expandable list, lets the user pick one, posts
 * the choice on the EventBus and closes. onCreate calls onRetryClick, which asks
 * DepartmentListResponseHandler to load the groups. The handler calls onDepartmentsLoaded, which
 * fills the shared departments list, attaches the adapter, and ticks and expands the department
 * whose id came in the "data" extra. onGroupExpand collapses every other group, so one group is
 * open at a time. The adapter reads departments by position and reads listView for expansion
 * state, so listView must be assigned before the adapter is attached.
 */
package cn.lanvelio.doctor.business.center.verify.department;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.center.verify.EventResult;
import cn.lanvelio.doctor.business.model.doctor.department.DepartmentGroup;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.widget.text.IconfontTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DepartmentListActivity extends BaseActivity implements ExpandableListView.OnGroupExpandListener,DepartmentListView {
    ExpandableListView listView;
    /**
     * Backing data for the adapter; it stays empty until onDepartmentsLoaded appends the loaded
     * groups.
     */
    List<DepartmentGroup> departments = new ArrayList<>();

    /**
     * Group and child ids come from each model's getId; hasStableIds returning false tells the
     * list not to rely on them across data changes.
     */
    ExpandableListAdapter adapter = new BaseExpandableListAdapter() {
        class GroupHolder {
            TextView nameView;
            IconfontTextView arrowView;
        }
        class ChildHolder{
            LinearLayout container;
            TextView nameView;
            IconfontTextView checkIcon;
            View divider;
        }
        // Holders of the row currently being bound; each getGroupView or getChildView call
        // overwrites them.
        GroupHolder groupHolder;
        ChildHolder childHolder;
        // Holder of a row drawn with a checked item; a click hides that row's tick before showing
        // the new one.
        ChildHolder selectedChild;
        @Override
        public int getGroupCount() {
            return departments.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return departments.get(groupPosition).getList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return departments.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return departments.get(groupPosition).getList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return departments.get(groupPosition).getId();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return departments.get(groupPosition).getList().get(childPosition).getId();
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new row is inflated and its holder cached in the tag, so a recycled row skips the
            // findViewById lookups.
            if (convertView == null) {
                convertView = View.inflate(DepartmentListActivity.this, R.layout.item_department_group, null);
                groupHolder = new GroupHolder();
                groupHolder.nameView = convertView.findViewById(R.id.tvName);
                groupHolder.arrowView = convertView.findViewById(R.id.itvArrow);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }

            DepartmentGroup group = departments.get(groupPosition);
            groupHolder.nameView.setText(group.getName());
            // The arrow follows the live state from listView, so it flips whenever a group is
            // expanded or collapsed.
            if (listView.isGroupExpanded(groupPosition)) {
                groupHolder.arrowView.setText(R.string.common_arrow_down);
            } else {
                groupHolder.arrowView.setText(R.string.iconfont_xe76d);
            }

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(DepartmentListActivity.this, R.layout.item_department_child, null);
                childHolder = new ChildHolder();
                childHolder.container = convertView.findViewById(R.id.llItem);
                childHolder.nameView = convertView.findViewById(R.id.tvName);
                childHolder.checkIcon = convertView.findViewById(R.id.itvHook);
                childHolder.divider = convertView.findViewById(R.id.vDivider);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }

            final DepartmentGroup.DepartmentItem item = departments.get(groupPosition).getList().get(childPosition);
            childHolder.nameView.setText(item.getName());
            // The tick reflects the model's checked flag, which is only set in onDepartmentsLoaded
            // from the "data" extra.
            if(item.isChecked()) {
                childHolder.checkIcon.setVisibility(View.VISIBLE);
                selectedChild = childHolder;
            } else {
                childHolder.checkIcon.setVisibility(View.INVISIBLE);
            }
            // A click only changes which tick is visible and leaves the checked flags alone,
            // because the activity finishes right after posting.
            childHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectedChild != null) {
                        selectedChild.checkIcon.setVisibility(View.INVISIBLE);
                    }
                    View childView = v.findViewById(R.id.itvHook);
                    childView.setVisibility(View.VISIBLE);
                    //设置科室
                    final EventResult event=new EventResult();
                    // Type 3 marks a department result, and the item travels in the department field.
                    event.setType(3);
                    event.setDepartment(item);
                    EventBus.getDefault().post(event);
                    DepartmentListActivity.this.finish();
                }
            });
            // The divider is hidden under the last child of each group; in a three-item group,
            // child 2 has no divider and children 0 and 1 do.
            if(departments.get(groupPosition).getList().size() - 1 == childPosition) {
                childHolder.divider.setVisibility(View.GONE);
            } else {
                childHolder.divider.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_list);
        // The first load goes through the same path as a retry.
        onRetryClick();
    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        DepartmentListResponseHandler.loadDepartments(this);
    }

    @Override
    public void onDepartmentsLoaded(List<DepartmentGroup> groups) {
        departments.addAll(groups);
        listView = findViewById(R.id.body);
        listView.setOnGroupExpandListener(this);
        listView.setAdapter(adapter);
        // -1 is the default when no department id was passed in, and it skips preselection.
        long data = getIntent().getLongExtra("data", -1);
        if(data != -1) {
            // Each group is scanned for an item with the passed id. The break stops at the first
            // match inside a group, but the outer loop keeps going. Each expandGroup triggers
            // onGroupExpand, which collapses the others, so if several groups match, the last one
            // stays open.
            for(int i=0; i < groups.size(); i++) {
                List<DepartmentGroup.DepartmentItem> list = groups.get(i).getList();
                for(int j=0; j < list.size(); j++) {
                    if(data == list.get(j).getId()) {
                        list.get(j).setChecked(true);
                        listView.expandGroup(i);
                        break;
                    }
                }
            }
        }

    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses every group except the one just expanded; expanding group 2 of four collapses
        // groups 0, 1 and 3.
        for(int i=0;i<departments.size();i++){
            if(groupPosition!=i){
                listView.collapseGroup(i);
            }
        }
    }
}
