/*
 * Plain data holder for a titled entry whose type is TYPE_NORMAL or TYPE_SPECIAL.
 */
package cn.lanvelio.doctor.business.workroom;

public class WorkroomInfo {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SPECIAL = 1;

    public String title;
    public String subtitle;
    public int type;

}
