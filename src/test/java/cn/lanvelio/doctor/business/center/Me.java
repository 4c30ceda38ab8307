/*
 * Helpers that take a test to the doctor's "me" tab and the pages behind it. They start the home
 * through Launch's private methods by reflection and log a doctor into the application's caches.
 * They click tab views or menu rows, and resolve views on the topmost fragment, because stacked
 * pages share ids. replies and json build the server's reply list, and freshBus resets the default
 * EventBus between tests.
 */
package cn.lanvelio.doctor.business.center;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/** The way to the "me" tab: the home reached from the launcher, a logged-in doctor, its rows. */
public final class Me {

    /** The profile (doctor.usercenter.getInfo) and common config: both send auth params alone. */
    static final String PROFILE = "{'reply':{'code':0,'msg':'','data':{'docName':'李医生','docOpenId':'doc1',"
            + "'isAuthed':1,'hosName':'协和医院','hosDeptOpenId':'12','hosDeptName':'心内科','postName':'主任医师',"
            + "'sex':'男','contact':'客服 400-100','redbagNumb':2}}}";

    /** An unverified doctor (isAuthed 0) whose ID card and bank card are still to be given. */
    public static final String UNVERIFIED = "{'reply':{'code':0,'data':{'docName':'李医生','docOpenId':'doc1','isAuthed':0,"
            + "'sex':'男','hosName':'协和医院','hosOpenId':'h1','hosDeptName':'心内科','hosDeptOpenId':'12',"
            + "'postName':'主治医师','postId':3,'introduction':'从医十年','doctorTags':'高血压',"
            + "'hosProvinceId':1,'hosProvince':'北京','hosCityId':2,'hosCity':'北京市','hosAreaId':3,'hosArea':'东城区',"
            + "'idCard':{'show':1,'status':0},'bank':{'show':1,'status':0}}}}";

    private Me() {
    }

    /** The stand-in's replies: the entries given, then the profile for any other request. */
    public static String replies(String... entries) {
        // The copy has one extra slot, and PROFILE fills it, so the profile always comes after the
        // caller's entries.
        String[] all = java.util.Arrays.copyOf(entries, entries.length + 1);
        all[entries.length] = PROFILE;
        return json(all);
    }

    /** The stand-in's replies: the entries given alone, with ' for ". */
    public static String json(String... entries) {
        // Joins the entries into a JSON array and swaps every ' for ". This is why the constants
        // above can use ' freely but no value may contain an apostrophe.
        return ("[" + String.join(",", entries) + "]").replace('\'', '"');
    }

    /** Logs a doctor in as LoginResponseHandler.saveLoginInfo keeps the session. */
    public static User login() {
        // The doctor is "doc1", named "李医生" and authed 1, the same values PROFILE carries.
        User user = new User();
        user.setDocOpenId("doc1");
        user.setName("李医生");
        user.setIsAuthed(1);
        // The token and user id are cached before the user is set, so the session is complete when
        // setUserAndRefresh runs.
        BaseApplication.getInstance().setTokenCache("token");
        BaseApplication.getInstance().setUserIdCache("1");
        BaseApplication.getInstance().setUserAndRefresh(user);
        return user;
    }

    /** The home reached from the launcher, logged in, on the "me" tab, its profile and config loaded. */
    public static Activity tab() {
        // The home is started by Launch's private startFromLauncher(true), reached by reflection.
        Activity home = (Activity) launch("startFromLauncher", boolean.class, true);
        // The login happens after the home exists and before the tab is tapped, so the "me" tab's
        // first fetch is sent with a session.
        login();
        home.findViewById(R.id.home_tab_me_layout).performClick();
        // Returns only once both the common config list and the stored profile are present; an
        // empty "user_info" means the profile has not arrived yet.
        TestServer.idleUntil(() -> BaseApplication.getInstance().getGlobalList() != null
                && !PrefsHelper.getInstance().getString("user_info", "").isEmpty());
        return home;
    }

    /** The doctor's profile page, opened from the head of the "me" tab. */
    public static Activity personalInfo() {
        Activity center = open(tab(), R.id.personal_layout);
        // The condition is already true, so the wait only runs pending work once before returning.
        TestServer.idleUntil(() -> true);
        return center;
    }

    /** Clicks a view of the "me" tab and opens the activity that it starts. */
    public static Activity open(Activity home, int id) {
        home.findViewById(id).performClick();
        return next(home);
    }

    /** Clicks a row of the "me" tab's menu and opens the activity that it starts. */
    public static Activity row(Activity home, int position) {
        // list() lays the menu out first; without a layout the RecyclerView has no view holder for
        // the position and this line would get null.
        RecyclerView menu = list(home.findViewById(R.id.item_recycler));
        menu.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_layout).performClick();
        return next(home);
    }

    public static Activity next(Activity from) {
        // Launch's private next(Activity) is called by reflection with the activity the click came
        // from.
        return (Activity) launch("next", Activity.class, from);
    }

    /** The list inside an LYRecyclerView, laid out. */
    public static RecyclerView list(View lyRecyclerView) {
        RecyclerView list = ((LYRecyclerView) lyRecyclerView).getRecyclerView();
        // An exact 1080 by 1920 measure and layout make the RecyclerView create child views, so
        // getChildAt and findViewHolderForAdapterPosition find items.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The fragment that the activity shows last. */
    public static Fragment top(Activity activity) {
        List<Fragment> list = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is taken as the one on top; an activity with no
        // fragments throws here.
        return list.get(list.size() - 1);
    }

    /** A view of the fragment on top (pages stacked in one activity may share ids). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        // The cast is unchecked, so a wrong target type fails only where the caller uses the
        // result.
        return (T) top(activity).getView().findViewById(id);
    }

    public static String text(Activity activity, int id) {
        return ((android.widget.TextView) find(activity, id)).getText().toString();
    }

    /** Clicks the right ("ok") button of the two-button dialog that the activity shows. */
    public static void confirm(Activity activity) {
        TestServer.idleUntil(() -> dialog(activity) != null);
        dialog(activity).findViewById(R.id.dialog_two_button_right_click).performClick();
        TestServer.idleUntil(() -> true);
    }

    private static View dialog(Activity activity) {
        // The dialog is found by its fragment tag "Dialog"; until it is shown, or while it has no
        // view yet, this gives null, which confirm waits past.
        Fragment dialog = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("Dialog");
        return dialog == null ? null : dialog.getView();
    }

    /** A new event bus: the screens of the tests before, never destroyed, stay subscribed to the old one. */
    public static void freshBus() {
        try {
            // Clearing EventBus's static defaultInstance makes the next EventBus.getDefault()
            // build a new bus.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing field or denied access fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    private static Object launch(String name, Class<?> type, Object arg) {
        try {
            // Only a method declared on Launch itself with exactly this one parameter type is
            // found; arg is passed to it as the single argument.
            Method method = Launch.class.getDeclaredMethod(name, type);
            method.setAccessible(true);
            return method.invoke(null, arg);
        } catch (ReflectiveOperationException e) {
            // An exception thrown inside the called Launch method also lands here, wrapped,
            // because the reflective invoke reports it as a ReflectiveOperationException.
            throw new AssertionError(e);
        }
    }
}
