/*
 * Immutable pair of a Gensini lesion site's title and its base weight, which is multiplied by the
 * chosen option's tag.
 */
package cn.lanvelio.doctor.business.tools.c;

/**
 * 单个冠脉评分选项
 */
public class GensiniItem {
    private String title;
    private double score;//分值

    public GensiniItem(String title, double score) {
        this.title = title;
        this.score = score;
    }

    public String getTitle() {
        return title;
    }

    public double getScore() {
        return score;
    }
}
