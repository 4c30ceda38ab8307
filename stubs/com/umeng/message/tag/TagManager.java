/* Stand-in for the Umeng push SDK: the device's push tags, kept in memory. */
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TagManager {
    public interface TCallBack {
        void onMessage(boolean success, ITagManager.Result result);
    }

    public interface TagListCallBack {
        void onMessage(boolean success, java.util.List<String> tags);
    }

    private final Set<String> tags = new LinkedHashSet<>();

    public void getTags(TagListCallBack callback) {
        ArrayList<String> copy;
        synchronized (tags) {
            copy = new ArrayList<>(tags);
        }
        callback.onMessage(true, copy);
    }

    public void addTags(TCallBack callback, String... add) {
        synchronized (tags) {
            tags.addAll(Arrays.asList(add));
        }
        callback.onMessage(true, result());
    }

    public void deleteTags(TCallBack callback, String... delete) {
        synchronized (tags) {
            tags.removeAll(Arrays.asList(delete));
        }
        callback.onMessage(true, result());
    }

    private ITagManager.Result result() {
        ITagManager.Result r = new ITagManager.Result();
        r.status = "ok";
        synchronized (tags) {
            r.remain = 64 - tags.size();
        }
        return r;
    }
}
