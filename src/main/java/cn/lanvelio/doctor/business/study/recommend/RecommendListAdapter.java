/*
 * Binds each recommend-feed row from a RecommendModel list item and routes its clicks.
 * onBindItemViewHolder sizes the 16:9 cover and fills the text and images. It toggles the verified
 * and video badges, restyles the tag button from hex colours, sets corners and visibility by item
 * type, and then wires four click targets. Cover and discuss clicks both go through openItem,
 * which logs analytics, asks the fragment whether to stop, then builds and starts one Intent per
 * type.
 */
package cn.lanvelio.doctor.business.study.recommend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.activity.ActivityImgTxtActivity;
import cn.lanvelio.doctor.business.activity.ctsc.CaseActivity;
import cn.lanvelio.doctor.business.activity.tsp.TspCaseActivity;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.model.study.RecommendModel;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Binds recommend feed items. Item type decides the corner style, whether doctor info shows, and
 * where a click leads. The fragment passed in gates navigation behind login or verification.
 */
class RecommendListAdapter extends GroupedRecyclerAdapter<RecommendModel.RecommendList.ListItem> {

    /**
     * The fragment whose doAuthControl decides, for each item, whether openItem may continue. It
     * must be non-null by the time any item is opened.
     */
    private BaseFragment authHelper;

    RecommendListAdapter(Context mContext, List<RecommendModel.RecommendList.ListItem> data, int mRID, BaseFragment fragment) {
        super(mContext, data, mRID);
        this.authHelper = fragment;
    }

    @Override
    public void onBindItemViewHolder(final CommentViewHolder holder, final int position) {
        // getItem hands back the list entry itself, so changes made in openItem, such as the
        // browseNum bump, persist on the object this row shows.
        final RecommendModel.RecommendList.ListItem item = getItem(position);
        // Width is the screen width minus 10dp, and height keeps 16:9. For example, a 1080px
        // screen at density 3 gives w = 1080 - 30 = 1050 and h = 1050 * 9 / 16 = 590 after integer
        // division.
        int w = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 10.0F);
        int h = w * 9 / 16;
        holder.setHeight(R.id.image_layout, h);

        // With no image URL the error placeholder is set directly and no load is started.
        if (StringUtils.isEmpty(item.getImg())) {
            holder.setImageResource(R.id.image, R.drawable.common_placeholder_error_16_9);
        } else {
            holder.loadImageResized(R.id.image, item.getImg(), w, Math.round(h), R.drawable.common_defaut_big_img, R.drawable.common_placeholder_error_16_9);
        }

        holder.setText(R.id.time, item.getOnlineTime());
        holder.setText(R.id.title, item.getTitle());
        // The tag text is set even when the switch below hides the button.
        holder.setText(R.id.tag, item.getTag());
        // getDoctor() is dereferenced with no check here and in the click handlers. Every item
        // must carry a doctor object, even types whose doctor block is hidden below.
        holder.setText(R.id.name, item.getDoctor().getDocName());
        holder.setText(R.id.post, item.getDoctor().getPostName());
        holder.setText(R.id.hospital, item.getDoctor().getHosName());
        // formatCount turns the raw browse number into display text. openItem's local increment
        // appears here only on the next bind of this row.
        holder.setText(R.id.browse_num, StringUtils.formatCount(item.getBrowseNum()));

        holder.setText(R.id.discuss_btn,  item.getButton());

        if (StringUtils.isEmpty(item.getDoctor().getHead())) {
            holder.setImageResource(R.id.head_img, R.drawable.common_head_icon);
        } else {
            int size = (int) mContext.getResources().getDimension(R.dimen.spaceX35); //圆形，宽高一样
            holder.loadImage(R.id.head_img, item.getDoctor().getHead(), R.drawable.common_head_icon, size, size);
        }

        //认证标识
        if (item.getDoctor().getCertified() == 1) {
            holder.setVisibility(R.id.verify_flag, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.verify_flag, View.GONE);
        }
        //播放标识
        if (item.isShowVideo()) {
            // isShowVideo only toggles the badge; it does not change where a click leads.
            holder.setVisibility(R.id.video_flag, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.video_flag, View.GONE);
        }

        Button tagBtn = holder.findItemView(R.id.tag);
        AppCompatButton liveTagBtn = holder.findItemView(R.id.live_tag);
        // This cast assumes the tag button's background is a GradientDrawable; any other drawable
        // throws ClassCastException.
        GradientDrawable gradientDrawable = (GradientDrawable) tagBtn.getBackground();
        // Only exact "#RRGGBB" values are applied. Other lengths, or values without a leading '#',
        // leave the background and text colour as they already were on this view.
        if (!StringUtils.isEmpty(item.getTagBgColor()) && item.getTagBgColor().charAt(0) == '#' && item.getTagBgColor().length() == 7) {
            gradientDrawable.setColor(Color.parseColor(item.getTagBgColor()));
        }
        if (!StringUtils.isEmpty(item.getTagColor()) && item.getTagColor().charAt(0) == '#' && item.getTagColor().length() == 7) {
            tagBtn.setTextColor(Color.parseColor(item.getTagColor()));
        }

        // A RoundedImageView, so the corners can be rounded per type in the switch below.
        RoundedImageView imageView = holder.findItemView(R.id.image);
        // getDimension returns the spaceX5 size in pixels as a float, which is used directly as
        // the corner radius.
        float radius = mContext.getResources().getDimension(R.dimen.spaceX5);
        // For types 2, 3, 4, 6, 9 and 10 the tag is hidden even when the item has tag text. In the
        // default branch it shows only when the tag is non-empty.
        switch (item.getType()) {
            //这些类型四角圆角并隐藏医生信息，其他类型只有顶部圆角
            case 2:
            case 3:
            case 4:
            case 6:
            case 9:
            case 10:
                // One radius for all four corners, paired with the all-round cover background.
                imageView.setCornerRadius(radius);
                holder.setBackgroundResource(R.id.cover, R.drawable.study_item_recommend_recycler_item_cover_radius);
                holder.setVisibility(R.id.doctor_info, View.GONE);
                tagBtn.setVisibility(View.GONE);
                break;
            default:
                // The first two arguments are the top corners, so only the top is rounded here,
                // paired with the top-only cover background.
                imageView.setCornerRadius(radius, radius, 0.0F, 0.0F);
                holder.setBackgroundResource(R.id.cover, R.drawable.study_item_recommend_recycler_item_cover_radius_top);
                holder.setVisibility(R.id.doctor_info, View.VISIBLE);
                if (StringUtils.isEmpty(item.getTag())) {
                    tagBtn.setVisibility(View.GONE);
                } else {
                    tagBtn.setVisibility(View.VISIBLE);
                }
                break;
        }

        //跳转科室推荐
        tagBtn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // Sends the tag's title and id with a fixed page_flag, independent of the item's
                 // own type.
                 Intent intent = new Intent(mContext, StudyActivity.class);
                 // StudyActivity picks its page from page_flag. The analytics event name ends with
                 // the tag id.
                 intent.putExtra("page_flag", 4101);
                 intent.putExtra("page_title", item.getTag());
                 intent.putExtra("page_tag_id", item.getTagId());
                 mContext.startActivity(intent);
                 MobclickAgent.onEvent(mContext, "sickness_tag_id" + item.getTagId());
             }
         });

        // Listeners are set again on every bind and capture this row's final item, so a recycled
        // view always acts on the item it currently shows.
        holder.setOnClickListener(R.id.image, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openItem(item);
            }
        });

        holder.setOnClickListener(R.id.head_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //未认证的医生不跳转
                if(item.getDoctor().getCertified() == 1) {
                    // A tap on an uncertified doctor's header does nothing and shows no message.
                    Intent intent = new Intent(mContext, DocDetailActivity.class);
                    intent.putExtra("OPEN_ID", item.getDoctor().getDocOpenId());
                    mContext.startActivity(intent);
                }
            }
        });

        holder.setOnClickListener(R.id.join_discuss, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The discuss button follows the same openItem path as the cover image, with the
                // same analytics and auth gate.
                openItem(item);
            }
        });
    }

    /**
     * Analytics run before the auth check, so clicks on types 2, 4 and 6 are counted even when
     * login or verification then blocks navigation. Unlisted types show a "content removed" toast
     * and open nothing.
     */
    public void openItem(RecommendModel.RecommendList.ListItem item) {
        //友盟统计活动点击
        if (item.getType() == 2 || item.getType() == 4 || item.getType() == 6) {
            // For example, refOpenId "12" with type 6 and extId 3 gives "activity_id12_subid3".
            // Types 2 and 4 end in "_subid".
            String event = "activity_id" + item.getRefOpenId() + "_subid";
            if (item.getType() == 6) {
                event += item.getExtId();
            }

            MobclickAgent.onEvent(mContext, event);
        }

        // A true result means the auth helper has taken over, so nothing is opened.
        if (authHelper.doAuthControl(item.isNeedLogin(), item.isNeedVertify())) {
            // Returning here skips every Intent, including the type 7 path and the toasts further
            // down.
            return;
        }

        // Type 7 opens live video directly and does not receive the shared page_title and
        // question_openid extras added at the end.
        if (item.getType() == 7) {
            // refOpenId goes under openId without being parsed, so any string is accepted for type
            // 7.
            Intent intent = new Intent(mContext, VideoLiveActivity.class);
            intent.putExtra("openId", item.getRefOpenId());
            mContext.startActivity(intent);
        }else {
            // The branch below fills this one Intent and the shared tail starts it. Each branch
            // must either call setClass or return early.
            Intent intent = new Intent();

            if (item.getType() == 0) {
                // Only the local count is incremented and the list is not notified here, so the
                // new number appears on the next bind of this row.
                item.setBrowseNum(item.getBrowseNum() + 1);
                // Types 0 and 1 both open StudyActivity and differ only in page_flag, 4099 versus
                // 4100.
                intent.putExtra("page_flag", 4099);
                intent.setClass(mContext, StudyActivity.class);
            }
            else if (item.getType() == 1) {
                // The same local browse-count bump as type 0; the other types leave browseNum
                // unchanged.
                item.setBrowseNum(item.getBrowseNum() + 1);
                intent.putExtra("page_flag", 4100);
                intent.setClass(mContext, StudyActivity.class);
            }
            else if (item.getType() == 2) {
                // Type 2 opens WebActivity with the item's url and its five share extras taken
                // straight from the item, without checks.
                intent.putExtra("h5_url", item.getUrl());
                //分享参数
                intent.putExtra("support_share", item.isShared());
                intent.putExtra("share_title", item.getShareTitle());
                intent.putExtra("share_image", item.getShareImg());
                intent.putExtra("share_content", item.getShareContent());
                intent.putExtra("share_url", item.getShareUrl());
                intent.setClass(mContext, WebActivity.class);
            }
            else if (item.getType() == 3) {
                intent.putExtra("page_flag", 4103);
                intent.putExtra("question_openid", item.getRefOpenId());
                intent.setClass(mContext, StudyActivity.class);
            }
            else if(item.getType() == 4) {
                //图文活动
                intent.putExtra("img_txt_openid", item.getUrl());
                // Type 4 passes the item's url, not its refOpenId, under img_txt_openid.
                intent.setClass(mContext, ActivityImgTxtActivity.class);
            }
            else if (item.getType() == 6) {
                try {
                    // refOpenId must parse as a long. A null or non-numeric value throws
                    // NumberFormatException, which shows a toast and opens nothing.
                    long activityId = Long.parseLong(item.getRefOpenId());
                    // extId is forwarded as whatever number the item holds, with no validation.
                    long activityExtId = item.getExtId();

                    // The case screen's arguments go into their own Bundle, which is then nested
                    // inside another, the same as for types 9 and 10.
                    Bundle extras = new Bundle();
                    extras.putInt("page_flag", 8452);
                    extras.putLong("refActivityId", activityId);
                    extras.putLong("refActivityExtid", activityExtId);

                    Bundle bun = new Bundle();
                    // The target screen reads its arguments from this nested Bundle under
                    // "huitiBaseFragmentKey", not from top-level extras.
                    bun.putParcelable("huitiBaseFragmentKey", extras);
                    // The Intent's extras get the single nested-Bundle entry; no other type-6 data
                    // sits at the top level before the shared tail runs.
                    intent.putExtras(bun);
                    intent.setClass(mContext, CaseActivity.class);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "活动链接丢失", Toast.LENGTH_SHORT).show();
                    // Returning skips startActivity, so after the toast nothing opens.
                    return;
                }
            }
            else if (item.getType() == 9 || item.getType() == 10) {
                try {
                    // Same parse rule as type 6: a null or non-numeric refOpenId ends in the catch
                    // below.
                    long activityId = Long.parseLong(item.getRefOpenId());

                    Bundle extras = new Bundle();
                    // Types 9 and 10 use page_flag 8457 and send no extId, unlike type 6, which
                    // sends 8452 with refActivityExtid.
                    extras.putInt("page_flag", 8457);
                    extras.putLong("refActivityId", activityId);
                    // Type 9 maps to case type "B" and type 10 to "C"; both open the same
                    // activity.
                    if(item.getType() == 9) {
                        extras.putString("caseType", "B");
                    }
                    else if(item.getType() == 10) {
                        extras.putString("caseType", "C");
                    }

                    Bundle bun = new Bundle();
                    bun.putParcelable("huitiBaseFragmentKey", extras);
                    intent.putExtras(bun);
                    intent.setClass(mContext, TspCaseActivity.class);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "活动链接丢失", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            else {
                // Types 5 and 8 and any value outside 0 to 10 end here, and the return skips the
                // shared extras and startActivity.
                Toast.makeText(mContext, "内容已下架，看看其他的吧", Toast.LENGTH_SHORT).show();
                return;
            }

            // These extras apply to every opened type except 7. For type 3, question_openid is
            // written again with the same value.
            intent.putExtra("page_title", item.getTitle());
            intent.putExtra("question_openid", item.getRefOpenId());
            // Starts whichever class the chosen branch set, using the adapter's own context as
            // every other click path here does.
            mContext.startActivity(intent);
        }
    }
}
