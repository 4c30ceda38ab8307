/*
 * Drives the studio home tab. It loads the studio home info, fills the greeting, announcement,
 * patient report and consulting sections from it, and gates studio actions on the doctor's
 * certification state. Loading goes through StudioInfoCallback with this fragment as the listener.
 * Results come back in onResult, which stores the StudioHomeInfo in studioInfo, where the click
 * handlers, onConsultingUpdated and onActivityResult read and patch it. Data is requested only
 * while a token is cached: in initData, on each resume and after a matching EventBus result, which
 * is why the fragment stays registered with EventBus from onCreate to onDestroy. Collapsing the
 * app bar fades the toolbar in, and expanding it fades the toolbar out.
 */
package cn.lanvelio.doctor.business.studio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.auth.AuthFirstActivity;
import cn.lanvelio.doctor.assistant.login.event.EventServiceResult;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.live.LiveListActivity;
import cn.lanvelio.doctor.business.model.studio.StudioHomeInfo;
import cn.lanvelio.doctor.business.studio.add.patient.AddPatientActivity;
import cn.lanvelio.doctor.business.studio.consultation.ConsultationListActivity;
import cn.lanvelio.doctor.business.study.main.patient.MyPatientActivity;
import cn.lanvelio.doctor.business.tools.ToolActivityMain;
import cn.lanvelio.doctor.business.tools.compute.ComputeActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.ui.widget.text.IconfontTextView;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class StudioFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener,
        ScheduleListener, ViewTitle.OnRightTitleClickListener {

    AppBarLayout appBarLayout;
    ViewGroup toolbarLayout;
    /**
     * Holds the most recent fade, because animateAlpha creates a new animator for each fade.
     */
    ValueAnimator alphaAnimator;

    TextView greetingText;
    TextView timeText;
    TextView announcementText;
    ViewTitle viewTitle;
    TextView doctorNameText;

    RelativeLayout myPatientLayout;
    ImageView consultingIcon;
    LinearLayout consultingLayout;
    TextView consultingPlanText;
    TextView appointmentPlanText;

    LinearLayout patientTipsLayout;
    WebView patientWebView;
    IconfontTextView patientToggleIcon;

    /**
     * Stays null until the first onResult, and canConsult refuses every gated action until then.
     * The consulting toggle and the plan edits modify this object directly, so it can differ from
     * the server until the next reload.
     */
    StudioHomeInfo studioInfo;
    /**
     * Written in onOffsetChanged, where it is true only at offset 0, and read when a fade ends.
     */
    boolean appBarExpanded;//AppBar是否完全打开

    /**
     * Request codes matched in onActivityResult; codeZero is also the "on" value that the
     * consulting toggle sends.
     */
    final int codeZero = 0;
    final int codeOne = 1;
    final int consultingPlanRequest = 2;
    final int appointmentPlanRequest = 3;

    public StudioFragment() {
        super(R.layout.fragment_affair_list_2);
    }

    /** ******************************************* 生命周期方法重写 ****************************************** */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers once so that onEventMainThread receives EventServiceResult posts until
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initView() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        appBarLayout.addOnOffsetChangedListener(this);

        toolbarLayout = (ViewGroup) findViewById(R.id.toolbar);
        greetingText = (TextView) findViewById(R.id.tvGreeting);
        timeText = (TextView) findViewById(R.id.tvTime);
        announcementText = (TextView) findViewById(R.id.tvAnnouncement);
        // The title widget is the toolbar's first child, and its center text shows the doctor's
        // name.
        viewTitle = (ViewTitle) toolbarLayout.getChildAt(0);
        doctorNameText = viewTitle.getCenterTextView();
        myPatientLayout = (RelativeLayout) findViewById(R.id.rlMyPatient);
        consultingIcon = (ImageView) findViewById(R.id.ivConsulting);
        consultingLayout = (LinearLayout) findViewById(R.id.llConsulting);
        consultingPlanText = (TextView) findViewById(R.id.tvConsulting);
        appointmentPlanText = (TextView) findViewById(R.id.tvDiagnose);
        patientTipsLayout = (LinearLayout) findViewById(R.id.llPatientTips);
        patientWebView = (WebView) findViewById(R.id.wvPatient);
        patientToggleIcon = (IconfontTextView) findViewById(R.id.itvPatient);
        patientToggleIcon.setOnClickListener(this);

        // JavaScript and DOM storage are enabled for the report page that onResult loads into this
        // view.
        patientWebView.getSettings().setJavaScriptEnabled(true);
        patientWebView.getSettings().setDomStorageEnabled(true);
        patientWebView.getSettings().setBlockNetworkImage(false);

        viewTitle.setOnRightTitleClickListener(this);
        viewTitle.setRightViewTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        findViewById(R.id.itvQuestionMark).setOnClickListener(this);
        findViewById(R.id.tvAllPatient).setOnClickListener(this);
        findViewById(R.id.tvAllPatient_2).setOnClickListener(this);
        findViewById(R.id.llAddPatient).setOnClickListener(this);
        findViewById(R.id.tvLiveVideo).setOnClickListener(this);
        findViewById(R.id.tvLiveAudio).setOnClickListener(this);
        findViewById(R.id.tvToolkit).setOnClickListener(this);
        findViewById(R.id.llWHR).setOnClickListener(this);
        findViewById(R.id.llBML).setOnClickListener(this);
        findViewById(R.id.llTBSA).setOnClickListener(this);
        findViewById(R.id.llMABP).setOnClickListener(this);
        findViewById(R.id.ivConsulting).setOnClickListener(this);
        findViewById(R.id.itvConsulting).setOnClickListener(this);
        findViewById(R.id.itvDiagnose).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Without a cached token no request is made, and the views keep their layout defaults.
        if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
            StudioInfoCallback.loadStudioInfo(this);
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    protected String getPageKey() {
        return "StudioFragment_2";
    }


    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
            // Each resume refreshes through reloadStudioInfo rather than loadStudioInfo, and again only
            // when a token is cached.
            StudioInfoCallback.reloadStudioInfo(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The edited plan comes back under consultingPlanRequest in onActivityResult, which updates the text
            // without reloading.
            case R.id.itvConsulting:
                if (canConsult()) {
                    Intent intent = new Intent(getContext(), ScheduleActivity.class);
                    intent.putExtra("page_flag", "updateConsulting");
                    intent.putExtra("data", studioInfo.consultingPlan);
                    startActivityForResult(intent, consultingPlanRequest);
                }
                break;
            case R.id.itvDiagnose:
                if (canConsult()) {
                    Intent intent = new Intent(getContext(), ScheduleActivity.class);
                    intent.putExtra("page_flag", "updateDiagnose");
                    intent.putExtra("data", studioInfo.appointmentPlan);
                    startActivityForResult(intent, appointmentPlanRequest);
                }
                break;
            case R.id.itvPatient:
                // The arrow text records the state. A down arrow means collapsed, so a click
                // expands the view to WRAP_CONTENT and shows an up arrow; otherwise the view
                // shrinks back to the spaceX170 height.
                ViewGroup.LayoutParams params = patientWebView.getLayoutParams();
                if (patientToggleIcon.getText().toString().equals(getString(R.string.common_arrow_down))) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    patientToggleIcon.setText(R.string.common_arrow_up);
                } else {
                    params.height = getResources().getDimensionPixelSize(R.dimen.spaceX170);
                    patientToggleIcon.setText(R.string.common_arrow_down);
                }
                break;
            case R.id.itvQuestionMark:
                onRightClick();
                break;
            case R.id.ivConsulting:
                if (canConsult()) {
                    // A consultFee of -1 means consulting is off. Here the "on" code 0 is sent
                    // with the current plan; otherwise codeOne - 2 (= -1) is sent with no plan.
                    // The icon itself is switched in onConsultingUpdated.
                    if (studioInfo.consultFee == -1) {
                        StudioInfoCallback.updateConsultingPlan(codeZero, studioInfo.consultingPlan, this);
                    } else {
                        StudioInfoCallback.updateConsultingPlan(codeOne - 2, null, this);
                    }
                }
                break;
            case R.id.llAddPatient:
                // Adding a patient is gated like the schedule edits, and WorkRoom_Add_Patient is
                // logged only when the action is allowed.
                if (canConsult()) {
                    startActivity(new Intent(getContext(), AddPatientActivity.class));
                    MobclickAgent.onEvent(getContext(), "WorkRoom_Add_Patient");
                }
                break;
            case R.id.llBML:
                // Each calculator row starts ComputeActivity with its own number and title: 1 腰臀比,
                // 2 体重指数, 3 体表面积, 4 平均动脉压.
                ComputeActivity.start(getActivity(), 2, "体重指数");
                break;
            case R.id.llMABP:
                ComputeActivity.start(getActivity(), 4, "平均动脉压");
                break;
            case R.id.llTBSA:
                ComputeActivity.start(getActivity(), 3, "体表面积");
                break;
            case R.id.llWHR:
                ComputeActivity.start(getActivity(), 1, "腰臀比");
                break;
            case R.id.tvAllPatient:
            case R.id.tvAllPatient_2:
                // Both "all patients" links open the same list with page_flag 0x100f and log the
                // same event.
                Intent intentPatient = new Intent(getContext(), MyPatientActivity.class);
                intentPatient.putExtra("page_flag", 0x100f);
                startActivity(intentPatient);
                MobclickAgent.onEvent(getContext(), "WorkRoom_All_Patient");
                break;
            case R.id.tvLiveAudio:
                // LiveListActivity receives "data" 1 from the audio link and 0 from the video
                // link.
                Intent intentAudio = new Intent(getContext(), LiveListActivity.class);
                intentAudio.putExtra("data", 1);
                startActivity(intentAudio);
                break;
            case R.id.tvLiveVideo:
                Intent intentVideo = new Intent(getContext(), LiveListActivity.class);
                intentVideo.putExtra("data", 0);
                startActivity(intentVideo);
                break;
            case R.id.tvToolkit:
                MobclickAgent.onEvent(getContext(), "WorkRoom_Tools");
                // The page flag is nested: an inner Bundle holding page_flag 0x3203 is stored as a
                // Parcelable under huitiBaseFragmentKey in the outer extras.
                Intent intentTools = new Intent(getContext(), ToolActivityMain.class);
                Bundle bundle1 = new Bundle();
                Bundle bundle2 = new Bundle();
                bundle1.putInt("page_flag", 0x3203);
                bundle2.putParcelable("huitiBaseFragmentKey", bundle1);
                intentTools.putExtras(bundle2);
                startActivity(intentTools);
                break;
            default:
                break;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // i is the AppBar's vertical offset. It is 0 when the bar is fully expanded and goes down
        // to -getTotalScrollRange() when collapsed.
        appBarExpanded = (i == 0);
        if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {//收起
            // A fade starts only from a resting alpha of exactly 0 or 1. During a running fade the
            // alpha lies in between, so offset callbacks do not restart it. The fade-in takes 500
            // ms and the fade-out 200 ms.
            if (toolbarLayout.getAlpha() == 0) {
                animateAlpha(500, 0, 1);
            }
        } else {//展开
            if (toolbarLayout.getAlpha() == 1) {
                animateAlpha(200, 1, 0);
            }
        }
    }

    /**
     * 渐变显示隐藏
     *
     * @param duration 渐变时间
     * @param values   开始为values[0], 结束为values[1]
     */
    private void animateAlpha(long duration, float... values) {
        // values must hold at least two entries, and only the first two are used.
        alphaAnimator = ValueAnimator.ofFloat(values[0], values[1]);
        alphaAnimator.setDuration(duration);
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                toolbarLayout.setAlpha((float) animation.getAnimatedValue());
            }
        });

        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // If the bar is fully expanded when any fade ends, the toolbar is forced hidden.
                // This covers, for example, a fade-in that finishes after the user has scrolled
                // back up.
                if (appBarExpanded) {
                    toolbarLayout.setAlpha(0);
                }
            }
        });
        alphaAnimator.start();
    }

    /** ******************************************* 网络请求回调方法实现 ****************************************** */

    /**
     * 获取主页数据成功
     *
     * @param studioInfo
     */
    @Override
    public void onResult(StudioHomeInfo studioInfo) {
        // 保存最近一次请求到的主页数据
        this.studioInfo = studioInfo;
        // 设置界面
        doctorNameText.setText(studioInfo.doctor.docName);
        greetingText.setText(studioInfo.greeting);
        timeText.setText(studioInfo.date);

        // The help icon and the title's right view both open studioIntroUrl through onRightClick,
        // so both are hidden when the URL is empty. INVISIBLE keeps the space they take up.
        if (TextUtils.isEmpty(studioInfo.studioIntroUrl)) {
            findViewById(R.id.itvQuestionMark).setVisibility(View.INVISIBLE);
            viewTitle.setRightViewVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.itvQuestionMark).setVisibility(View.VISIBLE);
            viewTitle.setRightViewVisibility(View.VISIBLE);
        }

        // certified 0 or 3 asks the doctor to get certified, 1 shows new consultations and 2 shows
        // the in-review note. Any other value leaves the announcement and the patient layout as
        // they were.
        switch (studioInfo.doctor.certified) {
            case 0:
            case 3:
                // The link's href is empty. The click is handled by the view's own listener below,
                // which opens AuthFirstActivity.
                announcementText.setText(Html.fromHtml("<font color=\"#7db001\">马上拥有自己的工作室，</font><font color=\"#e38630\">" + "<a href=\"\">去认证医师</a>" + ">></font>"));
                announcementText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goNextActivity(AuthFirstActivity.class);
                    }
                });
                announcementText.setVisibility(View.VISIBLE);
                myPatientLayout.setVisibility(View.VISIBLE);

                // 友盟统计
                MobclickAgent.onEvent(getContext(), "WorkRoom_Certify_Physician");
                break;
            case 1:
                // 工作室请求
                if (studioInfo.consultNum > 0) {
                    // The text is 您有 + n + 条新的咨询>>, and its tail has a fixed 7 characters, so the
                    // spans are indexed from both ends. For n = 5 the 10-character string splits
                    // into 0–2 您有 in green, 2–4 5条 in orange, 4–8 新的咨询 in green and 8–10 >> in
                    // orange. A wider number only moves the middle boundaries.
                    SpannableStringBuilder s = new SpannableStringBuilder("您有" + studioInfo.consultNum + "条新的咨询>>");
                    // LinkMovementMethod is needed for the DoctorStatusSpan over the whole text to
                    // receive clicks.
                    announcementText.setMovementMethod(LinkMovementMethod.getInstance());
                    s.setSpan(new DoctorStatusSpan(), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_7db001)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_e38630)), 2, s.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_7db001)), s.length() - 6, s.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_e38630)), s.length() - 2, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    announcementText.setText(s);
                    announcementText.setVisibility(View.VISIBLE);
                    myPatientLayout.setVisibility(View.VISIBLE);
                } else {
                    // With no new consultations, both the announcement and the patient layout are
                    // hidden.
                    announcementText.setVisibility(View.GONE);
                    myPatientLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                // 审核中
                SpannableStringBuilder s = new SpannableStringBuilder("您的工作室正在筹建中，请耐心等待");
                announcementText.setMovementMethod(LinkMovementMethod.getInstance());
                s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                        R.color.color_8493a8)), 0, s
                        .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                announcementText.setText(s);
                announcementText.setVisibility(View.VISIBLE);
                myPatientLayout.setVisibility(View.VISIBLE);
            default:
                break;
        }
        // 设置PatientView
        if (studioInfo.patientNum > 0) {
            patientWebView.loadUrl(studioInfo.reportUrl);
            patientWebView.setVisibility(View.VISIBLE);
            patientToggleIcon.setVisibility(View.VISIBLE);
            patientTipsLayout.setVisibility(View.GONE);
        } else {
            patientTipsLayout.setVisibility(View.VISIBLE);
            patientWebView.setVisibility(View.GONE);
            patientToggleIcon.setVisibility(View.GONE);
        }

        // 设置在线咨询
        if (studioInfo.consultFee == 0) {
            consultingIcon.setImageResource(R.drawable.img_online_consulting_on);
            consultingLayout.setVisibility(View.VISIBLE);
        } else {
            consultingIcon.setImageResource(R.drawable.img_online_consulting_off);
            consultingLayout.setVisibility(View.GONE);
        }

        // An empty plan shows a grey sample text, while a filled one uses the darker color that
        // onActivityResult also applies after an edit.
        if (!TextUtils.isEmpty(studioInfo.consultingPlan)) {
            consultingPlanText.setText(studioInfo.consultingPlan);
            consultingPlanText.setTextColor(ContextCompat.getColor(getContext(),
                    R.color.color_52504f));
        } else {
            consultingPlanText.setText("请填写您在线咨询的在线时间，示例：\n周三  18:00~19:00\n周六  13:00~14:30\n周日  08:00~10:00");
            consultingPlanText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
        }

        if (!TextUtils.isEmpty(studioInfo.appointmentPlan)) {
            appointmentPlanText.setText(studioInfo.appointmentPlan);
            appointmentPlanText.setTextColor(ContextCompat.getColor(getContext(),
                    R.color.color_52504f));
        } else {
            appointmentPlanText.setText("请填写您线下门诊时间，示例：\n周一  18:00~19:00  普通门诊\n周二  13:00~14:30  专家门诊\n周五  08:00~10:00  " +
                    "特需门诊");
            appointmentPlanText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
        }
    }

    @Override
    public void onConsultingUpdated() {
        // Flips the local state and the icon between on (0) and off (-1) without reloading. Any
        // value other than -1 is treated as on and becomes -1. The ivConsulting click that sends
        // the update first passes canConsult, which requires studioInfo to be loaded.
        if (studioInfo.consultFee == -1) {
            consultingIcon.setImageResource(R.drawable.img_online_consulting_on);
            consultingLayout.setVisibility(View.VISIBLE);
            studioInfo.consultFee = 0;
        } else {
            consultingIcon.setImageResource(R.drawable.img_online_consulting_off);
            consultingLayout.setVisibility(View.GONE);
            studioInfo.consultFee = -1;
        }
    }

    @Override
    public void onConfirm() {

    }

    /** ******************************************* 各种点击事件回调方法实现 ****************************************** */

    @Override
    public void onRightClick() {
        // Opens studioIntroUrl in WebActivity under the h5_url extra. It is reached from the
        // title's right view and from the question-mark icon, and both are hidden when the URL is
        // empty.
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("h5_url", studioInfo.studioIntroUrl);
        startActivity(intent);
    }

    /** ******************************************* 各种EventBus回调 ****************************************** */

    public void onEventMainThread(EventServiceResult result) {
        switch (result.getPageFlag()) {
            // Only a result with page flag 0x1501 and ret 0 triggers a fresh initData load; all
            // other events are ignored.
            case 0x1501:
                if (result.getRet() == 0) {
                    initData();
                }
                break;
            default:
                break;
        }
    }

    /** ******************************************* 业务格式校验方法 ****************************************** */

    /**
     * 点击事件拦截方法，视认证状态进行处理
     *
     * @return 验证结果
     */
    private boolean canConsult() {
        // Certified values 0 and 3 get the certify popup and 2 gets the in-review popup. Every
        // other value, including 1, is allowed. Nothing is allowed until studioInfo is loaded.
        if (studioInfo == null) {
            return false;
        }
        if (studioInfo.doctor.certified == 0 || studioInfo.doctor.certified == 3) {
            PopupHelper.showAuthPopup(getActivity(), StringUtils.getString(R.string.exception_no_verify_studio));
            return false;
        } else if (studioInfo.doctor.certified == 2) {
            PopupHelper.showAuthingPopup(getActivity(), StringUtils.getString(
                    R.string.certificating_wait), StringUtils.getString(R.string.certificating_main_content));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 is handled, so any other result changes nothing.
        if (resultCode == 100) {
            switch (requestCode) {
                // Request codes 0 and 1 both open the live list.
                case codeZero:
                case codeOne:
                    startActivity(new Intent(getContext(), LiveListActivity.class));
                    break;
                case consultingPlanRequest:
                    // The edited plan comes back as the "data" extra. It is written into
                    // studioInfo, so the next ScheduleActivity launch starts from it, and shown in
                    // the darker filled-in color.
                    if (data != null) {
                        studioInfo.consultingPlan = data.getStringExtra("data");
                        consultingPlanText.setText(studioInfo.consultingPlan);
                        consultingPlanText.setTextColor(ContextCompat.getColor(getContext(),
                                R.color.color_52504f));
                    }
                    break;
                case appointmentPlanRequest:
                    if (data != null) {
                        studioInfo.appointmentPlan = data.getStringExtra("data");
                        appointmentPlanText.setText(studioInfo.appointmentPlan);
                        appointmentPlanText.setTextColor(ContextCompat.getColor(getContext(),
                                R.color.color_52504f));
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so that EventBus stops delivering events to the destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** ******************************************* Inner Classes ****************************************** */

    private class DoctorStatusSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // This span covers the whole new-consultation notice. certified 0 or 3 leads to
            // certification and 1 to the consultation list; other values do nothing.
            switch (studioInfo.doctor.certified) {
                case 0:
                case 3:
                    goNextActivity(AuthFirstActivity.class);
                    break;
                case 1:
                    goNextActivity(ConsultationListActivity.class);
                    break;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Drops the default link underline, so the notice shows only its color spans.
            ds.setUnderlineText(false);
        }
    }
}
