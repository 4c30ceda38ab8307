/*
 * Pages through a list of image URLs, inflating one image view per page and removing it when the
 * pager destroys the page. Each page is sized to the full screen width at a 4:3 ratio. The object
 * returned to the pager is the inflated view itself, which is what isViewFromObject compares
 * against.
 */
package cn.lanvelio.doctor.business.center.store.commodity.detail;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

	/**
	 * The list is held by reference, so changes the caller makes are seen here. The pager must be
	 * notified after such changes.
	 */
	private List<String> imageUrls;

	public BannerPagerAdapter(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	public String getImageUrl(int position) {
		return imageUrls.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String url = imageUrls.get(position);
		View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_banner, container, false);
		ImageView image = view.findViewById(R.id.image);

		int width = ScreenUtils.getScreenWidth(container.getContext());
		// The height is three quarters of the width; for example, 1080 px wide gives 810 px tall.
		// The same size is used for both the image request and the added view.
		int height = width * 3 / 4;
		ImageUtils.displayWithPlaceholder(container.getContext(), image, url, width, height,
								R.drawable.common_placeholder_error_4_3, R.drawable.common_placeholder_error_4_3);
		container.addView(view, width, height);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
