/*
 * Shows the partition-mode result screen. onRetryClick reads the bean from the intent and sends
 * the "init" request at once with type 0. The reply reaches onResult, which stores randNum and, by
 * status, shows a claim button (won or not won), a score, or a failure image with a share button.
 * Clicking the claim button commits through requestCommit, and that reply also comes back to
 * onResult, so one method drives both stages. In the won case, animHandler cycles three frames on
 * the claim button every 500 ms until the activity is destroyed.
 */
package cn.lanvelio.doctor.business.answer.questions.result;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.business.model.answer.AnswerMainBean;
import cn.lanvelio.doctor.business.model.answer.AnswerResultBean;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;

/**
 * @description 平分模式结果页面
 */
public class PartitionResultActivity extends BaseActivity implements View.OnClickListener, ResultView {
    private ImageView resultImage;
    private View body;
    private View shareView;
    private AnswerMainBean data = new AnswerMainBean();
    /**
     * Set by showResultStatus; onClick turns 0 into a commit value of 1 and 1 into 0.
     */
    private int resultStatus; // 0 成功，1 失败
    private String baseUrl;
    private User user = BaseApplication.getInstance().getUserCache();
    /**
     * The next frame of the claim-button animation; showResultStatus sets it and animHandler moves
     * it on.
     */
    private String frameUrl;
    private ImageView clickImage;
    private TextView scoreText;
    private Button failButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.partition_result_activity_layout);
        // Must run before initView, because initView reads data.ext.
        onRetryClick();
        initView();
    }

    /**
     * 读取传入的数据并请求结果
     */
    @Override
    protected void onRetryClick() {
        Intent intent = getIntent();
        if (intent != null) {
            data = intent.getParcelableExtra("data");
            baseUrl = data.ext.baseUrl;
            AnswerResultRequest.requestInit(0, data.activityId, this);
        }
    }

    private void initView() {
        initShareView();
        clickImage = findViewById(R.id.btn_click);
        failButton = findViewById(R.id.btn_fail_click);
        scoreText = findViewById(R.id.score_num);
        body = findViewById(R.id.body);
        resultImage = findViewById(R.id.result_img);
        // Throws if bgc is not a colour string that Color.parseColor accepts.
        body.setBackgroundColor(Color.parseColor(data.ext.partition.result.bgc));
    }


    /**
     * @description 根据返回的状态,显示是否中奖的布局
     */
    private void showResultStatus(int status) {
        // Both buttons are reset on every call, so a later result does not leave the fail button
        // showing.
        failButton.setVisibility(View.GONE);
        clickImage.setVisibility(View.VISIBLE);
        clickImage.setOnClickListener(this);
        String imageUrl = "";
        // Only status 1 counts as a win: the button gets a larger 201x106 dp size and is animated.
        // Any other status gets a static 125x106 dp button.
        if (status == 1) {
            resultStatus = 0;
            setButtonSize(201, 106);
            imageUrl = baseUrl + "partition_suc1.png";
            frameUrl = baseUrl + "partition_get.png";
            // Starts the animation loop; what 0 is the only message animHandler handles.
            animHandler.sendEmptyMessage(0);
        } else {
            resultStatus = 1;
            setButtonSize(125, 106);
            imageUrl = baseUrl + "partition_suc0.png";
        }
        ImageUtils.display(this, resultImage, imageUrl);
    }

    /**
     * @description 为中奖和不中奖设置宽高
     */
    private void setButtonSize(int width, int height) {
        // Changes the existing params in place, then sets them again so the new size takes effect.
        ViewGroup.LayoutParams params = clickImage.getLayoutParams();
        params.width = DensityUtil.dpToPx(this, width);
        params.height = DensityUtil.dpToPx(this, height);
        clickImage.setLayoutParams(params);
    }

    /**
     * @description 初始化分享布局文件
     */
    private void initShareView() {
        AnswerMainBean.ExtBean.ThemeBean.ShareBean shareDTO = data.ext.partition.share;
        shareView = View.inflate(this, R.layout.answer_result_share_layout, null);
        ImageView title = shareView.findViewById(R.id.title);
        View parentLayout = shareView.findViewById(R.id.parent_layout);
        ImageView shareIv = shareView.findViewById(R.id.share_iv);
        ImageView headImg = shareView.findViewById(R.id.head_img);
        TextView msg = shareView.findViewById(R.id.msg);
        TextView whoName = shareView.findViewById(R.id.who_name);
        TextView code = shareView.findViewById(R.id.code);
        TextView info = shareView.findViewById(R.id.info);
        parentLayout.setBackgroundColor(Color.parseColor(shareDTO.bgc));
        msg.setText("拼脑力\n比手速,来战!");
        msg.setTextColor(Color.parseColor(shareDTO.color));
        whoName.setText((user.getName().length() > 5 ? user.getName().substring(0, 5) + "..." : user.getName()) + "向你发出了挑战邀请!");
        whoName.setTextColor(Color.parseColor(shareDTO.color));
        code.setText((user.getName().length() > 5 ? user.getName().substring(0, 5) + "..." : user.getName()) + "向你发射了认证邀请码：" + user.getRefereeCode());
        code.setTextColor(Color.parseColor(shareDTO.color));
        info.setText(shareDTO.info);
        info.setTextColor(Color.parseColor(shareDTO.color));

        ImageUtils.display(this, title, data.ext.baseUrl + "crazy_title.png");
        ImageUtils.display(this, shareIv, data.ext.baseUrl + "sharercode.png");
        ImageUtils.display(this, headImg, user.getHead());
    }

    /**
     * @description view 转 bitmap
     * @param v 控件
     * @return bitmap
     */
    public Bitmap viewToBitmap(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    /**
     * @description 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_click:
                // 根据用户的中奖与否决定传递什么值出去
                AnswerResultRequest.requestCommit(resultStatus == 0 ? 1 : 0, data.activityId, this);
                break;
            case R.id.btn_fail_click:
                // The share card is turned into a bitmap at click time and uses the randNum stored
                // by the last onResult.
                PopupHelper.showBitmapSharePopup(body, PartitionResultActivity.this, viewToBitmap(shareView), data.randNum, null);
                // 发起分享的时候触发
                ShareUtils.setRefInfo(String.valueOf(data.activityId), "Share_Activity");
                break;
        }
    }

    @Override
    public void onResult(AnswerResultBean response) {
        // randNum is stored before the status is checked, so a later share uses the newest value.
        data.randNum = response.randNum;
        switch (response.status) {
            // Status 0 and status 1 both go to showResultStatus, which treats anything but 1 as
            // not won.
            case 0:
                // 控制按钮显示和获奖按钮显示逻辑
                showResultStatus(response.status);
                break;
            case 1:
                showResultStatus(response.status);
                break;
            case 2:
                // 显示获得的绿豆数量
                clickImage.setVisibility(View.GONE);
                failButton.setVisibility(View.GONE);
                scoreText.setVisibility(View.VISIBLE);
                ImageUtils.display(this, resultImage, baseUrl + "partition_result.png");
                // For example, a score of 30 shows "30颗绿豆".
                scoreText.setText(response.score + "颗绿豆");
                scoreText.setTextColor(Color.parseColor(data.ext.partition.result.scoreColor));
                break;
            // The failure layout shows only the share button; its click shares the result and
            // sends no commit.
            case 3:
                failButton.setVisibility(View.VISIBLE);
                clickImage.setVisibility(View.GONE);
                failButton.setOnClickListener(this);
                ImageUtils.display(this, resultImage, baseUrl + "partition_fail.png");
                break;
            default:
                // Any other status shows the server's message and leaves the views as they were.
                showShortToast(response.msg);
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    animHandler.removeMessages(0);
                    ImageUtils.display(PartitionResultActivity.this, clickImage, frameUrl);
                    if (frameUrl.contains("partition_get.png")) {
                        frameUrl = baseUrl + "partition_but_hand1.png";
                    } else if (frameUrl.contains("partition_but_hand1.png")) {
                        frameUrl = baseUrl + "partition_but_hand0.png";
                    } else {
                        frameUrl = baseUrl + "partition_get.png";
                    }
                    animHandler.sendEmptyMessageDelayed(0, 500);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending frame message so the loop stops once the activity is gone.
        animHandler.removeCallbacksAndMessages(null);
    }
}
