/*
 * Shared setup for the patient screen tests: it fakes a session, resets the event bus, opens
 * screens and writes the reply JSON that TestServer reads. Tests call freshBus and login before
 * starting the server and opening a screen, so new screens subscribe to a new bus and see the
 * session. list, ok and fail build the string given to TestServer.start or server.replies. Each
 * entry pairs a "when" set of request parameters with the reply to send.
 */
package cn.lanvelio.doctor.business.study.main.patient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The way to the patient screens: a logged-in doctor, the home's workroom tab, the stored replies. */
public final class Patients {

    private Patients() {
    }

    /** A certified doctor logged in as LoginResponseHandler keeps the session. */
    public static void login(int isAuthed) {
        // isAuthed is passed straight through. The tests use 1 for a certified doctor and 0 for an
        // uncertified one.
        User user = new User();
        user.setDocOpenId("doc1");
        user.setName("李医生");
        user.setIsAuthed(isAuthed);
        BaseApplication.getInstance().setTokenCache("token");
        BaseApplication.getInstance().setUserIdCache("1");
        BaseApplication.getInstance().setUserAndRefresh(user);
    }

    /** A fresh event bus: screens of earlier tests in the same sandbox stay subscribed to the old one. */
    public static void freshBus() {
        try {
            // Clears the private static instance by reflection. The next EventBus.getDefault()
            // then builds a new bus with no old subscribers.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test outright instead of silently leaving the
            // old bus in place.
            throw new AssertionError(e);
        }
    }

    /** My patients, reached from the launcher: the workroom tab, then its "all patients" link. */
    public static Activity myPatients() {
        Activity home = Launch.startFromLauncher(true);
        home.findViewById(R.id.home_tab_workroom_layout).performClick();
        home.findViewById(R.id.tvAllPatient).performClick();
        // Returns the activity that the "all patients" click started from the home screen.
        return Launch.next(home);
    }

    /** An activity started as BaseActivity.openActivityWithArgs starts it (the args under FRAGMENT_KEY). */
    public static <T extends Activity> T open(Class<T> type, Bundle args) {
        return start(type, new Intent().putExtra(BaseActivity.FRAGMENT_KEY, args));
    }

    /** An activity started with the given intent's extras. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass pins the component, so callers need only fill in extras. setup() drives the
        // activity through create, start and resume before returning it.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Replies as the stand-in reads them; single quotes stand for double ones. */
    public static String list(String... entries) {
        // The swap runs after joining, so every single quote becomes a double quote, including any
        // inside message text. For example {'a':1} becomes [{"a":1}].
        return ("[" + String.join(",", entries) + "]").replace('\'', '"');
    }

    /** A reply with code 0 and the data, for a request whose params hold the pairs of when. */
    public static String ok(String when, String data) {
        // The data is spliced in unquoted, so it must already be JSON: an object, an array or a
        // bare number.
        return "{'when':" + when + ",'reply':{'code':0,'msg':'','data':" + data + "}}";
    }

    /** A failure reply. */
    public static String fail(String when, int code, String msg) {
        // msg is inserted between quotes without escaping, and the reply carries no data field.
        return "{'when':" + when + ",'reply':{'code':" + code + ",'msg':'" + msg + "'}}";
    }
}
