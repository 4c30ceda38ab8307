/*
 * Public fields only, no logic: previous period dates, score, right and wrong question counts,
 * percent strings, rank, and share title, text, URL and file id.
 */
package cn.lanvelio.doctor.business.model.activity.xueba;

/**
 * 问答活动首页
 */
public class CompetitionBean {

    public String lastStartDate;
    public String lastEndDate;
    public int score;
    public int rightQuestion;
    public int mistakeQuestion;
    public String percent;
    public String percentDoctor;
    public String name;
    public int rank;
    public String isCompetition;
    public String shareUrl;
    public String shareContent;
    public String shareTitle;
    public String shareFileId;

}
