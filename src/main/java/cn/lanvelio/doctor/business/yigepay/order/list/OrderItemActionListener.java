/*
 * Callback for a row action, carrying the clicked view id, row position and row item.
 */
package cn.lanvelio.doctor.business.yigepay.order.list;

public interface OrderItemActionListener {
    public void onItemAction(int actionId, int position, Object bean);
}
