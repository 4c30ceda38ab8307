/*
 * Builds and shows the app's modal prompts, menus and pickers, and also supplies the camera,
 * gallery, crop and media-URI helpers used for image upload. Most entries inflate a layout, fill
 * it through ViewFinder or findViewById, and wire click listeners that run caller callbacks and
 * then close. The result is shown either as an AlertDialog sized through its Window, or as a
 * PopupWindow placed on an anchor view, the content root or the decor view. Most PopupWindow
 * entries dim the host with setWindowAlpha(activity, 0.5f) and attach a WindowDismissListener,
 * which restores alpha 1 on any dismissal and forwards onDismissed to an optional
 * SelectionCallback, so dimming and its undo stay paired. Most entries are static; the few
 * instance methods are reached through the lazily created getInstance singleton, which carries no
 * other state. The image helpers share one fixed temp file from getTempImageFile as camera and
 * crop output, and the REQUEST_CODE constants tag each result for onActivityResult.
 */
package cn.lanvelio.doctor.framework.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.auth.AuthFirstActivity;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.assistant.web.WebPageConfig;
import cn.lanvelio.doctor.business.activity.xueba.StudyChallengeActivity;
import cn.lanvelio.doctor.business.answer.AnswerCallback;
import cn.lanvelio.doctor.business.answer.questions.AnswerQuestionsActivity;
import cn.lanvelio.doctor.business.center.store.task.TaskCenterActivity;
import cn.lanvelio.doctor.business.live.LiveEvent;
import cn.lanvelio.doctor.business.model.answer.AnswerMainBean;
import cn.lanvelio.doctor.business.model.column.ColumnCourseBean;
import cn.lanvelio.doctor.business.model.common.user.Department;
import cn.lanvelio.doctor.business.model.study.patient.AzCaseModel;
import cn.lanvelio.doctor.business.question.QuestionActivity;
import cn.lanvelio.doctor.business.studio.add.patient.AddPatientActivity;
import cn.lanvelio.doctor.business.study.main.patient.MyPatientActivity;
import cn.lanvelio.doctor.business.study.main.patient.detail.AzCaseAdapter;
import cn.lanvelio.doctor.business.study.main.patient.detail.AzCaseSelectListener;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderActivity;
import cn.lanvelio.doctor.constants.Constants;
import cn.lanvelio.doctor.framework.load.download.DownLoadService;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseListAdapter;
import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.view.ViewFinder;
import cn.lanvelio.doctor.framework.ui.widget.IndexSelectorView;
import cn.lanvelio.doctor.framework.ui.widget.popup.SelectPicPopup;
import cn.lanvelio.doctor.framework.util.bitmap.BitmapUtils;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.storage.StorageUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 弹出框工具类
 *
 */
public class PopupHelper {

    /**
     * Set lazily by getInstance and never reset. It is the only field the class declares, and the
     * instance methods use no per-instance data, so the singleton exists only as a handle for
     * calling the non-static show methods.
     */
    private static PopupHelper instance;

    /**
     * 拍照request code
     */
    public static final int REQUEST_CODE_CAMERA = 0xa1;

    /**
     * 调用图库request code
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 0xfe2;

    /**
     * 图片剪切传递code
     */
    public static final int REQUEST_CODE_CROP = 0xaf3;

    /**
     * 图片类型
     */
    public static final String IMAGE_MIME_TYPE = "image/*";

    /**
     * Result contract for the selection popups. onSelected carries the chosen label and an id
     * whose meaning depends on the popup. onDismissed is raised by WindowDismissListener each time
     * a popup that was given this callback closes, whether the close came from a choice, an
     * outside touch or the back key.
     */
    public interface SelectionCallback {

        /**
         * selectId is 0 from showGenderPopup, the checked RadioButton's view id from
         * showRadioGenderPopup, a directory group id (0 for the all row) from selectDirectoryItem,
         * and a Department id from showDepartmentPopup.
         */
        void onSelected(String selectName, int selectId);

        /**
         * Pop消失回调
         */
        void onDismissed();
    }

    /**
     * Single-action contract used by the two-button dialogs and popups. onConfirm runs only from
     * the second, confirming button, just before the dialog or popup closes, or before the
     * activity finishes in showTwoButtonDialogWithFinish.
     */
    public interface ConfirmCallback {

        void onConfirm();
    }

    /**
     * Double-checked lazy creation. The unsynchronised null test skips the lock once the instance
     * exists. The second test inside the lock stops two threads that both saw null from each
     * building their own instance.
     */
    public static PopupHelper getInstance() {
        if (instance == null) {
            synchronized (PopupHelper.class) {
                if (instance == null) {
                    instance = new PopupHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 版本更新对话框
     *
     * @param upgradeUrl 更新说明
     * @param uptype     强制更新，普通更新区分
     * @param listener   点击监听
     */
    public static void showUpgradeDialog(final Activity activity, final String upgradeUrl, final int uptype, final View.OnClickListener listener) {
        // Inflated with a null parent because the view is attached later through
        // dialog.addContentView, after the dialog has been shown; the AlertDialog itself gets no
        // builder content.
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_upgrade_tip, null);//自定义的dialog;
        // upgradeUrl is shown as the message body text. ScrollingMovementMethod lets a long note
        // scroll inside the fixed 292dp dialog height. When upgradeUrl is empty, the layout's own
        // default text stays.
        if (!TextUtils.isEmpty(upgradeUrl)) {
            TextView upgrade_msg = v.findViewById(R.id.tv_upgrade_msg);
            upgrade_msg.setMovementMethod(new ScrollingMovementMethod());//设置TextView可以滚动
            upgrade_msg.setText(upgradeUrl);
        }
        // uptype 1 is the mandatory case. The close control is hidden and, with
        // setCancelable(false) below, the only way to act on the dialog is the upgrade button,
        // which in that mode never dismisses it.
        v.findViewById(R.id.close).setVisibility(uptype == 1 ? View.GONE : View.VISIBLE);
        // Created rather than shown here so that the click handlers below can capture the dialog
        // and close it; the custom theme style comes from MyAlertDialogTheme.
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme).create();
        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs the rejection as an analytics event through MobclickAgent before closing.
                // This path is reachable only when uptype is not 1, because the control is hidden
                // otherwise.
                MobclickAgent.onEvent(activity, "Update_Reject_Click");
                dialog.dismiss();
            }

        });


        v.findViewById(R.id.btn_upgrade).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The caller's listener runs first on every tap, in both modes. Whatever it starts
                // therefore happens before the network check and before this method decides what
                // to do with the dialog.
                if (null != listener) {
                    listener.onClick(v);
                }
                MobclickAgent.onEvent(activity, "Update_Accept_Click");
                if (uptype == 1) {
                    // A mandatory update cannot close, so a tap with no network only shows a toast
                    // and leaves the button enabled for another try. With a network, the button is
                    // disabled so it cannot be tapped twice, and the dialog stays up. Here v is
                    // the clicked button itself, and View.findViewById returns the view itself
                    // when its own id matches, so the cast resolves to that same button.
                    if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
                        Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
                    } else {
                        ((Button) v.findViewById(R.id.btn_upgrade)).setEnabled(false);
                        Toast.makeText(activity, "下载完成后安装", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An optional update simply closes, after the caller's listener has already
                    // run.
                    dialog.dismiss();
                }
            }

        });
        // Both flags must be false for the mandatory mode to hold. They also apply to optional
        // updates, which can then be closed only through the close control or the upgrade button,
        // not by back or an outside tap.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window w = dialog.getWindow();
        w.setWindowAnimations(R.style.popupmenu_anim_from_bottom);
        // The window attributes are read after show(). Width and height are set in pixels
        // converted from 265dp by 292dp, and the same params object is then handed to
        // addContentView as the content view's layout params.
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = DensityUtil.dip2px(activity, 265);
        lp.height = DensityUtil.dip2px(activity, 292);
        dialog.addContentView(v, lp);
        w.setGravity(Gravity.CENTER);
    }

    /**
     * App访问拒绝
     */
    public static void showVisitDenyDialog(String deny_reason) {
        // The dialog is placed over whatever BaseApplication reports as the current activity, so
        // callers need no Activity reference. The method returns silently when there is none or
        // when it is finishing, so no dialog is attached to an activity that is going away.
        final BaseActivity activity = BaseApplication.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_visit_deny, null);//自定义的dialog;
        if (!TextUtils.isEmpty(deny_reason)) {
            TextView content = v.findViewById(R.id.tv_deny_reason_content);
            content.setText(deny_reason);
        }
        // Left cancelable, so the back key can close it too. Every way of closing reaches the
        // dismiss listener registered below, not only the acknowledgement button.
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme).create();
        v.findViewById(R.id.tv_deny_known).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        Window w = dialog.getWindow();
        w.setWindowAnimations(R.style.popupmenu_anim_from_bottom);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.addContentView(v, lp);
        // Registered after show(), which is enough because the listener is only consulted when the
        // dialog is dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the denial notice also leaves the screen. PayOrderActivity is finished
                // directly. Any other activity is sent a synthetic BACK key-down through
                // onKeyDown, so the effect depends on how that activity handles KEYCODE_BACK
                // there.
                if (activity instanceof PayOrderActivity) {
                    activity.finish();
                } else {
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    activity.onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
                }
            }
        });
        w.setGravity(Gravity.CENTER);
    }

    /**
     * 商品访问拒绝（提示框）
     */
    public static void showVisitDenyForGoodsDialog(String deny_reason) {
        final BaseActivity activity = BaseApplication.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_visit_deny_for_goods, null);//自定义的dialog;
        TextView title = v.findViewById(R.id.tv_deny_reason_title);
        // The title is made INVISIBLE rather than GONE, so it still takes up its space and the
        // content below it does not move up.
        title.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(deny_reason)) {
            TextView content = v.findViewById(R.id.tv_deny_reason_content);
            content.setText(deny_reason);
        }
        // Built the same way as the app-wide denial dialog but from its own layout; it is
        // cancelable, so back also closes it and reaches the dismiss listener.
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme).create();
        v.findViewById(R.id.tv_deny_known).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        Window w = dialog.getWindow();
        w.setWindowAnimations(R.style.popupmenu_anim_from_bottom);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.addContentView(v, lp);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Unlike showVisitDenyDialog there is no PayOrderActivity case here: the current
                // activity always gets the synthetic BACK key-down on dismissal, whatever its
                // type.
                if (activity != null) {
                    KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    activity.onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
                }
            }
        });
        w.setGravity(Gravity.CENTER);
    }


    /**
     * 显示双按钮提示框
     *
     * @param activity
     * @param msg
     * @param msgSub
     * @param button1
     * @param button2
     * @param callback
     */
    public void showTwoButtonDialog(final Activity activity, int iconRes, CharSequence msg, CharSequence msgSub, CharSequence button1, CharSequence button2, final ConfirmCallback callback) {
        // Each optional part (icon, main text, sub text, two buttons) is made visible and filled
        // only when its argument is a positive resource id or non-empty text. For anything
        // omitted, the layout's own defaults decide how it looks.
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_image_two_button, null);//自定义的dialog;
        if (iconRes > 0) {
            ImageView iv_icon = v.findViewById(R.id.iv_icon);
            iv_icon.setVisibility(View.VISIBLE);
            iv_icon.setImageResource(iconRes);
        }

        if (!TextUtils.isEmpty(msg)) {
            TextView tv_text = v.findViewById(R.id.tv_text);
            tv_text.setVisibility(View.VISIBLE);
            tv_text.setText(msg);
        }

        if (!TextUtils.isEmpty(msgSub)) {
            TextView tv_text_sub = v.findViewById(R.id.tv_text_sub);
            tv_text_sub.setVisibility(View.VISIBLE);
            tv_text_sub.setText(msgSub);
        }

        if (!TextUtils.isEmpty(button1)) {
            Button tv_text_button1 = v.findViewById(R.id.tv_text_button1);
            tv_text_button1.setVisibility(View.VISIBLE);
            tv_text_button1.setText(button1);
        }

        if (!TextUtils.isEmpty(button2)) {
            Button tv_text_button2 = v.findViewById(R.id.tv_text_button2);
            tv_text_button2.setVisibility(View.VISIBLE);
            tv_text_button2.setText(button2);
        }

        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme).create();
        // Listeners are attached even to buttons whose text was empty, so a button that the layout
        // shows by default still works. The first button only dismisses; the second runs onConfirm
        // and then dismisses.
        v.findViewById(R.id.tv_text_button1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.tv_text_button2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
                dialog.dismiss();
            }
        });
        // The window is configured after show(): bottom slide animation, wrap-content size passed
        // on to addContentView, and centre gravity. The other AlertDialog helpers in this file
        // follow the same sequence.
        dialog.show();
        Window w = dialog.getWindow();
        w.setWindowAnimations(R.style.popupmenu_anim_from_bottom);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.addContentView(v, lp);
        w.setGravity(Gravity.CENTER);

    }

    /**
     * 显示双按钮选择弹框 ＋ 蒙版效果
     *
     * @param activity
     * @param msg
     * @param msgSub
     * @param button1
     * @param button2
     * @param callback
     */
    public void showTwoButtonDialogSimple(final Activity activity
            , int iconRes, CharSequence msg
            , CharSequence msgSub, CharSequence button1
            , CharSequence button2, final ConfirmCallback callback) {
        // Takes the same arguments as showTwoButtonDialog but renders them through
        // showTwoButtonIconFontPopup as a dimmed PopupWindow. No SelectionCallback is passed, so
        // the caller is not told when the popup closes without a confirm.
        showTwoButtonIconFontPopup(activity, iconRes, msg, msgSub, button1, button2, callback, null);
    }

    /**
     * 双按钮弹框（iconfont）
     */
    public void showTwoButtonIconFontPopup(final Activity activity
            , int iconRes, CharSequence msg
            , CharSequence msgSub, CharSequence button1
            , CharSequence button2, final ConfirmCallback callback, final SelectionCallback selectionCallback) {

        // Uses the iconfont variant of the two-button layout; the visibility rules for icon, texts
        // and buttons match showTwoButtonDialog.
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_image_two_button_iconfont, null);//自定义的dialog;
        if (iconRes > 0) {
            ImageView iv_icon = v.findViewById(R.id.iv_icon);
            iv_icon.setVisibility(View.VISIBLE);
            iv_icon.setImageResource(iconRes);
        }

        if (!TextUtils.isEmpty(msg)) {
            TextView tv_text = v.findViewById(R.id.tv_text);
            tv_text.setVisibility(View.VISIBLE);
            tv_text.setText(msg);
        }

        if (!TextUtils.isEmpty(msgSub)) {
            TextView tv_text_sub = v.findViewById(R.id.tv_text_sub);
            tv_text_sub.setVisibility(View.VISIBLE);
            tv_text_sub.setText(msgSub);
        }

        if (!TextUtils.isEmpty(button1)) {
            Button tv_text_button1 = v.findViewById(R.id.tv_text_button1);
            tv_text_button1.setVisibility(View.VISIBLE);
            tv_text_button1.setText(button1);
        }

        if (!TextUtils.isEmpty(button2)) {
            Button tv_text_button2 = v.findViewById(R.id.tv_text_button2);
            tv_text_button2.setVisibility(View.VISIBLE);
            tv_text_button2.setText(button2);
        }


        // The popup width is four fifths of the width reported by ScreenUtils. With a 1080-pixel
        // screen that is 1080*4/5 = 864, and the float is cast back to int for the constructor.
        float widths = ScreenUtils.getScreenWidth(activity) * 4 / 5;
        final PopupWindow popup = new PopupWindow(v, (int) widths, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These handlers dismiss the PopupWindow instead of a dialog. Every dismissal also runs
        // the WindowDismissListener set below, which undims the activity and calls
        // selectionCallback.onDismissed when one was given.
        v.findViewById(R.id.tv_text_button1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });


        v.findViewById(R.id.tv_text_button2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
                popup.dismiss();
            }
        });


        // Outside touches are allowed to dismiss. The fully transparent background drawable makes
        // the popup respond to those touches while showing only the inflated layout.
        popup.setOutsideTouchable(true);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//设置输入法的显示模式为 AdjustResize
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.update();
        popup.setTouchable(true);//设置PopupWindow可触
        // Focusable lets the popup take key events, so the back key dismisses it, and that
        // dismissal also passes through the listener that restores the window.
        popup.setFocusable(true);//设置PopupWindow可聚焦
        popup.setOnDismissListener(new WindowDismissListener(activity, selectionCallback));

        // Centred on the activity's content root, so callers need not supply an anchor view; the
        // root only provides the window the popup attaches to.
        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置


        // Dimming is applied after showing and is undone only by WindowDismissListener. Any popup
        // dimmed this way without that listener would leave the activity at half alpha after
        // closing.
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度

    }

    /**
     * 保存图片菜单
     */
    public static void showSavePicturePopup(View view, final Activity activity, final String url) {
        View v = LayoutInflater.from(activity).inflate(R.layout.menu_save_picture_popupwindow, null);
        // Bottom sheet offering save and cancel for one image URL.
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        v.findViewById(R.id.save_picture).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving is handed entirely to DownLoadService through the download_url extra. The
                // popup closes at once and reports nothing about whether the download succeeds.
                Intent intent = new Intent(activity, DownLoadService.class);
                intent.putExtra("download_url", url);
                activity.startService(intent);
                popup.dismiss();
            }
        });
        v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.popupmenu_anim_from_bottom);//设置其显示与消失的动画效果
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//设置输入法的显示模式为 AdjustResize
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.update();
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setFocusable(true);//设置PopupWindow可聚焦
        // A null callback means dismissal only restores the window alpha.
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        // Only the window holding view is used; the sheet sits at the bottom centre of that
        // window, not next to view.
        popup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    /** 友盟的分享 */
    /**
     * 分享菜单
     */
    public static void showSharePopup(final View view, final Activity activity, final String title, final String summary, final String targetUrl, final String imgUri, final boolean canSharedToWechatFriend, final boolean canSharedToWechatFriendCircle, final boolean canSharedToQQ, final UMShareListener listener) {
        // Share sheet for a web page. The three flags hide individual targets before the popup is
        // built, and each visible target shares through ShareUtils.shareWeb with its matching
        // SHARE_MEDIA value.
        View v = LayoutInflater.from(activity).inflate(R.layout.menu_select_share_popupwindow, null);//自定义的menu_select_share_popupwindow
        if (!canSharedToWechatFriend) {
            v.findViewById(R.id.share_weixin_friend).setVisibility(View.GONE);
        }
        if (!canSharedToWechatFriendCircle) {
            v.findViewById(R.id.share_weixin_friends_circle).setVisibility(View.GONE);
        }
        if (!canSharedToQQ) {
            v.findViewById(R.id.share_qq).setVisibility(View.GONE);
        }
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewFinder selfViewFinder = ViewFinder.create(v);
        // Each target has its own listener with the same body. v is the view this listener was set
        // on, so the switch runs only the case for that target.
        selfViewFinder.setOnClickListener(R.id.share_weixin_friend, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sheet is dismissed first, so the window is undimmed before the share flow
                // starts.
                popup.dismiss();
                // title1 takes summary and subTitle takes title, and both are handed to
                // checkShareContent and shareWeb in the order subTitle, title1. An empty value is
                // replaced by R.string.share_content. Example: title "" and summary "Course" give
                // subTitle = the share_content text and title1 = "Course".
                String title1 = summary;
                if (TextUtils.isEmpty(title1)) {
                    title1 = activity.getString(R.string.share_content);
                }
                String subTitle = title;
                if (TextUtils.isEmpty(subTitle)) {
                    subTitle = activity.getString(R.string.share_content);
                }
                switch (v.getId()) {
                    case R.id.share_weixin_friend:
                        // checkShareContent shows a toast and blocks the share when targetUrl is
                        // empty. The text pair can only fail that check if R.string.share_content
                        // is itself empty, since both were just defaulted to it.
                        if (checkShareContent(activity, subTitle, title1, targetUrl)) {
                            ShareUtils.shareWeb(activity, SHARE_MEDIA.WEIXIN, subTitle, title1, targetUrl, imgUri, listener);
                        }
                        break;
                    case R.id.share_weixin_friends_circle:
                        if (checkShareContent(activity, subTitle, title1, targetUrl)) {
                            ShareUtils.shareWeb(activity, SHARE_MEDIA.WEIXIN_CIRCLE, subTitle, title1, targetUrl, imgUri, listener);
                        }
                        break;
                    case R.id.share_qq:
                        if (checkShareContent(activity, subTitle, title1, targetUrl)) {
                            ShareUtils.shareWeb(activity, SHARE_MEDIA.QQ, subTitle, title1, targetUrl, imgUri, listener);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Same body as the first share listener; from this view only the SHARE_MEDIA.WEIXIN_CIRCLE
        // case is reached.
        selfViewFinder.setOnClickListener(R.id.share_weixin_friends_circle, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
                String title1 = summary;
                if (TextUtils.isEmpty(title1)) {
                    title1 = activity.getString(R.string.share_content);
                }
                String subTitle = title;
                if (TextUtils.isEmpty(subTitle)) {
                    subTitle = activity.getString(R.string.share_content);
                }
                switch (v.getId()) {
                    case R.id.share_weixin_friend:
                        if (checkShareContent(activity, subTitle, title1, targetUrl)) {
                            ShareUtils.shareWeb(activity, SHARE_MEDIA.WEIXIN, subTitle, title1, targetUrl, imgUri, listener);
                        }
                        break;
                    case R.id.share_weixin_friends_circle:
                        if (checkShareContent(activity, subTitle, title1, targetUrl)) {
                            ShareUtils.shareWeb(activity, SHARE_MEDIA.WEIXIN_CIRCLE, subTitle, title1, targetUrl, imgUri, listener);
                        }
                        break;
                    case R.id.share_qq:
                        if (checkShareContent(activity, subTitle, title1, targetUrl)) {
                            ShareUtils.shareWeb(activity, SHARE_MEDIA.QQ, subTitle, title1, targetUrl, imgUri, listener);
                        }
                        break;
                    default:
                        break;
                }

            }
        });

        // Same body again; from this view only the SHARE_MEDIA.QQ case is reached.
        selfViewFinder.setOnClickListener(R.id.share_qq, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
                String title1 = summary;
                if (TextUtils.isEmpty(title1)) {
                    title1 = activity.getString(R.string.share_content);
                }
                String subTitle = title;
                if (TextUtils.isEmpty(subTitle)) {
                    subTitle = activity.getString(R.string.share_content);
                }
                switch (v.getId()) {
                    case R.id.share_weixin_friend:
                        if (checkShareContent(activity, subTitle, title1, targetUrl)) {
                            ShareUtils.shareWeb(activity, SHARE_MEDIA.WEIXIN, subTitle, title1, targetUrl, imgUri, listener);
                        }
                        break;
                    case R.id.share_weixin_friends_circle:
                        if (checkShareContent(activity, subTitle, title1, targetUrl)) {
                            ShareUtils.shareWeb(activity, SHARE_MEDIA.WEIXIN_CIRCLE, subTitle, title1, targetUrl, imgUri, listener);
                        }
                        break;
                    case R.id.share_qq:
                        if (checkShareContent(activity, subTitle, title1, targetUrl)) {
                            ShareUtils.shareWeb(activity, SHARE_MEDIA.QQ, subTitle, title1, targetUrl, imgUri, listener);
                        }
                        break;
                    default:
                        break;
                }

            }
        });

        // The close control just dismisses, which also undims through the listener set below.
        selfViewFinder.setOnClickListener(R.id.close_popwindow, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        popup.setAnimationStyle(R.style.popupmenu_anim_from_bottom);//设置其显示与消失的动画效果
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//设置输入法的显示模式为 AdjustResize
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setFocusable(true);//设置PopupWindow可聚焦
        popup.update();
        // No SelectionCallback is attached, so share results reach the caller only through the
        // UMShareListener passed on to ShareUtils.
        popup.setOnDismissListener(new WindowDismissListener(activity, null));


        popup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度

    }

    /**
     * 分享验证
     */
    public static boolean checkShareContent(Context context, String title, String summary
            , String targetUrl) {
        // Returns false with a toast when there is no link, or when both texts are empty; one
        // non-empty text is enough. Example: title "" and summary "Course" with a non-empty URL
        // returns true.
        if (TextUtils.isEmpty(targetUrl)) {
            Toast.makeText(context, "分享链接为空，无法完成分享", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(title) && TextUtils.isEmpty(summary)) {
            Toast.makeText(context, "分享标题和内容同时为空，无法完成分享", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 分享菜单
     */
    public static void showSharePopupFromWebData(View view, final Activity activity, WebPageConfig config, final UMShareListener listener) {
        // Passes WebPageConfig fields positionally into showSharePopup. A null config shows
        // nothing and raises no error.
        if (config != null) {
            showSharePopup(view, activity, config.title, config.url, config.shareContent, config.shareTitle, config.showTitleBar, config.showShareButton, config.showBackButton, listener);
        }
    }


    /**
     * 分享菜单  可选择是否分享微信  微信朋友圈  qq
     */
    public static void showSharePopupWithFlags(View view, final Activity activity, String title, String summary, String targetUrl, String imgUri, boolean canSharedToWechatFriend, boolean canSharedToWechatFriendCircle, boolean canSharedToQQ) {
        // Overload without a UMShareListener, so the caller is not told whether sharing succeeded.
        showSharePopup(view, activity, title, summary, targetUrl, imgUri, canSharedToWechatFriend, canSharedToWechatFriendCircle, canSharedToQQ, null);
    }

    /**
     * 分享菜单定制
     */
    public static void showSharePopupWithoutTitle(View view, final Activity activity, String summary, String targetUrl, String imgUri, boolean canSharedToWechatFriend, boolean canSharedToWechatFriendCircle, boolean canSharedToQQ) {
        // Passes a null title; when a target is tapped, showSharePopup replaces it with
        // R.string.share_content.
        showSharePopupWithFlags(view, activity, null, summary, targetUrl, imgUri, canSharedToWechatFriend, canSharedToWechatFriendCircle, canSharedToQQ);
    }

    /**
     * 分享菜单定制
     */
    public static void showSharePopupDefault(View view, final Activity activity, String summary, String targetUrl, String imgUri) {
        // All three targets are enabled, and the title is left to the share_content default.
        showSharePopupWithoutTitle(view, activity, summary, targetUrl, imgUri, true, true, true);
    }

    /**
     * 分享菜单定制
     */
    public static void showSharePopupWithDesc(View view, final Activity activity, String title, String summary, String targetUrl, String imgUri) {

        // All three flags are fixed to true, so this behaves like showSharePopupWithFlags with
        // every target shown.
        boolean showWeixinFriend = true, showWeixinCircle = true, showQq = true;

        showSharePopupWithFlags(view, activity, title, summary, targetUrl, imgUri, showWeixinFriend, showWeixinCircle, showQq);

    }

    /**
     * 选择性别菜单
     */
    public static void showGenderPopup(View view, final Activity activity, String currentGender, final SelectionCallback callback) {
        // Bottom sheet with male and female rows. The check mark shown on opening comes from
        // comparing currentGender with the localized R.string.male and R.string.female texts; any
        // other value, including null, leaves both rows unmarked.
        View v = LayoutInflater.from(activity).inflate(R.layout.menu_select_gender_popupwindow, null);//自定义的menu_select_gender_popupwindow
        ViewFinder viewFinder = ViewFinder.create(v);
        if (activity.getString(R.string.male).equals(currentGender)) {
            viewFinder.setVisibility(R.id.male_checked, View.VISIBLE);
            viewFinder.setVisibility(R.id.female_checked, View.GONE);
        } else if (activity.getString(R.string.female).equals(currentGender)) {
            viewFinder.setVisibility(R.id.male_checked, View.GONE);
            viewFinder.setVisibility(R.id.female_checked, View.VISIBLE);
        } else {
            viewFinder.setVisibility(R.id.male_checked, View.GONE);
            viewFinder.setVisibility(R.id.female_checked, View.GONE);
        }

        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        viewFinder.setOnClickListener(R.id.male_layout, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is dismissed before the callback, and the id passed is 0 for both
                // rows. callback must be non-null, since it is called without a check.
                popup.dismiss();
                callback.onSelected(activity.getString(R.string.male), 0);
            }
        });
        viewFinder.setOnClickListener(R.id.female_layout, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
                callback.onSelected(activity.getString(R.string.female), 0);
            }
        });
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.popupmenu_anim_from_bottom);//设置其显示与消失的动画效果
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.update();

        popup.setTouchable(true);//设置PopupWindow可触
        popup.setFocusable(true);//设置PopupWindow可聚焦
        // The same callback also receives onDismissed on every close, including the close that
        // comes before a selection is reported.
        popup.setOnDismissListener(new WindowDismissListener(activity, callback));
        popup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * 分享菜单
     */
    public static void showBitmapSharePopup(View view, final Activity activity, final Bitmap bitmap, final String title, final UMShareListener listener) {
        // Uses the same share sheet layout as showSharePopup but shares a Bitmap through
        // ShareUtils.shareImage. All three targets stay visible, and no content check runs before
        // sharing.
        View v = LayoutInflater.from(activity).inflate(R.layout.menu_select_share_popupwindow, null);//自定义的menu_select_share_popupwindow
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewFinder selfViewFinder = ViewFinder.create(v);
        selfViewFinder.setOnClickListener(R.id.share_weixin_friend, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sheet is dismissed before sharing so the window is undimmed first; the
                // switch reaches only the case for the view this listener was set on.
                popup.dismiss();
                switch (v.getId()) {
                    case R.id.share_weixin_friend:
                        ShareUtils.shareImage(activity, SHARE_MEDIA.WEIXIN, bitmap, title, listener);
                        break;
                    case R.id.share_weixin_friends_circle:
                        ShareUtils.shareImage(activity, SHARE_MEDIA.WEIXIN_CIRCLE, bitmap, title, listener);
                        break;
                    case R.id.share_qq:
                        ShareUtils.shareImage(activity, SHARE_MEDIA.QQ, bitmap, title, listener);
                        break;
                    default:
                        break;
                }
            }
        });

        // Same body as the first image-share listener; from this view only the WEIXIN_CIRCLE case
        // runs.
        selfViewFinder.setOnClickListener(R.id.share_weixin_friends_circle, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
                switch (v.getId()) {
                    case R.id.share_weixin_friend:
                        ShareUtils.shareImage(activity, SHARE_MEDIA.WEIXIN, bitmap, title, listener);
                        break;
                    case R.id.share_weixin_friends_circle:
                        ShareUtils.shareImage(activity, SHARE_MEDIA.WEIXIN_CIRCLE, bitmap, title, listener);
                        break;
                    case R.id.share_qq:
                        ShareUtils.shareImage(activity, SHARE_MEDIA.QQ, bitmap, title, listener);
                        break;
                    default:
                        break;
                }

            }
        });

        // Same body again; from this view only the QQ case runs.
        selfViewFinder.setOnClickListener(R.id.share_qq, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
                switch (v.getId()) {
                    case R.id.share_weixin_friend:
                        ShareUtils.shareImage(activity, SHARE_MEDIA.WEIXIN, bitmap, title, listener);
                        break;
                    case R.id.share_weixin_friends_circle:
                        ShareUtils.shareImage(activity, SHARE_MEDIA.WEIXIN_CIRCLE, bitmap, title, listener);
                        break;
                    case R.id.share_qq:
                        ShareUtils.shareImage(activity, SHARE_MEDIA.QQ, bitmap, title, listener);
                        break;
                    default:
                        break;
                }

            }
        });


        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.popupmenu_anim_from_bottom);//设置其显示与消失的动画效果
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//设置输入法的显示模式为 AdjustResize
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.update();
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setFocusable(true);//设置PopupWindow可聚焦
        popup.setOnDismissListener(new WindowDismissListener(activity, null));

        popup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度

    }

    /**
     * 选择性别菜单
     */
    public static void showRadioGenderPopup(View view, final Activity activity, final int viewId, final SelectionCallback callback) {
        // Centred radio-group version of the gender picker. viewId names the RadioButton to
        // pre-check, and 0 means none is pre-checked.
        View v = LayoutInflater.from(activity).inflate(R.layout.menu_select_gender_popupwindow_2, null);//自定义的menu_select_gender_popupwindow_2
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final ViewFinder finder = ViewFinder.create(v);

        RadioGroup radioGroup = finder.find(R.id.radio_group_gender); // RadioGroup
        // setChecked runs before the group's change listener is registered, so pre-checking does
        // not report a selection to the callback.
        if (viewId != 0) {
            final RadioButton radioButton = finder.find(viewId);
            radioButton.setChecked(true);
            // Tapping an already checked RadioButton does not fire onCheckedChanged. This click
            // listener is what lets re-picking the current value close the popup; that path
            // reports only onDismissed, never onSelected.
            radioButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
        }


        // Any change of the checked button dismisses the popup and reports that button's text with
        // its resource id as selectId.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                popup.dismiss();
                RadioButton radioButton = finder.find(checkedId);
                callback.onSelected(radioButton.getText().toString(), checkedId);
            }
        });


        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.update();
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setFocusable(true);//设置PopupWindow可聚焦
        popup.setOnDismissListener(new WindowDismissListener(activity, callback));
        // Centred on the anchor's window rather than placed at the bottom, and no animation style
        // is set.
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * 展示目录信息
     *
     * @param view
     * @param activity
     * @param directory
     * @param selectedId
     * @param callback
     */
    public static void showColumnDirectoryPopup(View view, final Activity activity, final ColumnCourseBean directory, final int selectedId, final SelectionCallback callback) {
        // A null directory shows nothing. directory.getDirectoryList() must be non-null, because
        // its size is read without a check.
        if (directory == null) {
            return;
        }

        View v = LayoutInflater.from(activity).inflate(R.layout.popup_column_directory, null);//自定义的popup_column_directory
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final ViewFinder finder = ViewFinder.create(v);

        final LinearLayout llDirectory = finder.find(R.id.llDirectory);
        final ScrollView svDirectory = finder.find(R.id.svDirectory);

        //全部课程类
        View viewAll = View.inflate(activity, R.layout.item_radio_button_column_directory, null);
        // The first row is the synthetic all-courses entry: labelled with directory.getTotalNum(),
        // tagged 0, and highlighted when selectedId is 0.
        final TextView tvAllName = viewAll.findViewById(R.id.tvName);
        final TextView tvAllQuality = viewAll.findViewById(R.id.tvQuality);
        tvAllName.setText("全部");
        tvAllQuality.setText("（已更新" + directory.getTotalNum() + "篇）");
        if (selectedId == 0) {
            tvAllName.setTextColor(ContextCompat.getColor(activity, R.color.color_e48930));
            tvAllQuality.setTextColor(ContextCompat.getColor(activity, R.color.color_e48930));
            viewAll.findViewById(R.id.itvHook).setVisibility(View.VISIBLE);
        }
        viewAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectDirectoryItem(v
                        , llDirectory
                        , selectedId
                        , activity
                        , callback);
                popup.dismiss();

            }
        });
        // Tags must be Integers because selectDirectoryItem unboxes them with an int cast; 0 is
        // reserved for this row.
        viewAll.setTag(0);
        llDirectory.addView(viewAll);

        // Groups with no courses are skipped entirely, so row positions in llDirectory need not
        // match list indexes; rows are found again by tag, not by position.
        for (int i = 0; i < directory.getDirectoryList().size(); i++) {
            ColumnCourseBean.ColumnCourseGroup groupEntity = directory.getDirectoryList().get(i);
            if (groupEntity.getCourseNum() > 0) {
                View view1 = View.inflate(activity, R.layout.item_radio_button_column_directory, null);
                final TextView tvName = view1.findViewById(R.id.tvName);
                final TextView tvQuality = view1.findViewById(R.id.tvQuality);
                tvName.setText(groupEntity.getName());
                // List index 0, not the first row shown, gets the updated-count wording; every
                // later group shows a total instead. If group 0 has no courses, no row gets the
                // first wording.
                if (i == 0) {
                    tvQuality.setText("（已更新" + groupEntity.getCourseNum() + "篇）");
                } else {
                    tvQuality.setText("（共" + groupEntity.getCourseNum() + "篇）");
                }
                // The highlighted row is the one whose group id equals selectedId; its name, count
                // and check mark are styled.
                if (selectedId == groupEntity.getId()) {
                    tvName.setTextColor(ContextCompat.getColor(activity, R.color.color_e48930));
                    tvQuality.setTextColor(ContextCompat.getColor(activity, R.color.color_e48930));
                    view1.findViewById(R.id.itvHook).setVisibility(View.VISIBLE);
                }

                // The divider is hidden only on the row for the last list index. When that last
                // group is skipped for having no courses, every row shown keeps its divider.
                if (i == directory.getDirectoryList().size() - 1) {
                    view1.findViewById(R.id.vDivider).setVisibility(View.INVISIBLE);
                }
                // Same handler as the all row: selectDirectoryItem moves the highlight and reports
                // the choice, then the popup closes.
                view1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        selectDirectoryItem(v
                                , llDirectory
                                , selectedId
                                , activity
                                , callback);
                        popup.dismiss();
                    }
                });
                view1.setTag(groupEntity.getId());
                llDirectory.addView(view1);
            }

        }

        // Runs once after the first layout pass, when the ScrollView has a measured height; the
        // listener removes itself first so later layouts do not run it again. Heights above
        // R.dimen.spaceX350 are clamped to it, so a long directory scrolls inside a fixed box
        // while a short one stays compact.
        ViewTreeObserver vto = svDirectory.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                svDirectory.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (svDirectory.getHeight() > activity.getResources().getDimensionPixelSize(R.dimen.spaceX350)) {
                    ViewGroup.LayoutParams layoutParams = svDirectory.getLayoutParams();
                    layoutParams.height = activity.getResources().getDimensionPixelSize(R.dimen.spaceX350);
                    svDirectory.setLayoutParams(layoutParams);
                }
            }

        });
        // vVacancy is a blank area of the layout; tapping it closes the popup, just like an
        // outside touch.
        v.findViewById(R.id.vVacancy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.update();
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setFocusable(true);//设置PopupWindow可聚焦
        popup.setOnDismissListener(new WindowDismissListener(activity, callback));
        // showAsDropDown places the popup below view. Only on API 24 exactly is the position
        // computed by hand instead, from the anchor's location on screen.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
            //非7.0用这个
            popup.showAsDropDown(view);
        } else {
            //7.0用这个
            int[] location = new int[2];
            // location receives the anchor's absolute x and y. Adding view.getHeight() puts the
            // popup's top at the anchor's bottom edge. Example: an anchor at y = 200 with height
            // 120 gives a popup starting at y = 320.
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // Gravity.NO_GRAVITY makes x and y absolute screen offsets. x stays 0 so the full-width popup
            // starts at the left edge.
            popup.showAtLocation(view, Gravity.NO_GRAVITY, 0, y + view.getHeight());
        }
    }

    /**
     * Moves the check mark from the originally selected row to the tapped row v, then reports v's
     * name and integer tag through callback.onSelected. Example: selectedId 0 and a tap on the row
     * tagged 7 hide the all row's hook, show row 7's hook and call onSelected(row 7's name, 7).
     */
    public static void selectDirectoryItem(View v
            , LinearLayout llDirectory
            , int selectedId
            , Context activity
            , SelectionCallback callback) {
        //先取消选中状态
        for (int i = 0; i < llDirectory.getChildCount(); i++) {
            View childAt = llDirectory.getChildAt(i);
            // selectedId is the value given when the popup was built, not a running selection. The
            // loop stops at the first matching tag; if no tag matches, nothing is cleared before v
            // is marked.
            if (selectedId == (int) childAt.getTag()) {
                childAt.findViewById(R.id.itvHook).setVisibility(View.INVISIBLE);
                final TextView tvName = childAt.findViewById(R.id.tvName);
                tvName.setTextColor(ContextCompat.getColor(activity, R.color.color_52504f));
                break;
            }
        }
        //再标记选中状态
        v.findViewById(R.id.itvHook).setVisibility(View.VISIBLE);
        // v is the row itself, so findViewById searches its children for the same ids that were
        // used when the row was built.
        final TextView tvName = v.findViewById(R.id.tvName);
        tvName.setTextColor(ContextCompat.getColor(activity, R.color.color_e48930));
        // callback must be non-null. The tag is unboxed and becomes selectId, so 0 means the all
        // row.
        callback.onSelected(tvName.getText().toString(), (int) v.getTag());
    }

    /**
     * 获得勋章弹框
     */
    public static void showMedalPopup(final Activity activity, String title, String imgUrl, final SelectionCallback callback) {
        // Centred medal notice. The image is loaded by ImageUtils at R.dimen.spaceX190 by
        // spaceX180 pixels, with the same 4:3 error placeholder passed for both placeholder slots.
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_medal_get, null);
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewFinder viewFinder = ViewFinder.create(v);
        ((TextView) viewFinder.find(R.id.title)).setText(title);
        int imgWidth = activity.getResources().getDimensionPixelSize(R.dimen.spaceX190);
        int imgHeight = activity.getResources().getDimensionPixelSize(R.dimen.spaceX180);
        ImageUtils.displayWithPlaceholder(activity, (ImageView) viewFinder.find(R.id.img), imgUrl, imgWidth,
                imgHeight, R.drawable.common_placeholder_error_4_3, R.drawable.common_placeholder_error_4_3);
        viewFinder.find(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        // Outside touches do not dismiss, so the close control and, because the popup is
        // focusable, the back key are the ways out; both still lead to the callback's onDismissed.
        popup.setOutsideTouchable(false);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.update();
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setFocusable(true);//设置PopupWindow可聚焦
        popup.setOnDismissListener(new WindowDismissListener(activity, callback));
        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * 问题审核中弹框
     */
    public static void showProblemVerifyingPopup(Activity activity, String hintAbove, String hintBelow, final View.OnClickListener listener) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_window_problem_verifying, null);
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewFinder viewFinder = ViewFinder.create(v);
        // One listener serves both buttons. Only R.id.urge forwards to the caller's listener,
        // which must then be non-null, and either button then dismisses.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.urge:
                        listener.onClick(v);
                        break;
                    default:
                        break;
                }
                popup.dismiss();
            }
        };
        viewFinder.setText(R.id.hint_above, hintAbove);
        viewFinder.setText(R.id.hint_below, hintBelow);
        viewFinder.find(R.id.again_etc).setOnClickListener(clickListener);
        viewFinder.find(R.id.urge).setOnClickListener(clickListener);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * 答题成功弹框
     */
    public static void showProblemSuccessPopup(Activity activity, String rewardType, String amount, int redPacketType, final View.OnClickListener listener) {
        View v = LayoutInflater.from(activity).inflate(R.layout.problem_success_window, null);
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewFinder viewFinder = ViewFinder.create(v);
        // The get button and the success_layout area both forward to the caller's listener before
        // closing; the caller tells them apart by v.getId().
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.get:
                    case R.id.success_layout:
                        listener.onClick(v);
                        break;
                    default:
                        break;
                }
                popup.dismiss();
            }
        };
        // rewardType "score" is checked before redPacketType, redPacketType 1 comes next, and
        // everything else falls to the third wording and background. Example: rewardType "other"
        // with redPacketType 2 uses the third branch and R.drawable.problem_great_bg.
        if ("score".equals(rewardType)) {
            viewFinder.setText(R.id.desc,
                    activity.getString(R.string.problem_answer_get) + amount + activity.getString(R.string.problem_lvdou));
            viewFinder.setText(R.id.get, activity.getString(R.string.problem_go_store));
            viewFinder.setBackgroundRes(R.id.problem_layout, R.drawable.bg_dialog);
        } else if (redPacketType == 1) {
            viewFinder.setText(R.id.desc,
                    activity.getString(R.string.problem_answer_get) + amount
                            + activity.getString(R.string.problem_yige_red_packet));
            viewFinder.setText(R.id.get, activity.getString(R.string.problem_get_bonus));
            viewFinder.setBackgroundRes(R.id.problem_layout, R.drawable.bg_dialog);
        } else {
            viewFinder.setText(R.id.desc,
                    activity.getString(R.string.problem_get_caidan_desc) + amount
                            + activity.getString(R.string.problem_get_caidan_packet));
            viewFinder.setText(R.id.get, activity.getString(R.string.problem_get_caidan));
            viewFinder.setBackgroundRes(R.id.problem_layout, R.drawable.problem_great_bg);
        }
        viewFinder.find(R.id.get).setOnClickListener(clickListener);
        viewFinder.find(R.id.success_layout).setOnClickListener(clickListener);
        // No outside-touch or focus flags are set, so neither an outside tap nor the back key
        // closes it; the two clickable views are the ways out.
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * 答题超时弹框
     */
    public static void showProblemTimeoutPopup(Activity activity, final View.OnClickListener listener) {
        View v = LayoutInflater.from(activity).inflate(R.layout.problem_timeout_window, null);
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewFinder viewFinder = ViewFinder.create(v);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // confirm and success_layout both forward to the listener and then close; as with
                // the success popup, no outside-touch or focus flags are set.
                switch (v.getId()) {
                    case R.id.confirm:
                    case R.id.success_layout:
                        listener.onClick(v);
                        break;
                    default:
                        break;
                }
                popup.dismiss();
            }
        };
        viewFinder.find(R.id.confirm).setOnClickListener(clickListener);
        viewFinder.find(R.id.success_layout).setOnClickListener(clickListener);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * 答题退出确认弹框
     */
    public static PopupWindow showProblemBackupPopup(Activity activity, final View.OnClickListener listener) {
        View v = LayoutInflater.from(activity).inflate(R.layout.problem_backup_window, null);
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewFinder viewFinder = ViewFinder.create(v);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // back forwards to the listener and go_on only closes. Every path ends in dismiss.
                switch (v.getId()) {
                    case R.id.back:
                        listener.onClick(v);
                        break;
                    case R.id.go_on:
                        popup.dismiss();
                        break;
                    default:
                        break;
                }
                popup.dismiss();
            }
        };
        viewFinder.find(R.id.back).setOnClickListener(clickListener);
        viewFinder.find(R.id.go_on).setOnClickListener(clickListener);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
        // Returned so the caller can keep the reference and dismiss the popup itself.
        return popup;
    }

    /**
     * 答题解析弹框
     */
    public static void showProblemAnalysisPopup(Activity activity, String correctKeys) {
        View v = LayoutInflater.from(activity).inflate(R.layout.problem_analysis_window, null);
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewFinder viewFinder = ViewFinder.create(v);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps on back_icon, outside touches and the back key all simply close the popup;
                // correctKeys is shown as plain text.
                switch (v.getId()) {
                    case R.id.back_icon:
                        popup.dismiss();
                        break;
                    default:
                        break;
                }
                popup.dismiss();
            }
        };
        viewFinder.find(R.id.back_icon).setOnClickListener(clickListener);
        viewFinder.setText(R.id.correctKeys, correctKeys);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * 退格成功弹框，返回后关闭页面
     */
    public static void showBackspacingSuccessPopup(final Activity activity) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_window_bsbackspacing_success, null);
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewFinder.create(v).setOnClickListener(R.id.back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing ends the screen: result code 100 is set before finish(), so whoever
                // started this activity for a result receives it.
                popup.dismiss();
                activity.setResult(100);
                activity.finish();
            }
        });
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * 去认证弹框
     */
    public static void showAuthPopup(final Activity activity, String content) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_window_auth, null);
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewFinder viewFinder = ViewFinder.create(v);
        viewFinder.setText(R.id.main_content, content);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Only bGoCertification opens AuthFirstActivity; bCancel falls to the default
                    // case, and both then dismiss.
                    case R.id.bGoCertification: {
                        Intent intent = new Intent(activity, AuthFirstActivity.class);
                        activity.startActivity(intent);
                        break;
                    }
                    default:
                        break;
                }
                popup.dismiss();
            }
        };
        viewFinder.setOnClickListener(R.id.bCancel, clickListener);
        viewFinder.setOnClickListener(R.id.bGoCertification, clickListener);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * 认证中弹框
     */
    public static void showAuthingPopup(Activity activity, String title, String content) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_window_authing, null);
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewFinder viewFinder = ViewFinder.create(v);
        // An empty title or content keeps the layout's default text; the check uses
        // StringUtils.isEmpty rather than TextUtils.
        if (!StringUtils.isEmpty(title)) {
            viewFinder.setText(R.id.title_content, title);
        }
        if (!StringUtils.isEmpty(content)) {
            viewFinder.setText(R.id.main_content, content);
        }
        viewFinder.setOnClickListener(R.id.bKnow, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * 网络不稳定提示弹框
     */
    public static PopupWindow showNetworkInstabilityPopup(BaseActivity activity, SelectionCallback callback) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_window_network_instability, null);
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewFinder.create(v).setOnClickListener(R.id.close, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing stores a LiveEvent named live_network_close with the current time in
                // milliseconds, serialized by fastjson under the preference key of the same name,
                // then sends an AnswerCallback dot with the fixed id -1000, and finally dismisses.
                PrefsHelper.getInstance().saveString("live_network_close",
                        JSON.toJSONString(new LiveEvent("live_network_close",
                                "" + System.currentTimeMillis())), Boolean.valueOf(true));
                AnswerCallback.sendDot(Long.valueOf(-1000L), "live_network_close");
                popup.dismiss();
            }
        });
        // Not focusable, so the back key keeps reaching the activity underneath. The popup is
        // returned so the caller can dismiss it itself, and the given callback's onDismissed runs
        // when it closes.
        popup.setFocusable(false);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, callback));
        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
        return popup;
    }

    /**
     * 删除确认弹框
     */
    public static void showDeletePopup(BaseActivity activity, final View.OnClickListener listener) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_window_delete, null);
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewFinder viewFinder = ViewFinder.create(v);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only bDelete forwards to the caller; bCancel just dismisses.
                switch (v.getId()) {
                    case R.id.bDelete:
                        listener.onClick(v);
                        break;
                    default:
                        break;
                }
                popup.dismiss();
            }
        };
        viewFinder.setOnClickListener(R.id.bCancel, clickListener);
        viewFinder.setOnClickListener(R.id.bDelete, clickListener);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * 认证引导弹框
     */
    public static void showAuthGuidePopup(Activity activity, final View.OnClickListener listener) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_window_auth_guide, null);
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewFinder viewFinder = ViewFinder.create(v);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel and confirm both dismiss first and then call the listener, so the caller
                // must branch on v.getId(). Outside touches are ignored, while the back key still
                // closes the popup because it is focusable.
                popup.dismiss();
                listener.onClick(v);
            }
        };
        viewFinder.setOnClickListener(R.id.cancel, clickListener);
        viewFinder.setOnClickListener(R.id.confirm, clickListener);
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * 接收验证弹框
     */
    public static void showReceiveValidationPopup(Activity activity, final View.OnClickListener listener) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_window_receive_validation, null);
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewFinder viewFinder = ViewFinder.create(v);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only confirm reaches the listener; cancel, outside touches and back just close.
                switch (v.getId()) {
                    case R.id.confirm:
                        listener.onClick(v);
                        break;
                    default:
                        break;
                }
                popup.dismiss();
            }
        };
        viewFinder.setOnClickListener(R.id.cancel, clickListener);
        viewFinder.setOnClickListener(R.id.confirm, clickListener);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * 验证提示弹框，左右按钮文字为字符串资源
     */
    public static PopupWindow showValidationPopup(final Activity activity, String hint, final int leftTextRes, int rightTextRes, final View.OnClickListener listener) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_window_validation, null);
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // hint is plain text and both button labels are string resources. The popup is returned so
        // callers can dismiss it.
        ViewFinder viewFinder = ViewFinder.create(v);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.popup_left:
                        // The left button reaches the listener only when its label resource is
                        // R.string.app_exit. With any other label it just dismisses, so the caller
                        // sees popup_left clicks only in that case.
                        if (leftTextRes == R.string.app_exit) {
                            listener.onClick(v);
                        }
                        break;
                    case R.id.popup_right:
                        listener.onClick(v);
                        break;
                    default:
                        break;
                }
                popup.dismiss();
            }
        };
        viewFinder.setOnClickListener(R.id.popup_left, clickListener);
        viewFinder.setOnClickListener(R.id.popup_right, clickListener);
        viewFinder.setText(R.id.hint, hint);
        viewFinder.setTextRes(R.id.popup_left, leftTextRes);
        viewFinder.setTextRes(R.id.popup_right, rightTextRes);
        popup.setOutsideTouchable(false);
        // Neither outside touches nor the back key close it, which leaves the two buttons as the
        // only ways out.
        popup.setFocusable(false);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        // The show is posted to the decor view's message queue, so it runs after the current
        // main-thread work. This lets the method be called while the activity is still being set
        // up, before its window is ready to host a popup.
        activity.getWindow().getDecorView().post(new Runnable() {

            @Override
            public void run() {
                popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
            }
        });
        // Dimming takes effect immediately, before the posted show runs, and is undone only by the
        // dismiss listener.
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
        return popup;
    }

    /**
     * 邀请认证二维码弹框
     */
    public static void showInviteAuthenticationPopup(Activity activity, String qrContent) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_window_invite_authentication, null);
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewFinder viewFinder = ViewFinder.create(v);
        // The QR image is drawn by BitmapUtils.showQrCode from qrContent at R.dimen.spaceX180
        // pixels.
        BitmapUtils.showQrCode(activity, (ImageView) viewFinder.find(R.id.iv_qr_code), qrContent,
                activity.getResources().getDimensionPixelSize(R.dimen.spaceX180));
        viewFinder.setOnClickListener(R.id.iv_close, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * 签到成功弹框
     *
     * @param days   连续签到天数
     * @param points 今日领取积分
     */
    public static void showSignInSuccessPopup(Activity activity, int days, int points) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_window_sign_in_success, null);
        // No buttons are wired, so the notice closes by outside touch or back. days and points
        // fill one sentence; for example days 3 and points 10 produce 已连续签到3天，今日领取10积分.
        PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewFinder.create(v)
                .setText(R.id.description, "已连续签到" + days + "天，今日领取" + points + "积分");
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * 今日已签到弹框
     */
    public static void showAlreadySignedInPopup(Activity activity) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_window_sign_in_success, null);
        PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewFinder viewFinder = ViewFinder.create(v);
        // Reuses the sign-in success layout, swapping the icon glyph, its colour and the title,
        // and hiding the description.
        viewFinder.setTextRes(R.id.icon_font, R.string.iconfont_lvdou_already_sign_in);
        viewFinder.setTextColor(R.id.icon_font, ContextCompat.getColor(activity, R.color.color_e48930));
        viewFinder.setTextRes(R.id.title, R.string.lvdou_already_sign_in);
        viewFinder.setVisibility(R.id.description, View.GONE);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * 抽奖结果弹框
     */
    public static void showWinningResultPopup(Activity activity, String prizeType, String imgUrl, String prizeName, final View.OnClickListener listener) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_window_winning_result, null);
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewFinder viewFinder = ViewFinder.create(v);
        // prizeType "thanks" hides has_prize, and only the know button closes. Any other value,
        // including null, hides not_prize and shows the prize image, name and a check button that
        // closes and then calls the listener.
        if (!TextUtils.isEmpty(prizeType) && prizeType.equals("thanks")) {
            viewFinder.setVisibility(R.id.has_prize, View.GONE);
            viewFinder.setOnClickListener(R.id.know, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
        } else {
            viewFinder.setVisibility(R.id.not_prize, View.GONE);
            int imgSize = activity.getResources().getDimensionPixelSize(R.dimen.spaceX86);
            ImageUtils.displayWithPlaceholder(activity, (ImageView) viewFinder.find(R.id.picture), imgUrl, imgSize,
                    imgSize, R.drawable.common_placeholder_empty_error,
                    R.drawable.common_placeholder_empty_error);
            viewFinder.setText(R.id.name, prizeName);
            viewFinder.setOnClickListener(R.id.check_winning, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    listener.onClick(v);
                }
            });
        }
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * 邀请二维码 分享/保存图片菜单
     */
    public static void showInviteQrCodeMenuPopup(Activity activity, final View.OnClickListener listener) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_window_invite_qr_codes_share_or_save_img, null);
        // Wrap-content width, so the menu is only as wide as its two items.
        final PopupWindow popup = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both items close the menu and then call the listener, which tells share from save_img by
        // v.getId().
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
                listener.onClick(v);
            }
        };
        v.findViewById(R.id.share).setOnClickListener(clickListener);
        v.findViewById(R.id.save_img).setOnClickListener(clickListener);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        // The activity's layout must contain R.id.view_title. An x offset equal to the display
        // width pushes the menu as far right as the window allows, so it ends at the right edge
        // beneath the title.
        popup.showAsDropDown(activity.findViewById(R.id.view_title),
                activity.getWindowManager().getDefaultDisplay().getWidth(), 0);
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * 学习页加号菜单（招募患者/我的患者/提问）
     */
    public static void showStudyPlusPopup(final Activity activity) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_window_study_plus, null);
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Opening the menu clears the application's study-plus tip flag, whatever the user then
        // picks.
        BaseApplication.getInstance().setShowStudyPlusTip(false);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
                // Without a token, any item opens LoginActivity instead of its own target.
                if (StringUtils.isEmpty(BaseApplication.getInstance().getToken())) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else {
                    switch (v.getId()) {
                        case R.id.patient_layout: {
                            Intent intent = new Intent(activity, MyPatientActivity.class);
                            // page_flag and the 4866 request code are passed as fixed values. The
                            // question screen gets its flag inside a nested Bundle stored under
                            // huitiBaseFragmentKey, and its result comes back to this activity
                            // with request code 4866.
                            intent.putExtra("page_flag", 4111);
                            activity.startActivity(intent);
                            break;
                        }
                        case R.id.question_layout: {
                            Bundle bundle = new Bundle();
                            bundle.putInt("page_flag", 5136);
                            Intent intent = new Intent(activity, QuestionActivity.class);
                            Bundle extras = new Bundle();
                            extras.putParcelable("huitiBaseFragmentKey", bundle);
                            intent.putExtras(extras);
                            activity.startActivityForResult(intent, 4866);
                            break;
                        }
                        case R.id.recruit_layout: {
                            Intent intent = new Intent(activity, AddPatientActivity.class);
                            activity.startActivity(intent);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        };
        // The unread badge shows when the global_patient_no_read_count preference is above 0,
        // defaulting to 0 when unset.
        if (PrefsHelper.getInstance().getInt("global_patient_no_read_count", 0) > 0) {
            v.findViewById(R.id.message_read_flag).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.message_read_flag).setVisibility(View.GONE);
        }
        v.findViewById(R.id.recruit_layout).setOnClickListener(clickListener);
        v.findViewById(R.id.patient_layout).setOnClickListener(clickListener);
        v.findViewById(R.id.question_layout).setOnClickListener(clickListener);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        // Placed like the invite QR menu: under view_title and pushed to the right edge by the
        // display-width offset.
        popup.showAsDropDown(activity.findViewById(R.id.view_title), activity.getWindowManager().getDefaultDisplay().getWidth(), 0);
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * 设置窗口透明度，非1时开启背景变暗
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // Only the exact value 1f clears the flag; any other alpha, even 0.99f, keeps the dim flag
        // set. Popups pass 0.5f after showing and WindowDismissListener passes 1f, so the two
        // calls must stay balanced.
        if (alpha == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // getAttributes returns the window's current params, but the changes take effect only when
        // they are passed back through setAttributes.
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 提交提示弹框
     */
    public static void showCommitPopup(Activity activity, String hintAbove, String hintBelow, String commitText, final View.OnClickListener listener) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_window_commit, null);
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewFinder viewFinder = ViewFinder.create(v);
        // Only commit forwards to the listener, and commitText relabels that button.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.commit:
                        listener.onClick(v);
                        break;
                    default:
                        break;
                }
                popup.dismiss();
            }
        };
        viewFinder.setText(R.id.hint_above, hintAbove);
        viewFinder.setText(R.id.hint_below, hintBelow);
        viewFinder.setText(R.id.commit, commitText);
        viewFinder.find(R.id.commit).setOnClickListener(clickListener);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * 选择科室菜单
     */
    public static void showDepartmentPopup(View view, final BaseFragment fragment, final String selectDepName, final SelectionCallback callback) {
        View v = LayoutInflater.from(fragment.getContext()).inflate(R.layout.menu_select_department_popupwindow, null);//自定义的menu_select_department_popupwindow;
        GridView departmentGrid = v.findViewById(R.id.department_grid);
        // Departments come from the department preference, stored as a JSON array and parsed with
        // fastjson. The parsed list is captured so that a grid position maps back to its
        // Department.
        final List<Department> departments = JSON.parseArray(PrefsHelper.getInstance().getString("department"), Department.class);
        // Inflation uses the fragment's context, while the adapter and the dimming use
        // getActivity(), so the fragment must be attached when this is called.
        DepartmentAdapter departmentAdapter = new DepartmentAdapter(fragment.getActivity(), departments, selectDepName);
        departmentGrid.setAdapter(departmentAdapter);
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        departmentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports the department's name and id, then closes; the callback's onDismissed
                // follows through the dismiss listener.
                Department department = departments.get(position);
                callback.onSelected(department.getName(), department.getId());
                popup.dismiss();
            }
        });
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.popupmenu_anim_from_view);//设置其显示与消失的动画效果
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.update();
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setFocusable(true);//设置PopupWindow可聚焦
        popup.setOnDismissListener(new WindowDismissListener(fragment.getActivity(), callback));
        // Drops down below view with the from-view animation instead of the bottom slide.
        popup.showAsDropDown(view);//设置PopupWindow的显示位置
        setWindowAlpha(fragment.getActivity(), 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * 序号选择弹框
     */
    public static void showIndexSelectorPopup(Activity activity, int itemCount, int maxClickableIndex, int textColor, List<Integer> markedIndexes, int markColor, final IndexSelectorView.OnItemClickListener listener) {
        View v = LayoutInflater.from(activity).inflate(R.layout.index_selector_popwin_layout, null);
        final PopupWindow popup = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        IndexSelectorView selectorView = v.findViewById(R.id.isv_container);
        selectorView.setItemCount(itemCount);
        selectorView.setMaxClickableIndex(maxClickableIndex);
        // 0 means no value was given: textColor 0 keeps the selector's own colour, and
        // highlighting needs both a non-null list and a non-zero markColor.
        if (textColor != 0) {
            selectorView.setTextColor(textColor);
        }
        if (markedIndexes != null && markColor != 0) {
            selectorView.setHighlight(markedIndexes, markColor);
        }
        selectorView.setOnItemClickListener(new IndexSelectorView.OnIndexItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller's listener runs before the popup closes; maxClickableIndex is handed
                // to IndexSelectorView, which decides which items respond.
                listener.onItemClick(parent, view, position, id);
                popup.dismiss();
            }
        });
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.popupmenu_anim_from_bottom);//设置其显示与消失的动画效果
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.update();
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setFocusable(true);//设置PopupWindow可聚焦
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        // Anchored through the decor view's content root at the bottom centre, with the bottom
        // slide animation.
        popup.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }

    // 选择科室适配器
    public static class DepartmentAdapter extends BaseListAdapter {

        /**
         * Name of the department to highlight. It is compared with equals on every item, so it
         * must be non-null.
         */
        private String selectDepName;

        public DepartmentAdapter(Context context, List<Department> list, String selectDepName) {
            super(context, list);
            this.selectDepName = selectDepName;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // ViewHolder.get reuses convertView where possible. A department whose name matches
            // gets its divider coloured with R.color.color_main_orange.
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.menu_item_select_department, position);
            Department department = (Department) mList.get(position);
            holder.setText(R.id.department, department.getName());
            if (selectDepName.equals(department.getName())) {
                holder.setBackgroundColor(R.id.divider, ContextCompat.getColor(mContext, R.color.color_main_orange));
            }
            return holder.getConvertView();
        }
    }

    /**
     * Non-static inner class, so creating one needs an enclosing PopupHelper, for example from
     * getInstance(). It reduces UMShareListener to a single required hook, onSharePrepared, called
     * from onStart; the result, error and cancel callbacks do nothing.
     */
    public abstract class ShareListenerAdapter implements UMShareListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            //准备ready
            onSharePrepared();
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }

        public abstract void onSharePrepared();

    }

    /**
     * Shared dismiss handler for most PopupWindows here. It undoes setWindowAlpha's dimming and
     * then notifies the optional SelectionCallback; either field may be null.
     */
    public static class WindowDismissListener implements PopupWindow.OnDismissListener {

        private Activity activity;
        private SelectionCallback callback;

        public WindowDismissListener(Activity activity, SelectionCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        /**
         * Alpha is restored before onDismissed, so a callback that immediately opens another
         * dimmed popup dims the window again instead of having its dimming undone.
         */
        @Override
        public void onDismiss() {
            if (activity != null) {
                setWindowAlpha(activity, 1f);
            }
            if (callback != null) {
                callback.onDismissed();
            }
        }
    }

    /**
     * 显示 考试框
     *
     * @param activity
     * @param msg
     * @param msgSub
     * @param button1
     * @param button2
     * @param callback
     */
    public void showExamStartDialog(final Activity activity, CharSequence msg, CharSequence msgSub, CharSequence button1, CharSequence button2, final ConfirmCallback callback) {
        // Same two-button structure as showTwoButtonDialog but without an icon, and both texts get
        // a coloured tail.
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_exam_start_layout, null);//自定义的dialog;

        if (!TextUtils.isEmpty(msg)) {
            TextView tv_text = v.findViewById(R.id.tv_text);
            tv_text.setVisibility(View.VISIBLE);

            SpannableString styleStr = new SpannableString(msg);
            // Colours from index 6 to the end of msg. setSpan throws when start exceeds the
            // length, so msg needs at least 6 characters. Example: a 10-character msg gets
            // characters 6 through 9 in R.color.color_88ae12.
            styleStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_88ae12)), 6, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字颜色

            tv_text.setText(styleStr);

        }

        if (!TextUtils.isEmpty(msgSub)) {
            TextView tv_text_sub = v.findViewById(R.id.tv_text_sub);
            tv_text_sub.setVisibility(View.VISIBLE);

            SpannableString styleStr = new SpannableString(msgSub);
            // Same rule with index 5 for msgSub: a 9-character msgSub colours characters 5 through
            // 8, and one shorter than 5 characters would throw.
            styleStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_88ae12)), 5, msgSub.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置文字颜色
            tv_text_sub.setText(styleStr);
        }

        if (!TextUtils.isEmpty(button1)) {
            Button tv_text_button1 = v.findViewById(R.id.tv_text_button1);
            tv_text_button1.setVisibility(View.VISIBLE);
            tv_text_button1.setText(button1);
        }

        if (!TextUtils.isEmpty(button2)) {
            Button tv_text_button2 = v.findViewById(R.id.tv_text_button2);
            tv_text_button2.setVisibility(View.VISIBLE);
            tv_text_button2.setText(button2);
        }

        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme).create();
        v.findViewById(R.id.tv_text_button1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // onConfirm runs before the dismiss, so a confirm that starts a new screen does so while
        // the dialog is still showing.
        v.findViewById(R.id.tv_text_button2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        Window w = dialog.getWindow();
        w.setWindowAnimations(R.style.popupmenu_anim_from_bottom);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.addContentView(v, lp);
        w.setGravity(Gravity.CENTER);

    }

    /**
     * 显示 放大考试框
     *
     * @param activity
     * @param msg
     * @param msgSub
     * @param button1
     * @param button2
     * @param callback
     */
    public void showExamStartDialogLarge(final Activity activity, CharSequence msg, CharSequence msgSub, CharSequence button1, CharSequence button2, final ConfirmCallback callback) {
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_exam_start_layout, null);//自定义的dialog;

        if (!TextUtils.isEmpty(msg)) {
            TextView tv_text = v.findViewById(R.id.tv_text);
            tv_text.setVisibility(View.VISIBLE);
            // setTextSize(24) is in sp. This variant adds no text spans and no window animation,
            // but otherwise reuses the exam layout and button wiring.
            tv_text.setTextSize(24);
            tv_text.setText(msg);
        }

        if (!TextUtils.isEmpty(msgSub)) {
            TextView tv_text_sub = v.findViewById(R.id.tv_text_sub);
            tv_text_sub.setVisibility(View.VISIBLE);
            tv_text_sub.setText(msgSub);
        }

        if (!TextUtils.isEmpty(button1)) {
            Button tv_text_button1 = v.findViewById(R.id.tv_text_button1);
            tv_text_button1.setVisibility(View.VISIBLE);
            tv_text_button1.setText(button1);
        }

        if (!TextUtils.isEmpty(button2)) {
            Button tv_text_button2 = v.findViewById(R.id.tv_text_button2);
            tv_text_button2.setVisibility(View.VISIBLE);
            tv_text_button2.setText(button2);
        }

        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme).create();
        v.findViewById(R.id.tv_text_button1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.tv_text_button2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.addContentView(v, lp);
        w.setGravity(Gravity.CENTER);

    }

    /**
     * 医生介绍弹框
     *
     * @param activity
     * @param docIntroduction //介绍内容
     */
    public static void showDoctorIntroPopup(final Activity activity
            , String docIntroduction) {


        View v = LayoutInflater.from(activity).inflate(R.layout.workbench_doc_intro_pop
                , null);

        View closeImv = v.findViewById(R.id.close);
        TextView introDetailTv = v.findViewById(R.id.intro_detail);
        // Full-screen popup with no dimming call, though its dismiss listener still sets alpha
        // back to 1 when it closes.
        final PopupWindow popup = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);//宽度为充满  ，高度为充满

        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.update();
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setFocusable(true);//设置PopupWindow可聚焦
        popup.setOnDismissListener(new WindowDismissListener(activity, null));

        popup.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        // The text is set after the popup is shown; the attached TextView lays itself out again
        // with the new content.
        introDetailTv.setText(docIntroduction);


        closeImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popup != null) {
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * 显示双按钮提示框，可选择点击后关闭页面
     *
     * @param activity
     * @param msg
     * @param msgSub
     * @param button1
     * @param button2
     * @param callback
     */
    public void showTwoButtonDialogWithFinish(final Activity activity, int iconRes, CharSequence msg, CharSequence msgSub, CharSequence button1, CharSequence button2, final ConfirmCallback callback, final boolean isOpenActFinish) {
        // Variant of showTwoButtonDialog in which, when isOpenActFinish is true, either button
        // ends the activity instead of only closing the dialog.
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_image_two_button, null);//自定义的dialog;
        if (iconRes > 0) {
            ImageView iv_icon = v.findViewById(R.id.iv_icon);
            iv_icon.setVisibility(View.VISIBLE);
            iv_icon.setImageResource(iconRes);
        }

        if (!TextUtils.isEmpty(msg)) {
            TextView tv_text = v.findViewById(R.id.tv_text);
            tv_text.setVisibility(View.VISIBLE);
            tv_text.setText(msg);
        }

        if (!TextUtils.isEmpty(msgSub)) {
            TextView tv_text_sub = v.findViewById(R.id.tv_text_sub);
            tv_text_sub.setVisibility(View.VISIBLE);
            tv_text_sub.setText(msgSub);
        }

        if (!TextUtils.isEmpty(button1)) {
            Button tv_text_button1 = v.findViewById(R.id.tv_text_button1);
            tv_text_button1.setVisibility(View.VISIBLE);
            tv_text_button1.setText(button1);

            // When button1 is given without button2, the single button gets the wider
            // R.drawable.dialog_ok_btn background.
            if (TextUtils.isEmpty(button2)) {
                //单个按钮情况按钮加宽
                tv_text_button1.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dialog_ok_btn));
            }
        }

        if (!TextUtils.isEmpty(button2)) {
            Button tv_text_button2 = v.findViewById(R.id.tv_text_button2);
            tv_text_button2.setVisibility(View.VISIBLE);
            tv_text_button2.setText(button2);
        }

        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme).create();
        v.findViewById(R.id.tv_text_button1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOpenActFinish) {
                    activity.finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
        v.findViewById(R.id.tv_text_button2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
                // onConfirm runs first in both modes, so the callback executes before the activity
                // starts finishing.
                if (isOpenActFinish) {
                    activity.finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        Window w = dialog.getWindow();

        // In finishing mode the back key cannot cancel the dialog, leaving the two buttons as the
        // only exits. The flag is set after show() and applies to later back presses.
        if (isOpenActFinish) {
            dialog.setCancelable(false);
        } else {
            dialog.setCancelable(true);
        }

        w.setWindowAnimations(R.style.popupmenu_anim_from_bottom);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.addContentView(v, lp);
        w.setGravity(Gravity.CENTER);

    }

    /**
     * 显示成功 / 失败弹窗
     *
     * @param activity
     * @param tipsContent      //提示文案
     * @param subTipsContent   //提示子文案
     * @param confirmBtnTitle  //提示按钮
     * @param isSuecss         //是否为成功弹框
     * @param listener         //提示回调
     */
    public static void showSuccessOrFailPopup(final Activity activity
            , String tipsContent, String subTipsContent, String confirmBtnTitle
            , boolean isSuecss, final View.OnClickListener listener) {
        View v = LayoutInflater.from(activity).inflate(R.layout.success_or_fail_pop_layout, null);
        ViewFinder viewFinder = ViewFinder.create(v);
        viewFinder.setText(R.id.msg, tipsContent);
        viewFinder.setText(R.id.content, subTipsContent);

        // isSuecss picks the success or fail glyph string and its colour; the message, content and
        // button label are set the same way in both cases.
        if (isSuecss) {
            viewFinder.setText(R.id.state_icon, activity.getString(R.string.common_success));
            viewFinder.setTextColor(R.id.state_icon, ContextCompat.getColor(activity, R.color.color_88ae12));
        } else {
            viewFinder.setText(R.id.state_icon, activity.getString(R.string.common_fail));
            viewFinder.setTextColor(R.id.state_icon, ContextCompat.getColor(activity, R.color.color_e48930));
        }
        viewFinder.setText(R.id.button_text, confirmBtnTitle);
        // Same four-fifths screen width as the iconfont two-button popup. The button calls the
        // listener before dismissing, so listener must be non-null.
        float widths = ScreenUtils.getScreenWidth(activity) * 4 / 5;
        final PopupWindow popup = new PopupWindow(v, (int) widths, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewFinder.setOnClickListener(R.id.button_text, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                popup.dismiss();
            }
        });


        //设置空白区域消失
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));

        // Anchored on the decor view instead of the content root; either one only supplies the
        // window for a centred popup.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度

    }

    /**
     * 提醒弹框(有图片)
     *
     * @param activity
     * @param title            //标题
     * @param content          //内容
     * @param btnLeftTitle     //左边按钮标题
     * @param btnRightTitle    //右边按钮标题
     * @param listener         //提示回调
     */
    public static void showHintWithPicPopup(final Activity activity
            , String title, String content, String btnLeftTitle
            , String btnRightTitle, final View.OnClickListener listener) {
        View v = LayoutInflater.from(activity).inflate(R.layout.new_hint_have_pic_pop_layout, null);

        ViewFinder viewFinder = ViewFinder.create(v);
        viewFinder.setText(R.id.msg, title);
        viewFinder.setText(R.id.content, content);

        viewFinder.setText(R.id.button_left, btnLeftTitle);
        viewFinder.setText(R.id.button_right, btnRightTitle);

        final PopupWindow popup = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left button only closes. The right button calls the listener and then closes, so the
        // listener is needed only for the right-hand action.
        viewFinder.setOnClickListener(R.id.button_left, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        viewFinder.setOnClickListener(R.id.button_right, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                popup.dismiss();
            }
        });


        //设置空白区域消失
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));

        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度

    }

    /**
     * 显示用户协议和隐私协议弹出框
     *
     * @param activity
     * @param listener
     */
    public static void showPrivacyAgreementPopup(final Activity activity
            , final View.OnClickListener listener) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_window_user_privacy_agreement_, null);

        ViewFinder viewFinder = ViewFinder.create(v);

        TextView textView = viewFinder.find(R.id.desc);
        // In the literal, character ranges 23 to 29 and 30 to 36 (end exclusive) are the two
        // bracketed agreement titles. Any edit to the sentence must move the span indexes below as
        // well.
        SpannableString ss = new SpannableString("您登录并继续使用我们的各项服务即视为同意我们的《用户协议》和《隐私协议》， 否则我们将无法向您提供完整的服务。");

        // Each ClickableSpan opens WebActivity with its page address in the h5_url extra.
        // updateDrawState paints the link colour and underline instead of the default link style.
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("h5_url", "http://wx.doctorapp.example/page/app/app-agreement.html");
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(activity, R.color.color_7db001));//设置所要点击文字颜色
                ds.setUnderlineText(true);//设置颜色文字下有划线
            }
        };
        ss.setSpan(span1, 23, 29, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("h5_url", "http://wx.doctorapp.example/page/app/platform-agreement.html");
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(activity, R.color.color_7db001));//设置所要点击文字颜色
                ds.setUnderlineText(true);//设置颜色文字下有划线
            }
        };
        ss.setSpan(span2, 30, 36, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置 所要点击的spannableStr的颜色
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_7db001)), 23, 29, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_7db001)), 30, 36, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        textView.setText(ss);
        // Highlight colour 0 is transparent, which removes the press highlight LinkMovementMethod
        // would otherwise draw over a tapped link. The movement method is what routes taps to the
        // ClickableSpans.
        textView.setHighlightColor(0);
        // 配置给TextView，使ClickableSpan可点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // The popup fills the screen, so there is no outside area to tap; it closes through its
        // two buttons or the back key.
        final PopupWindow popup = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // sure and cancel call the same listener before closing, so the caller tells agreement
        // from refusal by v.getId().
        viewFinder.setOnClickListener(R.id.sure, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                popup.dismiss();
            }
        });

        viewFinder.setOnClickListener(R.id.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                popup.dismiss();
            }
        });

        //设置空白区域消失
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));

        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度

    }

    /**
     * 提醒弹框(无图)
     *
     * @param activity
     * @param content          //内容
     * @param btnLeftTitle     //左边按钮标题
     * @param btnRightTitle    //右边按钮标题
     * @param listener         //提示回调
     */
    public static void showHintNoPicPopup(final Activity activity
            , String content, String btnLeftTitle, String btnRightTitle
            , final View.OnClickListener listener) {
        View v = LayoutInflater.from(activity).inflate(R.layout.new_hint_no_pic_pop_layout, null);

        ViewFinder viewFinder = ViewFinder.create(v);
        viewFinder.setText(R.id.content, content);
        viewFinder.setText(R.id.button_left, btnLeftTitle);
        viewFinder.setText(R.id.button_right, btnRightTitle);

        final PopupWindow popup = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Same left-closes, right-confirms wiring as the picture variant, in a layout without the
        // title and image.
        viewFinder.setOnClickListener(R.id.button_left, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        viewFinder.setOnClickListener(R.id.button_right, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                popup.dismiss();
            }
        });

        //设置空白区域消失
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));

        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度

    }


    /**
     * 用户回答结果弹框(答对/答错)
     *
     * @param activity
     * @param isRight    //是否回答正确
     */
    public static void showAnswerResultPopup(final Activity activity
            , String isRight, String integral, final String historyId) {

        //打开答题的弹框通知学习需要刷新
        PrefsHelper.getInstance().saveBoolean("global_is_need_refresh_study", true, Boolean.valueOf(false));

        View v = LayoutInflater.from(activity).inflate(R.layout.hint_answer_result_layout, null);

        ViewFinder viewFinder = ViewFinder.create(v);
        // isRight is compared with the string "true". Any other value, including null, shows the
        // wrong-answer glyph, colour and message.
        if ("true".equals(isRight)) {
            viewFinder.setTextRes(R.id.state_icon, R.string.common_success);
            viewFinder.setTextColor(R.id.state_icon, ContextCompat.getColor(activity, R.color.color_88ae12));
            viewFinder.setText(R.id.msg, "恭喜您答对了");
        } else {
            viewFinder.setTextRes(R.id.state_icon, R.string.common_fail);
            viewFinder.setTextColor(R.id.state_icon, ContextCompat.getColor(activity, R.color.color_e48930));
            viewFinder.setText(R.id.msg, "很遗憾答错了,再接再厉!");
        }

        // Only the score digits are coloured. The text is 得 + integral + 分!, and the span runs
        // from index 1 to integral.length() + 1. Example: integral "15" gives 得15分! with
        // characters 1 and 2 in R.color.color_d7575a.
        SpannableString styleIntegral = new SpannableString("得" + integral + "分!");
        styleIntegral.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_d7575a)), 1, integral.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置分数文字颜色
        viewFinder.setText(R.id.content, styleIntegral);


        final PopupWindow popup = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        viewFinder.setOnClickListener(R.id.button_right, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, StudyChallengeActivity.class);
                // historyId is parsed with Long.valueOf, so it must be a decimal number string;
                // the boxed Long goes into the data extra. Only button_right is wired; other
                // closes come from outside touches or back.
                intent.putExtra("data", Long.valueOf(historyId));
                activity.startActivity(intent);
                popup.dismiss();
            }
        });

        //设置空白区域消失
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));

        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度

    }

    /**
     * 直播推流弹框
     *
     * @param activity
     * @param listener //选择响应
     */
    public static void showLiveReleasePopup(final Activity activity
            , final View.OnClickListener listener) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_window_live_release, null);

        View videoLive = v.findViewById(R.id.video_live_bt);
        View voiceLive = v.findViewById(R.id.voice_live_bt);

        // A full-width bar 100dp high at the bottom. Both the video and voice buttons call the
        // same listener, which tells them apart by v.getId(), and then close.
        final PopupWindow popup = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dip2px(activity, 100));

        videoLive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                popup.dismiss();
            }
        });

        voiceLive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                popup.dismiss();
            }
        });

        //设置空白区域消失
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }



    /**
     * 单按钮提示弹框
     *
     * @param activity
     * @param msg          //提示内容
     * @param btnLeftTitle //按钮标题
     */
    public void showHintDialog(final Activity activity, CharSequence msg, CharSequence btnLeftTitle) {
        // Single-button AlertDialog: the button only dismisses, and no window animation is set.
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_hint_pop_layout, null);//自定义的dialog;


        if (!TextUtils.isEmpty(msg)) {
            TextView tv_text = v.findViewById(R.id.tv_text);
            tv_text.setVisibility(View.VISIBLE);
            tv_text.setText(msg);
        }

        if (!TextUtils.isEmpty(btnLeftTitle)) {
            Button tv_text_button1 = v.findViewById(R.id.tv_text_button1);
            tv_text_button1.setVisibility(View.VISIBLE);
            tv_text_button1.setText(btnLeftTitle);
        }


        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme).create();
        v.findViewById(R.id.tv_text_button1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.addContentView(v, lp);
        w.setGravity(Gravity.CENTER);

    }

    /**
     * 回答题目活动未开启 弹框
     *
     * @param activity
     * @param isNoStart 活动是否未开启
     */
    public static void showNoStartActivityPopup(final Activity activity, final boolean isNoStart, final AnswerMainBean answerMainBean, final View.OnClickListener listener) {

        // Styling comes from answerMainBean.ext and its dailog, which must both be non-null. bgc
        // and color go through Color.parseColor, which throws on text it cannot read.
        AnswerMainBean.ExtBean.DailogBean dailog = answerMainBean.ext.dailog;
        View v = LayoutInflater.from(activity).inflate(R.layout.no_start_activity_pop_layout, null);

        ViewFinder viewFinder = ViewFinder.create(v);

        //按钮图片
        viewFinder.loadImage(activity, R.id.btn_img,
                new StringBuilder().append(answerMainBean.ext.baseUrl).append(isNoStart ? "home_but2" : "home_but1").append(".png")
                        .toString());

        //背景
        viewFinder.find(R.id.parent_layout).setBackgroundDrawable(createRoundedBackground(dailog.bgc));
        //文字
        String content = isNoStart ? "活动暂未开启" : "绿豆余额告急";
        viewFinder.setText(R.id.tv_msg, content);
        //文字色
        viewFinder.setTextColor(R.id.tv_msg, Color.parseColor(dailog.color));

        // Width is four fifths of the screen and height half of that width; for example 864 by 432
        // pixels on a 1080-pixel-wide screen.
        float widths = ScreenUtils.getScreenWidth(activity) * 4 / 5;
        final PopupWindow popup = new PopupWindow(v, (int) widths, (int) widths / 2);
        viewFinder.setOnClickListener(R.id.btn_img, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Dismissing first restores the window alpha before any follow-up popup, such as
                // showAnswerNotePopup, dims it again.
                popup.dismiss();

                // A caller listener replaces the built-in routing entirely. Without one, isNoStart
                // sends an answer_activity_about dot and opens the activity notes; otherwise
                // TaskCenterActivity is opened.
                if (listener != null) {
                    listener.onClick(v);
                } else if (isNoStart) {
                    //跳转到活动介绍
                    AnswerCallback.sendDot(Long.valueOf(answerMainBean.activityId), "answer_activity_about");
                    showAnswerNotePopup(activity, answerMainBean);
                } else {
                    //跳转到积分任务界面
                    activity.startActivity(new Intent(activity, TaskCenterActivity.class));
                    // When the host is AnswerQuestionsActivity, it is finished after
                    // TaskCenterActivity starts, so going back from the task centre skips the
                    // answering screen.
                    if (activity instanceof AnswerQuestionsActivity) {
                        activity.finish();
                    }
                }

            }

        });

        //设置空白区域消失
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));

        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度

    }

    /**
     * 答题退出弹框
     *
     * @param activity
     * @param listener //退出按钮点击接口
     */
    public static PopupWindow showAnswerExitPromptPopup(final Activity activity, String bg_color, String text_color, String baseUrl, String moduleName, final View.OnClickListener listener) {
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_answer_exit_prompt, null);

        ViewFinder viewFinder = ViewFinder.create(v);
        //背景色
        viewFinder.find(R.id.parent_layout).setBackgroundDrawable(createRoundedBackground(bg_color));
        // text_color must also be text that Color.parseColor accepts. The exit and continue image
        // names below depend on whether moduleName contains crazy, so moduleName must be non-null.
        viewFinder.setTextColor(R.id.tv_msg, Color.parseColor(text_color));

        //背景图
        String exitImgUrl = baseUrl + (moduleName.contains("crazy") ? "crazy_tuichu.png" : "partition_tuichu.png");
        viewFinder.loadImage(activity, R.id.ivExit, exitImgUrl);

        // Both image URLs are baseUrl with a fixed file name appended, so baseUrl must end with
        // whatever separator the file names need.
        String continueImgUrl = baseUrl + (moduleName.contains("crazy") ? "crazy_juxu.png" : "partition_juxu.png");
        viewFinder.loadImage(activity, R.id.ivContinue, continueImgUrl);


        float widths = ScreenUtils.getScreenWidth(activity) * 4 / 5;
        // Same four-fifths width with half-width height as the not-started popup. ivExit runs the
        // listener before closing, ivContinue only closes, and the popup is returned for
        // caller-side dismissal.
        final PopupWindow popup = new PopupWindow(v, (int) widths, (int) widths / 2);
        viewFinder.setOnClickListener(R.id.ivExit, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                popup.dismiss();
            }
        });
        viewFinder.setOnClickListener(R.id.ivContinue, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        //设置空白区域消失
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));

        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
        return popup;

    }

    /**
     * 回答答题复活弹框，倒计时结束后关闭
     *
     * @param activity
     */
    public static void showAnswerResurrectionPopup(final Activity activity) {
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_answer_resurrection, null);

        ViewFinder viewFinder = ViewFinder.create(v);
        //背景图
        ImageView leftWing = viewFinder.find(R.id.ivWingLeft);
        ImageView rightWing = viewFinder.find(R.id.ivWingRight);

        // The two wings swing in opposite directions, +60 and -60 degrees, through
        // startRotateAnimation.
        startRotateAnimation(leftWing, 60);
        startRotateAnimation(rightWing, -60);

        final TextView countdownTv = viewFinder.find(R.id.tvCountdown);


        final PopupWindow popup = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A new Timer ticks every 1000ms after a first 1000ms delay. Each tick hops to the UI
        // thread, because the countdown TextView may only be changed there.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        String remainCount = countdownTv.getText().toString();
                        // The countdown text must be a number followed by exactly one suffix
                        // character, as in 5s; the last character is stripped before parsing.
                        int count = Integer.parseInt(remainCount.substring(0, remainCount.length() - 1));
                        // Example: starting at 3s, the ticks show 2s and then 1s, and the third
                        // tick cancels and dismisses, three seconds after the timer starts.
                        if (count > 1) {
                            count--;
                            countdownTv.setText(count + "s");
                        } else {
                            // cancel() resolves to the enclosing TimerTask, since Runnable has no
                            // such method, so the task stops ticking before the popup closes.
                            cancel();
                            popup.dismiss();
                        }
                    }
                });
            }
        }, 1000, 1000);

        //设置空白区域消失
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));

        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度

    }

    //图片旋转动画
    public static void startRotateAnimation(View view, float degree) {
        // Rotates between 0 and degree about the view's centre, 800ms per pass. Four repeats in
        // REVERSE mode give five passes (out, back, out, back, out), about 4 seconds in all.
        // fillAfter false returns the view to its unrotated state at the end.
        Animation mAnimation = new RotateAnimation(0, degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setFillAfter(false);
        mAnimation.setDuration(800);
        mAnimation.setRepeatCount(4);
        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(mAnimation);
    }


    /**
     * 活动说明/活动介绍
     *
     * @param activity
     */
    public static void showAnswerNotePopup(final Activity activity, AnswerMainBean answerMainBean) {
        View v = LayoutInflater.from(activity).inflate(R.layout.answer_note_pop_layout, null);

        ViewFinder viewFinder = ViewFinder.create(v);
        //活动说明或活动介绍
        WebView note = viewFinder.find(R.id.note);
        // JavaScript is enabled before loading ext.note, the note page address carried by
        // answerMainBean.
        note.getSettings().setJavaScriptEnabled(true);
        note.loadUrl(answerMainBean.ext.note);

        final PopupWindow popup = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置空白区域消失
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));

        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度

        // Close is wired after the popup is shown. Besides closing, it finishes the host when that
        // host is AnswerQuestionsActivity, so the user leaves the answering screen.
        viewFinder.setOnClickListener(R.id.close, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popup != null) {
                    popup.dismiss();
                }

                //答题页直接退出
                if (activity instanceof AnswerQuestionsActivity) {
                    activity.finish();
                }

            }
        });
    }

    /**
     * 学习活动说明/活动介绍
     *
     * @param activity
     * @param noteUrl 说明页地址
     */
    public static void showStudyNotePopup(final Activity activity, String noteUrl) {
        View v = LayoutInflater.from(activity).inflate(R.layout.study_note_pop_layout, null);

        ViewFinder viewFinder = ViewFinder.create(v);
        //活动说明或活动介绍
        WebView note = viewFinder.find(R.id.note);
        note.getSettings().setJavaScriptEnabled(true);
        // Same WebView popup as showAnswerNotePopup, but it loads noteUrl directly and never
        // finishes the host activity.
        note.loadUrl(noteUrl);

        final PopupWindow popup = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置空白区域消失
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));

        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度

        viewFinder.setOnClickListener(R.id.close, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popup != null) {
                    popup.dismiss();
                }

            }
        });
    }


    /**
     * 认证 认证示例
     *
     * @param activity
     * @param exampleResId 示例图片资源
     */
    public static void showAuthExamplePopup(final Activity activity, int exampleResId) {
        View v = LayoutInflater.from(activity).inflate(R.layout.auth_example_pop_layout, null);

        View closeIcon = v.findViewById(R.id.close);
        ImageView exampleImv = v.findViewById(R.id.example);

        final PopupWindow popup = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置空白区域消失
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));

        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度

        // exampleResId must be a drawable resource id; it is applied after the popup is already
        // visible.
        exampleImv.setImageResource(exampleResId);

        closeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popup != null) {
                    popup.dismiss();
                }

            }
        });
    }

    /**
     * 邀请活动规则
     *
     * @param rule 规则内容
     */
    public static void showInviteRulePopup(String rule, final Activity activity) {
        View v = LayoutInflater.from(activity).inflate(R.layout.invite_rule_pop_layout, null);

        View closeIcon = v.findViewById(R.id.close);

        TextView ruleTv = v.findViewById(R.id.rule);

        // An empty rule keeps the layout's default text.
        if (!TextUtils.isEmpty(rule)) {
            ruleTv.setText(rule);
        }

        final PopupWindow popup = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置空白区域消失
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));

        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度

        closeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popup != null) {
                    popup.dismiss();
                }

            }
        });
    }

    /**
     * 病例目录弹框，高度按条数计算（最少3条，最多12条）
     */
    public static void showAzCaseDirectoryPopup(Activity activity, List<AzCaseModel> list, final AzCaseSelectListener listener) {
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_az_case_directory, null);
        final PopupWindow popup;
        // The height covers between 3 and 12 rows of 32dp plus a fixed 50dp, each part converted
        // with DensityUtil.dip2px. Example: 5 cases give 5 × 32 + 50 = 210dp, while 20 cases cap
        // at 12 × 32 + 50 = 434dp and the list scrolls inside that.
        if (list.size() <= 3) {
            popup = new PopupWindow(v, LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(activity, 32) * 3
                            + DensityUtil.dip2px(activity, 50));
        } else if (list.size() <= 12) {
            popup = new PopupWindow(v, LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(activity, 32) * list.size()
                            + DensityUtil.dip2px(activity, 50));
        } else {
            popup = new PopupWindow(v, LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(activity, 32) * 12
                            + DensityUtil.dip2px(activity, 50));
        }
        ViewFinder viewFinder = ViewFinder.create(v);
        // The count label shows list.size(), so list must be non-null.
        viewFinder.setText(R.id.case_num, "" + list.size());
        LYRecyclerView caseList = viewFinder.find(R.id.list);
        caseList.setLayoutManager(new LinearLayoutManager(activity));
        AzCaseAdapter adapter = new AzCaseAdapter(activity, list, R.layout.az_case_list_layout);
        caseList.setAdapter(adapter);
        // The case is handed to listener.onCaseSelected before the popup closes.
        adapter.setOnItemClickListener(new GroupedRecyclerAdapter.OnItemClickListener<AzCaseModel>() {

            @Override
            public void onItemClick(int position, AzCaseModel model) {
                listener.onCaseSelected(model);
                popup.dismiss();
            }
        });
        popup.setOutsideTouchable(true);
        popup.update();
        popup.setTouchable(true);//设置PopupWindow可触
        popup.setFocusable(true);//设置PopupWindow可聚焦
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOnDismissListener(new WindowDismissListener(activity, null));
        // Gravity.BOTTOM without CENTER_HORIZONTAL is enough here because the width is
        // MATCH_PARENT.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(activity, 0.5f);//设置PopupWindow外边的透明度
    }


    /**
     * @param localImageUri
     * @return
     * @brief 通过图片uri得到图片路径
     */
    public static String getImagePathFromUri(Context context, Uri localImageUri) {
        // Turns a picked image Uri into a filesystem path. Content URIs are resolved by querying
        // the MediaStore DATA column, file URIs return their path, and any other scheme gives
        // null.
        if ("content".equalsIgnoreCase(localImageUri.getScheme())) {
            Cursor cursor = null;
            try {
                String[] projection = {MediaStore.Images.Media.DATA};
                // A null cursor or a missing column throws inside the try and produces null. The
                // finally block closes the cursor on every path, including the early return.
                cursor = context.getContentResolver().query(localImageUri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                // An empty result set falls through to the final return null.
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(localImageUri.getScheme())) {
            return localImageUri.getPath();
        }
        return null;
    }


    /**
     * 获取本地缓存图片文件
     *
     * @return 上传用的临时图片文件
     */
    public static File getTempImageFile() {
        // Returns the shared upload_temp.jpg inside Constants.IMAGE_DIR when external storage is
        // mounted, otherwise inside the app cache directory. Every call returns the same path, so
        // each capture or crop overwrites the previous one.
        String sdCardDir = null;
        File uploadTempFile = null;

        boolean exists = StorageUtils.isSdCardMounted();
        if (exists) {
            sdCardDir = Constants.IMAGE_DIR;
            uploadTempFile = new File(sdCardDir);
        } else {
            uploadTempFile = BaseApplication.getInstance().getCacheDir();
        }

        // Creates the directory chain when it is missing. When the path exists as a regular file,
        // it is marked with deleteOnExit and mkdirs is attempted.
        if (!uploadTempFile.exists()) {
            uploadTempFile.mkdirs();
        } else if (uploadTempFile.isFile()) {// 存在文件
            uploadTempFile.deleteOnExit();
            uploadTempFile.mkdirs();
        }
        uploadTempFile = new File(uploadTempFile, "upload_temp.jpg");
        // createNewFile failures are only printed. The File is returned either way, so callers get
        // a path even when the file could not be created.
        if (!uploadTempFile.exists()) {
            try {
                uploadTempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return uploadTempFile;
    }

    /**
     * 启动图片裁剪
     */
    public static void startCropFragment(File file, final BaseFragment fragment) {
        // Sends the crop result to the fragment's onActivityResult with REQUEST_CODE_CROP;
        // startCropActivity differs only in sending it to the activity.
        fragment.startActivityForResult(buildCropIntent(file), PopupHelper.REQUEST_CODE_CROP);
    }

    /**
     * 启动图片裁剪
     */
    public static void startCropActivity(File file, final Activity activity) {
        activity.startActivityForResult(buildCropIntent(file), PopupHelper.REQUEST_CODE_CROP);
    }

    /**
     * Builds the system crop intent: a square 1:1 crop scaled to 300 × 300, JPEG output written to
     * the temp file instead of returned as data, and face detection turned off.
     */
    private static Intent buildCropIntent(File file) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(FileProvider.getUriForFile(BaseApplication.getInstance(), "cn.lanvelio.doctor.provider", file), IMAGE_MIME_TYPE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), IMAGE_MIME_TYPE);
        }
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // With return-data false, the cropped image is read from this output Uri rather than from
        // the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(PopupHelper.getTempImageFile()));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        return intent;
    }

    /**
     * 调用摄像头
     */
    private static void launchCamera(final BaseFragment fragment) {

        // Captures a full-size photo into the shared temp file, using the same
        // FileProvider-or-file Uri split because the camera is another app. The result arrives in
        // the fragment's onActivityResult with REQUEST_CODE_CAMERA.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(BaseApplication.getInstance(), "cn.lanvelio.doctor.provider", getTempImageFile())
                : Uri.fromFile(getTempImageFile()));
        fragment.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**显示选择图片*/
    public static void showImagePickerPopup(final View view, final BaseFragment fragment) {
        // SelectPicPopup owns the two choices. This method only routes them to the camera or
        // gallery launcher for the fragment, and pairs the dimming with a WindowDismissListener.
        SelectPicPopup popup = new SelectPicPopup(fragment.getActivity(), new SelectPicPopup.SelectPicListener() {

            @Override
            public void onTakePhoto() {
                launchCamera(fragment);
            }

            @Override
            public void onPickPhoto() {
                launchPickImage(fragment);
            }
        });
        popup.setOnDismissListener(new WindowDismissListener(fragment.getActivity(), null));
        popup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//设置PopupWindow的显示位置
        setWindowAlpha(fragment.getActivity(), 0.5f);//设置PopupWindow外边的透明度
    }

    /**
     * ACTION_PICK over external images; the chosen content Uri comes back to the fragment with
     * REQUEST_CODE_PICK_IMAGE.
     */
    private static void launchPickImage(final BaseFragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_MIME_TYPE);
        fragment.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Looks up an image's MediaStore row by its absolute path and builds a content Uri from the
     * row id. When no row exists but the file does, a new row with that path is inserted and its
     * Uri returned. A missing row and a missing file give null.
     */
    public static Uri getImageUriFromFile(File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Uri uri = null;
        Cursor cursor = BaseApplication.getInstance().getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.Media.DATA + "=? ",
            new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The numeric row id is appended as the last path segment of the fixed external-images
            // content Uri.
            uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                uri = BaseApplication.getInstance().getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        return uri;
    }


    /**
     * 创建圆角矩形背景
     */
    public static Drawable createRoundedBackground(String bgColorText) {

        // The border colour is fixed. Only the fill comes from bgColorText, which must be a form
        // Color.parseColor accepts, such as #RRGGBB or #AARRGGBB, or it throws
        // IllegalArgumentException.
        int borderColor = Color.parseColor("#" + "dcf5ff");
        int bgColor = Color.parseColor(bgColorText);
        GradientDrawable itemBorderDrawable = new GradientDrawable();
        itemBorderDrawable.setColor(bgColor);
        // Radius 30 and stroke 10 are raw pixels, not dp, so the corners and border look smaller
        // on denser screens.
        itemBorderDrawable.setCornerRadius(30);
        itemBorderDrawable.setStroke(10, borderColor);
        return itemBorderDrawable;

    }
}
