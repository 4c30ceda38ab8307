/*
 * Public-field holder for one page of case records: total, pageNum, pageSize, size and pages
 * describe the paging, and list carries the CaseItem2 entries of this page.
 */
package cn.lanvelio.doctor.business.model.workbench;

import java.util.List;

public class CaseListPage {
    public int total;
    public int pageNum;
    public int pageSize;
    public int size;
    public int pages;
    public String other;
    public List<CaseItem2> list;
    public static class CaseItem2 {
        public long id;
        public String studioName;
        public String hosName;
        public String docName;
        public String diagnosis;
        public String patientSex;
        public String patientAge;
        public String created;
        public boolean createByMe;
        public int status;//审核状态
    }
}
