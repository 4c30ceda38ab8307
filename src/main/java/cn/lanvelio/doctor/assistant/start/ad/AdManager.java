/*
 * Fetches the splash-screen ad, keeps its image in one file on external storage, and opens the
 * ad's target page when asked. loadAd first sets filePath, then sends the request through
 * AdRequest; the callback parses the reply into adInfo and starts a background image download
 * unless the same ad is already cached and its file exists. A successful download sets mDownloaded
 * and saves the ad info to preferences, which later calls compare against. isAdReady and
 * openAdTarget read the state left by loadAd, so before a reply arrives they report not ready and
 * open nothing.
 */
package cn.lanvelio.doctor.assistant.start.ad;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.activity.problem.ProblemActivity;
import cn.lanvelio.doctor.business.activity.tsp.TspCaseActivity;
import cn.lanvelio.doctor.business.answer.AnswerMainActivity;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.ColumnIntroductionActivity;
import cn.lanvelio.doctor.business.column.my.MyColumnDetailActivity;
import cn.lanvelio.doctor.business.model.AdInfo;
import cn.lanvelio.doctor.business.model.column.CommonColumnInfo;
import cn.lanvelio.doctor.business.model.column.UserColumnRole;
import cn.lanvelio.doctor.business.question.QuestionActivity;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.album.AlbumActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.util.ParallelAsyncTask;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;

/**
 * <p>
 * 开屏广告管理类
 * </p>
 *
 */

public class AdManager {

    /**
     * Eagerly created single instance, so the ad state below lasts as long as the class is loaded.
     */
    private static final AdManager ourInstance = new AdManager();
    public static AdManager getInstance() {
        return ourInstance;
    }

    /**
     * Ad info from the latest server reply; null until a reply arrives, and reset to null when the
     * reply or the storage path was empty.
     */
    private AdInfo adInfo;

    /**
     * Stays null while external storage has never been mounted, and in that case any received ad
     * data is discarded.
     */
    private String filePath;
    /**
     * Written on the download thread and read by isAdReady on another thread; volatile makes the
     * write visible there.
     */
    private volatile boolean mDownloaded;
    /**
     * In-memory copy of the ad info last saved to preferences, filled lazily by loadCachedAdInfo
     * and replaced by cacheAdInfo.
     */
    private AdInfo cachedAdInfo;

    private AdManager() {
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Login is required by default when no ad is loaded; false is returned only when the ad itself
     * says login is not needed.
     */
    public boolean isLoginRequired() {
        if (adInfo != null && !adInfo.isNeedLogin()) {
            return false;
        }
        return true;
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        // 准备文件存储空间
        prepareStorageDirectory();
        // 请求开屏广告数据
        new AdRequest(new AdDataCallback() {
            @Override
            public void onAdDataReceived(String adData) {
                // Both the data and a storage path are needed; otherwise any earlier ad is
                // dropped, so isAdReady reports false.
                if (StringUtils.isEmpty(adData) || StringUtils.isEmpty(filePath)) {
                    adInfo = null;
                    return;
                }
                // 解析开屏广告信息
                adInfo = JSON.parseObject(adData, AdInfo.class);

                File file = new File(filePath);
                // The image is reused only when the new ad equals the cached one under
                // AdInfo.equals and its file still exists; a changed ad or a deleted file triggers
                // a new download.
                if (adInfo != null
                        && adInfo.equals(loadCachedAdInfo())
                        && file.exists()) {

                } else {
                    Logger.trace();
                    // 下载开屏广告图片
                    downloadAdImage();
                }
            }
        }).execute();
    }

    /**
     * 准备外部存储空间
     */
    private void prepareStorageDirectory() {
        // sdcard是否存在
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        // Without mounted storage, filePath keeps its earlier value.
        if (sdCardExist) {
            String path = Environment.getExternalStorageDirectory() + "/yige/";
            File dir = new File(path);
            // 目录是否存在
            if (!dir.exists()) {
                // 不存在建立目录
                dir.mkdirs();
            }

            // One fixed file name serves every ad, so the cached ad info is what ties the file to
            // a particular ad.
            filePath = path + "ad.jpg";
        }
    }

    /**
     * 获取已缓存的开屏广告信息
     */
    private AdInfo loadCachedAdInfo() {
        // Memoized after the first successful read; when preferences hold nothing, null is
        // returned and the next call reads them again.
        if (cachedAdInfo != null) {
            return cachedAdInfo;
        }
        String cachedData = PrefsHelper.getInstance().getString("", null);
        if (!StringUtils.isEmpty(cachedData)) {
            cachedAdInfo = JSON.parseObject(cachedData, AdInfo.class);
            return cachedAdInfo;
        }
        return null;
    }

    /**
     * 下载广告图片
     */
    private void downloadAdImage() {
        // adInfo and filePath are read when the task runs, not when it is created.
        new ParallelAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // 下载广告图片
                boolean result = ImageUtils.downloadUrlToFile(adInfo.getImg(), filePath);
                Logger.debug("result=" + result);
                // Also set on failure, so a failed download of a changed ad leaves isAdReady
                // false.
                mDownloaded = result;
                // 如果下载成功了,缓存下载了图片的广告信息
                if (result){
                    // Caching only after a successful download means the cached entry names an ad
                    // whose image reached the file.
                    cacheAdInfo();
                }
                return null;
            }

        }.executeTask();
    }

    /**
     * 缓存广告信息
     */
    private void cacheAdInfo() {
        // Memory is updated before preferences, so later comparisons see the new ad without
        // reading storage again.
        cachedAdInfo = adInfo;
        PrefsHelper.getInstance().saveString("", JSON.toJSONString(cachedAdInfo),
                false);
    }

    /**
     * Receives the raw data string of the ad reply, or null when the request failed or the reply
     * had no data field.
     */
    interface AdDataCallback {
        void onAdDataReceived(String adData);
    }

    /**
     * Ready when ad info exists and either it matches the cached ad and its file exists, or the
     * latest download succeeded. Example: ad A is cached, the server now sends B, and B's download
     * is still running with no earlier success in this process; mDownloaded is false, so false is
     * returned.
     */
    public boolean isAdReady() {
        boolean isReady;
        if (adInfo == null) {
            // 没有广告信息
            Logger.trace();
            isReady = false;
        } else if (adInfo.equals(loadCachedAdInfo())) {
            // 有缓存的广告信息，并且和远程广告信息一致，直接使用缓存数据展示开屏图即可
            // 判断图片是否存在
            Logger.trace();
            // filePath is non-empty here because the callback sets adInfo only after checking it.
            File file = new File(filePath);
            if (file.exists()) {
                Logger.debug("mDownloaded=" + mDownloaded);
                isReady = true;
            } else {
                Logger.debug("mDownloaded=" + mDownloaded);
                isReady = mDownloaded;
            }
        } else {
            // 有缓存的广告信息，但是和远程广告信息不一致，需要下载新的开屏图
            Logger.debug("mDownloaded=" + mDownloaded);
            isReady = mDownloaded;
        }
        return isReady;
    }

    public boolean openAdTarget() {
        // Only type 0 ads are routed; a missing ad or any other type opens nothing.
        if (adInfo == null || adInfo.getType() != 0) {
            return false;
        }

        // Subtypes 1 and 2 open the same study page with study types 1 and 0; 3 and 4 open a web
        // page; 14 and 15 open the same case page; unknown subtypes do nothing.
        switch (adInfo.getSubType()) {
            case 0:
                openVideoLiveActivity(adInfo.getRefOpenId());
                break;
            case 1:
                openStudyActivity(adInfo.getRefOpenId(), adInfo.isNeedCertified(), 1);
                break;
            case 2:
                openStudyActivity(adInfo.getRefOpenId(), adInfo.isNeedCertified(), 0);
                break;
            case 3:
            case 4:
                openWebPage(adInfo.getUrl());
                break;
            case 10:
                openAlbumActivity(adInfo.getRefOpenId());
                break;
            case 11:
                // A non-numeric id makes parseLong throw NumberFormatException before any page
                // opens; this is the only branch that returns true.
                openQuestionActivity(Long.parseLong(adInfo.getRefOpenId()));
                return true;
            case 12:
                openColumnActivity(adInfo.getRefOpenId());
                break;
            case 13:
                openProblemActivity(adInfo.getRefOpenId());
                break;
            case 14:
                openTspCaseActivity(adInfo.getRefOpenId(), "");
                break;
            case 15:
                openTspCaseActivity(adInfo.getRefOpenId(), "");
                break;
            case 16:
                openAnswerActivity(adInfo.getRefOpenId());
                break;
            default:
                break;

        }
        // Every branch except subtype 11 ends here, including those that started a page.
        return false;
    }

    private void openAnswerActivity(String openId) {
        Intent intent = new Intent(BaseApplication.getInstance(), AnswerMainActivity.class);
        // Android accepts a start from the application context, rather than an activity, only with
        // FLAG_ACTIVITY_NEW_TASK; each opener below sets it for that reason.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Sent as a Long extra, so openId must parse as a decimal long.
        intent.putExtra("activity_id", Long.valueOf(openId));
        BaseApplication.getInstance().startActivity(intent);
    }

    private void openProblemActivity(String openId) {
        Intent intent = new Intent(BaseApplication.getInstance(), ProblemActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("problem_openid", openId);
        BaseApplication.getInstance().startActivity(intent);

    }

    private void openTspCaseActivity(String activityId, String activityTitle) {
        Intent intent = new Intent(BaseApplication.getInstance(), TspCaseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("page_flag", 8457);
        // activityId must be numeric, otherwise parseLong throws.
        intent.putExtra("refActivityId", Long.parseLong(activityId));
        intent.putExtra("caseType", activityTitle);
        BaseApplication.getInstance().startActivity(intent);
    }

    private void openVideoLiveActivity(String refOpenId) {
        Intent intent = new Intent(BaseApplication.getInstance(), VideoLiveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("openId", refOpenId);
        BaseApplication.getInstance().startActivity(intent);
    }

    /**
     * Opens the member detail page when the user is logged in and either subscribes to the column
     * or holds a recognized role in it, and the introduction page otherwise. Example: a token is
     * present and openId 42 appears in the owner list with role member, so ownType becomes 3 and
     * the detail page opens; with no token, the introduction page opens whatever the lists say.
     */
    private void openColumnActivity(String openId) {
        boolean hasSubcribeAt = false;
        int ownType = 0;//圈主类型

        int isUserLogin = 0;
        CommonColumnInfo columnResult = BaseApplication.getInstance().getColumnInfo();

        String token = BaseApplication.getInstance().getTokenCache();
        // Login is judged only by a non-empty cached token.
        if (!StringUtils.isEmpty(token)) {
            isUserLogin = 1;
        }

        if (columnResult != null && columnResult.getSubscribeFamilys().size() > 0) {
            for (Long subId : columnResult.getSubscribeFamilys()) {
                if (subId.longValue() == Long.parseLong(openId)) {
                    hasSubcribeAt = true;
                }
            }
        }
        if (columnResult != null && columnResult.getOwnerFamilys().size() > 0) {
            for (UserColumnRole ownerRole : columnResult.getOwnerFamilys()) {
                if (ownerRole.getFamilyId() == Long.parseLong(openId)) {
                    // Role names other than admin, assistant and member leave ownType at 0, which
                    // counts as no role.
                    switch (ownerRole.getRoleType()) {
                        case "admin":
                            ownType = 1;
                            break;
                        case "assistant":
                            ownType = 2;
                            break;
                        case "member":
                            ownType = 3;
                            break;
                    }
                }
            }
        }
        if (isUserLogin == 1 && (hasSubcribeAt || ownType != 0)) {
            Intent intent = new Intent(BaseApplication.getInstance(), MyColumnDetailActivity.class);
            intent.putExtra("", Long.parseLong(openId));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getInstance().startActivity(intent);
        } else {
            // The column id travels inside a nested Bundle stored under huitiBaseFragmentKey, not
            // as a top-level extra.
            Bundle b = new Bundle();
            b.putLong("columnId", Long.parseLong(openId));
            Intent intent = new Intent(BaseApplication.getInstance(), ColumnIntroductionActivity.class);
            Bundle bun = new Bundle();
            bun.putParcelable("huitiBaseFragmentKey", b);
            intent.putExtras(bun);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * substype carries the ad's needCertified flag and is sent as isFilterVerify; a studyType
     * other than 0 or 1 sends no page_flag.
     */
    private void openStudyActivity(String refOpenId, boolean substype, int studyType) {
        Intent intent = new Intent(BaseApplication.getInstance(), StudyActivity.class);
        // 学术详情页 SubType == 1 主流文章 type 1
        // 学术详情页 SubType == 2 次流文章 type 0
        if (studyType == 0) {
            intent.putExtra("page_flag",
                    4099);
        } else if (studyType == 1) {
            intent.putExtra("page_flag",
                    4100);
        }

        intent.putExtra("question_openid", refOpenId);
        intent.putExtra("isFilterVerify", substype);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    private void openWebPage(String url) {
        Intent intent = new Intent(BaseApplication.getInstance(),
                WebActivity.class);
        intent.putExtra("h5_url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    /**
     * Sends the same extra keys as the study page, and the target class is set after the extras.
     */
    private void openAlbumActivity(String refOpenId) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("page_flag",
                4105);
        intent.putExtra("question_openid",
                refOpenId);

        intent.setClass(BaseApplication.getInstance(),
                AlbumActivity.class);
        BaseApplication.getInstance().startActivity(intent);
    }

    /**
     * Takes an id the caller has already parsed and, like the column introduction page, wraps its
     * arguments in a nested Bundle under huitiBaseFragmentKey.
     */
    private void openQuestionActivity(long questionOpenId) {
        Bundle b = new Bundle();
        b.putInt("page_flag",
                5129);
        b.putLong("question_openid", questionOpenId);
        Intent intent = new Intent(BaseApplication.getInstance(),
                QuestionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bun = new Bundle();
        bun.putParcelable("huitiBaseFragmentKey", b);
        intent.putExtras(bun);
        BaseApplication.getInstance().startActivity(intent);
    }
}
