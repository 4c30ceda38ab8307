/*
 * Feeds a pager with one full-size banner page per list entry and loads each image with center
 * crop. A tap calls a case request with the banner's bid, then hands navigation to
 * BannerOnClickAdapter with the stored activity id and class label id. It has no banner type or
 * page id, so taps always use the four-argument onClickAdapter with banner type 0, and no
 * analytics event is sent.
 */
package cn.lanvelio.doctor.business.common.banner;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.activity.ctsc.casemain.CaseMainRequest;
import cn.lanvelio.doctor.business.model.activity.ctsc.Banner;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;

import java.util.List;

/**
 * banner适配器
 */
public class BannerAdapterForQuestion extends PagerAdapter {
    private BaseActivity mContext;
    private List<Banner> mData;
    private long mRefActivityId;
    private long mClassLableId;

    public BannerAdapterForQuestion(BaseActivity mContext, List<Banner> mData) {
        // Only the (long, long) constructor exists here, so both ids become -1. An activity id of
        // -1 leaves H5 links without the extra query parameters.
        this(mContext, mData, -1, -1);
    }

    public BannerAdapterForQuestion(BaseActivity mContext, List<Banner> mData, long refActivityId, long classLabelId) {
        this.mContext = mContext;
        this.mData = mData;
        this.mRefActivityId = refActivityId;
        this.mClassLableId = classLabelId;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public Banner getItem(int position) {
        return mData.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Banner item = mData.get(position);
        View view = null;

        // A null entry gets no page: nothing is added to the container and null is returned as the
        // key.
        if (item != null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_banner_for_question, container, false);
            ImageView vImage = view.findViewById(R.id.image);
            AppCompatButton vFlowTag = view.findViewById(R.id.live_tag); // 直播标签
            vImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Zero width and height are passed to the loader here, and cropping is left to the
            // CENTER_CROP scale type set above.
            ImageUtils.displayWithPlaceholder(mContext, vImage, item.getImg(), 0, 0, R.drawable.common_placeholder_error_5_2, R.drawable.common_placeholder_error_5_2);
            vImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaseMainRequest caseMainRequest = new CaseMainRequest();
                    caseMainRequest.loadCaseById(item.getBid());
                    BannerOnClickAdapter.onClickAdapter(mContext, item, mRefActivityId, mClassLableId);
                }
            });

            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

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
