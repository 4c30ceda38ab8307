/*
 * Mirrors a submitted studio application as public fields with no logic: doctor details, hospital
 * and department ids, document images, disclaimer, consultation and appointment settings, and time
 * plans. Each image is an ImageInfo that carries its file id, pixel size, byte size and download
 * address rather than a bare string. The time plans reuse SchedulingTimeBean.
 */
package cn.lanvelio.doctor.business.model.studio;

import cn.lanvelio.doctor.business.model.studio.ApplyDataBean.SchedulingTimeBean;

import java.util.List;

/**
 * 已提交的开通工作室申请；证件图片带着文件信息（ImageInfo）
 */
public class ApplyRecord {
    public String docName;
    public String name;
    public String introduce;
    public String docSex;
    public long docPostId;
    public String docPost;
    public String docHosDept;
    public String docHosDeptId;
    public String docHospitalOpenId;
    public String docHospital;
    public ImageInfo docHead;
    public ImageInfo idCardImg1;
    public ImageInfo jobCardImg;
    public ImageInfo docCardImg1;
    public ImageInfo docCardImg2;
    public ImageInfo medicineCardImg1;
    public ImageInfo medicineCardImg2;
    public String disclaimer;
    public int consulting;
    public boolean supportAppointment;
    /**
     * The prices are plain ints; no unit or range is enforced here.
     */
    public int commAppointmentPrice;
    public int specialAppointmentPrice;
    public int hightAppointmentPrice;
    public List<SchedulingTimeBean> appointmentTimePlans;

    /**
     * Static, so instances can be made without an ApplyRecord.
     */
    public static class ImageInfo {
        public String fileid;
        public int width;
        public int height;
        public long size;
        public String downloadurl;
    }
}
