/*
 * Lets page script in a WebView open native screens, read app and user info, and trigger popups or
 * screen rotation. The methods carrying the WebView annotation are the ones the page can call. The
 * hosting screen supplies the image URLs through setImgs and registers three optional listeners.
 * Each listener is checked for null, so an unregistered one turns its call into a no-op.
 */
package cn.lanvelio.doctor.business.common;

import android.content.Context;
import android.content.Intent;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.ImageBrowserActivity;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.model.course2.CourseInfo;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.FormValidator;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JavascriptInterface {
    private Context context;
    /**
     * Image URLs in page order, empty until setImgs is called; openImage passes the whole list to
     * the browser.
     */
    ArrayList<String> imgs = new ArrayList<String>();
    private JSInterface mJSInterface;
    private JSInterfaceStopEventBus mJsInterfaceStopEventBus;
    private JSInterfaceRotateScreen mJSInterfaceRotateScreen;

    public JavascriptInterface(Context context) {
        this.context = context;
    }

    @android.webkit.JavascriptInterface
    public void openImage(String img) {
        // A URL that is not in the list gives imgs.size(), one past the end, and an empty list
        // gives 0.
        int currentPostion = getIndexOfUrl(img);
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putStringArrayListExtra("image_browser", imgs);
        intent.putExtra("position", currentPostion);
        intent.putExtra("is_can_save", false);
        context.startActivity(intent);
    }

    /**
     * The JSON holds the version, device model, stored user id and token, client id and fixed
     * codes. A JSONException drops only the remaining keys, because the partly filled object is
     * still returned.
     */
    @android.webkit.JavascriptInterface
    public String getAppInfo() {
        User user = BaseApplication.getInstance().getUserCache();
        String doctorId = PrefsHelper.getInstance().getString("user_id");
        String token = PrefsHelper.getInstance().getString("token");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("v", BaseApplication.getInstance().getVersionName());
            jsonObject.put("osv", BaseApplication.getInstance().getDeviceModel());
            jsonObject.put("at", "d");
            jsonObject.put("oid", doctorId);
            jsonObject.put("dc", "a");
            jsonObject.put("did", BaseApplication.getInstance().getClientId());
            jsonObject.put("token", token);
            // The name key is present only when a user is cached.
            if (user != null) {
                jsonObject.put("name", user.getName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @android.webkit.JavascriptInterface
    public void toLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Bridge calls arrive off the UI thread, so the popup is posted to it. The Context must be a
     * BaseActivity or the cast throws.
     */
    @android.webkit.JavascriptInterface
    public void getAnswerResult(final String pic, final String message, final String flag) {
        ((BaseActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PopupHelper.showAnswerResultPopup((BaseActivity) context, pic, message, flag);
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void goToAppPage(String page, String params) {
        // Checks run in order: a course needing login or verification with no cached token goes to
        // login whatever page asks for. Next, needing verification while the user is unverified or
        // verifying only raises popupAuth. Otherwise page picks the screen. Example: needLogin 0,
        // needVertify 1, a token present and the user still verifying gives popupAuth and no
        // navigation.
        try {
            CourseInfo courseInfo = JSON.parseObject(params, CourseInfo.class);
            if ((courseInfo.needLogin == 1 || courseInfo.needVertify == 1)&&StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())){
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }else if (courseInfo.needVertify == 1 && (FormValidator.isUserUnverified() || FormValidator.isUserVerifying())) {
				if (mJsInterfaceStopEventBus != null) {
					mJsInterfaceStopEventBus.popupAuth();
				}
			} else {
				switch (page) {
				case "login":
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
					break;
				// Both course pages call stopEventBus first and differ only in page_flag; the
				// course id goes under question_openid.
				case "course_video":
					if (mJsInterfaceStopEventBus != null) {
						mJsInterfaceStopEventBus.stopEventBus();
					}
					intent = new Intent(context, StudyActivity.class);
					intent.putExtra("page_flag", 4100);
					intent.putExtra("question_openid",
							courseInfo.courseOpenId);
					context.startActivity(intent);
					break;

				case "course_news":
					if (mJsInterfaceStopEventBus != null) {
						mJsInterfaceStopEventBus.stopEventBus();
					}
					intent = new Intent(context, StudyActivity.class);
					intent.putExtra("page_flag", 4099);
					intent.putExtra("question_openid",
							courseInfo.courseOpenId);
					context.startActivity(intent);
					break;
					
				     // The live screen takes the same course id under openId; unknown pages do
				     // nothing.
				     case "course_live":
                      intent = new Intent(context, VideoLiveActivity.class);
					  intent.putExtra("openId", courseInfo.courseOpenId);
					  context.startActivity(intent);
					 break;
				default:
					break;
				}
			}

			
		} catch (Exception e) {
			// Any failure, including a null page in the switch, is only logged, and the page gets
			// no reply.
			e.printStackTrace();
		}
    }
    
    /**
     * Only the exact strings fullScreen and notfullScreen rotate the screen.
     */
    @android.webkit.JavascriptInterface
    public void FullScreen(String state) {
		if (mJSInterfaceRotateScreen != null) {
			if ("fullScreen".equals(state)) {
				mJSInterfaceRotateScreen.HorizontalScreen();
			} else
				if ("notfullScreen".equals(state)) {
					mJSInterfaceRotateScreen.VerticalScreen();
				}
		}

	}

    /**
     * Linear search using equals, so url must be non-null. The counter is returned as is.
     */
    public int getIndexOfUrl(String url) {
        int i = 0;
        for (; i < imgs.size(); i++) {
            if (url.equals(imgs.get(i))) {
                break;
            }
        }
        return i;
    }

    /**
     * Keeps the caller's list itself, so the caller's later changes show in openImage.
     */
    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    @android.webkit.JavascriptInterface
   	public void stopLocalMedia() {
   		if (mJSInterface != null) {
   			mJSInterface.jsInvokeLocal(null);
   		}
   	}

    public void setJSInterface(JSInterface inter) {
		this.mJSInterface = inter;
    }

	public void setmJsInterfaceStopEventBus(JSInterfaceStopEventBus mJsInterfaceStopEventBus) {
		this.mJsInterfaceStopEventBus = mJsInterfaceStopEventBus;
	}

	public void setJSInterfaceRotateScreen(JSInterfaceRotateScreen mJSInterfaceRotateScreen) {
		this.mJSInterfaceRotateScreen = mJSInterfaceRotateScreen;
	}

	public interface JSInterface {
		void jsInvokeLocal(String param);
	}
	
	public interface JSInterfaceStopEventBus {
		void stopEventBus();

		void popupAuth(); //调出认证弹框
	}
	
	public interface JSInterfaceRotateScreen {
		void VerticalScreen();

		void HorizontalScreen();
	}
}
