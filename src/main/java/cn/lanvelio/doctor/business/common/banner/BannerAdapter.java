/*
 * Feeds a pager with one page per banner in the list. Each page is an image sized to the screen
 * width minus a margin at a 5:2 ratio. A tap records an analytics event, calls a case request with
 * the banner's bid, and hands navigation to BannerOnClickAdapter.onClickAdapter with the stored
 * activity id, class label id and banner type. The page view is itself the pager's key object, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package cn.lanvelio.doctor.business.common.banner;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.activity.ctsc.casemain.CaseMainRequest;
import cn.lanvelio.doctor.business.answer.AnswerCallback;
import cn.lanvelio.doctor.business.model.activity.ctsc.Banner;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * banner适配器
 */
public class BannerAdapter extends PagerAdapter {
    private BaseActivity mContext;
    private List<Banner> mData;
    private long mRefActivityId;
    private long mClassLableId;
    /**
     * 默认普通的banner
     * 头图(0)
     * 砍价(1)
     **/
    public static final int BANNER_TYPE_TSP = 1;
    /**
     * Passed on as bannerType when a page is tapped. A value of 1 (BANNER_TYPE_TSP) makes target
     * type 4 open the bargain detail instead of an album. It stays 0 unless the (long, int)
     * constructor sets it.
     */
    private int mBannerType = 0;

    public BannerAdapter(BaseActivity mContext, List<Banner> mData, long refActivityId, int mBannerType) {
        this.mContext = mContext;
        this.mData = mData;
        this.mBannerType = mBannerType;
        mRefActivityId = refActivityId;
    }

    public BannerAdapter(BaseActivity mContext, List<Banner> mData, long refActivityId, long classLabelId) {
        this.mContext = mContext;
        this.mData = mData;
        this.mRefActivityId = refActivityId;
        this.mClassLableId = classLabelId;
    }

    public BannerAdapter(BaseActivity mContext, List<Banner> mData, long refActivityId) {
        this.mContext = mContext;
        this.mData = mData;
        this.mRefActivityId = refActivityId;
    }

    public BannerAdapter(BaseActivity mContext, List<Banner> mData) {
        // With two int literals Java picks the (long, int) overload as the most specific one. So
        // this sets the banner type to -1 and leaves the class label id at 0, not -1.
        this(mContext, mData, -1, -1);
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * 首页banner
     */
    public static final int HOME_BANNER = 1;
    /**
     * 首页广告banner位ID
     * 0首页及其他
     * 1首页
     */
    private int mBannerPageId = 0;

    public void setBannerPageId(int bannerPageId) {
        this.mBannerPageId = bannerPageId;
    }

    public Banner getItem(int position) {
        return mData.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Banner item = mData.get(position);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_banner, container, false);
        ImageView vImage = view.findViewById(R.id.image);
        ImageView vFlowTag = view.findViewById(R.id.live_tag); // 直播标签
        final int screenWidth = ScreenUtils.getScreenWidth(mContext);
        // The page width is the screen width less a 30 dp margin, and the height is two fifths of
        // that. For example, a 1080 px screen with a 90 px margin gives 990 by 396.
        int width = screenWidth - ScreenUtils.dpToPx(mContext, 30);
        ImageUtils.displayWithPlaceholder(mContext, vImage, item.getImg(), width, width * 2 / 5, R.drawable.common_placeholder_error_5_2, R.drawable.common_placeholder_error_5_2);
        vImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "Home_TopBanner_Click");
                CaseMainRequest caseMainRequest = new CaseMainRequest();
                caseMainRequest.loadCaseById(item.getBid());
                BannerOnClickAdapter.onClickAdapter(mContext, item, mRefActivityId, mClassLableId, mBannerType);

                // The report is sent only after setBannerPageId(HOME_BANNER) has been called; the
                // default of 0 skips it. The page id is read at tap time, so a later call still
                // affects pages that already exist.
                if (mBannerPageId == HOME_BANNER) {
                    AnswerCallback.sendDotWithRemarks(Long.valueOf(-500L), "home_banner", item.getId() + "");
                }
            }
        });
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view itself is returned as the page key, which is what isViewFromObject and
        // destroyItem rely on.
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
