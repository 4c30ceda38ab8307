package cn.lanvelio.doctor.business.model.course2;

public class CourseInfo {
    public String courseOpenId;  //课程openid
    /**
     * Numeric flags. Any unset field is 0, and strings are null.
     */
    public int needLogin; //是否需要登录
    public int needVertify; //是否需要认证
    public int status; //课程状态
    public String title;  //课程标题
}
