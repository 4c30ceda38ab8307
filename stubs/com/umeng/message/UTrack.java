/* Stand-in for the Umeng push SDK: alias callbacks. */
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean success, String message);
    }
}
