/*
 * Represents a full question with its text, images, answers, extra entries, a qRAsResult, counters
 * and the asking doctor, and carries it across Android components as a Parcelable. Identity rests
 * on the id: equals compares ids and hashCode is derived from the same id, so two instances with
 * equal ids act as one key in hash sets and maps whatever their other fields hold. writeToParcel
 * and the protected Parcel constructor follow one shared field order that CREATOR depends on.
 * Answer and QExtend lists use those classes' CREATORs, while qRAsResult and DoctorInfo are
 * parceled as single nested objects.
 */
package cn.lanvelio.doctor.business.model.question.main;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.business.model.caselib.Answer;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.business.model.question.QExtend;
import cn.lanvelio.doctor.business.model.question.qRAsResult;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.ArrayList;
import java.util.List;

public class QuestionModel extends BaseResultEvent implements Parcelable{
    private String content;
    private long id;
    /**
     * imgs, answers and qExtend start as empty lists so a new model exposes no null lists, though
     * setters and unparceling may replace them.
     */
    private List<String> imgs = new ArrayList<String>();
    private String time;
    private int answerNum;
    private ArrayList<Answer> answers = new ArrayList<Answer>();
    private ArrayList<QExtend> qExtend = new ArrayList<QExtend>();
    private qRAsResult qRAsResult;
    private String docOpenId;
    private String hosDeptName;
    private String label;
    private int praiseNum;
    private int appendNum;
    /**
     * Unlike QuestionItem, doctor starts null here until it is set or unparceled.
     */
    private DoctorInfo doctor;

    public QuestionModel() {}

    public DoctorInfo getDoctor() {
        return doctor;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getAppendNum() {
        return appendNum;
    }

    public void setAppendNum(int appendNum) {
        this.appendNum = appendNum;
    }

    public cn.lanvelio.doctor.business.model.question.qRAsResult getqRAsResult() {
        return qRAsResult;
    }

    public void setqRAsResult(cn.lanvelio.doctor.business.model.question.qRAsResult qRAsResult) {
        this.qRAsResult = qRAsResult;
    }
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    public ArrayList<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<Answer> answers) {
        this.answers = answers;
    }

    public ArrayList<QExtend> getqExtend() {
        return qExtend;
    }

    public void setqExtend(ArrayList<QExtend> qExtend) {
        this.qExtend = qExtend;
    }

    public String getDocOpenId() {
        return docOpenId;
    }

    public void setDocOpenId(String docOpenId) {
        this.docOpenId = docOpenId;
    }

    public String getHosDeptName() {
        return hosDeptName;
    }

    public void setHosDeptName(String hosDeptName) {
        this.hosDeptName = hosDeptName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves, the same scheme
        // Long.hashCode uses. For id 0x100000002 the high half 1 XOR the low half 2 gives 3. Equal
        // ids always give equal hashes, matching equals.
        return (int)(id^(id>>>32));
    }

    @Override
    public boolean equals(Object o) {
        // Any QuestionModel, subclasses included, counts as equal when the ids match, regardless
        // of content or counters; other objects fall back to the superclass equals.
        if(o instanceof QuestionModel){
            QuestionModel question = (QuestionModel)o;
            return id == question.getId();
        }else{
            return super.equals(o);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeLong(id);
        dest.writeStringList(this.imgs);
        dest.writeString(this.time);
        dest.writeInt(this.answerNum);
        dest.writeTypedList(this.answers);
        dest.writeTypedList(this.qExtend);
        dest.writeString(this.docOpenId);
        dest.writeString(this.hosDeptName);
        dest.writeString(this.label);
        dest.writeInt(this.praiseNum);
        dest.writeInt(this.appendNum);
        // The two nested parcelables come last; writeParcelable records each object's class so
        // readParcelable can recreate it with the matching class loader.
        dest.writeParcelable(this.qRAsResult, flags);
        dest.writeParcelable(this.doctor, flags);
    }

    /**
     * Reads each field in the same order and with the same type as writeToParcel. If a new int
     * were written before praiseNum but not read here, it would land in praiseNum and push
     * appendNum's value onto the next read.
     */
    protected QuestionModel(Parcel in) {
        this.content = in.readString();
        this.id = in.readLong();
        this.imgs = in.createStringArrayList();
        this.time = in.readString();
        this.answerNum = in.readInt();
        this.answers = in.createTypedArrayList(Answer.CREATOR);
        this.qExtend = in.createTypedArrayList(QExtend.CREATOR);
        this.docOpenId = in.readString();
        this.hosDeptName = in.readString();
        this.label = in.readString();
        this.praiseNum = in.readInt();
        this.appendNum = in.readInt();
        // Each nested parcelable is rebuilt with its own class's loader so the class recorded in
        // the parcel can be found.
        this.qRAsResult = in.readParcelable(qRAsResult.class.getClassLoader());
        this.doctor = in.readParcelable(DoctorInfo.class.getClassLoader());
    }

    /**
     * Static CREATOR field Android reads by name when unparceling; createFromParcel forwards to
     * createItem, which calls the protected constructor, and newArray forwards to createArray.
     */
    public static final Parcelable.Creator<cn.lanvelio.doctor.business.model.question.main.QuestionModel> CREATOR = new Parcelable.Creator<cn.lanvelio.doctor.business.model.question.main.QuestionModel>() {

        @Override
        public cn.lanvelio.doctor.business.model.question.main.QuestionModel createFromParcel(Parcel source) {
            return createItem(source);
        }


        @Override
        public cn.lanvelio.doctor.business.model.question.main.QuestionModel[] newArray(int size) {
            return createArray(size);
        }

        cn.lanvelio.doctor.business.model.question.main.QuestionModel createItem(Parcel source) {
            return new cn.lanvelio.doctor.business.model.question.main.QuestionModel(source);
        }

        cn.lanvelio.doctor.business.model.question.main.QuestionModel[] createArray(int size) {
            return new cn.lanvelio.doctor.business.model.question.main.QuestionModel[size];
        }
    };
}
