package cn.lanvelio.doctor.business.model.center;

/**
 * 身份证验证结果model
 */
public class IdCardAuthResult {

    /**
     * 认证状态 0待认证，1认证成功，2认证失败
     */
    public int status;

    /**
     * 身份证号
     */
    public String idCardNo;

    /**
     * 认证失败错误信息
     */
    public String errorMsg;

    /**
     * 是否展示认证失败的布局 0不展示 1展示
     */
    public int show;
}
