/*
 * Holds a list of doctor cards as plain public fields with no behaviour; each card carries text
 * fields and the ints certified and level.
 */
package cn.lanvelio.doctor.business.model.question;

import java.util.ArrayList;

public class DoctorList {
    public ArrayList<DoctorCard> list;

    public static class DoctorCard {
        public String docName;
        public String postName;
        public String hosDeptName;
        public String head;
        public String hosName;
        public String docOpenId;
        public int certified;
        public int level;
    }
}
