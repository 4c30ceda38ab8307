/*
 * Payment option with a code, a name, a status flag and a separate chosen flag.
 */
package cn.lanvelio.doctor.business.model.pay;

public class PaymentStatusOption {

    public String code;
    /**
     * 名称
     */
    public String name;
    public boolean status;

    public boolean isChoosed;

}
