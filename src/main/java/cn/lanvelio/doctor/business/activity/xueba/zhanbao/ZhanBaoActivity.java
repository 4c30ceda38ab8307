/*
 * Shows a doctor's result report for one study challenge and lets the user share it or open the
 * list of answered questions. onCreate binds the views, then onRetryClick reads the
 * StudyChallengeBean passed under the "data" extra and asks ZhanBaoLoader to fetch the result. The
 * loader calls back into showChallenge, which stores the CompetitionBean and fills either the
 * report body or the empty layout. onClick then reads both stored beans: sharing needs the loaded
 * result, while the join button only needs the challenge.
 */
package cn.lanvelio.doctor.business.activity.xueba.zhanbao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.business.activity.xueba.zhanbao.list.AnswerListActivity;
import cn.lanvelio.doctor.business.model.activity.xueba.CompetitionBean;
import cn.lanvelio.doctor.business.model.activity.xueba.StudyChallengeBean;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.view.ViewFinder;
import cn.lanvelio.doctor.framework.util.PopupHelper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ZhanBaoActivity extends BaseActivity implements View.OnClickListener, ZhanBaoView {

    /**
     * Challenge passed in by the caller. It supplies the date range shown in the report, the
     * activity id recorded after a share, and the extra forwarded to AnswerListActivity.
     */
    private StudyChallengeBean challenge;

    /**
     * Last result delivered by showChallenge. It stays null until a load succeeds, and onClick
     * drops share taps while it is null.
     */
    private CompetitionBean challengeResult;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhanbao_activity_layout);
        initView();
        // Starts the first load only after initView, because showChallenge writes into the views
        // bound there.
        onRetryClick();
    }

    private void initView() {
        // The ViewFinder wraps this activity's views and handles all the text and visibility
        // updates in showChallenge.
        progressHelper = ViewFinder.create(ZhanBaoActivity.this);
        progressHelper.setOnClickListener(R.id.join,ZhanBaoActivity.this);
        progressBar = progressHelper.findView(R.id.progress);
        this.findViewById(R.id.llWechat).setOnClickListener(this);
        this.findViewById(R.id.llFriendsCircle).setOnClickListener(this);
        this.findViewById(R.id.llQQ).setOnClickListener(this);
    }

    @Override
    protected void onRetryClick() {
        Intent intent = getIntent();
        if(intent != null){
            challenge = intent.getParcelableExtra("data");
            ZhanBaoLoader.load(challenge, this);
        }
    }

    @Override
    public void showChallenge(CompetitionBean competitionBean) {
        challengeResult = competitionBean;
        // Only the string "1" counts as having taken part. Any other value, including null, shows
        // the empty layout instead of the report body.
        if("1".equals(competitionBean.isCompetition)) {
            progressHelper.setVisibility(R.id.empty_layout, View.GONE);
            progressHelper.setVisibility(R.id.body, View.VISIBLE);
            // The period is shown as the challenge's start and end text joined by "-", e.g. "A-B".
            progressHelper.setText(R.id.tv_date, challenge.lastStartTime + "-" + challenge.showLastEndTime);
            progressHelper.setText(R.id.doc_name, competitionBean.name + "医师");
            progressHelper.setText(R.id.percentDoctor,
                TextUtils.isEmpty(competitionBean.percentDoctor) ? "0%" : competitionBean.percentDoctor);
            progressHelper.setText(R.id.score, competitionBean.score + "");
            progressHelper.setText(R.id.ranking, competitionBean.rank + "");
            progressHelper.setText(R.id.rightQuestion, competitionBean.rightQuestion + "");
            progressHelper.setText(R.id.mistakeQuestion, competitionBean.mistakeQuestion + "");
            progressHelper.setText(R.id.percent, TextUtils.isEmpty(competitionBean.percent) ? "0%" : competitionBean.percent);
            // percentDoctor carries a trailing "%", stripped before parsing
            progressBar.setProgress(TextUtils.isEmpty(competitionBean.percentDoctor) ? 0
                : Integer.valueOf(competitionBean.percentDoctor.substring(0, competitionBean.percentDoctor.length() - 1)));
        }else{
            progressHelper.setVisibility(R.id.empty_layout, View.VISIBLE);
            progressHelper.setVisibility(R.id.body, View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Every share button reads fields of challengeResult, so taps made before it arrives are
        // ignored. The join button only needs challenge and is let through.
        if (challengeResult == null && v.getId() != R.id.join) return;
        switch (v.getId()) {
            case R.id.join:
                intent = new Intent(ZhanBaoActivity.this, AnswerListActivity.class);
                // Forwards the same challenge so the list screen can load answers for its activity
                // id and time range.
                intent.putExtra("data", challenge);
                startActivity(intent);
                break;
            case R.id.llWechat:
                // The share goes out only if PopupHelper.checkShareContent accepts the title,
                // content and link. After sharing, the activity id is recorded as reference info
                // under the "Share_Activity" tag.
                if(PopupHelper.checkShareContent(ZhanBaoActivity.this, challengeResult.shareTitle, challengeResult.shareContent, challengeResult.shareUrl)) {
                    ShareUtils.shareLinkWithListener(this, SHARE_MEDIA.WEIXIN, challengeResult.shareTitle, challengeResult.shareContent, challengeResult.shareUrl, challengeResult.shareFileId, null);
                    ShareUtils.setRefInfo(String.valueOf(challenge.activityId), "Share_Activity");
                }
                break;
            case R.id.llFriendsCircle:
                // Same flow as the WeChat case, sent to the WeChat Moments channel.
                if(PopupHelper.checkShareContent(ZhanBaoActivity.this, challengeResult.shareTitle, challengeResult.shareContent, challengeResult.shareUrl)) {
                    ShareUtils.shareLinkWithListener(this, SHARE_MEDIA.WEIXIN_CIRCLE, challengeResult.shareTitle, challengeResult.shareContent, challengeResult.shareUrl, challengeResult.shareFileId, null);
                    ShareUtils.setRefInfo(String.valueOf(challenge.activityId), "Share_Activity");
                }
                break;
            case R.id.llQQ:
                // Same flow again, sent to QQ.
                if(PopupHelper.checkShareContent(ZhanBaoActivity.this, challengeResult.shareTitle, challengeResult.shareContent, challengeResult.shareUrl)) {
                    ShareUtils.shareLinkWithListener(this, SHARE_MEDIA.QQ, challengeResult.shareTitle, challengeResult.shareContent, challengeResult.shareUrl, challengeResult.shareFileId, null);
                    ShareUtils.setRefInfo(String.valueOf(challenge.activityId), "Share_Activity");
                }
                break;
            default:
                break;
        }
    }
}
