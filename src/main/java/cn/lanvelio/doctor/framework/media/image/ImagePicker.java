/*
 * Opens MultiImageSelectorActivity for a result, from either a fragment or an activity, and reads
 * the chosen image paths back out of the returned intent. The three launch methods put the same
 * three extras into the intent and differ only in which component calls startActivityForResult and
 * which request code is used. The caller's onActivityResult must then pass its arguments to
 * onPickResult.
 */
package cn.lanvelio.doctor.framework.media.image;

import android.app.Activity;
import android.content.Intent;

import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 多选图片封装类
 */
public class ImagePicker {

    /**
     * Request code used by pickFromFragment and pickFromActivity; the caller must compare against
     * it itself, since onPickResult ignores requestCode.
     */
    private static final int REQUEST_CODE = 4097;
    private static ImagePicker INSTANCE = new ImagePicker();

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    private ImagePicker() {
    }

    //调用fragment的startActivityForResult方法
    public void pickFromFragment(BaseFragment fragment, int count) {
        Intent intent = new Intent(fragment.getActivity(), MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", count);
        intent.putExtra("select_count_mode", 1);
        // Starting from the fragment delivers the result to the fragment's own onActivityResult.
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 调用activity的startActivityForResult
     *
     * @param activity activity
     * @param count    最多选择图片的个数
     */
    public void pickFromActivity(BaseActivity activity, int count) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", count);
        intent.putExtra("select_count_mode", 1);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 调用activity的startActivityForResult
     * @param activity activity
     * @param count    最多选择图片的个数
     * @param requestCode 请求id
     */
    public  void pickFromActivityForResult(BaseActivity activity,int count,int requestCode){
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", count);
        intent.putExtra("select_count_mode", 1);
        // Here the caller picks the request code, so several pickers in one activity can be told
        // apart.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 根据activity.onActivityResult的resultCode,data返回图片list
     *
     * @return 返回一个list,每一个item为图片地址
     */
    public List<String> onPickResult(int requestCode, int resultCode, Intent data) {
        List<String> result = null;
        //处理result
        if (resultCode == Activity.RESULT_OK) {
            // On RESULT_OK, data must be non-null; any other result code returns null, not an
            // empty list.
            result = data.getStringArrayListExtra("select_result");
        }
        return result;
    }
}
