/*
 * Wraps the list of DiseaseTag entries behind a plain getter and setter.
 */
package cn.lanvelio.doctor.business.model.study.disease;

import java.util.List;

public class CaseTags {

    List<DiseaseTag> tags;

    public List<DiseaseTag> getTags() {
        return tags;
    }

    public void setTags(List<DiseaseTag> tags) {
        this.tags = tags;
    }
}
