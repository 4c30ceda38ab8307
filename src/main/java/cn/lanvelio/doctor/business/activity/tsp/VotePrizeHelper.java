/*
 * Shows award popups over an anchor view in the given activity. showPrize chooses a button label
 * from the award type and calls showPrizeDialog. That dialog is sized to four fifths of the screen
 * width, and its button opens the coupon, center or store screen that matches the type.
 * showMessage shows a centred popup with a single button at the same width. setAward swaps the
 * award before the next showPrize call.
 */
package cn.lanvelio.doctor.business.activity.tsp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.center.CenterActivity;
import cn.lanvelio.doctor.business.center.coupon.CouponActivity;
import cn.lanvelio.doctor.business.center.store.StoreActivity;
import cn.lanvelio.doctor.business.model.activity.tsp.VoteAward;
import cn.lanvelio.doctor.framework.ui.widget.popup.ComplexPopup;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

public class VotePrizeHelper {
    Activity activity;
    VoteAward award;
    View anchorView;

    /**
     * The anchor view serves only as the parent passed to showAtLocation for each popup.
     */
    public VotePrizeHelper(Activity activity, View anchorView, VoteAward award) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.award = award;
    }

    public void setAward(VoteAward award) {
        this.award = award;
    }

    public void showPrize() {
        // A null award shows nothing.
        if (award != null) {
            activity.getString(R.string.tsp_vote_prize_number_everyday);
            // Types coupon, redbag and bean open the same titled dialog with the award's
            // description and image, differing only in the button label; over, nothing and any
            // other type show no popup.
            switch (award.getType()) {
                case "coupon":
                    showPrizeDialog(activity.getString(R.string.tsp_vote_prize_title), award.getDesc(),
                            award.getImgUrl(), "coupon",
                            activity.getString(R.string.case_vote_prize_coupon_tsp));
                    break;
                case "redbag":
                    showPrizeDialog(activity.getString(R.string.tsp_vote_prize_title), award.getDesc(),
                            award.getImgUrl(), "redbag",
                            activity.getString(R.string.case_vote_prize_red_packet_tsp));
                    break;
                case "bean":
                    showPrizeDialog(activity.getString(R.string.tsp_vote_prize_title), award.getDesc(),
                            award.getImgUrl(), "bean",
                            activity.getString(R.string.case_vote_prize_shopping_tsp));
                    break;
                case "over":
                    break;
                case "nothing":
                    break;
            }
        }
    }

    public void showMessage(String title, String message) {
        ComplexPopup pop = new ComplexPopup(activity, true, title, message, "知道了", null);
        // Four fifths of the screen width, for example 864 on a 1080-wide screen; the popup and
        // its main layout both get this width.
        float width = (ScreenUtils.getScreenWidth(activity.getApplicationContext())) * 4 / 5;
        pop.setWidth((int) width);
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setMainLayoutSize((int) width, WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setMainLayoutBackground(R.drawable.dialog_white_bg);
        pop.setRightButtonStyle(R.drawable.cornor_solid_green_radius_22, ContextCompat.getColor(activity, R.color.white));
        pop.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    /**
     * type is captured by the anonymous listener and decides which screen the button opens; any
     * type other than coupon, redbag or bean makes the button open nothing.
     */
    public void showPrizeDialog(String title, String desc, String imgUrl, final String type, String operateName) {
        ComplexPopup complexPopup = new ComplexPopup(activity, true, title, desc, operateName,
                new ComplexPopup.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        switch (type) {
                            case "coupon":
                                Intent couponIntent = new Intent(activity, CouponActivity.class);
                                couponIntent.putExtra("page_flag", 10497);
                                activity.startActivity(couponIntent);
                                break;
                            case "redbag":
                                // The red bag screen gets its page flag nested: an inner bundle
                                // holding page_flag 81941 is stored as a parcelable under
                                // huitiBaseFragmentKey. The coupon and store screens instead
                                // receive page_flag directly as an extra.
                                Intent redbagIntent = new Intent(activity, CenterActivity.class);

                                Bundle bundle = new Bundle();
                                bundle.putInt("page_flag", 81941);
                                Bundle baseFragmentBundle = new Bundle();
                                baseFragmentBundle.putParcelable("huitiBaseFragmentKey", bundle);
                                redbagIntent.putExtras(baseFragmentBundle);
                                activity.startActivity(redbagIntent);
                                break;
                            case "bean":
                                Intent beanIntent = new Intent(activity, StoreActivity.class);
                                beanIntent.putExtra("page_flag", 10241);
                                activity.startActivity(beanIntent);

                                break;
                            default:
                                break;

                        }
                    }
                });
        float width = (ScreenUtils.getScreenWidth(activity.getApplicationContext())) * 4 / 5;
        complexPopup.setWidth((int) width);
        complexPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The image title area keeps a 560:170 width-to-height ratio; with width 864 the height is
        // round(170 * 864 / 560) = round(262.29) = 262.
        complexPopup.setImageTitleLayoutSize((int) Math.ceil(width), Math.round(170f * width / 560f));
        complexPopup.setTitleStyle(24f, ContextCompat.getColor(activity, R.color.color_f4395b), true);
        // A top margin of -20 dp, converted to pixels for the device density.
        complexPopup.setTwoButtonTitleMargin(0, ScreenUtils.dip2px(activity.getApplicationContext(), -20), 0, 0);
        if (imgUrl.contains("http://") || imgUrl.contains("https://")) {
            complexPopup.setContentImageUrl(imgUrl);
        }
        complexPopup.setRightButtonStyle(R.drawable.cornor_solid_orange_tsp_vote, ContextCompat.getColor(activity, R.color.white));

        complexPopup.setSubContentStyle(14f, ContextCompat.getColor(activity, R.color.black));
        complexPopup.showCloseButton();
        complexPopup.setMainLayoutSize((int) Math.ceil(width), WindowManager.LayoutParams.WRAP_CONTENT);
        // Unlike showMessage, which centres its popup, the prize dialog is placed with top gravity
        // at zero offset.
        complexPopup.showAtLocation(anchorView, Gravity.TOP, 0, 0);
    }
}
