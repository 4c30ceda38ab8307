/*
 * Supplies the pages of the live-banner pager, one per living item, each a 16:9 cover image with
 * its title. instantiateItem inflates a page, then sizes and fills it, wires its click to the
 * optional listener and adds it to the container. The inflated view itself is the page key, which
 * isViewFromObject and destroyItem both rely on.
 */
package cn.lanvelio.doctor.business.study.live.list;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.live.LiveHomeData;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import java.util.List;

public class LiveBannerAdapter extends PagerAdapter {

    private BaseActivity context;

    /**
     * 传进来的bannerlist
     */
    private List<LiveHomeData.LivingItem> banners;

    private OnBannerClickListener listener;

    public LiveBannerAdapter(BaseActivity context, List<LiveHomeData.LivingItem> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list gives zero pages.
        return banners.size();
    }

    public LiveHomeData.LivingItem getBanner(int pos) {
        return banners.get(pos);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final LiveHomeData.LivingItem banner = banners.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_banner, container, false);
        ImageView bannerImage = view.findViewById(R.id.image);
        TextView bannerTitle = view.findViewById(R.id.banner_title);
        View itemLayout = view.findViewById(R.id.item_layout);

        // Width is the screen width minus 24dp, and height keeps 16:9: on a 1080px screen at
        // density 3 that is 1080 - 72 = 1008 wide and 1008 * 9 / 16 = 567 high.
        int width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 24);
        int height = width * 9 / 16;
        // The cast assumes the image's parent in item_live_banner is a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
        params.width = width;
        params.height = height;
        bannerImage.setLayoutParams(params);
        ImageUtils.displayWithPlaceholder(context, bannerImage, banner.cover,-1,-1
                ,R.drawable.common_placeholder_error_16_9,R.drawable.common_placeholder_error_16_9);
        bannerTitle.setText(banner.title);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after pages exist; without
                // one, taps do nothing. The first argument passed is the clicked view's id.
                if (listener != null) {
                    listener.onBannerClick(v.getId(), banner);
                }
            }
        });
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so the match is by identity.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public interface OnBannerClickListener<M> {

        void onBannerClick(int position, M m);
    }
}
