package cn.lanvelio.doctor.business.model.activity.ctsc;

/**
 * 病例筛选标签
 */
public class CaseLabel {
    public long id;
    public String name;
}
