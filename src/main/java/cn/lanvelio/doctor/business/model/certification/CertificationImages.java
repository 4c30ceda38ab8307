/*
 * Groups seven certification images as public CertificationImage fields: two ID card, two medicine
 * card and two doctor card images, plus a badge. All of them are null until assigned.
 */
package cn.lanvelio.doctor.business.model.certification;

/**
 * Description : 认证图片
 *
 */
public class CertificationImages {
    public CertificationImage idCardImg1;
    public CertificationImage idCardImg2;
    public CertificationImage medicineCardImg1;
    public CertificationImage medicineCardImg2;
    public CertificationImage docCardImg1;
    public CertificationImage docCardImg2;
    public CertificationImage badge;

}
