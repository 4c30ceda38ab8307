/*
 * Reports a long-pressed row as its adapter position and bound item.
 */
package cn.lanvelio.doctor.business.center.message;

public interface ItemActionListener {
    void onItemAction(int position, Object item);
}
