/*
 * Share title, link, text and image, with nested ShareInfo objects under doctor and patient.
 */
package cn.lanvelio.doctor.business.model.study.patient;

public class ShareInfo {
    public String shareTitle;
    public String shareUrl;
    public String shareContent;
    public String shareImg;
    public String info;
    public ShareInfo doctor;
    public ShareInfo patient;
    public String rcode;
    public int status;
}
