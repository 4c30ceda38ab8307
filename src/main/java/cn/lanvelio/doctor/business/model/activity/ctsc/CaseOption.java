/*
 * Public fields for one filter option: name, selected flag and int id.
 */
package cn.lanvelio.doctor.business.model.activity.ctsc;

/**
 * 病例列表筛选项
 */
public class CaseOption {

    public String name;
    public boolean selected;
    public int id;
}
