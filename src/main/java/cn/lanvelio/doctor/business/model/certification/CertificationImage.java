package cn.lanvelio.doctor.business.model.certification;

/**
 * Description : 认证图片
 *
 */
public class CertificationImage {
    /**
     * Both fields start null on a new instance; check before use.
     */
    public String downloadurl;//图片本地之前的下载地址
    public String picStr;//缩放并转换为Base64的图片(View--控制器 需要)
}
