/*
 * Shows a stack of red packets that the user opens one at a time. In initView it sizes the packet
 * images from the screen's pixel size, then asks RedPacketRequest for the list and gets the
 * outcome through the EventBus handlers on the main thread. A list result starts the drop
 * animations and shows the first packet's message. Each open click checks the cached user's auth
 * state; for an authed user it requests the current packet, and that result advances currentIndex
 * or, on the last packet, clears the screen. Failures arrive as a BaseResultEvent tagged with the
 * request kind, and all handlers only receive events between onStart and onStop.
 */
package cn.lanvelio.doctor.business.center.redpacket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.auth.AuthFirstActivity;
import cn.lanvelio.doctor.business.common.CommonAbstractImp;
import cn.lanvelio.doctor.business.model.center.RedPacketModel;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the open button and for the two retry views on the inflated
 * error page; currentIndex stays within 0..packets.size() across all handlers.
 */
public class RedPacketFragment extends BaseFragment implements View.OnClickListener {

    public static final String PAGE_KEY = "RedPacketFragment";

    // 按钮旋转动画
    private RotateAnimation rotateAnimation;

    // 屏幕高度
    private int screenHeight;
    // 屏幕宽度
    private int screenWidth;
    // 单位dp
    private static final int UNIT_DP = ScreenUtils.dp2px(1.0f);
    // 凸出红包高宽比
    private static final float SCALE_MAIN = 1.1333333f;
    // 底部高宽比
    private static final float BOTTOM_RATIO = 0.36533332f;
    // 云高宽比
    private static final float CLOUD_RATIO = 0.35333332f;
    // 红包高宽比
    private static final float PACKET_RATIO = 1.2709163f;
    // 无数据高宽比
    private static final float NO_DATA_RATIO = 0.955414f;
    // 红包宽度比(相对凸出红包宽度)
    private static final float PACKET_HEIGHT_RATIO = 0.66933334f;
    // 文本区域
    private TextView titleText;
    // 红包容器
    private RelativeLayout packetContainer;
    // 红包个数
    private TextView numberText;
    // 凸出的红包
    private ImageView floatMoney;
    // 最下层的云
    private ImageView bottomImage;
    // 红包图层
    private ImageView packetOne;
    // 点击开按钮
    private Button openButton;
    // 无数据
    private View noDataView;
    // 请求错误
    private View errorView;
    // 当前打开到第几个红包
    private int currentIndex = 0;
    // 红包细节
    private List<RedPacketModel> packets = new ArrayList<>();
    // 红包高度
    private int packetWidth;
    // 红包下降距离
    private int packetTravel;

    public RedPacketFragment() {
        super(R.layout.center_fragment_red_packet);
    }

    @Override
    public void initView() {
        // Screen size must be read first, since layoutPacketViews derives every size from
        // screenWidth and screenHeight.
        loadScreenMetrics();

        // find views
        titleText = viewHelper.findView(R.id.tv_packet_title);
        packetContainer = viewHelper.findView(R.id.rv_packet_container);
        numberText = viewHelper.findView(R.id.tv_packet_numb);
        floatMoney = viewHelper.findView(R.id.iv_float_money);
        bottomImage = viewHelper.findView(R.id.iv_bottom);
        packetOne = viewHelper.findView(R.id.iv_packet_one);
        openButton = viewHelper.findView(R.id.btn_packet_open);

        // Runs after the views are found because it writes into the layout params of
        // packetContainer, numberText and titleText.
        layoutPacketViews();
    }

    /**
     * 对红包所在控件大小重排
     */
    private void layoutPacketViews(){
        // 底部云及阴影
        sizeView(R.id.iv_bottom, screenWidth, BOTTOM_RATIO);
        // Both cloud layers span the full screen width, with heights from their ratios; sizeView
        // edits each view's existing LayoutParams in place.
        sizeView(R.id.iv_bottom_cloud, screenWidth, CLOUD_RATIO);
        // 凸出红包
        int moneyWidth = (screenHeight * 750 > screenWidth * 1334) ? screenWidth :
                screenHeight * 750 / 1334;
        // moneyWidth fits a 750x1334 frame into the screen: a screen taller than 1334/750 uses its
        // full width, otherwise height*750/1334; e.g. on 1080x1920, 1,440,000 is not above
        // 1,440,720, so moneyWidth = 1,440,000 / 1334 = 1079.
        sizeView(R.id.iv_float_money, moneyWidth, SCALE_MAIN);
        // The packet image is 0.669 of the float width, 722 px in the 1079 example.
        int packetImageWidth = (int) (moneyWidth * PACKET_HEIGHT_RATIO);
        // packetWidth holds the packet image's height (image width times PACKET_RATIO), not its
        // width: 722 px wide gives 917.
        packetWidth = (int) (packetImageWidth * PACKET_RATIO);
        // packetTravel is how far the container drops: (H + 3p)/2 plus a twentieth of the float
        // height; example (1920 + 2751)/2 + 1222/20 = 2335 + 61 = 2396.
        packetTravel = (screenHeight + packetWidth * 3)/2 +
                (int)(moneyWidth * SCALE_MAIN) / 20;
        // 隐藏红包
        sizeView(R.id.iv_packet, packetImageWidth, PACKET_RATIO);
        // 第一个红包
        RelativeLayout.LayoutParams params = sizeView(R.id.iv_packet_one, packetImageWidth, PACKET_RATIO);
        // The first packet's top margin centres it vertically plus the same twentieth of the float
        // height: (1920 - 917)/2 + 61 = 562 in the example.
        int margin = (int) ((screenHeight - packetWidth) * 0.5f) +
                (int)(moneyWidth * SCALE_MAIN) / 20;
        params.topMargin = margin;
        // 记录隐藏的初始位置
        params = (RelativeLayout.LayoutParams) packetContainer.getLayoutParams();
        // The container starts two packet heights above its place; -2p + packetTravel = (H - p)/2
        // + k, so after the drop its offset equals margin, 562 px in the example, up to rounding.
        params.topMargin = -packetWidth * 2;
        // 红包个数相对红包大小等比例缩放
        params = (RelativeLayout.LayoutParams) numberText.getLayoutParams();
        // 原图宽502, marginBottom=80
        params.bottomMargin = (int) (packetImageWidth / 502f * 80);
        // 按钮等比缩放
        int openButtonWidth = packetImageWidth * 160 / 502;
        // The open button is square and scales with the 502 px source art: 722 * 160 / 502 = 230
        // px.
        params = sizeView(R.id.btn_packet_open, openButtonWidth, 1f);
        // 原图宽502, marginTop=90
        params.topMargin = (int) (packetImageWidth / 502f * 90);
        // 文字垂直上限
        params = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        // The message area's height is the first packet's top margin less 80 dp.
        params.height = margin - UNIT_DP * 80;
    }

    /**
     * 设定view的宽度及高宽比
     * @param id view的id
     * @param width 需要设置的宽度
     * @param ratio 高宽比
     * @return LayoutParams
     */
    private RelativeLayout.LayoutParams sizeView(int id, int width, float ratio) {
        // Casts to RelativeLayout.LayoutParams, so the view's parent must be a RelativeLayout; the
        // returned object is the view's own params, so margins set on it by callers apply to that
        // view.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                (viewHelper.findView(id)).getLayoutParams();
        params.width = width;
        // Ratio is height over width, e.g. width 722 with 1.2709163 gives height 917.
        params.height = (int) (params.width * ratio);
        return params;
    }

    /**
     * 获取屏幕信息
     */
    private void loadScreenMetrics(){
        DisplayMetrics metrics = new DisplayMetrics();
        // Needs an attached activity; the metrics are the default display's pixel size.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    @Override
    public void initData() {
        // The dialog is closed by whichever EventBus handler receives the list or its failure, or
        // by onStop.
        LoadingDialogUtil.showLoading(getActivity());
        // The flag tags the result so onEventMainThread(BaseResultEvent) can tell that a list load
        // failed.
        new RedPacketRequest(RedPacketRequest.REQUEST_LIST).requestList();
    }

    @Override
    public void initListener() {
        // Only the open button is wired here; the retry views get this listener when the error
        // stub is inflated.
        viewHelper.setOnClickListener(R.id.btn_packet_open, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // These ids exist only after showEmptyState(-1) inflates the error page.
            case R.id.error_image_top:
            case R.id.error_btn_bottom:
                // 加载数据出错的时候重新发起请求
                LoadingDialogUtil.showLoading(getActivity());
                new RedPacketRequest(RedPacketRequest.REQUEST_LIST).requestList();
                break;
            case R.id.btn_packet_open:
                // 只有还有未拆的红包时才处理点击
                if (packets.size() > 0 && currentIndex < packets.size()) {
                    // Clicks are ignored before the list arrives and once currentIndex reaches
                    // packets.size(); a null cached user also does nothing.
                    User user = BaseApplication.getInstance().getUserCache();
                    if (user != null) {
                        int auth = user.getIsAuthed();
                        // Auth values 0 and 3 offer to start authentication, 2 only reports that
                        // review is pending, 1 opens the packet, and any other value does nothing.
                        if (auth == 0 || auth == 3) {
                            PopupHelper.getInstance().showTwoButtonDialog(getActivity(), R.drawable.red_packet_warrning_need_verifyed,
                                    StringUtils.getString(R.string.red_packet_need_auth), null,
                                    getString(R.string.cancel), getString(R.string.go_to_verify),
                                    new PopupHelper.ConfirmCallback() {
                                        @Override
                                        public void onConfirm() {
                                            goNextActivity(AuthFirstActivity.class);
                                        }
                                    });
                        } else if (auth == 2) {
                            PopupHelper.getInstance().showTwoButtonDialog(getActivity(),
                                    R.drawable.red_packet_warrning_verifying,
                                    StringUtils.getString(R.string.red_packet_authenticating),
                                    null, "", getString(R.string.know), null);
                        } else if (auth == 1) {
                            // The button stays disabled and spinning until a success or failure
                            // event for this request, or onStop, restores it, which keeps repeated
                            // taps from sending a second request for the same packet.
                            viewHelper.setEnabled(R.id.btn_packet_open, false);
                            startRotation();
                            // Uses the id at currentIndex; the index only advances when the
                            // success event arrives.
                            new RedPacketRequest(RedPacketRequest.REQUEST_ONE)
                                    .openPacket(packets.get(currentIndex).getId());
                        }
                    }
                }
                break;
        }
    }


    /**
     * 显示当前索引的红包留言
     */
    private void showCurrentPacket() {
        // Remaining count is packets.size() - currentIndex, e.g. 3 packets at index 1 shows 2.
        numberText.setText("待拆红包 " + (packets.size() - currentIndex) + " 个");
        // \r\n is replaced before a lone \r so Windows line ends become one newline, not two.
        String title = packets.get(currentIndex).getDesc().replace("\r\n", "\n").replace("\r","\n");
        titleText.setText(title);
    }

    /**
     * 数据初始化
     * @param model 列表信息
     */
    public void onEventMainThread(List<RedPacketModel> model) {
        // EventBus calls this on the main thread for any posted List; the loading dialog from
        // initData or a retry is closed either way.
        LoadingDialogUtil.hideLoading(getActivity());
        // An empty list goes straight to the no-data page and no animation runs.
        if (model.size() == 0){
            showEmptyState(0);
        }else {
            packets.addAll(model);
            // The error page from a failed earlier request must not cover the dropped packets.
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
            // Drop and float animations start together; the float one waits 100 ms, and the title
            // appears when the drop's bounce starts.
            animatePacketDrop();
            animateFloatMoneyIn();
            // currentIndex is in range here because the list is non-empty.
            showCurrentPacket();
        }
    }

    /**
     * 单次请求成功
     * @param model 单个model
     */
    public void onEventMainThread(RedPacketModel model){
        // Undoes the disable and spin begun by the open click.
        viewHelper.setEnabled(R.id.btn_packet_open, true);
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        // 不是最后一个的时候
        if (currentIndex < packets.size() - 1) {
            // Only the front packet image flies off; the container stays for the next one.
            animateOpenedAmount(packetOne, model.getMoney());
            currentIndex++;
            // currentIndex is now at most p-1, so showCurrentPacket stays in range.
            showCurrentPacket();
        } else {
            // 最后一个的时候header不需要显示并动画隐藏
            showEmptyState(0);
            animateOpenedAmount(packetContainer, model.getMoney());
            animateFloatMoneyOut();
        }
    }

    /**
     * 请求错误
     * @param event 事件
     */
    public void onEventMainThread(BaseResultEvent event){
        // 红包列表
        if (event.getPageFlag() == RedPacketRequest.REQUEST_LIST) {
            // A failed list load shows the retry page, whose clicks send the list request again.
            LoadingDialogUtil.hideLoading(getActivity());
            showEmptyState(-1);
        } else if (event.getPageFlag() == RedPacketRequest.REQUEST_ONE){
            viewHelper.setEnabled(R.id.btn_packet_open, true);
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
            }
            // -6表示未绑定微信
            if (event.getRet() == -6) {
                // Html.fromHtml turns the br tags into line breaks and the font tag into coloured
                // text for the dialog body.
                Spanned span = Html.fromHtml("请按以下步骤进行绑定操作<br/>1.打开微信<br/>" +
                        "2.搜索并关注\"<font color=\"" +
                        ContextCompat.getColor(getContext(), R.color.color_title_bg) +
                        "\">示例App</font>\"<br/>3.点击\"更多\" --> \"绑定\"<br/>" +
                        "4.绑定成功回到\"示例红包\"即可领取");
                PopupHelper.getInstance().showTwoButtonDialog(getActivity(), R.drawable.wechat_binding,
                        "你离红包还差一步", span, "已完成绑定", "去微信绑定",
                        new PopupHelper.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                openWeChat();
                            }
                        });
                // 其余错误
            } else {
                showToastShort(event.getMsg());
            }
        }
    }

    /**
     * 底部显示状态
     * @param state 显示状况：0 无数据，-1 请求错误，1 正常
     */
    private void showEmptyState(int state) {
        // Only state 1 keeps the title and float packet visible; 0 and -1 hide both.
        int visibility = (state == 1) ? View.VISIBLE : View.GONE;
        titleText.setVisibility(visibility);
        floatMoney.setVisibility(visibility);
        // 显示无数据页
        if (state == 0) {
            // A ViewStub can be inflated only once, so the inflated view is kept and later calls
            // just toggle its visibility.
            if (noDataView == null) {
                ViewStub viewStub = viewHelper.findView(R.id.vs_no_data);
                noDataView = viewStub.inflate();
                // Sized after inflation because iv_packet_no only exists in the stub's layout; its
                // width is the screen less 100 dp.
                sizeView(R.id.iv_packet_no, screenWidth - UNIT_DP * 100, NO_DATA_RATIO);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
            // This bottom art stays until animateFloatMoneyIn swaps it back.
            bottomImage.setBackgroundResource(R.drawable.red_packet_bottom_no);
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
            // 显示错误页
        } else if (state == -1) {
            if (errorView == null) {
                ViewStub viewStub = viewHelper.findView(R.id.vs_error);
                errorView = viewStub.inflate();
                // Retry listeners are attached once at inflation; onClick handles both ids.
                errorView.findViewById(R.id.error_image_top).setOnClickListener(this);
                errorView.findViewById(R.id.error_btn_bottom).setOnClickListener(this);
            } else {
                errorView.setVisibility(View.VISIBLE);
            }
            // Error and no-data pages are kept mutually exclusive.
            if (noDataView != null) {
                noDataView.setVisibility(View.GONE);
            }
            // 显示正常页
        } else {
            if (noDataView != null){
                noDataView.setVisibility(View.GONE);
            }
            if (errorView != null){
                errorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 打开微信
     */
    private void openWeChat() {
        try {
            // getLaunchIntentForPackage returns null when the package has no launch entry, which
            // covers WeChat not being installed.
            Intent intent = getActivity().getPackageManager().
                    getLaunchIntentForPackage("com.tencent.mm");
            if (intent != null) {
                startActivity(intent);
            } else {
                showToastShort("您的手机尚未安装微信，请先去安装");
            }
        } catch (Exception e) {
            // An error while starting it falls back to a toast asking the user to open it by hand.
            e.printStackTrace();
            showToastShort("打开微信失败，请去桌面手动打开");
        }
    }


    /**
     * 点击红包的动画
     */
    private void startRotation() {
        // Built once and reused; reset rewinds it so a spin restarted after cancel begins again
        // from 0 degrees.
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            rotateAnimation.setDuration(500);
            // Repeats forever; the success, failure and onStop paths cancel it.
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(false);
        } else {
            rotateAnimation.reset();
        }
        openButton.startAnimation(rotateAnimation);
    }

    /**
     * 当最后一个打开后凸出的红包下降
     */
    private void animateFloatMoneyOut() {
        // Drop distance is half of screen height plus a float height estimated from the screen
        // width less 50 dp; e.g. 1920 px high, 1080 px wide and 2 px per dp gives (1920 +
        // (int)(980 * 1.1333)) / 2 = (1920 + 1110) / 2 = 1515.
        int min = (screenHeight + (int) ((screenWidth - UNIT_DP * 50) * SCALE_MAIN)) / 2;
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, min);
        animation.setDuration(300);
        // Fill-after keeps it at the lowered spot until onAnimationEnd hides it.
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        // The start callback makes it visible again because showEmptyState(0) has just hidden it.
        animation.setAnimationListener(new CommonAbstractImp.AnimationImp(){
            @Override
            public void onAnimationStart(Animation animation) {
                floatMoney.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                floatMoney.setVisibility(View.GONE);
            }
        });
        floatMoney.startAnimation(animation);
    }

    /**
     * 红包打开红包隐藏
     * @param openedPacket 被点击的红包
     * @param money 打开获得的红包金额
     */
    private void animateOpenedAmount(final View openedPacket, final String money) {
        // 底部高度
        int bottomHeight = (screenHeight + packetWidth) / 2;
        // scale动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // 位移动画
        TranslateAnimation translateAnimation;
        // 红包容器需要额外下降
        if (openedPacket == packetContainer) {
            // The container gets packetTravel - packetWidth extra; example 2396 - 917 + (1920 +
            // 917)/2 = 1479 + 1418 = 2897 px, against 1418 for the single packet.
            translateAnimation = new TranslateAnimation(0, 0, 0,
                    packetTravel - packetWidth + bottomHeight);
        } else {
            translateAnimation = new TranslateAnimation(0, 0, 0, bottomHeight);
        }
        // 动画集合
        AnimationSet animationSet = new AnimationSet(true);
        // Scale and move share the set's 300 ms duration and interpolator; the scale shrinks to
        // 30% about the centre.
        animationSet.setDuration(300);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        // No fill-after: the view would snap back, but onAnimationEnd hides it first.
        animationSet.setFillAfter(false);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setAnimationListener(new CommonAbstractImp.AnimationImp(){
            @Override
            public void onAnimationStart(Animation animation) {
                openedPacket.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The amount dialog opens only after the view is gone, and its confirm button
                // launches WeChat.
                openedPacket.setVisibility(View.GONE);
                String content = "恭喜！获得红包" + money + "元\n请前往微信公众号-\"示例App\"\n收取红包";
                PopupHelper.getInstance().showTwoButtonDialog(getActivity(), R.drawable.red_packet_get, content, null,
                        getString(R.string.not_to_go), getString(R.string.go_immediately),
                        new PopupHelper.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                openWeChat();
                            }
                        });
            }
        });
        openedPacket.startAnimation(animationSet);
    }

    /**
     * 凸出包从上面掉下来的动画
     */
    private void animateFloatMoneyIn() {
        // 下降总距离
        int pos = (int) ((screenWidth - UNIT_DP * 50) * SCALE_MAIN);
        // Start height sits a full fall above rest: with 1920 high, 1080 wide and 2 px per dp, pos
        // = (int)(980 * 1.1333) = 1110, and (1920 + 1110)/2 + 917 = 2432, so it falls from -2432
        // to 0.
        int min = (screenHeight + pos) / 2 + packetWidth;
        // img动画
        ObjectAnimator floatMoneyDrop = ObjectAnimator.ofFloat(floatMoney,
                "translationY", -min, 0);
        floatMoneyDrop.setDuration(400);
        floatMoneyDrop.setInterpolator(new AccelerateInterpolator());
        floatMoneyDrop.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                floatMoney.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the normal bottom art that showEmptyState(0) may have replaced.
                bottomImage.setBackgroundResource(R.drawable.red_packet_bottom);
            }
        });
        // Starts 100 ms into the packet drop, which runs for 500 ms.
        floatMoneyDrop.setStartDelay(100);
        floatMoneyDrop.start();
    }

    /**
     * 红包缩放及掉落动画
     */
    private void animatePacketDrop(){
        // 轨迹
        ObjectAnimator dropAnimator = ObjectAnimator.ofFloat(packetContainer,
                "translationY", 0, packetTravel);
        // 缩放
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(packetContainer,
                "scaleX", 0, 0.3f, 0.5f, 1f);
        // Both axes grow from 0 through 0.3 and 0.5 to full size in step with the drop.
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(packetContainer,
                "scaleY", 0, 0.3f, 0.5f, 1f);
        // 动画集合
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        // Scale and drop play together over 500 ms with one accelerating interpolator.
        animatorSet.playTogether(scaleAnimatorX, scaleAnimatorY, dropAnimator);
        // 结束后图片的跳动
        animatorSet.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                // Settles with a small bounce of a twentieth of packetWidth either side, 45 px for
                // 917, ending at packetTravel.
                ObjectAnimator bounceAnimator = ObjectAnimator.ofFloat(packetContainer,
                        "translationY", packetTravel, packetTravel + packetWidth/20,
                        packetTravel - packetWidth/20, packetTravel);
                bounceAnimator.setDuration(200);
                bounceAnimator.setInterpolator(new DecelerateInterpolator());
                bounceAnimator.start();
                titleText.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded because onStart can run again while still registered, and EventBus rejects a
        // second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // After this no results are delivered here, so the loading dialog, disabled button and
        // spin from an in-flight request are reset now rather than waiting for an event that will
        // not arrive.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (LoadingDialogUtil.isLoadingShown(getActivity())) {
            LoadingDialogUtil.hideLoading(getActivity());
        }
        viewHelper.setEnabled(R.id.btn_packet_open, true);
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        super.onStop();
    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }
}
