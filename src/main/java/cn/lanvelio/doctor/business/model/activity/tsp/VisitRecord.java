/*
 * Name and URL pair for one follow-up entry, set through setters; both stay null when absent.
 */
package cn.lanvelio.doctor.business.model.activity.tsp;

/**
 * 病例的一条随访记录（网页）
 */
public class VisitRecord {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
