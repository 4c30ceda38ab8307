/*
 * Binds each department row of a header/footer RecyclerView list: its name, a new marker, and a
 * flow layout of tags built from the department's sickness sub list. Tapping a tag logs an
 * analytics event and opens StudyActivity with page flag 4112, the tag's id and name, and the
 * whole department as extras.
 */
package cn.lanvelio.doctor.business.study.department;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.common.user.Department;
import cn.lanvelio.doctor.business.model.study.Sickness;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.framework.ui.flowlayout.FlowLayout;
import cn.lanvelio.doctor.framework.ui.flowlayout.TagAdapter;
import cn.lanvelio.doctor.framework.ui.flowlayout.TagFlowLayout;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.HeaderFooterRecyclerAdapter;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程科室adapter
 */
public class DepartmentAdapter extends HeaderFooterRecyclerAdapter<Department> {

    /**
     * Kept from the constructor to inflate tag views and to start StudyActivity.
     */
    private Context context2;

    public DepartmentAdapter(Context context, List<Department> dataSet, int resourceId) {
        super(context, dataSet, resourceId);
        context2 = context;
    }

    @Override
    public void onBindItem(CommentViewHolder holder, final int position) {
        final Department department = getItem(position);
        holder.setText(R.id.department, department.getName());
        // Both branches set visibility, so a recycled holder never keeps another row's marker.
        if (getItem(position).isNewFlag()) {
            holder.setVisibility(R.id.new_flag, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.new_flag, View.GONE);
        }
        // The cast requires getSubList to return an ArrayList; this one list backs both the tag
        // views and the click lookup.
        final ArrayList<Sickness> subList = (ArrayList<Sickness>) department.getSubList();
        final LayoutInflater inflater = LayoutInflater.from(context2);

        final TagFlowLayout flowLayout = holder.findItemView(R.id.grid);
        // A new TagAdapter is set on every bind, so the tags follow whichever department is now in
        // the row.
        flowLayout.setAdapter(new TagAdapter<Sickness>(subList) {
            @Override
            public View getView(FlowLayout parent, int position, Sickness sickness) {
                // Inflated against the flow layout for its layout params but not attached; the
                // view is returned to the adapter.
                TextView tvTag = (TextView) inflater.inflate(R.layout.study_tag_textview, flowLayout, false);
                tvTag.setText(sickness.getName());
                return tvTag;
            }
        });

        // The tag position indexes the same subList the TagAdapter shows, so the id and name match
        // the tapped tag.
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                MobclickAgent.onEvent(context2, "Sort_Department_Click");

                Intent intent = new Intent();
                intent.setClass(context2, StudyActivity.class);
                intent.putExtra("page_flag", 4112);
                intent.putExtra("page_tag_id", subList.get(position).getId());
                intent.putExtra("page_title", subList.get(position).getName());
                // putExtra accepts the department only as a Serializable or Parcelable value.
                intent.putExtra("page_department_tags", department);
                context2.startActivity(intent);
                return true;
            }
        });
    }
}
