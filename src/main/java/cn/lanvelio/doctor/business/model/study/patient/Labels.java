/*
 * One label with a numeric id, a name and a count.
 */
package cn.lanvelio.doctor.business.model.study.patient;

public class Labels {

    public long id;
    public String name;
    public int num;
}
