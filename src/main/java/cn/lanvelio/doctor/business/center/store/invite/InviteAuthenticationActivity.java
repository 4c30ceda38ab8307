/*
 * Loads invite-reward data and shows it as a header image, a styled summary line and a rule text,
 * then offers share targets built from the same data. onCreate triggers the load through
 * onRetryClick, so the first load and a retry follow one path. The result comes back in
 * onDataLoaded and is kept in info. A click on the summary opens the invite record list, while
 * share and give-away clicks use info and do nothing until it has loaded.
 */
package cn.lanvelio.doctor.business.center.store.invite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.business.model.store.ShareRewardBean;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 邀请认证
 */
public class InviteAuthenticationActivity extends BaseActivity implements InviteView<ShareRewardBean> {

    ShareRewardBean info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_authentication);
        onRetryClick();
    }

    @Override
    protected void onRetryClick() {
        // Base retry handling runs first, then the authentication request is sent again.
        super.onRetryClick();
        InviteRequest.requestAuthentication(this);
    }

    // 请求回调
    @Override
    public void onDataLoaded(ShareRewardBean shareRewardBean) {
        info = shareRewardBean;

        // 设置头部图片
        ImageView iv_head = findViewById(R.id.iv_head);
        int width = ScreenUtils.getScreenWidth(this);
        // Height keeps an 89:150 width-to-height ratio using integer division; a 1080-pixel screen
        // gives 1080*150/89 = 1820.
        int height = width*150/89;
        ImageUtils.displaySized(this,iv_head,shareRewardBean.pic,width,height);

        // 设置提示信息
        TextView hint = findViewById(R.id.tv_hint);
        // The total, money and score values sit between fixed pieces of text. Each highlighted
        // range below is found from the first occurrence of the character just before the value
        // and of the one just after it.
        String s = "\u5df2\u9080\u8bf7"+shareRewardBean.total+"\u4eba\uff0c\n\u7d2f\u8ba1\u83b7\u5f97\u5956\u52b1"+shareRewardBean.money+"\u5143\u73b0\u91d1+"+shareRewardBean.score+"\u7eff\u8c46>>";
        SpannableStringBuilder styledText = new SpannableStringBuilder(s);
        // 人数
        int money_start = s.indexOf("\u8bf7") + 1;
        int money_end = s.indexOf("\u4eba");
        styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_ca5200)), money_start, money_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Color and size spans share the same range; their flags differ only for text inserted
        // later at the range end.
        styledText.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.spaceX20)), money_start, money_end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // 现金
        int num_start = s.indexOf("\u52b1") + 1;
        int num_end = s.indexOf("\u5143");
        styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_ca5200)), num_start, num_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.spaceX20)), num_start, num_end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // 绿豆
        int scores_start = s.indexOf("+") + 1;
        int scores_end = s.indexOf("\u7eff");
        styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_7db001)), scores_start, scores_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.spaceX20)), scores_start, scores_end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        hint.setText(styledText);

        // 奖励规则
        TextView rule = findViewById(R.id.tv_rule);
        rule.setText(shareRewardBean.rule);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_hint:
                // 邀请记录
                startActivity(new Intent(this, InviteListActivity.class));
                break;
            default:
                // Referral info is set before the null check, so it runs for every non-summary
                // click, even before data arrives.
                ShareUtils.setRefInfo(BaseApplication.getInstance().getDocOpenId(), "Share_Activity");
                // Sharing needs the title, content, url and image from info, so clicks before
                // loading finishes are ignored.
                if (info == null) {
                    break;
                }
                switch (view.getId()) {
                    // 微信好友
                    case R.id.ll_wechat_friend:
                        ShareUtils.shareLinkWithListener(this, SHARE_MEDIA.WEIXIN, info.shareTitle, info.shareContent, info.shareUrl, info.shareImg, null);
                        break;
                    //微信朋友圈
                    case R.id.ll_wechat_friend_circle:
                        ShareUtils.shareLinkWithListener(this, SHARE_MEDIA.WEIXIN_CIRCLE, info.shareTitle, info.shareContent, info.shareUrl, info.shareImg, null);
                        break;
                    //QQ
                    case R.id.ll_qq:
                        ShareUtils.shareLinkWithListener(this, SHARE_MEDIA.QQ, info.shareTitle, info.shareContent, info.shareUrl, info.shareImg, null);
                        break;
                    case R.id.ll_give_away:
                        // 赠送现金
                        PopupHelper.showInviteAuthenticationPopup(this,info.rcode);
                        break;
                }
                break;
        }
    }

}
