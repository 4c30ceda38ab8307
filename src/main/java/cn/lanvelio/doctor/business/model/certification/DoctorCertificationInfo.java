/*
 * Mutable public-field holder for a certification in progress. It stores the step, hospital name
 * and openId, department and post ids, activity id, sex, name, seven image slots and a referrer.
 */
package cn.lanvelio.doctor.business.model.certification;

/**
 * Description : 认证选择信息，登录后台拿到的参数
 *
 */
public class DoctorCertificationInfo {
    public int step;//当前认证进度
    public String hosOpenId;// 医院开放ID
    public String hospital;

    /**
     * hosDeptId and postId are boxed Longs, so they stay null until chosen rather than defaulting
     * to 0.
     */
    public Long hosDeptId;//医院科室opneId
    public Long postId;//医院职称opneId
    public String activityId;//activityId

    public String sex;
    public String name;
    /**
     * Each image slot starts as an empty CertificationImage rather than null, so its downloadurl
     * and picStr can be assigned without creating the object first.
     */
    public CertificationImage idCardImg1 = new CertificationImage();
    public CertificationImage idCardImg2 = new CertificationImage();
    public CertificationImage medicineCardImg1 = new CertificationImage();
    public CertificationImage medicineCardImg2 = new CertificationImage();
    public CertificationImage docCardImg1 = new CertificationImage();
    public CertificationImage docCardImg2 = new CertificationImage();


    public CertificationImage badge = new CertificationImage();
    public String referrer;//推荐人
}
