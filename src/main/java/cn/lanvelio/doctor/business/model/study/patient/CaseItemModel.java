/*
 * Bean for one case-record item to be saved, also used as its local draft form. The identity
 * fields are boxed Longs and Strings, so each can stay null. imgs and exList start as empty
 * ArrayLists, so callers can add to them without a null check, although the setters can swap in
 * any list, null included.
 */
package cn.lanvelio.doctor.business.model.study.patient;

import java.util.ArrayList;
import java.util.List;

/**
 * 要保存的一项病历（也写入本地草稿，exList 是草稿里各项的内容）
 */
public class CaseItemModel {
    /**
     * Boxed, so null is a separate state from 0; caseId and itemId can each be absent
     * independently.
     */
    private Long caseId;
    private Long itemId;
    private String itemCode;
    private String patientOpenId;
    private String type;
    private String content;
    private String entryDate;
    /**
     * The getter returns this live list rather than a copy, so additions through it change the
     * model directly.
     */
    private List<String> imgs = new ArrayList<String>();
    /**
     * Each entry is a PatientInfoModel.PatientCaseItem, so the draft reuses the same item shape as
     * the fetched case record.
     */
    private List<PatientInfoModel.PatientCaseItem> exList = new ArrayList<PatientInfoModel.PatientCaseItem>();

    public Long getCaseId() {
        return caseId;
    }

    public void setCaseId(Long caseId) {
        this.caseId = caseId;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getPatientOpenId() {
        return patientOpenId;
    }

    public void setPatientOpenId(String patientOpenId) {
        this.patientOpenId = patientOpenId;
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

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public List<PatientInfoModel.PatientCaseItem> getExList() {
        return exList;
    }

    public void setExList(List<PatientInfoModel.PatientCaseItem> exList) {
        this.exList = exList;
    }
}
