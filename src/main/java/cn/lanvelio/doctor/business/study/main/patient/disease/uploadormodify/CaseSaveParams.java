/*
 * Holds the patient open id, case id, optional item id and pictures that SaveCaseItemService turns
 * into one save request.
 */
package cn.lanvelio.doctor.business.study.main.patient.disease.uploadormodify;

import cn.lanvelio.doctor.business.model.study.disease.CaseItem.Picture;

import java.util.ArrayList;

public class CaseSaveParams {
    public String patientOpenId;
    public long caseId;
    public long itemId;
    public ArrayList<Picture> pictures = new ArrayList<>();
}
