/*
 * Holds the studio home data (greeting, application and studio ids, application status, intro
 * link, patient and doctor QR share info, and the list of opened studios) and makes it parcelable.
 * writeToParcel and the Parcel constructor walk the same sequence of values. The nested
 * StudioBean, its DoctorBean and QRCodeInfo each parcel themselves; they are written with
 * writeParcelable or writeTypedList and read back through their own CREATOR or class loader. The
 * QR holders and the studio list start as empty objects, not null.
 */
package cn.lanvelio.doctor.business.model.studio;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Desc 获取工作室地址
 */

public class StudiosBean implements Parcelable {

    public String date;
    public String greeting;
    /**
     * Boxed Long, so it can be null. On parcelling, a null is written as -1 and the constructor
     * boxes that -1, so a null id comes back as -1.
     */
    public Long studioApplyId;
    public Long studioId;
    public int studioStatus;//30 -1-未开通工作室申请（即：未申请开通）,1-待审核（已申请，未通过）,2-已拒绝（已申请，未通过原因）,3-已通过（已开通）
    public String studioIntroUrl;
    // QR info
    public QRCodeInfo patientQRCodeInfo = new QRCodeInfo();
    /**
     * Both QR holders start as empty QRCodeInfo objects; parcelling writes the patient one first,
     * then the doctor one.
     */
    public QRCodeInfo doctorQRCodeInfo = new QRCodeInfo();
    // 已开通工作室的信息
    public ArrayList<StudioBean> studioList = new ArrayList<>();

    public StudiosBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.greeting);
        // The conditional yields a long: -1 for null, otherwise the unboxed id.
        dest.writeLong(studioApplyId == null ? -1 : this.studioApplyId);
        dest.writeLong(studioId == null ? -1 : this.studioId);
        dest.writeInt(this.studioStatus);
        dest.writeString(this.studioIntroUrl);
        dest.writeParcelable(this.patientQRCodeInfo, flags);
        dest.writeParcelable(this.doctorQRCodeInfo, flags);
        dest.writeTypedList(this.studioList);
    }

    protected StudiosBean(Parcel in) {
        this.greeting = in.readString();
        // readLong returns a primitive that is autoboxed into the Long field, so after
        // unparcelling this field is never null.
        this.studioApplyId = in.readLong();
        this.studioId = in.readLong();
        this.studioStatus = in.readInt();
        this.studioIntroUrl = in.readString();
        // The class loader lets Parcel find QRCodeInfo's CREATOR from the class name that
        // writeParcelable stored.
        this.patientQRCodeInfo = in.readParcelable(QRCodeInfo.class.getClassLoader());
        this.doctorQRCodeInfo = in.readParcelable(QRCodeInfo.class.getClassLoader());
        // Rebuilds the studios through StudioBean.CREATOR, matching writeTypedList on the write
        // side.
        this.studioList = in.createTypedArrayList(StudioBean.CREATOR);
    }

    public static final Creator<StudiosBean> CREATOR = new Creator<StudiosBean>() {
        @Override
        public StudiosBean createFromParcel(Parcel source) {
            return new StudiosBean(source);
        }

        @Override
        public StudiosBean[] newArray(int size) {
            return new StudiosBean[size];
        }
    };

    /**
     * One opened studio: id, name, patient, member and praise counts, and its doctor, which starts
     * as an empty DoctorBean.
     */
    public static class StudioBean implements Parcelable {
        public long id;
        public String name;//1
        public int patientNum;//1
        public int memberNum;//1
        public int praiseNum;//4
        public DoctorBean doctor = new DoctorBean();

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.patientNum);
            dest.writeInt(this.praiseNum);
            dest.writeInt(this.memberNum);
            dest.writeParcelable(this.doctor, flags);
        }

        public StudioBean() {
        }

        /**
         * Reads id, name, patientNum, praiseNum, memberNum, then doctor. Swapping the two int
         * reads would silently exchange the member and praise counts, since both are ints and
         * nothing would fail.
         */
        protected StudioBean(Parcel in) {
            this.id = in.readLong();
            this.name = in.readString();
            this.patientNum = in.readInt();
            this.praiseNum = in.readInt();
            this.memberNum = in.readInt();
            this.doctor = in.readParcelable(DoctorBean.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<StudioBean> CREATOR = new Creator<StudioBean>() {
            @Override
            public StudioBean createFromParcel(Parcel source) {
                return new StudioBean(source);
            }

            @Override
            public StudioBean[] newArray(int size) {
                return new StudioBean[size];
            }
        };

        /**
         * Doctor summary for one studio, parcelled as six strings followed by level and certified.
         */
        public static class DoctorBean implements Parcelable {
            public String docOpenId;
            public String docName;//1
            public int certified;//2
            public int level;//3
            public String postName;//4
            public String hosName;//5
            public String hosDeptName;//6
            public String head;//7

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.docOpenId);
                dest.writeString(this.docName);
                dest.writeString(this.hosName);
                dest.writeString(this.hosDeptName);
                dest.writeString(this.postName);
                dest.writeString(this.head);
                dest.writeInt(this.level);
                dest.writeInt(this.certified);
            }

            public DoctorBean() {
            }

            /**
             * postName is the fifth string read, after hosDeptName, even though it is declared
             * before hosName; changing either method alone would shift these strings.
             */
            protected DoctorBean(Parcel in) {
                this.docOpenId = in.readString();
                this.docName = in.readString();
                this.hosName = in.readString();
                this.hosDeptName = in.readString();
                this.postName = in.readString();
                this.head = in.readString();
                this.level = in.readInt();
                this.certified = in.readInt();
            }

            public static final Creator<DoctorBean> CREATOR = new Creator<DoctorBean>() {
                @Override
                public DoctorBean createFromParcel(Parcel source) {
                    return new DoctorBean(source);
                }

                @Override
                public DoctorBean[] newArray(int size) {
                    return new DoctorBean[size];
                }
            };
        }
    }

    /**
     * Share data for one QR code: rcode plus share title, text, image and link, parcelled as five
     * strings in declaration order.
     */
    public static class QRCodeInfo implements Parcelable {
        public String rcode;//"rcode": "integral002",
        public String shareTitle;// "shareTitle": "",
        public String shareContent;// "shareContent": "",
        public String shareImg;// "shareImg": "",
        public String shareUrl;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.rcode);
            dest.writeString(this.shareTitle);
            dest.writeString(this.shareContent);
            dest.writeString(this.shareImg);
            dest.writeString(this.shareUrl);
        }

        public QRCodeInfo() {
        }

        protected QRCodeInfo(Parcel in) {
            this.rcode = in.readString();
            this.shareTitle = in.readString();
            this.shareContent = in.readString();
            this.shareImg = in.readString();
            this.shareUrl = in.readString();
        }

        public static final Creator<QRCodeInfo> CREATOR = new Creator<QRCodeInfo>() {
            @Override
            public QRCodeInfo createFromParcel(Parcel source) {
                return new QRCodeInfo(source);
            }

            @Override
            public QRCodeInfo[] newArray(int size) {
                return new QRCodeInfo[size];
            }
        };
    }
}
