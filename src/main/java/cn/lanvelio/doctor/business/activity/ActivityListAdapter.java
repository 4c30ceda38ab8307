/*
 * Binds each ActivityInfo in the shared list to a row showing a 16:9 banner and a title. The
 * banner width is the screen width minus 20dp and its height follows the ratio. A click on the
 * row's main content forwards the item to the adapter's onItemClickListener with R.id.main_content
 * as the id.
 */
package cn.lanvelio.doctor.business.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.service.GlobalList.ActivityInfo;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.view.ViewSizeHelper;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

/**
 * 活动列表适配器
 * 
 */
public class ActivityListAdapter extends GroupedRecyclerAdapter<ActivityInfo> {

	public ActivityListAdapter(Context context, List<ActivityInfo> data,
							   int layoutResId) {
		super(context, data, layoutResId);
	}

	@Override
	public void onBindItemViewHolder(final CommentViewHolder holder,
									 int position) {
		final ActivityInfo courseNews = getItem(position);
		// For example, a 1080px screen at density 3 gives 20dp = 60px, so the width is 1020 and
		// the height is 1020 * 9 / 16 = 573.75, rounded to 574.
		int widthScreen = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 20.0f);
		float imageHeight = widthScreen * 9 / 16.0f;
		if (!StringUtils.isEmpty(courseNews.getImg())) {
			holder.loadImageResized(R.id.image, courseNews.getImg(),
							widthScreen, Math.round(imageHeight),
							R.drawable.common_defaut_big_img,
							R.drawable.common_placeholder_error_16_9);
		} else {
			// Without an image URL the view is still sized to the 16:9 box, so the row keeps its
			// height, and the error placeholder is shown.
			ViewSizeHelper.getInstance().setSize((ImageView) holder.findItemView(R.id.image),
							widthScreen, Math.round(imageHeight));
			holder.setImageResource(R.id.image, R.drawable.common_placeholder_error_16_9);
		}
		holder.setText(R.id.title, courseNews.getTitle());
		holder.setOnClickListener(R.id.main_content, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is optional; without one a click does nothing.
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(R.id.main_content, courseNews);
				}
			}
		});
	}
}
