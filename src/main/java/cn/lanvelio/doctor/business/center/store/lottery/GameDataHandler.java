/*
 * Fetches a lottery activity and its draw results through LotteryApi and pushes them into a
 * GameView. Each handler carries a request tag: "init" for the activity home page and "update" for
 * a draw. onSuccess branches on that tag to parse the JSON "data" field into the matching bean.
 * For "init", the plain fields go to the view at once, while prize images are downloaded and
 * cropped to circles on a background AsyncTask whose result reaches showPrizes on the UI thread.
 * Draw results go to the view and are also posted on the default EventBus.
 */
package cn.lanvelio.doctor.business.center.store.lottery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.store.LotteryActivityBean;
import cn.lanvelio.doctor.business.model.store.LotteryBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class GameDataHandler extends BaseRequestCallback {

    /**
     * One LotteryApi instance is shared by every handler of this class.
     */
    static LotteryApi api = new LotteryApi();
    GameView view;

    /**
     * The tag selects the branch in onSuccess, and the view is handed to the base callback as well
     * as kept here for the parsed results.
     */
    GameDataHandler(String tag, GameView view) {
        super(view);
        requestName = tag;
        this.view = view;
    }

    /**
     * Starts the home page request with a handler tagged "init".
     */
    static void loadGame(long gameId, GameView listener) {
        api.requestHomePage(gameId, new GameDataHandler("init", listener));
    }

    /**
     * Starts a draw request with a handler tagged "update".
     */
    static void drawGame(long gameId, GameView listener) {
        api.requestDraw(gameId, new GameDataHandler("update", listener));
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // A tag other than these two does nothing here.
        switch (requestName) {
            case "init":
                LotteryActivityBean bean = JSON.parseObject(response.getString("data"), LotteryActivityBean.class);
                // args is optional; without it showConfig is not called.
                if (bean.args != null) {
                    view.showConfig(bean.args);
                }
                view.setTitle(bean.title);
                view.setStatus(bean.status);
                view.setTotalScore(bean.totalScore);
                view.setDrawCost(bean.scoreNum);
                view.setSurplusCount(bean.canDrawNum);
                view.loadRule(bean.actDesc);
                view.setShareInfo(bean.shareTitle, bean.shareContent, bean.shareImg, bean.shareUrl, bean.shared);
                // Prize images are fetched off the UI thread, and the list is wrapped in an array
                // because AsyncTask.execute takes varargs.
                new PrizeImageLoader().execute(new List[]{bean.prizeList});
                break;
            case "update":
                // Unlike the "init" branch, this one hands the response to the base callback
                // before parsing.
                super.onSuccess(response);
                LotteryBean lotteryBean = JSON.parseObject(response.getString("data"), LotteryBean.class);
                view.showDrawResult(lotteryBean);
                // Any other subscriber to LotteryBean events receives the same result the view
                // just got.
                EventBus.getDefault().post(lotteryBean);
                break;
        }
    }

    /**
     * doInBackground builds the prize data on a worker thread and onPostExecute applies it on the
     * UI thread, so view calls happen only in applyPrizeData.
     */
    class PrizeImageLoader extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return buildPrizeData((List<LotteryActivityBean.LotteryPrize>[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            applyPrizeData((Map<String, List>) o);
        }

        /**
         * Only the first list in the varargs is read. For each prize in order, it downloads,
         * decodes and rounds the image, building three index-aligned lists; two prizes give ids
         * [a, b] with names and bitmaps in the same order, and an empty prize list gives three
         * empty lists.
         */
        protected Map<String, List> buildPrizeData(List<LotteryActivityBean.LotteryPrize>... list) {
            Map<String, List> data = new HashMap<>();
            List<Long> ids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            List<Bitmap> bitmaps = new ArrayList<>();
            List<LotteryActivityBean.LotteryPrize> lotteryPrizes = list[0];
            for (int index = 0; index < lotteryPrizes.size(); index++) {
                Bitmap bitmap = null;
                LotteryActivityBean.LotteryPrize prize = lotteryPrizes.get(index);
                // Downloads run one after another, so the total wait grows with the number of
                // prizes.
                byte[] imageBytes = ImageUtils.downloadBytes(prize.prizeImg);
                // A null or empty download leaves bitmap null, and toCircle then substitutes the
                // fallback drawable.
                if (imageBytes != null && imageBytes.length > 0) {
                    bitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
                            imageBytes.length);
                }
                bitmap = toCircle(bitmap);
                bitmaps.add(bitmap);
                names.add(prize.prizeName);
                ids.add(prize.prizeId);
            }
            data.put("ids", ids);
            data.put("names", names);
            data.put("bitmaps", bitmaps);
            return data;
        }

        /**
         * The size passed on is the id count, which matches the name and bitmap counts because all
         * three lists are filled in the same loop.
         */
        protected void applyPrizeData(Map<String, List> data) {
            List<Long> ids = data.get("ids");
            List<String> names = data.get("names");
            List<Bitmap> bitmaps = data.get("bitmaps");
            view.showPrizes(ids.size(), ids, names, bitmaps);
        }

        /**
         * Crops the centred square of the image and masks it to a circle whose diameter is the
         * short side. Example: a 300x200 image gives x = 50, a source rectangle of 50..250 by
         * 0..200, and a 200x200 result.
         */
        private Bitmap toCircle(Bitmap bitmap) {
            Bitmap circle = null;
            try {
                if (bitmap == null) {
                    // The fallback drawable is read through the fragment's resources, so this cast
                    // needs the view to be a TurntableGameFragment.
                    bitmap = BitmapFactory.decodeResource(
                            ((TurntableGameFragment) view).getResources(), R.drawable.default_error);
                }
                float x, y;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Rect src = null;
                RectF dest = null;
                if (width > height) {
                    // The integer division happens before the float assignment, so an odd
                    // difference loses half a pixel: 301x200 gives x = 50 and a source 201 pixels
                    // wide drawn into 200.
                    x = (width - height) / 2;
                    src = new Rect((int) x, 0, (int) (width - x), height);
                    circle = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
                    dest = new RectF(0, 0, height, height);
                } else {
                    y = (height - width) / 2;
                    src = new Rect(0, (int) y, width, (int) (height - y));
                    circle = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
                    dest = new RectF(0, 0, width, width);
                }

                Canvas canvas = new Canvas(circle);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                // The opaque oval is drawn first so that SRC_IN keeps image pixels only inside it,
                // leaving the corners transparent.
                canvas.drawOval(dest, paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, src, dest, paint);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return circle;
        }
    }
}
