/*
 * Builds one full-width ImageView per banner for a ViewPager and turns a tap into navigation
 * chosen by the banner's type. Pages are plain views added to and removed from the container, so
 * the page object returned by instantiateItem is the view itself. isViewFromObject compares that
 * object by identity. The banner list is held by reference, so getCount follows whatever list the
 * caller passed in.
 */
package cn.lanvelio.doctor.business.center.store;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.activity.ActivityImgTxtActivity;
import cn.lanvelio.doctor.business.center.store.column.ColumnIntegrationFragment;
import cn.lanvelio.doctor.business.model.store.StoreHomeBean;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import java.util.List;

class BannerPagerAdapter extends PagerAdapter {

  List<StoreHomeBean.BannerBean> banners;
  FragmentActivity activity;

  BannerPagerAdapter(List<StoreHomeBean.BannerBean> banners, FragmentActivity activity) {
    this.banners = banners;
    this.activity = activity;
  }

  @Override
  public Object instantiateItem(ViewGroup container, final int position) {
    final StoreHomeBean.BannerBean banner = banners.get(position);
    Context ctx = container.getContext();

    ImageView view = new ImageView(ctx);
    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
    int width = ScreenUtils.getScreenWidth(ctx);
    // Keeps the 5:2 shape of the placeholder. On a 1080 px wide screen the image is requested at
    // 1080 by 432, using integer division.
    int height = width * 2 / 5;
    ImageUtils.displayWithPlaceholder(ctx, view, banner.img, width, height,
        R.drawable.common_placeholder_error_5_2, R.drawable.common_placeholder_error_5_2);

    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only types 0, 1 and 3 act. Type 2 or any other value falls to the empty default, and the
        // tap does nothing.
        switch (banner.type) {
          case 0: {//跳转H5
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("h5_url", banner.content);
            activity.startActivity(intent);
          }
          break;
          case 1: {//进资讯
            Intent intent = new Intent(activity, ActivityImgTxtActivity.class);
            intent.putExtra("full_text",banner.content);
            intent.putExtra("full_text_title",banner.title);
            activity.startActivity(intent);
          }
          break;
          case 3: { //跳转专栏整合页
            // Unlike the other cases, this pushes a fragment onto the hosting activity's own
            // fragment manager instead of starting an activity.
            FragmentNavigator.addFragmentDefault(activity.getSupportFragmentManager(), new ColumnIntegrationFragment(), "ColumnIntegrationFragment");
          } break;
          default:
        }
      }
    });

    container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    return banners.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
}
