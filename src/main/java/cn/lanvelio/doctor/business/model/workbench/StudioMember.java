package cn.lanvelio.doctor.business.model.workbench;

/**
 * The boxed ids can be null, while status and vip default to 0 when unset.
 */
public class StudioMember {
    public Long id;
    public Long studioId;//工作室id
    public Long myStudioId;//当前登录工作室的id
    public String docName;//医生名称
    public String docOpenId;//医生openId
    public String head;//头像
    public String shortPinyin;//首字母
    public String hosName;//医院名称
    public String postName;//职称
    public int vip;
    public String role;//角色
    public int status;//邀请状态
}
