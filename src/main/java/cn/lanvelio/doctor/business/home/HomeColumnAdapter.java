/*
 * Builds the home screen's horizontal course carousel, one card per FamilyCourse showing its
 * cover, title, excerpt, subscriber count, family label and a "New" badge. instantiateItem creates
 * each card, adds it to the pager's container and returns the card view itself as the page key,
 * which isViewFromObject and destroyItem rely on. Taps on the card, cover or excerpt mark the
 * course browsed and go through openCourse, which asks the hosting fragment for a login or
 * verification gate and then picks a live or study screen by course status. Taps on the family
 * label go through navigateToColumn, which picks the column's detail page or its introduction page
 * from cached subscription and role data.
 */
package cn.lanvelio.doctor.business.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.ColumnIntroductionActivity;
import cn.lanvelio.doctor.business.column.my.MyColumnDetailActivity;
import cn.lanvelio.doctor.business.model.column.CommonColumnInfo;
import cn.lanvelio.doctor.business.model.column.UserColumnRole;
import cn.lanvelio.doctor.business.model.home.HomeData.FamilyCourse;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

class HomeColumnAdapter extends PagerAdapter {
	/**
	 * Holds the caller's list by reference and getCount reads its size directly, so any change to
	 * that list needs notifyDataSetChanged on this adapter.
	 */
	List<FamilyCourse> items;
	private Context context;
	/**
	 * Owning fragment: its context is cached once for analytics and activity launches, and
	 * openCourse asks it for the login and verification gate.
	 */
	private BaseFragment host;

	HomeColumnAdapter(BaseFragment host, List<FamilyCourse> items) {
		this.items = items;
		this.host = host;
		context = host.getContext();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// position indexes items directly, so it must be below getCount().
		final FamilyCourse item = items.get(position);
		// Inflation uses the container's context; the field of the same name is what the click
		// listeners use.
		Context context = container.getContext();
		// attachToRoot is false because the view is added to the container explicitly below with
		// full-size layout params.
		View root = LayoutInflater.from(context).inflate(R.layout.item_home_column, container, false);
		final ImageView img = root.findViewById(R.id.img);
		// The same drawable is both placeholder and error image, so a missing or failed cover
		// still shows the expert head.
		ImageUtils.displayWithPlaceholder(context, img, item.coverImg,
				context.getResources().getDimensionPixelSize(
						R.dimen.spaceX99),
				context.getResources().getDimensionPixelSize(
						R.dimen.spaceX120),
				R.drawable.column_expert_head,
				R.drawable.column_expert_head);
		((TextView) root.findViewById(R.id.tvTitle)).setText(item.course
				.title);
		((TextView) root.findViewById(R.id.tvDescription)).setText(item.excerpt);
		((TextView) root.findViewById(R.id.tvSubscription)).setText(StringUtils
				.formatCount(item.subscribeNum) + "人订阅");
		((TextView) root.findViewById(R.id.tvTab))
				.setText(item.familyName);
		// PagerAdapter expects instantiateItem to add its page to the container; destroyItem
		// removes it again.
		container.addView(root, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		final TextView flagView = root.findViewById(R.id.tvFlag);
		// browsed lives on the shared FamilyCourse, so once a click sets it, a page re-created for
		// this position comes back without the badge.
		if (!item.browsed) {
			flagView.setVisibility(View.VISIBLE);
			flagView.setText("New");
			flagView.setBackgroundResource(R.drawable.shape_bg_solid_corners_top_left_bottom_right_d7575a);
		} else {
			flagView.setVisibility(View.GONE);
		}

		// Card, cover and excerpt share the same mark-browsed-then-open sequence; only the cover
		// and the excerpt log an analytics event first.
		root.findViewById(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!item.browsed) {
					item.browsed = true;
					// The flag is set even when the badge text differs, but the badge is hidden
					// only while it still reads "New".
					if ("New".equals(flagView.getText().toString())) {
						flagView.setVisibility(View.GONE);
					}
				}
				openCourse(item);
			}
		});
		root.findViewById(R.id.img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(HomeColumnAdapter.this.context, "Home_SpecialColumnLeftPIC_Click");
				if (!item.browsed) {
					item.browsed = true;
					if ("New".equals(flagView.getText().toString())) {
						flagView.setVisibility(View.GONE);
					}
				}
				openCourse(item);
			}
		});
		root.findViewById(R.id.tvDescription).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(HomeColumnAdapter.this.context, "Home_SpecialColumnWordDetails_Click");
				if (!item.browsed) {
					item.browsed = true;
					if ("New".equals(flagView.getText().toString())) {
						flagView.setVisibility(View.GONE);
					}
				}
				openCourse(item);
			}
		});
		// The label opens the column rather than the course.
		root.findViewById(R.id.tvTab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(HomeColumnAdapter.this.context, "Home_SpecialColumnLabel_Click");
				navigateToColumn(item);
			}
		});
		// Returning the view itself as the page key is what lets isViewFromObject compare by
		// identity.
		return root;
	}

	/**
	 * subscribe is true when familyId appears among the subscribed ids, and role comes from the
	 * last matching owner entry (admin 1, assistant 2, member 3; other role types leave it
	 * unchanged). Example: a logged-in user whose entry reads "assistant" gets role 2 and goes to
	 * MyColumnDetailActivity; a logged-out user always lands on ColumnIntroductionActivity, even
	 * if subscribed.
	 */
	private void navigateToColumn(FamilyCourse familyCourse) {
		int role = 0;
		boolean subscribe = false;
		CommonColumnInfo columnInfo = BaseApplication.getInstance().getColumnInfo();
		// 已登陆
		boolean isLogin = !StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache());
		// A null columnInfo leaves subscribe false and role 0, which leads to the introduction
		// page.
		if (columnInfo != null && columnInfo.getSubscribeFamilys().size() > 0) {
			for (long familyIds : columnInfo.getSubscribeFamilys()) {
				if (familyIds == familyCourse.familyId) {
					subscribe = true;
				}
			}
		}
		// 专栏角色
		if (columnInfo != null && columnInfo.getOwnerFamilys().size() > 0) {
			for (UserColumnRole userColumnRole : columnInfo.getOwnerFamilys()) {
				if (userColumnRole.getFamilyId() == familyCourse.familyId) {
					switch (userColumnRole.getRoleType()) {
						case "admin":
							// 管理员
							role = 1;
							break;
						case "assistant":
							// 助理
							role = 2;
							break;
						case "member":
							// 成员
							role = 3;
							break;
						default:
							break;
					}
				}
			}
		}
		MobclickAgent.onEvent(context, "Home_Column_Update");
		if (isLogin && (subscribe || role != 0)) {
			Intent i = new Intent(context, MyColumnDetailActivity.class);
			// Cast to long so the receiver reads it as a long extra.
			i.putExtra("id", (long) familyCourse.familyId);
			context.startActivity(i);
		} else {
			Bundle bundle = new Bundle();
			// The column id travels in a Bundle nested inside the extras under
			// huitiBaseFragmentKey, not as a top-level extra.
			bundle.putLong("columnId", familyCourse.familyId);

			Intent intent = new Intent(context, ColumnIntroductionActivity.class);
			Bundle args = new Bundle();
			args.putParcelable("huitiBaseFragmentKey", bundle);
			intent.putExtras(args);
			// CLEAR_TOP brings an existing ColumnIntroductionActivity in the task to the top and
			// finishes the activities above it, instead of stacking another one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the root view returned by instantiateItem.
		container.removeView((View) object);
	}

	/**
	 * needLogin and needVertify are 1/0 flags turned into booleans; when doAuthControl returns
	 * true, the course is not opened.
	 */
	private void openCourse(FamilyCourse familyCourse) {
		// 参数说明：needLogin（是否需要登录后才可观看）， needVertify(是否需要认证后才可观看)
		if (host.doAuthControl(familyCourse.course.needLogin == 1,
				familyCourse.course.needVertify == 1)) {
			return;
		}
		MobclickAgent.onEvent(context, "Home_Column_Update");
		Intent intent = new Intent();
		// Status 0 opens the live player keyed by openId; 1 opens StudyActivity with page flag
		// 4100; 2 and any other value fall to StudyActivity with 4099, so status 5 is treated like
		// 2.
		switch (familyCourse.course.status) {
			case 0:
				// 直播
				intent.setClass(context, VideoLiveActivity.class);
				intent.putExtra("openId",
						familyCourse.course.openId);
				break;
			case 1:
				intent.setClass(context, StudyActivity.class);
				intent.putExtra("question_openid",
						familyCourse.course.openId);
				intent.putExtra("page_flag", 4100);
				break;
			case 2:
			default:
				intent.setClass(context, StudyActivity.class);
				intent.putExtra("question_openid",
						familyCourse.course.openId);
				intent.putExtra("page_flag", 4099);
				break;
		}
		context.startActivity(intent);
	}
}
