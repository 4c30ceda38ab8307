/*
 * Wraps IM group calls: instance methods read group join requests (pendencies) and hand them to a
 * PendencyCallback, while the static methods pass join, report, create, quit, dissolve and invite
 * requests straight to the SDK with the caller's callback. The constructors fill whichever of the
 * three listeners a screen needs and leave the rest null; the pendency listener is null-checked
 * before each use. Paging position is kept in pendencyTimestamp, shared by successive
 * loadPendenciesPage calls on one instance.
 */
package cn.lanvelio.doctor.business.imchat.core.presenter;

import android.util.Log;

import cn.lanvelio.doctor.business.imchat.callback.GroupDetailCallback;
import cn.lanvelio.doctor.business.imchat.callback.ImListener;
import cn.lanvelio.doctor.business.imchat.callback.PendencyCallback;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetParam;
import com.tencent.imsdk.ext.group.TIMGroupPendencyListGetSucc;

import java.util.ArrayList;
import java.util.List;

/**
 * 群管理的类
 */
public class GroupManagerPresenter {

    private static final String TAG = "GroupManagerPresenter";
    private PendencyCallback pendencyListener;
    /**
     * Start of the next page; loadPendenciesPage advances it from the result's meta.
     */
    private long pendencyTimestamp = 0;
    private GroupDetailCallback groupView;
    private ImListener memberListener;

    public GroupManagerPresenter(GroupDetailCallback groupView) {
        this.groupView = groupView;
    }

    public GroupManagerPresenter(PendencyCallback pendencyListener, GroupDetailCallback groupView, ImListener listener) {
        this.pendencyListener = pendencyListener;
        this.groupView = groupView;
        this.memberListener = listener;
    }

    public GroupManagerPresenter(PendencyCallback callback) {
        this(callback, null, null);
    }

    public GroupManagerPresenter(ImListener callback) {
        this(null, null, callback);
    }


    /**
     * 加载群未决请求第一条，用于判断是否有未处理的群未决请求
     */
    public void loadPendencies() {
        // Requests a single item to check whether any request exists; errors are only logged.
        final TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();
        param.setNumPerPage(1);
        // Uses timestamp 0 instead of pendencyTimestamp, so it neither reads nor moves the paging
        // position.
        param.setTimestamp(0);
        TIMGroupManagerExt.getInstance().getGroupPendencyList(param, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "onError code" + code + " msg " + msg);
            }

            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc result) {
                handlePendencies(result);
            }

            void handlePendencies(TIMGroupPendencyListGetSucc result) {
                // An empty list reports nothing; otherwise the first item goes out with the meta's
                // unread count.
                if (pendencyListener != null && result.getPendencies().size() > 0) {
                    pendencyListener.onPendencyItemUpdated(result.getPendencies().get(0), result.getPendencyMeta().getUnReadCount());
                }
            }
        });
    }

    /**
     * 分页加载群未决请求
     */
    public void loadPendenciesPage(final int numPerPage) {
        final TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();
        param.setNumPerPage(numPerPage);
        // The first call starts from 0 and later calls continue where the previous page ended; an
        // error leaves the position unchanged, so a retry asks for the same page.
        param.setTimestamp(pendencyTimestamp);
        TIMGroupManagerExt.getInstance().getGroupPendencyList(param, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int code, String msg) {
                Log.e(TAG, "onError code" + code + " msg " + msg);
            }

            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc result) {
                handlePendencies(result);
            }

            void handlePendencies(TIMGroupPendencyListGetSucc result) {
                // The next start is stored before the listener runs, even when the listener is
                // null, so the position advances regardless.
                pendencyTimestamp = result.getPendencyMeta().getNextStartTimestamp();
                if (pendencyListener != null) {
                    pendencyListener.onPendencyListLoaded(result.getPendencies());
                }
            }
        });
    }


    /**
     * 申请加入群聊
     *
     * @param groupId       加入群聊ID
     * @param joinGroupMsg  加入理由
     * @param timCallBack   申请加入群聊结果回调
     */
    public static void joinGroup(String groupId, String joinGroupMsg, TIMCallBack timCallBack){
        TIMGroupManager.getInstance().applyJoinGroup(groupId, joinGroupMsg, timCallBack);
    }

    /**
     * 上报未决结果
     *
     * @param seq      待处理项
     */
    public static void reportPendency(long seq, TIMCallBack callback) {
        TIMGroupManagerExt.getInstance().reportGroupPendency(seq, callback);
    }

    public static void createGroup(String groupName, String groupType,
                                    List<String> ids,  TIMValueCallBack<String> callback) {
        // Each id becomes a member entry with default info; an empty list adds no members.
        List<TIMGroupMemberInfo> members = new ArrayList<>();
        for (String id : ids) {
            members.add(new TIMGroupMemberInfo(id));
        }
        // The SDK constructor takes type first and name second, the reverse of this method's
        // parameter order.
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam(groupType, groupName);
        param.setMembers(members);
        TIMGroupManager.getInstance().createGroup(param, callback);
    }


    public static void quitGroup(String conversationId, TIMCallBack callback) {
        TIMGroupManager.getInstance().quitGroup(conversationId, callback);
    }

    public static void dissolveGroup(String conversationId, TIMCallBack callback) {
        // Dissolving maps to the SDK's deleteGroup for the given id.
        TIMGroupManager.getInstance().deleteGroup(conversationId, callback);
    }

    public static void inviteMembers(String conversationId, List<String> ids,  TIMValueCallBack<List<TIMGroupMemberResult>> callback) {
        // The callback receives one result per invited member.
        TIMGroupManagerExt.getInstance().inviteGroupMember(conversationId, ids, callback);
    }

}
