/*
 * Carries one outgoing chat message: the patient it is for, a type that ChatFragment sets to
 * "text" or "img", and the content, which is the typed text or an uploaded image URL.
 */
package cn.lanvelio.doctor.business.study.main.patient.chat;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;

public class ChatMessageRequest extends BasePageBean {
    private String patientId;

    private String type;

    private String content;

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
