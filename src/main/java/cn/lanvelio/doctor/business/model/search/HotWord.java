/*
 * Wraps the single searchTxt string of one hot search term with a getter and a setter.
 */
package cn.lanvelio.doctor.business.model.search;

/**
 * 搜索热词
 */
public class HotWord {
    private String searchTxt;

    public String getSearchTxt() {
        return searchTxt;
    }

    public void setSearchTxt(String searchTxt) {
        this.searchTxt = searchTxt;
    }
}
