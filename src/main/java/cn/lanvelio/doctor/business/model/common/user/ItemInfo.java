/*
 * Plain holder of public fields for one item; id is a boxed Long, so it can be null.
 */
package cn.lanvelio.doctor.business.model.common.user;

public class ItemInfo {
    public String name;
    public String descStr;
    public Long id;
    public boolean deleted;
    public String img;
}
