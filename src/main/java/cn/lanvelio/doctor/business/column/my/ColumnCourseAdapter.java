/*
 * Binds one flat list of String-array header entries and course entries, drawing consecutive
 * courses between headers as a single rounded white card. Each course row picks its background and
 * divider from the view types of its neighbours, which getItemViewType reports as 1 for any
 * non-course entry and 2 for a course. Course clicks are not handled here: the row tags its view
 * with the course and forwards it to the listener the owning screen supplied.
 */
package cn.lanvelio.doctor.business.column.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.column.ColumnCourseBean;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

public class ColumnCourseAdapter extends GroupedRecyclerAdapter<Object> {
    View.OnClickListener itemClickListener;

    public ColumnCourseAdapter(Context context, List<Object> dataList, int childLayoutId, int groupLayoutId, View.OnClickListener itemClickListener) {
        super(context, dataList, childLayoutId, groupLayoutId, 0);
        this.itemClickListener = itemClickListener;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        final ColumnCourseBean.ColumnCourseGroup.CourseItemBean item = (ColumnCourseBean.ColumnCourseGroup.CourseItemBean) getItem(position);
        View container = holder.findItemView(R.id.item);
        // line_layout shows only under the very last position of the adapter's items list.
        if (position == items.size() - 1) {
            holder.setVisibility(R.id.line_layout, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.line_layout, View.GONE);
        }
        if (item.isBrowsed()) {
            holder.setTextColor(R.id.tvName, ContextCompat.getColor(mContext, R.color.color_999999));
        } else {
            holder.setTextColor(R.id.tvName, ContextCompat.getColor(mContext, R.color.color_52504f));
        }
        holder.setText(R.id.tvName, item.getTitle());
        holder.setText(R.id.tvTime, DateUtils.getDateWithWeekday(item.getOnlineTime()));
        holder.setText(R.id.tvBrowseQuality, StringUtils.formatCount(item.getBrowseNum()));
        if(item.getCourseType()==0 || item.getCourseType() == 3) {
            holder.setVisibility(R.id.browse_num_icon, View.GONE);
            holder.setVisibility(R.id.tvBrowseQuality, View.GONE);
        } else {
            holder.setVisibility(R.id.browse_num_icon, View.VISIBLE);
            holder.setVisibility(R.id.tvBrowseQuality, View.VISIBLE);
        }
        // Inside MyColumnDetailActivity the try-see label is always hidden (4 is View.INVISIBLE);
        // elsewhere it shows only for non-VIP courses.
        if(mContext instanceof MyColumnDetailActivity){
            holder.setVisibility(R.id.tvTrySee,4);
        }else{
            holder.setVisibility(R.id.tvTrySee, item.isVip() ? View.INVISIBLE : View.VISIBLE);
        }

        // Worked case for header, A, B, C, header: A has type 1 before and 2 after, so top corners
        // rounded with a divider; B has 2 on both sides, so plain white with a divider; C has 2
        // before and 1 after, so bottom corners rounded without a divider. A lone course between
        // headers gets all corners rounded.
        if (position != 0) {
            switch (getItemViewType(position - 1)) {
                case 1:
                    if (position < getItemCount() - 1 && getItemViewType(position + 1) == 2) {
                        container.setBackgroundResource(R.drawable.shape_bg_solid_corners_top_ffffff);
                        holder.setVisibility(R.id.vDivider, View.VISIBLE);
                    } else {
                        container.setBackgroundResource(R.drawable.shape_bg_corners_solid_ffffff);
                        holder.setVisibility(R.id.vDivider, View.INVISIBLE);
                    }
                    break;
                case 2:
                    if (position < getItemCount() - 1 && getItemViewType(position + 1) == 2) {
                        container.setBackgroundResource(R.color.color_ffffff);
                        holder.setVisibility(R.id.vDivider, View.VISIBLE);
                    } else {
                        container.setBackgroundResource(R.drawable.shape_bg_solid_corners_bottom_ffffff);
                        holder.setVisibility(R.id.vDivider, View.INVISIBLE);
                    }
                    break;
            }
        } else {
            // At position 0 there is no previous entry, so any later entry gives top rounding and
            // a divider whatever its type, and a one-item list gets a fully rounded card.
            if (position < getItemCount() - 1) {
                container.setBackgroundResource(R.drawable.shape_bg_solid_corners_top_ffffff);
                holder.setVisibility(R.id.vDivider, View.VISIBLE);
            } else {
                container.setBackgroundResource(R.drawable.shape_bg_corners_solid_ffffff);
                holder.setVisibility(R.id.vDivider, View.INVISIBLE);
            }
        }

        // The tag is set at click time, so the listener sees the course bound to this row by the
        // latest bind.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(item);
                itemClickListener.onClick(v);
            }
        });
    }

    @Override
    public void onBindGroupViewHolder(CommentViewHolder holder, int position) {
        // A header entry is a String array whose first slot is the name and second the count text.
        String[] item = (String[]) getItem(position);
        holder.setText(R.id.tvName, item[0]);
        holder.setText(R.id.tvQuality, item[1]);
        // The accent colour goes only to the header at position 0 when its count text lacks "共";
        // every other header uses the regular text colour.
        if (position != 0 || item[1].contains("共")) {
            holder.setTextColor(R.id.tvQuality, ContextCompat.getColor(mContext, R.color.color_52504f));
        } else {
            holder.setTextColor(R.id.tvQuality, ContextCompat.getColor(mContext, R.color.color_e48930));
        }

    }

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        if (viewType == 2) {
            Object item = getItem(position);
            // A type-2 slot holding anything other than a course reports type 1, which is the
            // value the neighbour checks in onBindItemViewHolder compare against.
            if (!(item instanceof ColumnCourseBean.ColumnCourseGroup.CourseItemBean)) {
                return 1;
            }
        }

        return viewType;
    }
}
