/*
 * Describes a user's standing for one exam: whether a record and remaining attempts exist, whether
 * answers may be viewed, the pass mark, the reward and the user's own score. All six fields are
 * private with plain accessors. The class holds no logic of its own and never compares userScore
 * with requiredScore.
 */
package cn.lanvelio.doctor.business.model.exam;

public class ExamScore {

    private boolean hasRecord; // 是否已参加过
    private boolean hasTimes; // 是否有考试次数
    private int isSeeAnswerKeys; // 是否可以查看答案
    private int requiredScore; // 合格分数
    private int rewardScore; // 悬赏分数
    private int userScore; // 用户分数

    public int getIsSeeAnswerKeys() {
        return isSeeAnswerKeys;
    }

    public void setIsSeeAnswerKeys(int isSeeAnswerKeys) {
        this.isSeeAnswerKeys = isSeeAnswerKeys;
    }

    public int getRequiredScore() {
        return requiredScore;
    }

    public void setRequiredScore(int requiredScore) {
        this.requiredScore = requiredScore;
    }

    public int getRewardScore() {
        return rewardScore;
    }

    public void setRewardScore(int rewardScore) {
        this.rewardScore = rewardScore;
    }

    public int getUserScore() {
        return userScore;
    }

    public void setUserScore(int userScore) {
        this.userScore = userScore;
    }

    public boolean isHasTimes() {
        return hasTimes;
    }

    public void setHasTimes(boolean hasTimes) {
        this.hasTimes = hasTimes;
    }

    public boolean isHasRecord() {
        return hasRecord;
    }

    public void setHasRecord(boolean hasRecord) {
        this.hasRecord = hasRecord;
    }
}
