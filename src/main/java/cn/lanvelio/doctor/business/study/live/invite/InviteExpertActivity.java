/*
 * Shows a ranking of experts by how many friends they invited to a live session, with a header for
 * the current user and a share action. onCreate builds the list first, then onRetryClick reads the
 * live id, share data, meeting type and meeting open id from the launching intent. It then asks
 * InviteExpertRequest to load the ranking, with this activity as the view. The result comes back
 * through showExpertInfo, which keeps it in liveInfo for the rule popup and installs a fresh
 * InviteExpertAdapter with a bound header. Tapping the header's invite button calls share, which
 * needs the share bean from the intent.
 */
package cn.lanvelio.doctor.business.study.live.invite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.business.model.common.CommonShareBean;
import cn.lanvelio.doctor.business.model.live.DocTopPeopleResult;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.util.PopupHelper;

import com.makeramen.roundedimageview.RoundedImageView;

public class InviteExpertActivity extends BaseActivity implements InviteExpertView{
    private String liveId;
    private String meetingType;
    private String meetingOpenId;
    private LYRecyclerView recyclerView;
    /**
     * Null until the first load succeeds, so until then the rule button does nothing.
     */
    private DocTopPeopleResult liveInfo;
    private CommonShareBean shareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_expert_activity_layout);
        initView();
        onRetryClick();
        // The result is set to OK as soon as the screen is created, whether or not the load or a
        // later share succeeds.
        setResult(RESULT_OK);
    }

    @Override
    protected void onRetryClick() {
        Intent intent = getIntent();
        liveId = intent.getStringExtra("id");
        shareBean = intent.getParcelableExtra("data");
        meetingType = intent.getStringExtra("type");
        meetingOpenId = intent.getStringExtra("azMeetingOpenId");
        InviteExpertRequest.loadExpert(liveId, this);
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.rule_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveInfo != null) {
                    PopupHelper.showInviteRulePopup(liveInfo.rule, InviteExpertActivity.this);
                }
            }
        });
    }

    @Override
    public void showExpertInfo(final DocTopPeopleResult info) {
        liveInfo = info;
        // A new adapter is built on each result, so a later load replaces the whole list and
        // header rather than updating them.
        InviteExpertAdapter adapter = new InviteExpertAdapter(InviteExpertActivity.this, info.docTopPeopleOutModelList);
        adapter.setListHeader(R.layout.invite_expert_header_layout, new GroupedRecyclerAdapter.HeaderBinder() {
            @Override
            public void onBindHeader(CommentViewHolder headerHolder) {
                // With an empty token cache the header shows a not-logged-in label in place of the
                // nickname.
                if (TextUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    headerHolder.setText(R.id.name, "未登录");
                } else {
                    headerHolder.setText(R.id.name, info.nick);
                }
                RoundedImageView head = headerHolder.findItemView(R.id.head);
                ImageUtils.display(InviteExpertActivity.this,head,info.head);
                // peopleNum is compared as text: "0" gets the no-invites message and any other
                // value gets the counted message.
                if ("0".equals(info.peopleNum)) {
                    headerHolder.setText(R.id.num, "尚未邀请好友参与直播");
                } else {
                    TextView numTv = headerHolder.findItemView(R.id.num);
                    String numStr = "已邀请" + info.peopleNum + "位好友参与直播";
                    SpannableString spannableString = new SpannableString(numStr);
                    ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(InviteExpertActivity.this, R.color.color_FF8319));
                    // The span starts after the three-character prefix and covers just the number:
                    // for peopleNum "12" the text is 已邀请12位好友参与直播 and the span is [3, 5), which
                    // colors "12".
                    spannableString.setSpan(span, 3, info.peopleNum.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    numTv.setText(spannableString);
                }
                headerHolder.setOnClickListener(R.id.invite_friend, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share();
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void share() {
        // Without share data from the intent, only an error toast is shown and no popup opens.
        if (shareBean == null) {
            showShortToast(getString(R.string.share_error_tip));
            return;
        }
        PopupHelper.showSharePopupWithFlags(getWindow().getDecorView(), this, shareBean.shareTitle, shareBean.shareDescContent, shareBean.shareUrl,
                shareBean.shareImgUrl, true, true, true);
        // The referral id is the meeting open id for the Share_AzMeetingLive type and the live id
        // for any other type.
        ShareUtils.setRefInfo(meetingType.equals("Share_AzMeetingLive") ? meetingOpenId : liveId, meetingType);
    }


}
