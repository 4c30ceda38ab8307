/*
 * Runs the turntable lottery screen: on start it requests the activity and the winners list, fills
 * its views from the GameView and WinnersView callbacks, and spins the wheel to the prize the
 * server draws. A tap on start goes ahead only while status is 1 and draws remain; it disables the
 * button and sends a draw request. The button comes back when the request fails, when the drawn
 * prize is not on the wheel, or when the spin ends, and spin end also shows the result popup.
 * Score, cost, remaining draws and the last prize sit in fields shared by the draw-result and
 * spin-end callbacks.
 */
package cn.lanvelio.doctor.business.center.store.lottery;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.business.center.store.award.AwardListFragment;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.store.LotteryActivityBean;
import cn.lanvelio.doctor.business.model.store.LotteryBean;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.view.TurntableView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

/**
 * 转盘
 */
public class TurntableGameFragment extends BaseFragment implements View.OnClickListener, GameView, WinnersView, TurntableView.SpinListener {

    private ImageView startButton;
    private TextView totalScoreText;
    private TextView ruleTitleText;
    private TextView luckyCountText;
    /**
     * Read from the "gameId" argument; it stays 0 when no arguments were set.
     */
    private long gameId;
    /**
     * Activity status from the home page; only the value 1 lets a draw start.
     */
    private int status;
    /**
     * Holds the shown score until a draw, then the server's score, which is displayed only once
     * the spin ends.
     */
    private int totalScore;
    /**
     * Subtracted from the shown total as soon as a draw result arrives.
     */
    private int drawCost;
    private int surplusCount;
    private TurntableView turntable;
    private List<Long> prizeIds; // 记录礼物ID，按转盘顺序排序

    /**
     * Last drawn prize, stored in showDrawResult and read by onSpinEnd for the popup.
     */
    private String prizeImg;
    private String prizeName;
    private String prizeType;
    private String bgColor;
    private String baseUrl;
    private ViewTitle titleBar;

    public TurntableGameFragment() {
        super(R.layout.fragment_turntable_game);
    }

    @Override
    public void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            gameId = bundle.getLong("gameId");
        }

        totalScoreText = (TextView) findViewById(R.id.total_score);
        turntable = (TurntableView) findViewById(R.id.turntable);
        startButton = (ImageView) findViewById(R.id.start);
        luckyCountText = (TextView) findViewById(R.id.lucky_count);
        ruleTitleText = (TextView) findViewById(R.id.rule_title);

        FrameLayout turntableBgLayout = (FrameLayout) findViewById(R.id.turntable_bg_layout);
        ViewGroup.LayoutParams layoutParams = turntableBgLayout.getLayoutParams();
        // The wheel area is a square of screen width minus 15dp; for example, a 1080 px screen
        // where 15dp is 45 px gives 1035 px per side.
        layoutParams.width = ScreenUtils.getScreenWidth(getActivity()) - ScreenUtils.dpToPx(getContext(), 15);
        layoutParams.height = layoutParams.width;
        turntableBgLayout.setLayoutParams(layoutParams);
        titleBar = (ViewTitle) findViewById(R.id.view_title);
        // The share button stays hidden until setShareInfo turns sharing on.
        titleBar.setRightViewVisible(false);
    }


    @Override
    public void initData() {
        // Both requests start together, and the game's onInitEnd is reported from showPrizes once
        // the prize images are ready.
        GameDataHandler.loadGame(gameId, this);
        WinnersDataHandler.loadWinners(gameId, this);
    }

    @Override
    public void initListener() {
        startButton.setOnClickListener(this);
        findViewById(R.id.my_trophy).setOnClickListener(this);
    }

    @Override
    protected String getPageKey() {
        return "GameFragment";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start:
                // These checks use values from the home page and the last draw, not a fresh server
                // state.
                if (status == 1) {
                    if (surplusCount > 0) {
                        // Disabled before sending, so repeated taps cannot fire extra draws while
                        // one is pending.
                        startButton.setEnabled(false);
                        GameDataHandler.drawGame(gameId, this);
                    } else {
                        showToastShort(R.string.lvdou_already_not_lottery_count);
                    }
                } else {
                    showToastShort(R.string.lvdou_activity_already_end);
                }
                break;
            case R.id.check_winning:
            case R.id.my_trophy:
                // Opens the award list for the same activity, passing gameId under the key this
                // fragment itself reads.
                AwardListFragment fragment = new AwardListFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("gameId", gameId);
                fragment.setArguments(bundle);
                FragmentNavigator.addFragmentDefault(getFragmentManager(), fragment, "AwardListFragment");
                break;
        }
    }

    @Override
    public void onUpdateEnd(boolean isSuccess, String errorMsg) {
        super.onUpdateEnd(isSuccess, errorMsg);
        // A failed draw request never spins, so the button disabled on the tap is enabled again.
        if (!isSuccess) {
            startButton.setEnabled(true);
        }
    }

    @Override
    public void onSpinStart() {
        // Keeps the button disabled for the whole spin.
        startButton.setEnabled(false);
    }

    @Override
    public void onSpinEnd() {
        startButton.setEnabled(true);
        // Refreshes the score text to the server total stored in showDrawResult, replacing the
        // provisional value.
        setTotalScore(totalScore);
        // The popup is skipped if the fragment is no longer visible when the spin finishes.
        if (isVisible()) {
            PopupHelper.showWinningResultPopup(getActivity(), prizeType, prizeImg, prizeName, this);
        }
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
        // The text is the number followed by the score suffix string.
        totalScoreText.setText(totalScore + getString(R.string.lvdou_total_score));
    }

    @Override
    public void setDrawCost(int drawCost) {
        this.drawCost = drawCost;
    }

    @Override
    public void showPrizes(int size, List<Long> ids, List<String> names, List<Bitmap> bitmaps) {
        // Kept so a drawn prize id can be mapped back to its sector index.
        prizeIds = ids;
        turntable.setSectors(size, names, bitmaps, this);
        turntable.invalidate();
        // Initialization is reported finished only here, after the prize images, the last data to
        // arrive.
        onInitEnd(true, "");
    }

    @Override
    public void setSurplusCount(int surplusCount) {
        this.surplusCount = surplusCount;
        luckyCountText.setText(getString(R.string.lvdou_surplus_quantity) + surplusCount + getString(R.string.lvdou_unit_ci));
    }

    @Override
    public void showDrawResult(LotteryBean bean) {
        // Example: with a total of 100 and a cost of 10, the text shows 90 now; if the server
        // reports 95, that value is stored below and shown when the spin ends.
        setTotalScore(totalScore - drawCost);
        // The remaining count comes straight from the server rather than being decremented
        // locally.
        setSurplusCount(bean.canDrawNum);
        totalScore = bean.totalScore;
        prizeImg = bean.prizeImg;
        prizeName = bean.prizeName;
        prizeType = bean.prizeType;
        // The first slot whose id matches gets the spin. With no match, spinTo is never called and
        // the start button is enabled again.
        boolean matched = false;
        for (int index = 0; index < prizeIds.size(); index++) {
            if (prizeIds.get(index) == bean.prizeId) {
                turntable.spinTo(index);
                matched = true;
                break;
            }
        }
        if (!matched) {
            startButton.setEnabled(true);
        }
    }

    @Override
    public void loadRule(String rule) {
        WebView webView = (WebView) findViewById(R.id.rule);
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled for the rule HTML, and the transparent background lets the page
        // behind the WebView show through.
        settings.setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        // The rule string is rendered as UTF-8 HTML.
        webView.loadData(rule, "text/html; charset=UTF-8", null);
    }

    @Override
    public void showConfig(LotteryActivityBean.LotteryArgs config) {
        bgColor = config.bgc;
        baseUrl = config.baseUrl;
        // Color.parseColor throws on a malformed value, and the catch then skips every step after
        // the failing one, including the image loads.
        try {
            // An empty rule title hides the title view instead of showing blank text.
            if (!StringUtils.isEmpty(config.ruleTitle)) {
                ruleTitleText.setVisibility(View.VISIBLE);
                ruleTitleText.setText(config.ruleTitle);
                if (!StringUtils.isEmpty(config.ruleTitleFontColor)) {
                    ruleTitleText.setTextColor(Color.parseColor(config.ruleTitleFontColor));
                }
            } else {
                ruleTitleText.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(config.scoreFontColor)) {
                totalScoreText.setTextColor(Color.parseColor(config.scoreFontColor));
            }
            if (!StringUtils.isEmpty(config.numFontColor)) {
                luckyCountText.setTextColor(Color.parseColor(config.numFontColor));
            }
            if (!StringUtils.isEmpty(config.recordFontColor)) {
                TextView realWinningList = (TextView) findViewById(R.id.winners_list);
                realWinningList.setTextColor(Color.parseColor(config.recordFontColor));
            }
            RelativeLayout realContainer = (RelativeLayout) findViewById(R.id.turntable_layout);
            // bgc is parsed with no emptiness check, so an empty value also ends the method here
            // through the catch.
            realContainer.setBackgroundColor(Color.parseColor(config.bgc));
            // Each skin image is baseUrl plus a fixed file name, with a bundled drawable used both
            // as placeholder and on error.
            ImageUtils.displayToView(getActivity(), (ImageView) findViewById(R.id.screen_background), config.baseUrl + "bg.png", true, -1, -1, R.drawable.turntable_bg, R.drawable.turntable_bg);
            ImageUtils.displayToView(getActivity(), (ImageView) findViewById(R.id.title_image), config.baseUrl + "zhuti.png", true, -1, -1, R.drawable.turntable_theme, R.drawable.turntable_theme);
            ImageUtils.displayToView(getActivity(), (ImageView) findViewById(R.id.out_circle_image), config.baseUrl + "zhuanpan.png", true, -1, -1, R.drawable.turntable_excircle, R.drawable.turntable_excircle);
            ImageUtils.displayToView(getActivity(), (ImageView) findViewById(R.id.start), config.baseUrl + "start_btn.png", true, -1, -1, R.drawable.turntable_start, R.drawable.turntable_start);
            ImageUtils.displayToView(getActivity(), (ImageView) findViewById(R.id.my_trophy), config.baseUrl + "my_gift_btn.png", true, -1, -1, R.drawable.turntable_my_trophy_bg, R.drawable.turntable_my_trophy_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTitle(String title) {
        ViewTitle viewTitle = (ViewTitle) findViewById(R.id.view_title);
        // Falls back to the default turntable title when the server sends none.
        if (!StringUtils.isEmpty(title)) {
            viewTitle.setCenterText(title);
        } else {
            viewTitle.setCenterText(getContext().getString(R.string.lvdou_turntable_game));
        }
    }

    @Override
    public void setShareInfo(final String title, final String content, final String imageUrl, final String url, int shared) {
        // Only shared == 1 shows the share button; any other value hides it.
        if (shared == 1) {
            titleBar.setRightViewVisible(true);
            titleBar.setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {
                @Override
                public void onRightClick() {
                    String urlBySec = "";
                    if (!StringUtils.isEmpty(url)) {
                        // Built on every tap so the timestamp is current; an empty url leaves the
                        // shared link empty.
                        urlBySec = buildShareUrl(url);
                    }
                    PopupHelper.showSharePopupWithDesc(rootView, getActivity(), title, content, urlBySec, imageUrl);
                    // The activity id and a fixed source label are recorded with the share.
                    ShareUtils.setRefInfo(String.valueOf(gameId), "Share_Activity");
                }
            });
        } else {
            titleBar.setRightViewVisible(false);
        }

    }

    // Appends channel, device and (when logged in) user parameters to the share link
    private String buildShareUrl(String url) {
        StringBuilder shareUrl = new StringBuilder(url);
        // A link that has a query gets "&" unless it already ends in "?" or "&", and a link
        // without one gets "?". For example, "page?id=1" becomes "page?id=1&channel=..." and
        // "page" becomes "page?channel=...".
        if (url.contains("?")) {
            if (!(url.endsWith("?")||url.endsWith("&"))) {
                shareUrl.append("&");
            }
        } else {
            shareUrl.append("?");
        }
        shareUrl.append("channel=yigeapp");
        shareUrl.append("&sk=activity");
        shareUrl.append("&v=");
        shareUrl.append(BaseApplication.getInstance().getVersionName());
        shareUrl.append("&did=");
        shareUrl.append(BaseApplication.getInstance().getClientId());
        shareUrl.append("&ts=");
        // Millisecond timestamp of the tap.
        shareUrl.append("" + System.currentTimeMillis());
        shareUrl.append("&osv=");
        shareUrl.append(BaseApplication.getInstance().getDeviceModel());
        shareUrl.append("&dc=a");
        User user = BaseApplication.getInstance().getUserCache();
        // Without a cached user, oid and referrer are left out; when present, both carry the same
        // open id.
        if (user != null) {
            shareUrl.append("&oid=");
            shareUrl.append(user.getOpenId());
            shareUrl.append("&referrer=");
            shareUrl.append(user.getOpenId());
        }
        return shareUrl.toString();
    }

    @Override
    public void showWinners(List winners) {
        // A null or empty list leaves the existing text untouched.
        if (winners != null && winners.size() > 0) {
            StringBuilder winnersList = new StringBuilder();
            for (int index = 0; index < winners.size(); index++) {
                winnersList.append(winners.get(index));
                if (index < winners.size() - 1) {
                    // Entries are joined with the Chinese enumeration comma, each appended through
                    // its string form.
                    winnersList.append("、");
                }
            }
            TextView realWinningList = (TextView) findViewById(R.id.winners_list);
            realWinningList.setText(winnersList.toString());
            // Selecting the TextView is what starts the scrolling if it uses marquee ellipsizing.
            realWinningList.setSelected(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A spin in progress is cancelled when the fragment stops, and again when its view is
        // destroyed.
        turntable.cancelSpin();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        turntable.cancelSpin();
    }
}
