/*
 * Holds one guess-you-like question: its text fields, counts, attachments, result block and asking
 * doctor, all filled through plain setters. As a GuessItem it always reports the question view
 * type and a count of 1. It also keeps a current index that the list writes with setCurrIndex and
 * reads back with getCurrIndex.
 */
package cn.lanvelio.doctor.business.model.study.guess;

import cn.lanvelio.doctor.business.model.caselib.Answer;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.business.model.question.QExtend;
import cn.lanvelio.doctor.business.model.question.qRAsResult;

import java.util.ArrayList;
import java.util.List;

/**
 * “猜你喜欢”里的一个问题，占列表的一行
 */
public class Question implements GuessItem {
    private long id;
    private String label;
    private String content;
    private String hosDeptName;
    private String docOpenId;
    private String time;
    /**
     * A plain int rather than a boolean, so whatever number the data holds is stored as is; an
     * absent value reads as 0.
     */
    private int isOpen;
    private int answerNum;
    /**
     * Both lists stay null until their setters run, since neither field is initialised here.
     * Readers must check them before iterating.
     */
    private ArrayList<QExtend> qExtend;
    private ArrayList<Answer> answers;
    private List<String> imgs;
    /**
     * The field shares its name with its type qRAsResult. In declarations the name resolves to the
     * type, and in expressions inside this class it resolves to the field.
     */
    private qRAsResult qRAsResult;
    private DoctorInfo doctor;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHosDeptName() {
        return hosDeptName;
    }

    public void setHosDeptName(String hosDeptName) {
        this.hosDeptName = hosDeptName;
    }

    public String getDocOpenId() {
        return docOpenId;
    }

    public void setDocOpenId(String docOpenId) {
        this.docOpenId = docOpenId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    public ArrayList<QExtend> getQExtend() {
        return qExtend;
    }

    public void setQExtend(ArrayList<QExtend> qExtend) {
        this.qExtend = qExtend;
    }

    public ArrayList<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<Answer> answers) {
        this.answers = answers;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public qRAsResult getqRAsResult() {
        return qRAsResult;
    }

    public void setqRAsResult(qRAsResult qRAsResult) {
        this.qRAsResult = qRAsResult;
    }

    public DoctorInfo getDoctor() {
        return doctor;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }

    /**
     * List-position bookkeeping required by GuessItem, kept apart from the question's own data. It
     * reads 0 until setCurrIndex is called.
     */
    private int currIndex;

    @Override
    public int getViewType() {
        // Returns the constant inherited from GuessItem, so every Question reports the same view
        // type whatever its content.
        return ITEM_VIEW_TYPE_QUESTION;
    }

    /**
     * A question takes one row.
     */
    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public int getCurrIndex() {
        return currIndex;
    }

    @Override
    public void setCurrIndex(int currIndex) {
        this.currIndex = currIndex;
    }
}
