/*
 * Shows the crazy-mode result screen from the AnswerMainBean passed in the intent. onCreate reads
 * the bean first and then builds the views, because both initView and initShareView read data.ext.
 * initView chooses a result image and a button position from answerStatus and sets resultType.
 * onClick later uses resultType to choose between sharing an off-screen share card as a bitmap and
 * committing the answer through AnswerCallback. The commit reply comes back through handleAction,
 * which either reopens the questions or shows a not-started popup.
 */
package cn.lanvelio.doctor.business.answer.questions.result;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.answer.AnswerCallback;
import cn.lanvelio.doctor.business.answer.AnswerMainView;
import cn.lanvelio.doctor.business.answer.questions.AnswerQuestionsActivity;
import cn.lanvelio.doctor.business.model.answer.AnswerMainBean;
import cn.lanvelio.doctor.business.model.answer.AnswerQuestionBean;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

/**
 * @description 疯狂模式结果页面
 */
public class CrazyResultActivity extends BaseActivity implements View.OnClickListener, AnswerMainView {
    private Button button;
    private ImageView resultImage;
    private View parentLayout;
    private View shareView;
    /**
     * This default instance is replaced by the intent extra in onRetryClick.
     */
    private AnswerMainBean data = new AnswerMainBean();
    private int resultType; // 0 点击按钮分享，1 点击按钮提交
    private String baseUrl;
    /**
     * Read once when the activity is constructed; initShareView uses its name, referee code and
     * avatar.
     */
    private User user = BaseApplication.getInstance().getUserCache();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.craze_result_activity_layout);
        // Must run before initView, because initView reads data.ext and baseUrl.
        onRetryClick();
        initView();
    }

    /**
     * 读取传入的数据
     */
    @Override
    protected void onRetryClick() {
        Intent intent = getIntent();
        if (intent != null) {
            data = intent.getParcelableExtra("data");
            // Prefix for every image name built in this class.
            baseUrl = data.ext.baseUrl;
        }
    }

    private void initView() {
        initShareView();
        button = findViewById(R.id.btn_click);
        parentLayout = findViewById(R.id.parent_layout);
        resultImage = findViewById(R.id.result_img);
        button.setOnClickListener(this);
        String imgUrl = "";
        // Status 0 is a success that shares, status 3 is a success that commits, and every other
        // status is shown as a failure that commits.
        switch (data.ext.answerStatus) {
            case 0:
                // 游戏成功，按照 level 和 hd_num 选择结果图片
                setButtonTop(389);
                if (data.level == 1) {
                    resultType = 0;
                    // Example: level 1 with hd_num 3 gives baseUrl + "crazy_suc15_2.png", and
                    // hd_num 0 gives "crazy_suc15_1.png"; any level other than 1 uses the
                    // crazy_suc25_ prefix.
                    imgUrl = baseUrl + "crazy_suc15_" + (data.ext.hd_num > 0 ? 2 : 1) + ".png";
                } else {
                    resultType = 0;
                    imgUrl = baseUrl + "crazy_suc25_" + (data.ext.hd_num > 0 ? 2 : 1) + ".png";
                }
                break;
            case 3:
                setButtonTop(389);
                resultType = 1;
                imgUrl = baseUrl + "crazy_suc.png";
                break;
            default:
                resultType = 1;
                // 游戏失败
                setButtonTop(363);
                imgUrl = baseUrl + "crazy_fail.png";
                break;
        }
        ImageUtils.display(this, resultImage, imgUrl);
        // bgc must be a colour string that Color.parseColor accepts, such as "#RRGGBB"; otherwise
        // parseColor throws IllegalArgumentException.
        parentLayout.setBackgroundColor(Color.parseColor(data.ext.crazy.result.bgc));

    }

    /**
     * @description 设置按钮距离上面
     */
    private void setButtonTop(float top) {
        // Builds new RelativeLayout params from the current ones so the width and height are kept,
        // while the margins and rules are replaced.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(button.getLayoutParams());
        // Only the top margin is set, converted from dp to pixels; the button is then centred
        // horizontally.
        layoutParams.setMargins(0, DensityUtil.dpToPx(CrazyResultActivity.this, top), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        button.setLayoutParams(layoutParams);
    }

    /**
     * @description 按钮的点击事件处理
     */
    @Override
    public void onClick(View v) {
        // resultType is 0 only when answerStatus was 0; every other status leads to a commit.
        if (resultType == 0) {
            // 分享结果
            PopupHelper.showBitmapSharePopup(parentLayout, CrazyResultActivity.this, viewToBitmap(shareView), data.randNum, null);
            // 发起分享的时候触发
            ShareUtils.setRefInfo(String.valueOf(data.activityId), "Share_Activity");
        } else {
            // This activity is passed as the AnswerMainView, so the reply arrives in handleAction.
            AnswerCallback.commitAnswer(data.skipFlag, data.activityId, this);
        }
    }

    @Override
    public void showMain(AnswerMainBean bean) {

    }

    @Override
    public void handleAction(AnswerQuestionBean bean) {
        // actStatus 0 reopens the question screen with the same data and closes this one; 1 and 2
        // show the not-started popup with the flag true or false; any other value does nothing.
        switch (bean.actStatus) {
            case 0:
                Intent intent = new Intent(CrazyResultActivity.this, AnswerQuestionsActivity.class);
                intent.putExtra("data", data);
                startActivity(intent);
                CrazyResultActivity.this.finish();
                break;
            case 1:
                PopupHelper.showNoStartActivityPopup(CrazyResultActivity.this, true, data, null);
                break;
            case 2:
                PopupHelper.showNoStartActivityPopup(CrazyResultActivity.this, false, data, null);
                break;
            default:
                break;
        }
    }

    /**
     * @description 初始化分享布局文件
     */
    private void initShareView() {
        AnswerMainBean.ExtBean.ThemeBean.ShareBean shareDTO = data.ext.crazy.share;
        // Inflated with no parent and never attached; it is only drawn through viewToBitmap.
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
        // Names longer than 5 characters are cut to their first 5 plus "...", so "abcdefg" becomes
        // "abcde..."; shorter names are shown whole.
        whoName.setText((user.getName().length() > 5 ? user.getName().substring(0, 5) + "..." : user.getName()) + "向你发出了挑战邀请!");
        whoName.setTextColor(Color.parseColor(shareDTO.color));
        code.setText((user.getName().length() > 5 ? user.getName().substring(0, 5) + "..." : user.getName()) + "向你发射了认证邀请码：" + user.getRefereeCode());
        code.setTextColor(Color.parseColor(shareDTO.color));
        info.setText(shareDTO.info);
        info.setTextColor(Color.parseColor(shareDTO.color));
        ScreenUtils.setFullScreen(this);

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
        // UNSPECIFIED lets the detached view take its natural size, and layout then places it at
        // the origin so the drawing cache has those bounds.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        // The drawing cache can only be built once measure and layout have given the view a size;
        // the returned bitmap is the view's own cache.
        v.buildDrawingCache();
        return v.getDrawingCache();
    }
}
