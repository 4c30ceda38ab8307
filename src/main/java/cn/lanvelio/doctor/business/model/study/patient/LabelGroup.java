/*
 * Groups a label list, a patient label list and a count.
 */
package cn.lanvelio.doctor.business.model.study.patient;

import java.util.List;

public class LabelGroup {

    public int noLabelsNum;
    public List<Labels> labels;
    public List<Labels> patientLabels;
}
