/*
 * Receives the stage callbacks that BaseRequestCallback derives from a request name; each end
 * method gets a success flag and, on failure, the error message.
 */
package cn.lanvelio.doctor.framework;

public interface RequestListener {
    void onInitStart();

    void onInitEnd(boolean success, String msg);

    void onUpdateStart();

    void onUpdateEnd(boolean success, String msg);

    // ----- 一般公用方法 -----
    void onCommitStart();

    void onCommitEnd(boolean success, String msg);

    // ----- 特殊方法-----
    void onRefreshEnd(boolean success, String msg);

    void onLoadMoreEnd(boolean success, String msg);
}
