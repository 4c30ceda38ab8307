package cn.lanvelio.doctor.business.model.study.disease;

/**
 * 病历相册
 */
public class CasePhoto {
    // 相册 ID
    public int id;
    // 相册封面
    public String url;
}
