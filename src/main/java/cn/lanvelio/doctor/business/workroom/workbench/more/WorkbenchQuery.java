/*
 * Filter and paging parameters sent with each studio list request; pageNum starts at 1.
 */
package cn.lanvelio.doctor.business.workroom.workbench.more;

public class WorkbenchQuery {
    public int pageNum; // 当前页数
    public int pageSize = 10; // 每页大小，默认10
    public int sortType; // 排序方式，0为综合排序，1为患者好评排序，2为患者数排序
    public Long provinceId;

    public WorkbenchQuery() {
        pageNum = 1;
    }

}
