/*
 * Public-field response holder with bank-card fields and a body string.
 */
package cn.lanvelio.doctor.business.model.result;

public class ApiResult {
    public String area;
    public String bankName;
    public String bankcard;

    /**
     * A boxed Integer, so it can be null, unlike an int.
     */
    public Integer code;
    public String error;
    public String body;
}
