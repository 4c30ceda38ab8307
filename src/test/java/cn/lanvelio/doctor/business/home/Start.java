package cn.lanvelio.doctor.business.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.common.user.User;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The start's steps (Launch) and its replies, for the tests of the home, mine and assistant screens. */
public final class Start {

    private Start() {
    }

    /** The start's replies (stubs/server/start-replies.json), then the given entries of a JSON list. */
    public static String replies(String entries) throws IOException {
        String start = new String(Files.readAllBytes(Paths.get("stubs/server/start-replies.json")), StandardCharsets.UTF_8).trim();
        return entries.isEmpty() ? start : start.substring(0, start.length() - 1) + "," + entries + "]";
    }

    /**
     * The home (MainActivity) reached from the launcher on a later launch. The event bus is a fresh
     * one: the screens of earlier tests in the same sandbox are never stopped and stay subscribed.
     */
    public static MainActivity home() {
        return (MainActivity) launch();
    }

    /** The activity the launcher's splash leads to on a later launch, with a fresh event bus (see home). */
    public static Activity launch() {
        freshBus();
        return Launch.startFromLauncher(true);
    }

    /** A new default event bus, without the screens earlier tests left subscribed. */
    public static void freshBus() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A logged-in doctor, kept as LoginResponseHandler keeps the session. */
    public static User login() {
        User user = new User();
        user.setDocOpenId("doc1");
        user.setName("李医生");
        user.setMobile("13800000000");
        user.setIsAuthed(1);
        BaseApplication.getInstance().setTokenCache("token");
        BaseApplication.getInstance().setUserIdCache("1");
        BaseApplication.getInstance().setUserAndRefresh(user);
        return user;
    }

    /** The row the list shows at the position, bound by its adapter. */
    public static View row(RecyclerView list, int position) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = list.getAdapter();
        RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(position));
        rows.bindViewHolder(row, position);
        return row.itemView;
    }
}
