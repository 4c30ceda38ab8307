/*
 * Binds recommended column courses in a header/footer recycler list and handles taps on two
 * regions of each row and on the footer. onBindItem fills images, titles, a certified flag, a NEW
 * flag and a live-status badge, and stores the item as the tag of both regions. onClick reads the
 * item back from that tag. The course region runs the fragment's auth check and opens a live or
 * study page. The info region picks the column introduction or the user's own column detail from
 * cached subscriptions and roles. Both paths clear NEW on the item and in a JSON list kept in
 * preferences.
 */
package cn.lanvelio.doctor.business.study.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.ColumnIntroductionActivity;
import cn.lanvelio.doctor.business.column.main.ColumnActivity;
import cn.lanvelio.doctor.business.column.my.MyColumnDetailActivity;
import cn.lanvelio.doctor.business.model.column.CommonColumnInfo;
import cn.lanvelio.doctor.business.model.column.UserColumnRole;
import cn.lanvelio.doctor.business.model.column.homepage.ColumnNewTag;
import cn.lanvelio.doctor.business.model.study.RecommendModel;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.HeaderFooterRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class RecommendColumnAdapter extends

        HeaderFooterRecyclerAdapter<RecommendModel.RecommendColumn> implements View.OnClickListener {

    /**
     * Gives the base adapter its context and provides doAuthControl for course taps.
     */
    private BaseFragment fragment;

    public RecommendColumnAdapter(BaseFragment fragment,List<RecommendModel.RecommendColumn> data,int itemLayout){
        super(fragment.getContext(), data,itemLayout);
        this.fragment = fragment;
    }

    @Override
    public void onBindItem(final CommentViewHolder holder, int position) {
        RecommendModel.RecommendColumn item = (RecommendModel.RecommendColumn) getItem(position);
        RecommendModel.RecommendColumn.CourseInfo course = item.course;
        // Every item must carry a course with a docInfo. Both are dereferenced while binding.
        RecommendModel.RecommendColumn.CourseInfo.DocInfo docInfo = item.course.docInfo;
        int imageSize = context.getResources().getDimensionPixelSize(R.dimen.spaceX25);
        // The avatar is loaded at the spaceX25 size in both dimensions. The cover uses video_cover
        // as both placeholder and error image.
        holder.loadImage(R.id.img, item.course.coverImg,R.drawable.video_cover,R.drawable.video_cover)
                .loadImage(R.id.avatar, item.adminHead,R.drawable.common_head_icon,imageSize,imageSize)
                .setText(R.id.title,item.course.title)
                .setText(R.id.column_title,item.familyName);
        // The item is stored as the tag of each clickable region, so the shared onClick can get it
        // back without a position.
        holder.setOnClickListener(R.id.column_course_layout, this);
        holder.setTag(R.id.column_course_layout,item);
        holder.setOnClickListener(R.id.column_info_layout, this);
        holder.setTag(R.id.column_info_layout,item);
        // Visibility is set in both branches because RecyclerView reuses holders. Setting it in
        // only one branch would keep a flag left over from an earlier row.
        if(docInfo.certified == 1){
            holder.setVisibility(R.id.iv_verify_flag, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_verify_flag, View.GONE);
        }
        if (item.isNew){
            holder.setVisibility(R.id.new_flag,View.VISIBLE);
        }else{
            holder.setVisibility(R.id.new_flag,View.GONE);
        }

        // The badge shows only for course status 0, with text and background chosen by liveStatus
        // 0, 1 or 2. Any other liveStatus leaves the text and background as they were but still
        // makes the badge visible.
        if(course.status == 0){
            switch (course.liveStatus){
                case 0:
                    holder.setTextFromResource(R.id.status, R.string.recommend_will_start);
                    holder.setBackgroundResource(R.id.status, R.drawable.shape_bg_recommend_recycler_two_will_start);

                    break;
                case 1:
                    holder.setTextFromResource(R.id.status, R.string.recommend_in_live_broadcast);
                    holder.setBackgroundResource(R.id.status, R.drawable.shape_bg_recommend_recycler_two_underway);
                    break;
                case 2:
                    holder.setTextFromResource(R.id.status, R.string.recommend_look_back);
                    holder.setBackgroundResource(R.id.status, R.drawable.shape_bg_recommend_recycler_two_look_back);
                    break;
            }

            holder.setVisibility(R.id.status, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.status, View.GONE);
        }

    }
    @Override
    public void onClick(View v) {
     // This is the tag set in onBindItem. Only the two row regions register this listener.
     RecommendModel.RecommendColumn item = (RecommendModel.RecommendColumn) v.getTag();
        Intent intent = new Intent();
        if(v.getId() == R.id.column_course_layout){
            // doAuthControl gets the needLogin and needVertify flags as booleans. A true result
            // means it has handled the tap itself, so no page opens.
            boolean isAuthControl = fragment.doAuthControl(item.course.needLogin == 1, item.course.needVertify == 1);
            if (!isAuthControl) {
                // Status 0 opens VideoLiveActivity by openId. Status 1 opens StudyActivity with
                // page_flag 4100. Status 2 falls through to default, so it and any other value
                // open StudyActivity with page_flag 4099.
                switch (item.course.status) {
                    case 0:
                        intent.setClass(context, VideoLiveActivity.class);
                        intent.putExtra("openId", item.course.openId);
                        break;
                    case 1:
                        intent.setClass(context, StudyActivity.class);
                        intent.putExtra("question_openid", item.course.openId);
                        intent.putExtra("page_flag", 4100);
                        break;
                    case 2:

                    default:
                        intent.setClass(context, StudyActivity.class);
                        intent.putExtra("question_openid", item.course.openId);
                        intent.putExtra("page_flag", 4099);
                }
                // Clears NEW on the item, then finds the first stored entry whose columnId equals
                // familyId, marks it not new and saves the whole list back. If the stored text
                // cannot be parsed, the key is removed, which drops every saved NEW state. An
                // empty stored value skips the update, although item.isNew is already false.
                if(item.isNew){
                    item.isNew = false;
                    List<ColumnNewTag> newTag = new ArrayList<>();
                    String oldtags = PrefsHelper.getInstance().getString("global_home_new_tag_for_column");
                    if(!StringUtils.isEmpty(oldtags)){
                        try {
                            newTag = JSON.parseArray(oldtags, ColumnNewTag.class);
                            if(null != newTag && newTag.size() > 0){
                                for(int i = 0; i < newTag.size() ; i++ ){
                                    if(newTag.get(i).getColumnId() == item.familyId){
                                        newTag.get(i).setNew(false);
                                        PrefsHelper.getInstance().saveString("global_home_new_tag_for_column", JSON.toJSONString(newTag), false);
                                        notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            PrefsHelper.getInstance().remove("global_home_new_tag_for_column");
                        }
                    }
                }
                // Started whether or not the NEW update found or saved anything.
                context.startActivity(intent);
            }
        } else {
            // Info region. login is true when the token cache is non-empty. isJoin is true when
            // familyId is among the subscribed families. ownerRole is set when an owned family
            // entry matching familyId has type admin, member or assistant.
            CommonColumnInfo mCacheUserColumnInfo = BaseApplication.getInstance().getColumnInfo();
            boolean login = false, isJoin = false;
            String ownerRole = "";
            login = StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache()) ? false : true;
            if(mCacheUserColumnInfo != null && mCacheUserColumnInfo.getSubscribeFamilys().size() > 0){
                for(Long familyId : mCacheUserColumnInfo.getSubscribeFamilys()){
                    isJoin = familyId == item.familyId ? true : isJoin;
                    if(isJoin){
                        break;
                    }
                }
            }
            // A later matching entry overwrites an earlier one. A role type other than the three
            // leaves ownerRole as it was.
            if(mCacheUserColumnInfo != null && mCacheUserColumnInfo.getOwnerFamilys().size() > 0){
                for(UserColumnRole role: mCacheUserColumnInfo.getOwnerFamilys()){
                    if(role.getFamilyId() == item.familyId){
                        if(role.getRoleType().equals("admin")){
                            ownerRole = "admin";
                        }else if(role.getRoleType().equals("member")){
                            ownerRole = "member";
                        }else if(role.getRoleType().equals("assistant")){
                            ownerRole = "assistant";
                        }
                    }
                }
            }
            boolean isOwner = !ownerRole.isEmpty();
            // 刷新NEW Tag 状态并保存数据
            if(item.isNew && NetworkUtils.isNetworkAvailable()){
                item.isNew = false;
                List<ColumnNewTag> newTag = new ArrayList<>();
                String oldtags = PrefsHelper.getInstance().getString("global_home_new_tag_for_column");
                if(!StringUtils.isEmpty(oldtags)){
                    try {
                        newTag = JSON.parseArray(oldtags, ColumnNewTag.class);
                        if(null != newTag && newTag.size() > 0){
                            for(int i = 0; i < newTag.size() ; i++ ){
                                if(newTag.get(i).getColumnId() == item.familyId){
                                    newTag.get(i).setNew(false);
                                    PrefsHelper.getInstance().saveString("global_home_new_tag_for_column", JSON.toJSONString(newTag), false);
                                    notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        PrefsHelper.getInstance().remove("global_home_new_tag_for_column");
                    }
                }
            }
            // Example: a user who is logged in but neither subscribed nor an owner gets
            // ColumnIntroductionActivity, with columnId inside the huitiBaseFragmentKey bundle and
            // CLEAR_TOP set. A logged-in user who is subscribed or an owner gets
            // MyColumnDetailActivity with the id extra.
            if(!login || (!isJoin && !isOwner)){ // 未登录或显示加入按钮
                Bundle bundle = new Bundle();
                bundle.putLong("columnId",item.familyId);
                Intent intentColumn = new Intent(context, ColumnIntroductionActivity.class);
                Bundle outState = new Bundle();
                outState.putParcelable("huitiBaseFragmentKey", bundle);
                intentColumn.putExtras(outState);
                intentColumn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentColumn);
            } else{ // 已登录已加入 进入圈子详情
                Intent myDetailIntent = new Intent(context, MyColumnDetailActivity.class);
                myDetailIntent.putExtra("id", item.familyId);
                context.startActivity(myDetailIntent);
            }
        }

    }

    @Override
    public void notifyFooterClick(CommentViewHolder viewHolder) {
        super.notifyFooterClick(viewHolder);
        // The base handling runs first. Then the foot view opens ColumnActivity with page_flag
        // 9233, wrapped in the same huitiBaseFragmentKey bundle form.
        viewHolder.setOnClickListener(R.id.foot, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ColumnActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("page_flag", 9233);
                Bundle outState = new Bundle();
                outState.putParcelable("huitiBaseFragmentKey", bundle);
                intent.putExtras(outState);
                context.startActivity(intent);
            }
        });
    }

}
