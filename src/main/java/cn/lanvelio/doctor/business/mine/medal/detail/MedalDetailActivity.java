/*
 * Shows one medal's details, fetched by the medal code passed in the launching intent, and turns
 * its button into either a share action or a jump to the page where the medal is earned. onCreate
 * binds the views and calls onRetryClick, which reads the code and asks MedalDetailCallback to
 * load it; the callback answers through showMedal or showSignResult. The last medal shown is kept
 * in a field that onClick reads. Pages opened for result with request code 5, and a sign-in
 * commit, each trigger a reload of the medal.
 */
package cn.lanvelio.doctor.business.mine.medal.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.assistant.web.WebPageConfig;
import cn.lanvelio.doctor.business.activity.problem.ProblemActivity;
import cn.lanvelio.doctor.business.center.store.StoreActivity;
import cn.lanvelio.doctor.business.center.store.invite.InviteAuthenticationActivity;
import cn.lanvelio.doctor.business.home.MainActivity;
import cn.lanvelio.doctor.business.model.medal.MedalDetail;
import cn.lanvelio.doctor.business.model.store.SignResultBean;
import cn.lanvelio.doctor.business.question.QuestionActivity;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.PopupHelper;

/**
 * 勋章详情信息页面
 */
public class MedalDetailActivity extends BaseActivity implements View.OnClickListener, MedalDetailView {

    public static final String MEDAL_CODE = "medal_code";
    private String medalCode;
    private ImageView logoView;
    private TextView nameView;
    private TextView descView;
    private TextView topNumView;
    private TextView timeView;
    private Button commitButton;
    /**
     * Starts as an empty medal so that onClick has a non-null object to read before the first load
     * reaches showMedal.
     */
    private MedalDetail medal = new MedalDetail();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal_detail_layout);

        initView();
        onRetryClick();
    }

    private void initView() {
        logoView = findViewById(R.id.logo);
        nameView = findViewById(R.id.name);
        descView = findViewById(R.id.desc);
        topNumView = findViewById(R.id.top_num);
        timeView = findViewById(R.id.time);
        commitButton = findViewById(R.id.commit);

        commitButton.setOnClickListener(this);
    }

    @Override
    protected void onRetryClick() {
        // Re-reads the code from the intent on every call, so a retry loads the same medal; with
        // no intent the code stays null and is still passed to loadMedal.
        Intent intent = getIntent();
        if (intent != null) {
            medalCode = intent.getStringExtra(MEDAL_CODE);
        }

        MedalDetailCallback.loadMedal(medalCode, this);
    }

    @Override
    public void showMedal(MedalDetail medal) {
        this.medal = medal;

        ImageUtils.displayWithPlaceholder(this, logoView, medal.logo, -1, -1, R.drawable.placeholder_default_icon, R.drawable.placeholder_default_icon);

        nameView.setText(medal.name);
        descView.setText(medal.descStr);

        // A lit medal shows its rank and time in the earned color and offers sharing; an unlit one
        // hides those two views while keeping their layout space, and shows the server's button
        // label.
        if (medal.light) {
            nameView.setTextColor(ContextCompat.getColor(this, R.color.color_7db001));

            topNumView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);

            timeView.setText(medal.lightTime);

            String topText = "全球第" + medal.topNum + "名";
            SpannableString topNumText = new SpannableString(topText);
            // Colors only the rank digits: the prefix is three characters, so for topNum 12 the
            // text is 全球第12名 and the span covers indices 3 to 5.
            topNumText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_e48930)), 3, medal.topNum.toString().length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            topNumView.setText(topNumText);

            // onClick compares the button text against this exact label to choose sharing over
            // navigation.
            commitButton.setText("分享");
        } else {

            nameView.setTextColor(ContextCompat.getColor(this, R.color.color_807db001));

            topNumView.setVisibility(View.INVISIBLE);
            timeView.setVisibility(View.INVISIBLE);

            commitButton.setText(medal.btnName);
            // onClick acts only on targets 1 and 2, so with target 0 the button is disabled
            // instead.
            if (medal.target == 0) {
                commitButton.setEnabled(false);
            }
        }
    }

    @Override
    public void showSignResult(SignResultBean signResult) {
        // Reloads the medal so the page reflects the sign-in, then picks which popups to show.
        MedalDetailCallback.refreshMedal(medalCode, this);

        //勋章可能升级,medal为从后台返回的可升级勋章数据
        if (signResult.medal == null || TextUtils.isEmpty(signResult.medal.name) || TextUtils.isEmpty(signResult.medal.logo)) {
            // With no upgraded medal, or one missing its name or logo, only the sign-in popup
            // appears.
            showSignDialog(signResult);
        } else {
            // An upgraded medal first raises a type-1 reward popup on whichever activity is
            // current, provided it is not finishing, and then the sign-in popup appears here.
            BaseActivity activity = BaseApplication.getInstance().getCurrentActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.showRewardPopupByType(1);
            }

            showSignDialog(signResult);
        }
    }

    public void  showSignDialog(SignResultBean signResult) {
        // When signed is false the success popup shows continuityNum and score; when it is true
        // the already-signed notice appears.
        if (!signResult.signed) {
            PopupHelper.showSignInSuccessPopup(this, signResult.continuityNum, signResult.score);
        } else {
            PopupHelper.showAlreadySignedInPopup(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                // The button text, not the medal state, selects the branch; it reads 分享 when
                // showMedal set it for a lit medal.
                if ("分享".equals(commitButton.getText().toString())) {
                    View parentView = getWindow().getDecorView().findViewById(android.R.id.content);
                    WebPageConfig webPageConfig = new WebPageConfig();
                    webPageConfig.title = medal.shareTitle;
                    webPageConfig.url = medal.shareContent;
                    webPageConfig.shareTitle = medal.shareImg;
                    webPageConfig.shareContent = medal.shareUrl;
                    PopupHelper.showSharePopupFromWebData(parentView, this, webPageConfig, null);
                    // Hands the medal code and the Share_Medal tag to ShareUtils alongside the
                    // share popup.
                    ShareUtils.setRefInfo(medal.code, "Share_Medal");
                } else {
                    Intent jumptoIntent = null;
                    // Target 2 opens url as a web page; target 1 treats url as a page key matched
                    // below.
                    if (medal.target == 2) {
                            jumptoIntent = new Intent(this, WebActivity.class);
                            jumptoIntent.putExtra("h5_url", medal.url);

                    } else if (medal.target == 1) {
                        switch (medal.url) {
                            case "recommendPage":
                                // The home tabs are started directly rather than for result, so
                                // returning from them does not reload the medal.
                                Intent intent = new Intent(this, MainActivity.class);
                                intent.putExtra("home_indx", 0);
                                startActivity(intent);
                                break;
                            case "studioHomePage":
                                intent = new Intent(this, MainActivity.class);
                                intent.putExtra("home_indx", 2);
                                startActivity(intent);
                                break;
                            case "dailyQuestionPage": {
                                jumptoIntent = new Intent(this, ProblemActivity.class);
                                jumptoIntent.putExtra("problem_openid",  medal.ext);
                                break;
                            }
                            case "questionPage": {
                                // The inner bundle carrying the page flag is nested as a
                                // Parcelable under huitiBaseFragmentKey inside the extras.
                                Bundle bundle = new Bundle();
                                bundle.putInt("page_flag", 5136);
                                jumptoIntent = new Intent(this, QuestionActivity.class);
                                Bundle bundleStore = new Bundle();
                                bundleStore.putParcelable("huitiBaseFragmentKey", bundle);
                                jumptoIntent.putExtras(bundleStore);
                                break;
                            }
                            case "signPage":
                                // Sign-in opens no page; its outcome comes back through
                                // showSignResult.
                                MedalDetailCallback.commitSign(this);
                                break;
                            case "scoreHomePage":
                                jumptoIntent = new Intent(this, StoreActivity.class);
                                jumptoIntent.putExtra("page_flag", 10241);
                                break;
                            case "referrerPage":
                                jumptoIntent = new Intent(this, InviteAuthenticationActivity.class);
                                break;

                        }
                    }

                    // Set only for the web target and the daily question, question, score store
                    // and referrer keys; unknown keys fall through and nothing happens.
                    if (jumptoIntent != null) {
                        startActivityForResult(jumptoIntent,5);
                    }

                    break;
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 5 matches the startActivityForResult call in onClick; the reload runs
        // whatever the result code, so backing out also refreshes.
        if (requestCode == 5) {
            MedalDetailCallback.refreshMedal(medalCode, this);
        }
    }

}
