/*
 * Public fields for one page of case entries: paging counters, the entries, filter options in
 * other, and a long nextId.
 */
package cn.lanvelio.doctor.business.model.activity.ctsc;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

/**
 * 病例列表分页结果
 */
public class CaseMainModelList extends BaseResultEvent {
    public int size;
    public int pageNum;
    public int total;
    public int pageSize;
    public List<CaseMainModel> list;
    public List<CaseOption> other;
    public long nextId;
}
