/*
 * Extends the base page bean with the total page count and the current page from the server.
 * ContactListLoader writes both values, and the fragment's load-more check compares them.
 */
package cn.lanvelio.doctor.business.study.main.patient.contact;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;

public class ContactPageBean extends BasePageBean {
    private int pages; // 总页数
    private int currentPage; // 当前页码

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
