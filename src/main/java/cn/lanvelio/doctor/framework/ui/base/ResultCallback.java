/*
 * Single-method callback that hands back a result of type M.
 */
package cn.lanvelio.doctor.framework.ui.base;

public interface ResultCallback<M> {
    void onResult(M result);
}
