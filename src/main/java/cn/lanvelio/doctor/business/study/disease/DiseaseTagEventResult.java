/*
 * Carries the outcome of a tag load from the presenter to the fragment through EventBus: the
 * result code and message come from the base event, and the tags are set only on success.
 */
package cn.lanvelio.doctor.business.study.disease;

import cn.lanvelio.doctor.business.model.study.disease.DiseaseTag;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

public class DiseaseTagEventResult extends BaseResultEvent {
    private List<DiseaseTag> tags;

    public DiseaseTagEventResult() {
    }

    public List<DiseaseTag> getTags() {
        return tags;
    }

    public void setTags(List<DiseaseTag> tags) {
        this.tags = tags;
    }
}
