/*
 * Plain id-and-name holder with a getter and setter for each field. It has no behaviour and no
 * parcel support.
 */
package cn.lanvelio.doctor.business.model.study.disease;

/**
 * 疾病页的标签页
 */
public class DiseaseTag {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
