package cn.lanvelio.doctor.framework;

import android.app.Activity;

import cn.lanvelio.doctor.Launch;

import java.lang.reflect.Method;

/** Launch's steps (package-private there) for the tests of the shared classes. */
public final class Run {

    private Run() {
    }

    private static Activity call(String name, Class<?> type, Object arg) {
        try {
            Method method = Launch.class.getDeclaredMethod(name, type);
            method.setAccessible(true);
            return (Activity) method.invoke(null, arg);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e.getCause() != null ? e.getCause() : e);
        }
    }

    /** The home reached from the launcher on a later launch. */
    public static Activity home() {
        return call("startFromLauncher", boolean.class, true);
    }

    /** The activity that the given one asked for, started as Android would. */
    public static Activity next(Activity from) {
        return call("next", Activity.class, from);
    }
}
