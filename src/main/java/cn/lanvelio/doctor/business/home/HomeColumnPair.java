/*
 * Plain holder grouping two family courses, first and second, as one value.
 */
package cn.lanvelio.doctor.business.home;

import cn.lanvelio.doctor.business.model.home.HomeData;

public class HomeColumnPair {
    public HomeData.FamilyCourse first;
    public HomeData.FamilyCourse second;
}
