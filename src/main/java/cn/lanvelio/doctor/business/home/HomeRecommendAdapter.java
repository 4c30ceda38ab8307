/*
 * Binds home recommendation course items and opens the screen that each item's type calls for.
 * Binding fills the image, the title, the first disease label, the first content label, a play
 * icon and a "New" flag for unbrowsed items, then wires three click targets. An item click marks
 * the item browsed and calls openDetail. openDetail logs analytics, lets the auth controller stop
 * navigation, then builds an Intent by type. Label clicks open StudyActivity filtered by that
 * label's id.
 */
package cn.lanvelio.doctor.business.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.activity.ActivityImgTxtActivity;
import cn.lanvelio.doctor.business.activity.ctsc.CaseActivity;
import cn.lanvelio.doctor.business.activity.tsp.TspCaseActivity;
import cn.lanvelio.doctor.business.model.home.HomeData;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HomeRecommendAdapter extends GroupedRecyclerAdapter<HomeData.CourseItem> {
    /**
     * These values are matched against CourseItem.type in openDetail. No constant exists for 5 or
     * 8, so those values, like any other unmatched one, end in the content-removed toast.
     */
    public static final int TYPE_COURSE = 0;// 课程
    public static final int TYPE_SPECIAL_COURSE = 1;// 专题课程
    public static final int TYPE_WEB = 2;// web
    public static final int TYPE_QUESTION = 3;// 真题真析
    public static final int TYPE_IMG_TEXT = 4;// 图文资讯
    public static final int TYPE_CASE = 6;// 临床病例
    public static final int TYPE_LIVE = 7;// 直播
    public static final int TYPE_TSP_CASE_B = 9;// tsp病例B
    public static final int TYPE_TSP_CASE_C = 10;// tsp病例C


    /**
     * Consulted in openDetail. When doAuthControl returns true, navigation stops.
     */
    private BaseFragment authControl;

    public HomeRecommendAdapter(Context mContext, List<HomeData.CourseItem> items, int layoutId, BaseFragment authControl) {
        super(mContext, items, layoutId);
        this.authControl = authControl;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        final HomeData.CourseItem item = items.get(position);
        RoundedImageView image = holder.findItemView(R.id.image);
        ImageUtils.displayWithPlaceholder(mContext, image, item.img, -1, -1, R.drawable.common_placeholder_error_16_9, R.drawable.common_placeholder_error_16_9);
        holder.setText(R.id.title, item.title);
        // Only the first entry of each label list is shown. INVISIBLE rather than GONE keeps the
        // label's space, so rows without labels keep the same layout.
        if (item.diseaseLabelList != null && item.diseaseLabelList.size() > 0) {
            holder.setVisibility(R.id.label_1, View.VISIBLE);
            holder.setText(R.id.label_1, item.diseaseLabelList.get(0).name);
        } else {
            holder.setVisibility(R.id.label_1, View.INVISIBLE);
        }
        if (item.contentLabelList != null && item.contentLabelList.size() > 0) {
            holder.setVisibility(R.id.label_2, View.VISIBLE);
            holder.setText(R.id.label_2, item.contentLabelList.get(0).name);
        } else {
            holder.setVisibility(R.id.label_2, View.INVISIBLE);
        }
        // The play icon is tied to type 1, the TYPE_SPECIAL_COURSE value. GONE removes it from the
        // layout entirely.
        if (item.type == 1) {
            holder.setVisibility(R.id.item_play_icon, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.item_play_icon, View.GONE);
        }

        // Final so the item click listener can hide this same view later.
        final TextView flagView = holder.findItemView(R.id.tvFlag);
        // Both branches set visibility because rows are recycled, so a reused row does not keep a
        // previous item's flag.
        if (!item.browsed) {
            flagView.setVisibility(View.VISIBLE);
            flagView.setText("New");

            flagView.setBackgroundResource(R.drawable.shape_bg_solid_corners_top_left_bottom_right_d7575a);
        } else {
            flagView.setVisibility(View.GONE);
        }

        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "Home_UpdateDetails_Click");
                // The browsed flag is set on the item itself, so later rebinds skip the flag. The
                // flag view is hidden at once only if it still reads "New".
                if (!item.browsed) {
                    item.browsed = true;
                    if ("New".equals(flagView.getText().toString())) {
                        flagView.setVisibility(View.GONE);
                    }
                }

                openDetail(item);
            }
        });

        holder.setOnClickListener(R.id.label_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "Home_DiseaseLabel_Click");
                // Sends page_flag 4112 with the first disease label's id and name. The content
                // label click below sends 4101 with the same keys.
                Intent intent = new Intent(mContext, StudyActivity.class);
                intent.putExtra("page_flag", 4112);
                intent.putExtra("page_tag_id", item.diseaseLabelList.get(0).id);
                intent.putExtra("page_title", item.diseaseLabelList.get(0).name);
                mContext.startActivity(intent);
            }
        });
        holder.setOnClickListener(R.id.label_2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "Home_ContentLabel_Click");
                Intent intent = new Intent(mContext, StudyActivity.class);
                intent.putExtra("page_flag", 4101);
                intent.putExtra("page_title", item.contentLabelList.get(0).name);
                intent.putExtra("page_tag_id", item.contentLabelList.get(0).id);
                mContext.startActivity(intent);
            }
        });

    }


    /**
     * Steps run in a fixed order: analytics for web, image-text and case items, then the auth
     * check, then the type-specific Intent. The method returns without starting anything if auth
     * stops it, a case id fails to parse, or the type is unknown.
     */
    public void openDetail(HomeData.CourseItem item) {
        if (item.type == TYPE_WEB || item.type == TYPE_IMG_TEXT || item.type == TYPE_CASE) {
            // Example: refOpenId "12" gives "activity_id12_subid". For a case item with extId 5 it
            // becomes "activity_id12_subid5".
            String eventId = "activity_id" + item.refOpenId + "_subid";
            if(item.type == TYPE_CASE){
                eventId += item.extId;
            }
            MobclickAgent.onEvent(mContext, eventId);
        }
        // Each flag is true when its field equals 1. The analytics event above has already been
        // sent even when this returns true and navigation stops.
        if (authControl.doAuthControl(item.needLogin == 1, item.needVertify == 1)) {
            return;
        }
        // Live items get their own Intent and skip the page_title and question_openid extras that
        // the other branch adds at its end.
        if (item.type == TYPE_LIVE) {
            Intent intent = new Intent(mContext, VideoLiveActivity.class);
            intent.putExtra("openId", item.refOpenId);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent();
            // Courses and special courses differ only in page_flag, 4099 or 4100. Both get their
            // title and openid from the shared extras below.
            if (item.type == TYPE_COURSE) {
                intent.putExtra("page_flag", 4099);
                intent.setClass(mContext, StudyActivity.class);
            } else if (item.type == TYPE_SPECIAL_COURSE) {
                intent.putExtra("page_flag", 4100);
                intent.setClass(mContext, StudyActivity.class);
            } else if (item.type == TYPE_WEB) {
                // Web items pass the url and all share fields straight through to WebActivity.
                intent.putExtra("h5_url", item.url);
                intent.putExtra("support_share", item.shared);
                intent.putExtra("share_title", item.shareTitle);
                intent.putExtra("share_image", item.shareImg);
                intent.putExtra("share_content", item.shareContent);
                intent.putExtra("share_url", item.shareUrl);
                intent.setClass(mContext, WebActivity.class);
            } else if (item.type == TYPE_QUESTION) {
                intent.putExtra("page_flag", 4103);
                intent.putExtra("question_openid", item.refOpenId);
                intent.setClass(mContext, StudyActivity.class);
            } else if (item.type == TYPE_IMG_TEXT) {
                // Image-text items send item.url under the img_txt_openid key.
                intent.putExtra("img_txt_openid", item.url);
                intent.setClass(mContext, ActivityImgTxtActivity.class);
            } else if (item.type == TYPE_CASE) {

                try{
                    // refOpenId must parse as a long. A null or non-numeric value such as "abc"
                    // throws NumberFormatException, shows the missing-link toast and returns.
                    long refActivityId = Long.parseLong(item.refOpenId);
                    long refCaseId = item.extId;
                    Bundle param = new Bundle();
                    param.putInt("page_flag", 8452);
                    param.putLong("refActivityId", refActivityId);
                    param.putLong("refActivityExtid", refCaseId);
                    Bundle targetBundle = new Bundle();
                    // The arguments travel as a Bundle nested under huitiBaseFragmentKey, not as
                    // top-level extras.
                    targetBundle.putParcelable("huitiBaseFragmentKey", param);
                    intent.putExtras(targetBundle);
                    intent.setClass(mContext, CaseActivity.class);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                    Toast.makeText(mContext, "活动链接丢失", Toast.LENGTH_SHORT).show();
                    return;
                }
            }else if(item.type == TYPE_TSP_CASE_B || item.type == TYPE_TSP_CASE_C){

                try{
                    long refActivityId = Long.parseLong(item.refOpenId);
                    Bundle param = new Bundle();
                    param.putInt("page_flag", 8457);
                    param.putLong("refActivityId", refActivityId);
                    // caseType is "B" for type 9 and "C" for type 10. The outer condition admits
                    // only these two.
                    if(item.type == TYPE_TSP_CASE_B){
                        param.putString("caseType", "B");
                    }else if(item.type == TYPE_TSP_CASE_C){
                        param.putString("caseType", "C");
                    }
                    Bundle targetBundle = new Bundle();
                    targetBundle.putParcelable("huitiBaseFragmentKey", param);
                    intent.putExtras(targetBundle);
                    intent.setClass(mContext, TspCaseActivity.class);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                    Toast.makeText(mContext, "活动链接丢失", Toast.LENGTH_SHORT).show();
                    return;
                }

            } else {
                // Reached for types 5 and 8 and any other unmatched value. No activity is started.
                Toast.makeText(mContext, "内容已下架，看看其他的吧", Toast.LENGTH_SHORT).show();
                return;
            }
            // Added to every Intent built in this branch. For question items this puts
            // question_openid again with the same refOpenId value.
            intent.putExtra("page_title", item.title);
            intent.putExtra("question_openid", item.refOpenId);
            mContext.startActivity(intent);
        }
    }

}
