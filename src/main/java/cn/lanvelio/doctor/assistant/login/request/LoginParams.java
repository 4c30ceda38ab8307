/*
 * A plain holder with public fields and no logic; fields a request does not set stay null, or 0
 * for type and sendType.
 */
package cn.lanvelio.doctor.assistant.login.request;

/**
 * Fields of the account requests (login, register, SMS code send and check, reset). Each
 * AccountService method sends the fields it needs.
 */
public class LoginParams {
    public String name;
    /** the gender as the gender view shows it */
    public String sex;
    public String mobile;
    public String password;
    public String verifyCode;
    public String referrer;
    public String thirdOpenId;
    public String thirdType;
    public String hosOpenId;
    /**
     * Boxed, unlike type and sendType, so an unset id stays null rather than 0.
     */
    public Long hosApplyId;
    public String clientId;
    public String clientVersion;
    /** the SMS code the user typed, checked by frame.SmsService.check */
    public String rand;
    public String sessionId;
    /** code type: 1 register, 2 find password, 6 third-party bind, 9 pay */
    public int type;
    /** 0 text message, 1 voice call */
    public int sendType;
}
