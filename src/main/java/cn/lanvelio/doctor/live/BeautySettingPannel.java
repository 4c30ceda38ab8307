/*
 * Builds a slider panel in code and turns each slider move into a BeautyParams update plus a
 * listener call that names the changed key. The constructor makes one row per entry of KEYS and
 * captures that key in the slider's callback. Only user drags reach apply, which writes into the
 * single shared BeautyParams and hands that same instance to the listener, so the listener sees
 * every level set so far.
 */
package cn.lanvelio.doctor.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The beauty panel of the live room: one slider (0 to 9) per adjustment. Moving a slider stores
 * the level in BeautyParams and tells the listener which key changed: 0 exposure, 1 beauty,
 * 2 whitening, 3 face slim, 4 big eye, 6 filter mix, 9 beauty style, 10 ruddy, 11 nose,
 * 12 chin, 13 V face, 14 short face.
 */
public class BeautySettingPannel extends LinearLayout {

    public interface IOnBeautyParamsChangeListener {
        void onBeautyParamsChange(BeautyParams params, int key);
    }

    public static class BeautyParams {
        public float mExposure;
        public int mBeautyLevel;
        public int mBeautyStyle;
        public int mWhiteLevel;
        public int mRuddyLevel;
        public int mBigEyeLevel;
        public int mFaceSlimLevel;
        public int mFaceVLevel;
        public int mChinSlimLevel;
        public int mFaceShortLevel;
        public int mNoseScaleLevel;
        public int mFilterMixLevel;
        public Bitmap mFilterBmp;
        public String mGreenFile;
        public String mMotionTmplPath;
    }

    /**
     * KEYS and NAMES are parallel arrays read by one index: the row at index i shows NAMES[i] and
     * reports KEYS[i]. Both must keep the same length and order, and that order is the
     * top-to-bottom order of the rows.
     */
    private static final int[] KEYS = {1, 2, 10, 3, 4, 13, 14, 12, 11, 9, 6, 0};
    private static final String[] NAMES = {"美颜", "美白", "红润", "瘦脸", "大眼", "V脸", "短脸", "下巴", "瘦鼻", "风格", "滤镜", "曝光"};

    /**
     * One instance for the panel's whole life; every change mutates it, so a listener that keeps
     * the reference also sees later edits.
     */
    private final BeautyParams params = new BeautyParams();
    private IOnBeautyParamsChangeListener listener;

    public BeautySettingPannel(Context context) {
        this(context, null);
    }

    public BeautySettingPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xCC000000);
        for (int i = 0; i < KEYS.length; i++) {
            final int key = KEYS[i];
            LinearLayout row = new LinearLayout(context);
            TextView name = new TextView(context);
            name.setText(NAMES[i]);
            name.setTextColor(0xFFFFFFFF);
            row.addView(name, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            SeekBar bar = new SeekBar(context);
            // Progress runs from 0 to 9, so every level that apply stores is in that range.
            bar.setMax(9);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Changes made from code are skipped, so setting a bar's progress
                    // programmatically never reaches the listener.
                    if (fromUser) {
                        apply(key, progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Zero width with weight 1 lets the slider take all of the row's width left over after
            // the name.
            row.addView(bar, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            addView(row);
        }
    }

    public void setBeautyParamsChangeListener(IOnBeautyParamsChangeListener listener) {
        this.listener = listener;
    }

    private void apply(int key, int level) {
        switch (key) {
            // Exposure is scaled to 0..1: level 9 gives 1.0 and level 3 gives about 0.33.
            case 0: params.mExposure = level / 9f; break;
            case 1: params.mBeautyLevel = level; break;
            case 2: params.mWhiteLevel = level; break;
            case 3: params.mFaceSlimLevel = level; break;
            case 4: params.mBigEyeLevel = level; break;
            case 6: params.mFilterMixLevel = level; break;
            // Style is capped at 2, so levels 2 through 9 all give style 2.
            case 9: params.mBeautyStyle = Math.min(level, 2); break;
            case 10: params.mRuddyLevel = level; break;
            case 11: params.mNoseScaleLevel = level; break;
            case 12: params.mChinSlimLevel = level; break;
            case 13: params.mFaceVLevel = level; break;
            // Every key not matched above lands here, which is how key 14 sets the short-face
            // level.
            default: params.mFaceShortLevel = level; break;
        }
        // Called after the field is written; with no listener set, the level is still stored.
        if (listener != null) {
            listener.onBeautyParamsChange(params, key);
        }
    }
}
