/*
 * Holds the full record of one case and turns a few raw fields into display text. Most getters and
 * setters pass fields through unchanged. The Convert methods build labelled strings from string
 * resources, from dates that DateUtils parses and reformats, and from the sizes of the video
 * lists. writeToParcel and the Parcel constructor move every field of this class through an
 * Android Parcel. They must write and read in exactly the same order, because a Parcel stores
 * values by position with no field names. CREATOR is the entry point Parcel readers use to rebuild
 * instances.
 */
package cn.lanvelio.doctor.business.model.activity.ctsc;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 病例详情
 */
public class CaseDetailModel extends BaseResultEvent implements Parcelable {

    private long id;
    private String title;
    /**
     * Raw timestamp text; getCreatedConvert passes it to DateUtils.getFriendlyDateTime for
     * display.
     */
    private String created;
    private int browseNum;
    /**
     * Stored as received; getVoteNumConvert shows any value below zero as 0.
     */
    private int voteNum;
    private int topicNum;
    /**
     * Both DoctorInfo fields start as empty objects, so a model made with the no-arg constructor
     * returns non-null authors until a setter or the Parcel constructor replaces them.
     */
    private DoctorInfo doctor = new DoctorInfo(); // 作者
    private DoctorInfo remarkDoctor = new DoctorInfo(); // 点评人
    private String lightspot; // 亮点
    private String remark; // 点评
    private String patientName;
    private int patientAge;
    private String patientSex;
    /**
     * Expected in DateUtils.DATE_PATTERN, since getHosStartTimeConvert parses it with that
     * pattern.
     */
    private String hosStartTime;
    private String mainLabel; //主标签
    /**
     * List fields start as empty ArrayLists, but the setters and the Parcel constructor can
     * replace them with another list or with null, so readers cannot rely on the starting value
     * alone.
     */
    private List<String> subLabel = new ArrayList<>(); //辅助标签
    private String mainSuit; //主诉
    private String nowHis; //现病史
    private String lastHis; //既往史
    private String personHis; //个人史
    private String famifyHis; //家族史
    private String healthCheck; //体格检查
    private List<String> healthCheckPic = new ArrayList<>();
    private String labCheck;//实验室检查
    private List<String> labCheckPic = new ArrayList<>();
    private String auxCheck;//辅助检查
    private List<String> auxCheckPic = new ArrayList<>();
    /**
     * Declared as ArrayList, matching what createTypedArrayList returns in the Parcel constructor;
     * its size feeds getDiagnosticPdVideosConvert.
     */
    private ArrayList<CtscVideoInfo> diagnosticPdVideos = new ArrayList<>();//诊断（PD）视频
    private String antidiastole;//鉴别诊断
    private List<String> antidiastolePic = new ArrayList<>();
    private String diagnostic;//诊断
    private List<String> diagnosticPic = new ArrayList<>();
    private String diagnosticPd;//诊断（PD）
    private List<String> diagnosticPdPic = new ArrayList<>();
    private ArrayList<CtscVideoInfo> auxCheckVideos = new ArrayList<>();//辅助检查视频
    private String pathology1; //病理
    private String pathology2; //病理
    private String outpatientStory;//门诊故事
    private String challengePic; //挑战图片
    private boolean voteStatus;
    private String cover;
    private String url;
    private String shareImg;
    private String shareTitle;
    /**
     * Rebuilt from the parcel with RemarkInfo.CREATOR, so RemarkInfo has to stay Parcelable.
     */
    private ArrayList<RemarkInfo> remarkList = new ArrayList<>();

    /**
     * Leaves each field at its declared starting value: zero numbers, null strings, false, empty
     * lists and empty DoctorInfo objects.
     */
    public CaseDetailModel() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreated() {
        return created;
    }

    /**
     * A null or empty created gives ""; any other value goes through DateUtils.getFriendlyDateTime.
     */
    public String getCreatedConvert() {
        if (!StringUtils.isEmpty(created)) {
            return DateUtils.getFriendlyDateTime(created);
        } else {
            return "";
        }
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }

    public int getVoteNum() {
        return voteNum;
    }

    /**
     * Clamps negative counts to the text 0 and otherwise prints the number; for example -3 gives
     * "0" and 12 gives "12".
     */
    public String getVoteNumConvert() {
        if (voteNum >= 0) {
            return voteNum + "";
        }
        return "0";
    }

    public void setVoteNum(int voteNum) {
        this.voteNum = voteNum;
    }

    public int getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(int topicNum) {
        this.topicNum = topicNum;
    }

    public DoctorInfo getDoctor() {
        return doctor;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }

    public DoctorInfo getRemarkDoctor() {
        return remarkDoctor;
    }

    public void setRemarkDoctor(DoctorInfo remarkDoctor) {
        this.remarkDoctor = remarkDoctor;
    }

    public String getLightspot() {
        return lightspot;
    }

    public void setLightspot(String lightspot) {
        this.lightspot = lightspot;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public int getPatientAge() {
        return patientAge;
    }

    public String getPatientAgeConvert() {
        // Joins the age label, the colon resource, two spaces and the number. An unset age shows
        // as 0 because the field is a primitive int; age 45 ends in "  45".
        return StringUtils.getString(R.string.age) + StringUtils.getString(R.string.colon) + "  " + patientAge;
    }

    public void setPatientAge(int patientAge) {
        this.patientAge = patientAge;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public String getPatientSexConvert() {
        // Same layout as getPatientAgeConvert, with the gender label and patientSex appended as
        // stored.
        return StringUtils.getString(R.string.gender) + StringUtils.getString(R.string.colon) + "  " + patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public String getHosStartTime() {
        return hosStartTime;
    }

    public String getHosStartTimeConvert() {
        StringBuilder builder = new StringBuilder();
        builder.append(StringUtils.getString(R.string.question_hospital_time_detail));
        // This space and the one on the next line give the same two-space gap used by the age and
        // sex lines.
        builder.append(StringUtils.getString(R.string.colon)).append(" ");
        builder.append(" ");
        // An empty or null hosStartTime leaves just the label, the colon and the spaces.
        if (!StringUtils.isEmpty(hosStartTime)) {
            // Parses with DateUtils.DATE_PATTERN, then reformats to yyyy-MM-dd, so only the date
            // part reaches the display.
            builder.append(DateUtils.formatDate(DateUtils.parseDate(hosStartTime, DateUtils.DATE_PATTERN), "yyyy-MM-dd"));
        } else {
            builder.append("");
        }
        return builder.toString();
    }

    public void setHosStartTime(String hosStartTime) {
        this.hosStartTime = hosStartTime;
    }

    public String getMainLabel() {
        return mainLabel;
    }

    public void setMainLabel(String mainLabel) {
        this.mainLabel = mainLabel;
    }

    /**
     * Like the other list getters, returns the stored list itself, not a copy, so a caller's
     * changes show up in this model and in what writeToParcel later writes.
     */
    public List<String> getSubLabel() {
        return subLabel;
    }

    public void setSubLabel(List<String> subLabel) {
        this.subLabel = subLabel;
    }

    public String getMainSuit() {
        return mainSuit;
    }

    public void setMainSuit(String mainSuit) {
        this.mainSuit = mainSuit;
    }

    public String getNowHis() {
        return nowHis;
    }

    public void setNowHis(String nowHis) {
        this.nowHis = nowHis;
    }

    public String getLastHis() {
        return lastHis;
    }

    public void setLastHis(String lastHis) {
        this.lastHis = lastHis;
    }

    public String getPersonHis() {
        return personHis;
    }

    public void setPersonHis(String personHis) {
        this.personHis = personHis;
    }

    public String getFamifyHis() {
        return famifyHis;
    }

    public void setFamifyHis(String famifyHis) {
        this.famifyHis = famifyHis;
    }

    public String getHealthCheck() {
        return healthCheck;
    }

    public void setHealthCheck(String healthCheck) {
        this.healthCheck = healthCheck;
    }

    public List<String> getHealthCheckPic() {
        return healthCheckPic;
    }

    public void setHealthCheckPic(List<String> healthCheckPic) {
        this.healthCheckPic = healthCheckPic;
    }

    public String getLabCheck() {
        return labCheck;
    }

    public void setLabCheck(String labCheck) {
        this.labCheck = labCheck;
    }

    public List<String> getLabCheckPic() {
        return labCheckPic;
    }

    public void setLabCheckPic(List<String> labCheckPic) {
        this.labCheckPic = labCheckPic;
    }

    public String getAuxCheck() {
        return auxCheck;
    }

    public void setAuxCheck(String auxCheck) {
        this.auxCheck = auxCheck;
    }

    public List<String> getAuxCheckPic() {
        return auxCheckPic;
    }

    public void setAuxCheckPic(List<String> auxCheckPic) {
        this.auxCheckPic = auxCheckPic;
    }

    public ArrayList<CtscVideoInfo> getDiagnosticPdVideos() {
        return diagnosticPdVideos;
    }

    public String getDiagnosticPdVideosConvert() {
        // Yields the video label followed by the count in full-width parentheses; three videos
        // give the label plus "（3）", and a null list gives the label plus "（0）".
        StringBuilder builder = new StringBuilder();
        builder.append(StringUtils.getString(R.string.common_video));
        builder.append("（");
        // Reads through the getter; a null list, possible after setDiagnosticPdVideos(null) or
        // unparceling, counts as zero.
        if (getDiagnosticPdVideos() != null) {
            builder.append(getDiagnosticPdVideos().size());
        } else {
            builder.append("0");
        }
        builder.append("）");
        return builder.toString();
    }

    public void setDiagnosticPdVideos(ArrayList<CtscVideoInfo> diagnosticPdVideos) {
        this.diagnosticPdVideos = diagnosticPdVideos;
    }

    public String getAntidiastole() {
        return antidiastole;
    }

    public void setAntidiastole(String antidiastole) {
        this.antidiastole = antidiastole;
    }

    public List<String> getAntidiastolePic() {
        return antidiastolePic;
    }

    public void setAntidiastolePic(List<String> antidiastolePic) {
        this.antidiastolePic = antidiastolePic;
    }

    public String getDiagnostic() {
        return diagnostic;
    }

    public void setDiagnostic(String diagnostic) {
        this.diagnostic = diagnostic;
    }

    public List<String> getDiagnosticPic() {
        return diagnosticPic;
    }

    public void setDiagnosticPic(List<String> diagnosticPic) {
        this.diagnosticPic = diagnosticPic;
    }

    public String getDiagnosticPd() {
        return diagnosticPd;
    }

    public void setDiagnosticPd(String diagnosticPd) {
        this.diagnosticPd = diagnosticPd;
    }

    public List<String> getDiagnosticPdPic() {
        return diagnosticPdPic;
    }

    public void setDiagnosticPdPic(List<String> diagnosticPdPic) {
        this.diagnosticPdPic = diagnosticPdPic;
    }

    public ArrayList<CtscVideoInfo> getAuxCheckVideos() {
        return auxCheckVideos;
    }

    public String getAuxCheckVideosConvert() {
        // Same format as getDiagnosticPdVideosConvert, but counts auxCheckVideos.
        StringBuilder builder = new StringBuilder();
        builder.append(StringUtils.getString(R.string.common_video));
        builder.append("（");
        if (getAuxCheckVideos() != null) {
            builder.append(getAuxCheckVideos().size());
        } else {
            builder.append("0");
        }
        builder.append("）");
        return builder.toString();
    }

    public void setAuxCheckVideos(ArrayList<CtscVideoInfo> auxCheckVideos) {
        this.auxCheckVideos = auxCheckVideos;
    }

    public String getPathology1() {
        return pathology1;
    }

    public void setPathology1(String pathology1) {
        this.pathology1 = pathology1;
    }

    public String getPathology2() {
        return pathology2;
    }

    public void setPathology2(String pathology2) {
        this.pathology2 = pathology2;
    }

    public String getOutpatientStory() {
        return outpatientStory;
    }

    public void setOutpatientStory(String outpatientStory) {
        this.outpatientStory = outpatientStory;
    }

    public String getChallengePic() {
        return challengePic;
    }

    public void setChallengePic(String challengePic) {
        this.challengePic = challengePic;
    }

    public boolean isVoteStatus() {
        return voteStatus;
    }

    public void setVoteStatus(boolean voteStatus) {
        this.voteStatus = voteStatus;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public ArrayList<RemarkInfo> getRemarkList() {
        return remarkList;
    }

    public void setRemarkList(ArrayList<RemarkInfo> remarkList) {
        this.remarkList = remarkList;
    }

    /**
     * Static accessor for the CREATOR field below; it returns that same shared instance.
     */
    public static Creator<CaseDetailModel> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor, so CONTENTS_FILE_DESCRIPTOR
        // is not set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in a fixed order that the Parcel constructor reads back one-for-one.
        // Adding, removing or reordering a field here without the same change there shifts every
        // later read onto the wrong value. Only fields declared in this class are written.
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.created);
        dest.writeInt(this.browseNum);
        dest.writeInt(this.voteNum);
        dest.writeInt(this.topicNum);
        // writeParcelable stores the class name with the object so readParcelable can find its
        // creator; DoctorInfo must therefore implement Parcelable.
        dest.writeParcelable(this.doctor, flags);
        dest.writeParcelable(this.remarkDoctor, flags);
        dest.writeString(this.lightspot);
        dest.writeString(this.remark);
        dest.writeString(this.patientName);
        dest.writeInt(this.patientAge);
        dest.writeString(this.patientSex);
        dest.writeString(this.hosStartTime);
        dest.writeString(this.mainLabel);
        // String lists go out with writeStringList and come back through createStringArrayList,
        // which builds new ArrayLists.
        dest.writeStringList(this.subLabel);
        dest.writeString(this.mainSuit);
        dest.writeString(this.nowHis);
        dest.writeString(this.lastHis);
        dest.writeString(this.personHis);
        dest.writeString(this.famifyHis);
        dest.writeString(this.healthCheck);
        dest.writeStringList(this.healthCheckPic);
        dest.writeString(this.labCheck);
        dest.writeStringList(this.labCheckPic);
        dest.writeString(this.auxCheck);
        dest.writeStringList(this.auxCheckPic);
        // Typed lists are written without class names, so the reading side must name the creator;
        // here that is CtscVideoInfo.CREATOR.
        dest.writeTypedList(this.diagnosticPdVideos);
        dest.writeString(this.antidiastole);
        dest.writeStringList(this.antidiastolePic);
        dest.writeString(this.diagnostic);
        dest.writeStringList(this.diagnosticPic);
        dest.writeString(this.diagnosticPd);
        dest.writeStringList(this.diagnosticPdPic);
        dest.writeTypedList(this.auxCheckVideos);
        dest.writeString(this.pathology1);
        dest.writeString(this.pathology2);
        dest.writeString(this.outpatientStory);
        dest.writeString(this.challengePic);
        // The flag travels as one byte, 1 for true and 0 for false.
        dest.writeByte(this.voteStatus ? (byte) 1 : (byte) 0);
        dest.writeString(this.cover);
        dest.writeString(this.url);
        dest.writeString(this.shareImg);
        dest.writeString(this.shareTitle);
        dest.writeTypedList(this.remarkList);
    }

    /**
     * Rebuilds a model from a parcel made by writeToParcel, reading in the same order; CREATOR
     * calls it. Every field initializer is overwritten here, so the list and DoctorInfo fields
     * hold whatever the parcel held, including null where null was written.
     */
    protected CaseDetailModel(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.created = in.readString();
        this.browseNum = in.readInt();
        this.voteNum = in.readInt();
        this.topicNum = in.readInt();
        // Passes DoctorInfo's class loader so the class named in the parcel can be resolved by a
        // loader that sees app classes.
        this.doctor = in.readParcelable(DoctorInfo.class.getClassLoader());
        this.remarkDoctor = in.readParcelable(DoctorInfo.class.getClassLoader());
        this.lightspot = in.readString();
        this.remark = in.readString();
        this.patientName = in.readString();
        this.patientAge = in.readInt();
        this.patientSex = in.readString();
        this.hosStartTime = in.readString();
        this.mainLabel = in.readString();
        this.subLabel = in.createStringArrayList();
        this.mainSuit = in.readString();
        this.nowHis = in.readString();
        this.lastHis = in.readString();
        this.personHis = in.readString();
        this.famifyHis = in.readString();
        this.healthCheck = in.readString();
        this.healthCheckPic = in.createStringArrayList();
        this.labCheck = in.readString();
        this.labCheckPic = in.createStringArrayList();
        this.auxCheck = in.readString();
        this.auxCheckPic = in.createStringArrayList();
        this.diagnosticPdVideos = in.createTypedArrayList(CtscVideoInfo.CREATOR);
        this.antidiastole = in.readString();
        this.antidiastolePic = in.createStringArrayList();
        this.diagnostic = in.readString();
        this.diagnosticPic = in.createStringArrayList();
        this.diagnosticPd = in.readString();
        this.diagnosticPdPic = in.createStringArrayList();
        this.auxCheckVideos = in.createTypedArrayList(CtscVideoInfo.CREATOR);
        this.pathology1 = in.readString();
        this.pathology2 = in.readString();
        this.outpatientStory = in.readString();
        this.challengePic = in.readString();
        // Any nonzero byte counts as true, matching the 1 or 0 written by writeToParcel.
        this.voteStatus = in.readByte() != 0;
        this.cover = in.readString();
        this.url = in.readString();
        this.shareImg = in.readString();
        this.shareTitle = in.readString();
        this.remarkList = in.createTypedArrayList(RemarkInfo.CREATOR);
    }

    /**
     * Used by Parcel readers to rebuild instances through the protected constructor.
     */
    public static final Creator<CaseDetailModel> CREATOR = new Creator<CaseDetailModel>() {
        public CaseDetailModel createFromParcel(Parcel source) {
            return new CaseDetailModel(source);
        }

        // Supplies a typed array of the requested length with every slot null, for Parcel array
        // reads.
        public CaseDetailModel[] newArray(int size) {
            return new CaseDetailModel[size];
        }
    };
}
