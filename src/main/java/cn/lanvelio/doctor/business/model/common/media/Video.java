/*
 * Describes a recorded video: where and when it was shot, who plays in it, its view and favourite
 * state, and a list of clip videos split from it. Instances come from a Parcel through the only
 * constructor, or through CREATOR. writeToParcel mirrors that constructor field by field, and
 * writeList/readList nest the clips recursively. The getters expose raw fields, except for a few
 * that derive display values such as a date without its time part or a title prefixed with the
 * venue.
 */
package cn.lanvelio.doctor.business.model.common.media;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 注：所有成员变量的增减必须与parcelable接口相呼应
 */
public class Video implements Parcelable {

	/*
	 * 视频id
	 */
	private long id;
	/*
	 * 视频标题
	 */
	private String title;
	/*
	 * 父视频ID
	 */
	private long parentVideoId;
	/*
	 * 观看量
	 */
	private long viewCount;
	/*
	 * 体育馆id
	 */
	private String stadiumId;
	/*
	 * 体育馆名称
	 */
	private String stadiumName;
	/*
	 * 场地id
	 */
	private String courtId;
	/*
	 * 场地名称
	 */
	private String courtName;
	/*
	 * 比赛类型
	 */
	private String type;
	/*
	 * 视频开始时间
	 */
	private String startTime;
	/*
	 * 视频结束时间
	 */
	private String endTime;
	/*
	 * 拍摄日期
	 */
	private String date;
	/*
	 * 视频信息
	 */
	private String path;
	/*
	 * 视频快照url
	 */
	private String snapshot;
	/*
	 * 关注度
	 */
	private int attentionDegree;
	/*
	 * 是否收藏
	 */
	private boolean isFavourite;
	/*
	 * 正式场景or练习场景
	 */
	private int hierarchy;
	/**
	 * Kept as a raw int, parceled as an int, and read as true by isHot() only when it equals 1.
	 */
	private int isHot;
	/*
	 * 动作类型(无时：空)
	 */
	private String actionType;
	/*
	 * 动作水平(无时：空)
	 */
	private int level;
	/*
	 * 比赛队员
	 */
	private String player;
	/*
	 * 视频状态
	 */
	private int state;
	/**
	 * Carried through the parcel as a plain string and returned unchanged by getValidity.
	 */
	private String validity;
	/**
	 * 时长(是path的时长)
	 */
	private int timeLength;

	/**
	 * 拆分片段
	 */
	private ArrayList<Video> clips = new ArrayList<Video>();

	/**
	 * Reads in the order writeToParcel writes, which is not the order the fields are declared. For
	 * example, viewCount is read after hierarchy near the end.
	 */
	public Video(Parcel in) {
		id = in.readLong();
		title = in.readString();
		parentVideoId = in.readLong();
		stadiumId = in.readString();
		stadiumName = in.readString();
		courtId = in.readString();
		courtName = in.readString();
		type = in.readString();
		startTime = in.readString();
		endTime = in.readString();
		date = in.readString();
		path = in.readString();
		snapshot = in.readString();
		attentionDegree = in.readInt();
		// Only the exact value 1 means favourite, matching the 1 or 0 written for this flag.
		isFavourite = in.readInt() == 1;
		isHot = in.readInt();

		actionType = in.readString();
		level = in.readInt();
		player = in.readString();
		state = in.readInt();
		validity = in.readString();
		hierarchy = in.readInt();
		viewCount = in.readLong();
		timeLength = in.readInt();
		// The clips list is created when the field is declared, so readList appends into it. Each
		// clip is rebuilt as a Video through the same loader, which can nest further clips.
		in.readList(clips, getClass().getClassLoader());
	}

	public static final Creator<Video> CREATOR = new Creator<Video>() {
		@Override
		public Video createFromParcel(Parcel in) {
			return new Video(in);
		}

		@Override
		public Video[] newArray(int size) {
			return new Video[size];
		}
	};

	/**
	 * Returns 0 because none of the written fields is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeLong(parentVideoId);
		dest.writeString(stadiumId);
		dest.writeString(stadiumName);
		dest.writeString(courtId);
		dest.writeString(courtName);
		dest.writeString(type);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(date);
		dest.writeString(path);
		dest.writeString(snapshot);
		dest.writeInt(attentionDegree);
		dest.writeInt(isFavourite ? 1 : 0);
		dest.writeInt(isHot);

		dest.writeString(actionType);
		dest.writeInt(level);
		dest.writeString(player);
		dest.writeInt(state);
		dest.writeString(validity);
		dest.writeInt(hierarchy);
		dest.writeLong(viewCount);
		dest.writeInt(timeLength);
		// Writes each clip as a nested Video, and the constructor reads them back the same way.
		dest.writeList(clips);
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

	public String getStadiumId() {
		return stadiumId;
	}

	public String getStadiumName() {
		return stadiumName;
	}

	public String getCourtId() {
		return courtId;
	}

	public String getCourtName() {
		return courtName;
	}

	public String getType() {
		return type;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getDate() {
		return date;
	}

	/**
	 * Cuts date at its first space. For example, "abc def" gives "abc", and a date with no space
	 * is returned whole. The date field must be non-null, since contains is called on it directly.
	 */
	public String getSimpleDate() {
		if (date.contains(" ")) {
			return date.substring(0, date.indexOf(" "));
		} else {
			return date;
		}
	}

	public String getPath() {
		return path;
	}

	public String getSnapshot() {
		return snapshot;
	}

	public int getAttentionDegree() {
		return attentionDegree;
	}

	public int getHierarchy() {
		return hierarchy;
	}

	public void setHierarchy(int hierarchy) {
		this.hierarchy = hierarchy;
	}

	public boolean isFavorite() {
		return isFavourite;
	}

	public void setFavorite(boolean isFavourite) {
		this.isFavourite = isFavourite;
	}

	public long getParentVideoId() {
		return parentVideoId;
	}

	public String getActionType() {
		return actionType;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Any value other than 1 gives false. For example, a stored 2 counts as not hot.
	 */
	public boolean isHot() {
		return isHot == 1;
	}

	public String getPlayer() {
		return player;
	}

	public int getState() {
		return state;
	}

	public String getValidity() {
		return validity;
	}

	public ArrayList<Video> getClips() {
		return clips;
	}

	/**
	 * Joins the venue name and title with a space. A null venue becomes a single space and a null
	 * title an empty string. For example, "A" and "B" give "A B", while two nulls give two spaces.
	 */
	public String getShownTitle() {
		StringBuffer buffer = new StringBuffer();
		return buffer.append(stadiumName == null?" ":stadiumName).append(" ").append(title == null?"":title).toString();
	}

	public int getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(int timeLength) {
		this.timeLength = timeLength;
	}

	public long getViewCount() {
		return viewCount;
	}

	public void setViewCount(long viewCount) {
		this.viewCount = viewCount;
	}
}
