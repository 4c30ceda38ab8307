package cn.lanvelio.doctor.business.model.center;

/**
 * Description :第三方登录获取用户信息
 *
 */

public class ThirdPartyUserInfo {

    /**
     *  第三方返回类型
     *  1 qq
     *  2 sina微博
     *  3 wechat微信
     */
    public String thirdType;
    /**绑定返回的User_openId  */
    public String userOpenId;
    /** 昵称 */
    public String nick;
    /**1=男，0=女  */
    public String sex;
    /**用户头像  */
    public String head;
    /**应用系统编号  */
    public String accountName;
    /**第三方唯一标识  */
    public String thirdOpenId;




}
