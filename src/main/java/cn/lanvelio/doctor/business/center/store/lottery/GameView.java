/*
 * Callbacks through which GameDataHandler hands parsed activity settings, prize sectors and draw
 * results to the screen; as a RequestListener the view also gets the base request events.
 */
package cn.lanvelio.doctor.business.center.store.lottery;

import android.graphics.Bitmap;

import cn.lanvelio.doctor.business.model.store.LotteryActivityBean;
import cn.lanvelio.doctor.business.model.store.LotteryBean;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.List;

interface GameView extends RequestListener {
    void setStatus(int status);

    /**
     * The three lists are index-aligned with one entry per turntable sector, and size equals their
     * length.
     */
    void showPrizes(int size, List<Long> ids, List<String> names, List<Bitmap> bitmaps);

    void showDrawResult(LotteryBean lotteryBean);

    void showConfig(LotteryActivityBean.LotteryArgs config);

    void loadRule(String rule);

    void setShareInfo(String title, String content, String imageUrl, String url, int shared);

    void setTotalScore(int totalScore);

    void setTitle(String title);

    void setDrawCost(int drawCost);

    void setSurplusCount(int surplusCount);
}
