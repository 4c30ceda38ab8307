/*
 * Shared base of the rooms: it holds the signed-in account, the screen's listener and a handler
 * that subclasses use to deliver their callbacks.
 */
package cn.lanvelio.doctor.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * What every room has: the signed-in account, the screen's listener, and a handler that brings
 * results to the main thread.
 */
public class BaseRoom {

    public static class SelfAccountInfo {
        public String userID;
        public String userName;
        public String userAvatar;
        public String userSig;
        public String accType;
        public long sdkAppID;

        public SelfAccountInfo(String userID, String userName, String userAvatar, String userSig, String accType, long sdkAppID) {
            this.userID = userID;
            this.userName = userName;
            this.userAvatar = userAvatar;
            this.userSig = userSig;
            this.accType = accType;
            this.sdkAppID = sdkAppID;
        }
    }

    protected final Context mContext;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread, whichever
     * thread posts it.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected ILiveRoomListener mListener;
    public SelfAccountInfo mSelfAccountInfo;

    public BaseRoom(Context context) {
        // Keeps the application context when there is one, so a room that outlives its screen does
        // not hold an Activity; otherwise it falls back to the given context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLiveRoomListener(ILiveRoomListener listener) {
        mListener = listener;
    }
}
