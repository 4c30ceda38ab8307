/*
 * Selectable payment option with a code, a display name and a chosen flag.
 */
package cn.lanvelio.doctor.business.model.pay;

public class PaymentOption {
    public String code;
    /**
     * 名称
     */
    public String name;
    public boolean isChoosed;
}
