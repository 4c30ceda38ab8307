/*
 * Static helpers shared by the study tests: reaching Launch's non-public entry points by
 * reflection, logging a doctor in, faking a connected network, building the JSON reply entries the
 * test server matches on, and a listener that collects events posted on the app's EventBus. ok,
 * entry and fail each return one entry; list joins entries into the array that TestServer.start
 * and replies take, turning single quotes into double ones on the way.
 */
package cn.lanvelio.doctor.business.study;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.common.user.User;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The ways into the study screens: the launcher's home, the activity a screen started, a login, replies. */
public final class StudyWay {

    private StudyWay() {
    }

    /**
     * Looks up a declared static method of Launch by name and its one parameter type, then invokes
     * it with a null receiver. The type must match exactly, so boolean.class is needed and
     * Boolean.class would not be found. A failure becomes an AssertionError carrying the cause
     * when there is one, so the test shows the exception thrown inside the method rather than the
     * reflection wrapper.
     */
    private static Activity launch(String name, Class<?> type, Object arg) {
        try {
            Method method = Launch.class.getDeclaredMethod(name, type);
            method.setAccessible(true);
            return (Activity) method.invoke(null, arg);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e.getCause() != null ? e.getCause() : e);
        }
    }

    /** The home as the launcher reaches it after the first launch. */
    public static Activity home() {
        return launch("startFromLauncher", boolean.class, true);
    }

    /** Starts the activity that the given one asked for, as Android would. */
    public static Activity next(Activity from) {
        return launch("next", Activity.class, from);
    }

    /** Logs a certified doctor in as LoginResponseHandler.saveLoginInfo keeps the session. */
    public static User login() {
        // A user with docOpenId "doc1" and isAuthed 1, which is what the tests count as a
        // certified doctor.
        User user = new User();
        user.setOpenId("user1");
        user.setDocOpenId("doc1");
        user.setName("李医生");
        user.setIsAuthed(1);
        // The token and user id caches are set alongside the user, as a saved session would have
        // them.
        BaseApplication.getInstance().setTokenCache("token");
        BaseApplication.getInstance().setUserIdCache("1");
        BaseApplication.getInstance().setUserAndRefresh(user);
        return user;
    }

    /** Puts the device on a connected network of the given ConnectivityManager type. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments: detailed state CONNECTED, the given type, subtype 0, available true, state
        // CONNECTED.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** One stored reply: data answered with code 0 when the request's params hold the pairs of when. */
    public static String ok(String when, String data) {
        // when and data are spliced in raw, so each must already be a JSON fragment; for example
        // ok("{'id':9}", "{...}") becomes a valid entry only after list turns its single quotes
        // into double ones.
        return "{\"when\":" + when + ",\"reply\":{\"code\":0,\"msg\":\"\",\"data\":" + data + "}}";
    }

    /** One stored reply as the server writes it (code, msg, data and any field beside them). */
    public static String entry(String when, String reply) {
        return "{\"when\":" + when + ",\"reply\":" + reply + "}";
    }

    /** Refusals for the question tab's lists, which the home starts too, so a reply for any request can follow. */
    public static final String QUESTION_TAB = "{'when':{'pageSize':10},'reply':{'code':404,'msg':''}},"
            + "{'when':{'pageSize':20},'reply':{'code':404,'msg':''}},{'when':{'id':[]},'reply':{'code':404,'msg':''}}";

    /** One stored failure reply. */
    public static String fail(String when, int code, String msg) {
        // msg is inserted without escaping, so it must contain no double quote or backslash.
        return "{\"when\":" + when + ",\"reply\":{\"code\":" + code + ",\"msg\":\"" + msg + "\"}}";
    }

    /** The replies as the stand-in reads them (single quotes stand for double ones). */
    public static String list(String... entries) {
        // Every single quote becomes a double quote, including any inside text values, so no reply
        // text can hold a literal apostrophe.
        return ("[" + String.join(",", entries) + "]").replace('\'', '"');
    }

    /** Collects the events of one type that the app posts on its bus, until closed. */
    public static final class Bus {
        private final Class<?> type;
        public final List<Object> events = new ArrayList<>();

        public Bus(Class<?> type) {
            this.type = type;
            EventBus.getDefault().register(this);
        }

        /**
         * EventBus delivers events to onEvent by parameter type; an Object parameter receives
         * every event, so the class filter below keeps only the wanted type.
         */
        public void onEvent(Object event) {
            if (type.isInstance(event)) {
                events.add(event);
            }
        }

        @SuppressWarnings("unchecked")
        public <T> T last() {
            // Returns null when no event has arrived; the cast is unchecked, so a wrong T fails
            // only where the caller uses the result.
            return events.isEmpty() ? null : (T) events.get(events.size() - 1);
        }

        public void close() {
            // Each Bus stays registered on the shared default bus until closed, and would
            // otherwise keep collecting events from later tests.
            EventBus.getDefault().unregister(this);
        }
    }
}
