package cn.lanvelio.doctor.business.model.center;

import java.util.ArrayList;

/**
 * Description : 执业证明上传集合类
 *
 */

public class QualificationSet {
    /**
     * Each list is null until assigned; check before iterating.
     */
    public ArrayList<String> qualification;//执业资格证(类型：1)
    public ArrayList<String> practicing;//医生执业证(类型：2)
    public ArrayList<String> other;//其他证明 ((类型：3)
}
