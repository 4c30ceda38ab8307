/*
 * Holds the head, level and docOpenId of the doctor who resolved a question, and moves those three
 * values across an Android Parcel. writeToParcel writes them as string, int, string. The protected
 * Parcel constructor reads them back in that same order. CREATOR sends createFromParcel and
 * newArray through its own helper methods to that constructor and to a plain array allocation.
 */
package cn.lanvelio.doctor.business.model.caselib;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 答案model
 * 
 */
public class Answer extends BaseResultEvent implements Parcelable{

	/** 解决问题的医生头像 */
	private String head;
	/** 解决问题的医生等级 */
	private int level;
	/** 解决问题的医生openId*/
	private String docOpenId;

	public Answer(){

	}

	public String getDocOpenId() {
		return docOpenId;
	}

	public void setDocOpenId(String docOpenId) {
		this.docOpenId = docOpenId;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public static Parcelable.Creator<Answer> getCREATOR() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the reads in the Parcel constructor. Swapping two writes
		// would shift every later read onto the wrong field.
		dest.writeString(this.head);
		dest.writeInt(this.level);
		dest.writeString(this.docOpenId);
	}

	protected Answer(Parcel in) {
		this.head = in.readString();
		this.level = in.readInt();
		this.docOpenId = in.readString();
	}

	/**
	 * Android looks up this static field by name when unparcelling. parseParcel and newAnswerArray
	 * only forward to the constructor and to the array allocation.
	 */
	public static final Parcelable.Creator<Answer> CREATOR = new Parcelable.Creator<Answer>() {
		public Answer parseParcel(Parcel source) {
			return new Answer(source);
		}

		public Answer[] newAnswerArray(int size) {
			return new Answer[size];
		}

		@Override
		public Answer createFromParcel(Parcel in) {
			return parseParcel(in);
		}

		@Override
		public Answer[] newArray(int size) {
			return newAnswerArray(size);
		}
	};
}
