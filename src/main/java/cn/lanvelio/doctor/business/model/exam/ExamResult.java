/*
 * Carries the outcome of a submitted exam: pass and repeat flags, total and reward scores, the
 * record id, whether answers may be viewed, and the link, title, image and text used to share the
 * result. The share fields, noScore, shared and hasTimes are public and read or written directly.
 * The other fields go through getters and setters.
 */
package cn.lanvelio.doctor.business.model.exam;

public class ExamResult {

	public String shareUrl; // 分享的链接
	public String shareTitle;  // 分享的标题
	public String shareImg;  // 分享的图片
	public String shareContent; // 分享的描述内容
	public boolean noScore;

	private boolean success; // 是否通过
	private boolean repeated; // 是否重复考试
	public boolean shared; // 是否分享
	/**
	 * Kept apart from isSeeAnswerKeys below; each int has its own accessors and the class never
	 * copies one into the other.
	 */
	private int seeAnswerKeys;
	private int isSeeAnswerKeys; // 是否允许查看答卷
	private int rewardScore; // 奖励学分
	private int totalScore; // 考试结果总分
	private Long recordId; // 考试记录id

	public boolean hasTimes;

	public int getIsSeeAnswerKeys() {
		return isSeeAnswerKeys;
	}

	public void setIsSeeAnswerKeys(int isSeeAnswerKeys) {
		this.isSeeAnswerKeys = isSeeAnswerKeys;
	}

	public int getSeeAnswerKeys() {
		return seeAnswerKeys;
	}

	public void setSeeAnswerKeys(int seeAnswerKeys) {
		this.seeAnswerKeys = seeAnswerKeys;
	}

	public Long getRecordId() {
		return recordId;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	public int getRewardScore() {
		return rewardScore;
	}

	public void setRewardScore(int rewardScore) {
		this.rewardScore = rewardScore;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isRepeated() {
		return repeated;
	}

	public void setRepeated(boolean repeated) {
		this.repeated = repeated;
	}
}
