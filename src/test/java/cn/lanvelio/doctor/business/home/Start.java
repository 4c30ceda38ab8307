/*
 * Shared helpers for the home, mine and assistant tests. They build the server's reply list from a
 * stored JSON file plus extra entries, launch the app to MainActivity, put a logged-in doctor into
 * BaseApplication, and bind one row of a RecyclerView so its views can be read or clicked.
 */
package cn.lanvelio.doctor.business.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.common.user.User;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The start's steps (Launch) and its replies, for the tests of the home, mine and assistant screens. */
public final class Start {

    private Start() {
    }

    /** The start's replies (stubs/server/start-replies.json), then the given entries of a JSON list. */
    public static String replies(String entries) throws IOException {
        // The path is relative to the working directory the tests run in.
        String start = new String(Files.readAllBytes(Paths.get("stubs/server/start-replies.json")), StandardCharsets.UTF_8).trim();
        // Drops the file's closing "]" and appends the entries. For example "[A]" with "B" gives
        // "[A,B]". entries must therefore be comma-joined objects without brackets, and the file's
        // trimmed text must end in "]".
        return entries.isEmpty() ? start : start.substring(0, start.length() - 1) + "," + entries + "]";
    }

    /** The home (MainActivity) reached from the launcher on a later launch. */
    public static MainActivity home() {
        return (MainActivity) Launch.startFromLauncher(true);
    }

    /** A logged-in doctor, kept as LoginResponseHandler keeps the session. */
    public static User login() {
        User user = new User();
        user.setDocOpenId("doc1");
        user.setName("李医生");
        user.setMobile("13800000000");
        user.setIsAuthed(1);
        // The token "token" and user id "1" are cached here; HomeFeedTest expects stk=token and
        // dorid=doc1 in the opened URL.
        BaseApplication.getInstance().setTokenCache("token");
        BaseApplication.getInstance().setUserIdCache("1");
        BaseApplication.getInstance().setUserAndRefresh(user);
        return user;
    }

    /** The row the list shows at the position, bound by its adapter. */
    public static View row(RecyclerView list, int position) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = list.getAdapter();
        // The holder is created and bound outside the list, so its itemView is not a child of the
        // list.
        RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(position));
        rows.bindViewHolder(row, position);
        return row.itemView;
    }
}
