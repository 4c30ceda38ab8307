/*
 * Pairs a category code with its display name and a flag, all plain fields with getters and
 * setters and no logic.
 */
package cn.lanvelio.doctor.business.model.question;

/**
 * 问题补充信息的分类；hasData 表示草稿里已填了这一类
 */
public class QuestionCategoryType {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Defaults to false until setIsHasData is called.
     */
    private boolean isHasData;

    public boolean isHasData() {
        return isHasData;
    }

    public void setIsHasData(boolean isHasData) {
        this.isHasData = isHasData;
    }
}
