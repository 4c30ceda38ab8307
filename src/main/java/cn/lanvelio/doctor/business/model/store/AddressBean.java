/*
 * Holds the most recent delivery address: a record flag, province, city and area as id/name pairs,
 * the street detail and the contact's name and phone.
 */
package cn.lanvelio.doctor.business.model.store;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * @description 最近收货地址
 */

public class AddressBean extends BaseResultEvent {

    public boolean hasRecord;// 是否存在历史地址记录
    public int provinceId;
    public String proviceName;
    public int cityId;
    public String cityName;
    public int areaId;
    public String areaName;
    public String address;// 详细地址

    public String name;// 联系人
    public String mobile;// 联系电话

}
