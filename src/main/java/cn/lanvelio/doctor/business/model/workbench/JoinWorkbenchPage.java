/*
 * Paging wrapper whose list holds JoinWorkbenchBean entries, with the same paging fields as the
 * other pages.
 */
package cn.lanvelio.doctor.business.model.workbench;

import java.util.List;

public class JoinWorkbenchPage {
    public int total;
    public int pageNum;
    public int pageSize;
    public int size;//当前页的数量
    public int pages;
    public String other;
    public List<JoinWorkbenchBean> list;
}
