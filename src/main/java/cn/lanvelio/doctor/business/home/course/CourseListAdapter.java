/*
 * Binds course rows from CursorPage.Article items and turns taps into navigation.
 * onBindItemViewHolder fills the cover image, title, view count and two short tag labels, then
 * wires three click targets. Tapping the row bumps the shown count and calls openItem. openItem
 * logs an analytics event for some types, asks the host BaseActivity for the login/verification
 * gate, and then picks the target screen and extras from the item's type code. Tapping a tag label
 * opens StudyActivity filtered by that tag.
 */
package cn.lanvelio.doctor.business.home.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.activity.ActivityImgTxtActivity;
import cn.lanvelio.doctor.business.activity.ctsc.CaseActivity;
import cn.lanvelio.doctor.business.activity.tsp.TspCaseActivity;
import cn.lanvelio.doctor.business.model.home.CursorPage;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CourseListAdapter
        extends GroupedRecyclerAdapter<CursorPage.Article> {

    /**
     * These are the values of Article.type that openItem dispatches on. A type matching none of
     * them, such as 5 or 8, reaches the final branch and only shows a toast.
     */
    public static final int TYPE_STUDY = 0; // 文章
    public static final int TYPE_VIDEO = 1; // 视频
    public static final int TYPE_WEB = 2; // 外部链接
    public static final int TYPE_QUESTION = 3; // 问答
    public static final int TYPE_IMG_TXT = 4; // 图文
    public static final int TYPE_CASE = 6; // 病例
    public static final int TYPE_LIVE = 7; // 直播

    /**
     * Both split-case types open TspCaseActivity. They differ only in the caseType string put in
     * the nested bundle.
     */
    public static final int TYPE_CASE_B = 9; // B型分割
    public static final int TYPE_CASE_C = 10; // C型分割

    /**
     * Host screen whose checkLoginAndVerify decides whether openItem may navigate at all.
     */
    private BaseActivity activity;

    /**
     * The list is handed to the base adapter, which binds from its items field. The caller keeps
     * filling that list and calls notifyDataSetChanged, as NewCourseActivity does.
     */
    public CourseListAdapter(Context context, List mList, int layoutResId, BaseActivity baseActivity) {
        super(context, mList, layoutResId);
        this.activity = baseActivity;
    }

    @Override
    public void onBindItemViewHolder(final CommentViewHolder holder, int position) {
        final CursorPage.Article item = items.get(position);
        RoundedImageView roundedImageView = holder.findItemView(R.id.image);
        AppCompatButton liveTag = holder.findItemView(R.id.live_tag);
        // The same 16:9 error drawable fills both placeholder slots, so a missing or failed image
        // shows the same frame.
        ImageUtils.displayWithPlaceholder(
                mContext,
                roundedImageView,
                item.img,
                -1,
                -1,
                R.drawable.common_placeholder_error_16_9,
                R.drawable.common_placeholder_error_16_9);

        holder.setText(R.id.title, item.title);

        holder.setText(R.id.visitor_vol, StringUtils.formatCount(item.browseNum));

        final TextView tvLabel1 = holder.findItemView(R.id.label_1);

        // Label 1 shows the first disease tag. A name longer than five characters is cut to its
        // first four, so the shown text is never more than five characters long. For example, a
        // 7-character name shows 4 characters and a 5-character name shows whole. With no tags the
        // label turns INVISIBLE, which keeps its space in the row.
        if (item.diseaseLabelList != null && item.diseaseLabelList.size() > 0) {
            holder.setVisibility(R.id.label_1, View.VISIBLE);
            if (item.diseaseLabelList.get(0).name.length() > 5) {
                holder.setText(R.id.label_1, item.diseaseLabelList.get(0).name.substring(0, 4));
            }else {
                holder.setText(R.id.label_1, item.diseaseLabelList.get(0).name);
            }
        }else {
            holder.setVisibility(R.id.label_1, View.INVISIBLE);
        }

        // Label 2 shows the first content tag, shortened so the two labels together stay short. If
        // label 1 is visible and the two texts add up to more than 8 characters, label 2 keeps 6
        // minus label 1's length and adds "...". For example, label 1 "ABCD" (4) and a 6-character
        // tag add up to 10, so label 2 shows 2 characters plus "...". A 5-character label 1 keeps
        // one character.
        if (item.contentLabelList != null && item.contentLabelList.size() > 0) {
            holder.setVisibility(R.id.label_2, View.VISIBLE);
            // This reads label 1's visibility and text as just set for this row, so the label 1
            // block must stay above it.
            if(tvLabel1.getVisibility() == View.VISIBLE
                    && (tvLabel1.getText() + item.contentLabelList.get(0).name).length() > 8){
                if(tvLabel1.getText().length() == 5){
                    holder.setText(R.id.label_2, item.contentLabelList.get(0).name.substring(0, 1) + "...");
                }else{
                    holder.setText(R.id.label_2, item.contentLabelList.get(0).name.substring(0,6 - tvLabel1.getText().length()) + "...");
                }
            }else {
                holder.setText(R.id.label_2, item.contentLabelList.get(0).name);
            }
        }else {
            holder.setVisibility(R.id.label_2, View.INVISIBLE);
        }

        // Type 1 is TYPE_VIDEO, so only video rows show the play icon.
        if(item.type == 1){
            holder.setVisibility(R.id.item_play_icon, View.VISIBLE);
        }else {
            holder.setVisibility(R.id.item_play_icon, View.GONE);
        }

        // The count is raised on the item and redrawn before openItem runs, so it goes up even
        // when openItem stops at the login gate or on an unknown type. It is only a local change
        // to the bound item.
        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.browseNum = item.browseNum + 1;
                holder.setText(R.id.visitor_vol, StringUtils.formatCount(item.browseNum));
                openItem(item);
            }
        });
        // Opens StudyActivity with page_flag 4112 and the id and name of the first disease tag.
        holder.setOnClickListener(R.id.label_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent diseaseIntent = new Intent(mContext, StudyActivity.class);
                diseaseIntent.putExtra("page_flag", 4112);
                diseaseIntent.putExtra("page_tag_id", item.diseaseLabelList.get(0).id);
                diseaseIntent.putExtra("page_title", item.diseaseLabelList.get(0).name);
                mContext.startActivity(diseaseIntent);
            }
        });
        // Opens StudyActivity with page_flag 4101 for the first content tag. It then logs an
        // analytics event whose id ends with that tag's id.
        holder.setOnClickListener(R.id.label_2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent contentIntent = new Intent(mContext, StudyActivity.class);
                contentIntent.putExtra("page_flag", 4101);
                contentIntent.putExtra("page_title", item.contentLabelList.get(0).name);
                contentIntent.putExtra("page_tag_id", item.contentLabelList.get(0).id);
                mContext.startActivity(contentIntent);
                MobclickAgent.onEvent(mContext, "sickness_tag_id" + item.contentLabelList.get(0).id);
            }
        });

    }

    /**
     * Routes one item to its detail screen. Nothing starts when the login/verification check
     * returns true or when the type is unknown. A case id that fails to parse shows a toast and
     * returns.
     */
    public void openItem(CursorPage.Article item) {
        // Web, image-text and case items log an event. For example, with refOpenId "12", a web
        // item logs "activity_id12_subid" and a case item with extId 3 logs
        // "activity_id12_subid3".
        if (item.type == TYPE_WEB || item.type == TYPE_IMG_TXT || item.type == TYPE_CASE) {
            String eventId = "activity_id" + item.refOpenId + "_subid";
            if (item.type == TYPE_CASE) {
                eventId += item.extId;
            }
            MobclickAgent.onEvent(mContext, eventId);
        }
        // needLogin and needVertify are 0/1 flags turned into booleans here. Navigation goes ahead
        // only when the check returns false.
        if (!activity.checkLoginAndVerify(item.needLogin == 1, item.needVertify == 1)) {
            // Live items build their own intent with only openId and skip the shared title and id
            // extras added at the end.
            if (item.type == TYPE_LIVE) {
                Intent intent = new Intent(mContext, VideoLiveActivity.class);
                intent.putExtra("openId", item.refOpenId);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent();
                if (item.type == TYPE_STUDY) {//article
                    intent.putExtra("page_flag", 4099);
                    intent.setClass(mContext, StudyActivity.class);
                } else if (item.type == TYPE_VIDEO) { //video
                    intent.putExtra("page_flag", 4100);
                    intent.setClass(mContext, StudyActivity.class);
                } else if (item.type == TYPE_WEB) { // h5
                    intent.putExtra("h5_url", item.url);
                    intent.putExtra("support_share", item.shared);
                    intent.putExtra("share_title", item.shareTitle);
                    intent.putExtra("share_image", item.shareImg);
                    intent.putExtra("share_content", item.shareContent);
                    intent.putExtra("share_url", item.shareUrl);
                    intent.setClass(mContext, WebActivity.class);
                } else if (item.type == TYPE_QUESTION) { //question
                    intent.putExtra("page_flag", 4103);
                    intent.putExtra("question_openid", item.refOpenId);
                    intent.setClass(mContext, StudyActivity.class);
                }else if (item.type == TYPE_IMG_TXT) { //imgtxt
                    intent.putExtra("img_txt_openid", item.url);
                    intent.setClass(mContext, ActivityImgTxtActivity.class);
                } else if (item.type == TYPE_CASE) {
                    // refOpenId arrives as a string but the case screen needs a long. A value such
                    // as "" or "abc" throws NumberFormatException, which shows a toast and starts
                    // nothing.
                    try {
                        long actid = Long.parseLong(item.refOpenId);
                        long extActid = item.extId;
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("page_flag", 8452);
                        bundle1.putLong("refActivityId", actid);
                        bundle1.putLong("refActivityExtid", extActid);
                        // The case arguments are nested one level deep, under the
                        // "huitiBaseFragmentKey" key of the outer extras.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("huitiBaseFragmentKey", bundle1);
                        intent.putExtras(bundle);
                        intent.setClass(mContext, CaseActivity.class);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "活动链接丢失", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (item.type == TYPE_CASE_B || item.type == TYPE_CASE_C) {// 病例分割B型和C型病例详情
                    // Same parse-or-toast handling as the case branch, without the extId.
                    try {
                        long actid = Long.parseLong(item.refOpenId);
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("page_flag", 8457);
                        bundle1.putLong("refActivityId", actid);
                        if (item.type == TYPE_CASE_B) {
                            bundle1.putString("caseType", "B");
                        } else if (item.type == TYPE_CASE_C) {
                            bundle1.putString("caseType", "C");
                        }

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("huitiBaseFragmentKey", bundle1);
                        intent.putExtras(bundle);
                        intent.setClass(mContext, TspCaseActivity.class);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "活动链接丢失", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(mContext, "内容已下架，看看其他的吧", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every branch that reaches this point, web and image-text included, also gets the
                // title and refOpenId. For question items this writes question_openid again with
                // the same value.
                intent.putExtra("page_title", item.title);
                intent.putExtra("question_openid", item.refOpenId);
                mContext.startActivity(intent);
            }
        }
    }

}
