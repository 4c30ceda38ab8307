/*
 * Paging query with a page number, a status filter and a page size that starts at 20.
 */
package cn.lanvelio.doctor.business.center.coupon;

public class PageRequest {
    public int pageNum;
    public int pageSize;
    public int status;

    public PageRequest() {
        pageSize = 20;
    }
}
