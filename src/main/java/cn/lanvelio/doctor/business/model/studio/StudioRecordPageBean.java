/*
 * Holds one page of studio operation records, the id to continue from, and a static table of
 * status labels shared by all instances. The record list starts empty rather than null.
 */
package cn.lanvelio.doctor.business.model.studio;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc 工作室操作记录
 */

public class StudioRecordPageBean {
    public int total;
    public long nextId;
    public List<StudioRecordItem> list = new ArrayList<>();
    // 0 新用户申请，1 续约，2 咨询，3 图文，4 预约
    public static String[][] status = {{"待处理", "已接收", "已退回"},
            {"待支付", "已支付", "预约取消", "预约完成"},
            {"待支付", "待回复", "已回复", "已结束", "已退款"},
            {"待支付", "待回复", "已回复", "已结束", "已退款"},
            {"待审批", "已同意", "已拒绝"}};

    /**
     * A record's label is status[refType][status]; for example refType 2 with status 1 gives
     * "待回复". The rows hold 3, 4, 5, 5 and 3 labels, so a refType above 4 or a status past its row
     * throws ArrayIndexOutOfBoundsException.
     */
    public static class StudioRecordItem {
        // refType 类型 0 新用户申请，1 续约，2 咨询，3 图文，4 预约
        public int refType;
        public long refId;
        public long id;
        public long studioId;
        public long fromDocStudioId;
        public String title;
        public String content;
        public int status;
        public String created;
        /**
         * Doctor and patient start as empty objects, so their fields read null or 0 instead of the
         * holders themselves being null.
         */
        public RecordDoctorInfo doctor = new RecordDoctorInfo();
        public RecordPatientInfo patient = new RecordPatientInfo();

        public static class RecordDoctorInfo {
            public String docOpenId;
            public String docName;
            public String postName;
            public String hosName;
            public String hosDeptName;
            public String head;
            public int level;
            public int certified;
        }

        public static class RecordPatientInfo {
            public String patientOpenId;
            public String name;
            public String sicknesses;
            public String age;
            public String sex;
            public String mobile;
            public String head;
        }
    }
}
