/*
 * Models an answer-activity home page as a tree of Parcelable objects. AnswerMainBean holds
 * top-level status and ids plus one ExtBean, which holds colors, URLs, counters and four nested
 * beans; ThemeBean nests four style beans of its own. Each class writes its fields in a fixed
 * order in writeToParcel and reads them back in that order in its Parcel constructor, which its
 * CREATOR calls. Nested objects travel through writeParcelable and are read with their own class
 * loader, so one call rebuilds the whole tree.
 */
package cn.lanvelio.doctor.business.model.answer;

import android.os.Parcel;
import android.os.Parcelable;

public class AnswerMainBean implements Parcelable {

    public int status; //状态（0上线1下线2未开始3正在进行4结束）
    public String info;// 提示信息
    public ExtBean ext;//主页面额外内容
    public String skipFlag; //1-门诊包H5，2-健康大脑H5，3-选拔赛H5
    public long activityId; //活动ID
    public String randNum; //随机标识
    public int level; //等级
    public int crazyStatus; //疯狂之前状态（0上线1下线2未开始3正在进行4结束）

    /**
     * Written inside the parent's Parcel through writeParcelable, so its writeToParcel and
     * constructor run nested within AnswerMainBean's, yet it can also be parceled alone.
     */
    public static class ExtBean implements Parcelable {

        public int health; //生命值
        public int score;  //得分
        public int answerStatus;  //答题状态（0：已答题 1：未答题）
        public String bgc; //背景色
        public int hd_num; //会点数
        public int time; //时间戳
        public String baseUrl;
        public String topUrl;
        public DailogBean dailog; //弹窗内容 {color 颜色 bgc 背景}
        public DailyBean daily; //每日一刻 {activityId 活动id}
        /**
         * crazy and partition share ThemeBean, so both carry the same style, score and timing
         * fields.
         */
        public ThemeBean crazy; //疯狂之前
        public String note; //备注
        public ThemeBean partition; //医学积分赛事


        /**
         * Its activityId is an int, while AnswerMainBean and ThemeBean keep theirs as long, so ids
         * beyond Integer.MAX_VALUE do not fit here.
         */
        public static class DailyBean implements Parcelable {

            public int activityId;

            /**
             * Zero tells Android that the flattened object holds no file descriptors; every class
             * in this tree returns the same value.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.activityId);
            }

            public DailyBean() {
            }

            protected DailyBean(Parcel in) {
                this.activityId = in.readInt();
            }

            /**
             * Android finds this public static field by its name CREATOR when it unparcels a
             * DailyBean, as readParcelable in ExtBean does.
             */
            public static final Creator<DailyBean> CREATOR = new Creator<DailyBean>() {
                @Override
                public DailyBean createFromParcel(Parcel source) {
                    return new DailyBean(source);
                }

                @Override
                public DailyBean[] newArray(int size) {
                    // Only allocates; every slot starts null.
                    return new DailyBean[size];
                }
            };
        }

        /**
         * Written color then bgc; DailogBeanX under ThemeBean has the same layout but is a
         * separate class with its own CREATOR.
         */
        public static class DailogBean implements Parcelable {

            public String color; //颜色
            public String bgc; //背景色

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.color);
                dest.writeString(this.bgc);
            }

            public DailogBean() {
            }

            /**
             * Reads color before bgc to match writeToParcel.
             */
            protected DailogBean(Parcel in) {
                this.color = in.readString();
                this.bgc = in.readString();
            }

            public static final Creator<DailogBean> CREATOR = new Creator<DailogBean>() {
                @Override
                public DailogBean createFromParcel(Parcel source) {
                    return new DailogBean(source);
                }

                @Override
                public DailogBean[] newArray(int size) {
                    return new DailogBean[size];
                }
            };
        }

        /**
         * Style, rules and timing for one themed round; its Parcel layout does not follow the
         * declaration order.
         */
        public static class ThemeBean implements Parcelable {

            public String bgc; //背景图
            public String color; //颜色
            public long activityId; //活动id
            public int score; //得分
            public int qTime; //	答题时间
            public String errBlock; //错误提示
            public int beginDay; //	比赛开始是星期几（0星期日，1星期一，依此类推）
            public ItemBean item; //题目背景色
            public DailogBeanX dailog; //弹窗
            public ResultBean result; // 得分结束样式
            public ShareBean share; // 分享样式

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order is score, activityId, bgc, color, errBlock, item, dailog, beginDay,
                // share, result, qTime; the constructor reads exactly this, so moving or adding a
                // field needs the same change in both places or every later value is misread.
                dest.writeInt(this.score);
                dest.writeLong(this.activityId);
                dest.writeString(this.bgc);
                dest.writeString(this.color);
                dest.writeString(this.errBlock);
                // writeParcelable records the child's class name before its fields, or a null
                // marker, so a null item, dailog, share or result comes back as null.
                dest.writeParcelable(this.item, flags);
                dest.writeParcelable(this.dailog, flags);
                dest.writeInt(this.beginDay);
                // share goes out before result although result is declared first; the constructor
                // follows the write order.
                dest.writeParcelable(this.share, flags);
                dest.writeParcelable(this.result, flags);
                dest.writeInt(this.qTime);
            }

            public ThemeBean() {
            }

            /**
             * Each read must also match the write type: reading the long activityId as an int
             * would shift every later field.
             */
            protected ThemeBean(Parcel in) {
                this.score = in.readInt();
                this.activityId = in.readLong();
                this.bgc = in.readString();
                this.color = in.readString();
                this.errBlock = in.readString();
                // The class loader lets readParcelable turn the class name written by
                // writeParcelable back into ItemBean.
                this.item = in.readParcelable(ItemBean.class.getClassLoader());
                this.dailog = in.readParcelable(DailogBeanX.class.getClassLoader());
                this.beginDay = in.readInt();
                this.share = in.readParcelable(ShareBean.class.getClassLoader());
                this.result = in.readParcelable(ResultBean.class.getClassLoader());
                this.qTime = in.readInt();
            }

            /**
             * This CREATOR serves both crazy and partition, since ExtBean reads each of them with
             * ThemeBean's class loader.
             */
            public static final Creator<ThemeBean> CREATOR = new Creator<ThemeBean>() {
                @Override
                public ThemeBean createFromParcel(Parcel source) {
                    return new ThemeBean(source);
                }

                @Override
                public ThemeBean[] newArray(int size) {
                    return new ThemeBean[size];
                }
            };

            /**
             * Six color strings for a question item, written and read in declaration order from
             * color to errBgc.
             */
            public static class ItemBean implements Parcelable {

                public String color; //字体色
                public String bgc; //背景色
                public String trueColr; //正字颜色
                public String trueBgc; //正字背景色
                public String errColor; //错字颜色
                public String errBgc; //错字背景色

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.color);
                    dest.writeString(this.bgc);
                    dest.writeString(this.trueColr);
                    dest.writeString(this.trueBgc);
                    dest.writeString(this.errColor);
                    dest.writeString(this.errBgc);
                }

                public ItemBean() {
                }

                protected ItemBean(Parcel in) {
                    this.color = in.readString();
                    this.bgc = in.readString();
                    this.trueColr = in.readString();
                    this.trueBgc = in.readString();
                    this.errColor = in.readString();
                    this.errBgc = in.readString();
                }

                public static final Creator<ItemBean> CREATOR = new Creator<ItemBean>() {
                    @Override
                    public ItemBean createFromParcel(Parcel source) {
                        return new ItemBean(source);
                    }

                    @Override
                    public ItemBean[] newArray(int size) {
                        return new ItemBean[size];
                    }
                };
            }

            /**
             * Same two-string layout as DailogBean, color then bgc, kept as its own type for
             * ThemeBean.
             */
            public static class DailogBeanX implements Parcelable {

                public String color; //字体色
                public String bgc; //背景图

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.color);
                    dest.writeString(this.bgc);
                }

                public DailogBeanX() {
                }

                protected DailogBeanX(Parcel in) {
                    this.color = in.readString();
                    this.bgc = in.readString();
                }

                public static final Creator<DailogBeanX> CREATOR = new Creator<DailogBeanX>() {
                    @Override
                    public DailogBeanX createFromParcel(Parcel source) {
                        return new DailogBeanX(source);
                    }

                    @Override
                    public DailogBeanX[] newArray(int size) {
                        return new DailogBeanX[size];
                    }
                };
            }

            public static class ShareBean implements Parcelable {

                public String info; //标题
                public String color; //字颜色
                public String bgc; //背景色

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // info is declared first but written last, after color and bgc; the
                    // constructor mirrors that order.
                    dest.writeString(this.color);
                    dest.writeString(this.bgc);
                    dest.writeString(this.info);
                }

                public ShareBean() {
                }

                protected ShareBean(Parcel in) {
                    this.color = in.readString();
                    this.bgc = in.readString();
                    this.info = in.readString();
                }

                public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
                    @Override
                    public ShareBean createFromParcel(Parcel source) {
                        return new ShareBean(source);
                    }

                    @Override
                    public ShareBean[] newArray(int size) {
                        return new ShareBean[size];
                    }
                };
            }

            public static class ResultBean implements Parcelable {

                public String scoreColor; //得分颜色
                public String bgc; //背景图片

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // Written in declaration order, scoreColor then bgc.
                    dest.writeString(this.scoreColor);
                    dest.writeString(this.bgc);
                }

                public ResultBean() {
                }

                protected ResultBean(Parcel in) {
                    this.scoreColor = in.readString();
                    this.bgc = in.readString();
                }

                public static final Creator<ResultBean> CREATOR = new Creator<ResultBean>() {
                    @Override
                    public ResultBean createFromParcel(Parcel source) {
                        return new ResultBean(source);
                    }

                    @Override
                    public ResultBean[] newArray(int size) {
                        return new ResultBean[size];
                    }
                };
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The layout is grouped by type: four strings (bgc, baseUrl, topUrl, note), four
            // nested beans (dailog, daily, crazy, partition), then five ints (health, score,
            // answerStatus, hd_num, time). The constructor reads the same groups in the same
            // order.
            dest.writeString(this.bgc);
            dest.writeString(this.baseUrl);
            dest.writeString(this.topUrl);
            dest.writeString(this.note);
            dest.writeParcelable(this.dailog, flags);
            dest.writeParcelable(this.daily, flags);
            // crazy and partition resolve to the same class on read, so only their position tells
            // them apart; swapping these two writes without swapping the reads would exchange
            // their contents.
            dest.writeParcelable(this.crazy, flags);
            dest.writeParcelable(this.partition, flags);
            dest.writeInt(this.health);
            dest.writeInt(this.score);
            dest.writeInt(this.answerStatus);
            dest.writeInt(this.hd_num);
            dest.writeInt(this.time);
        }

        /**
         * Leaves every nested bean null and every int 0 until the fields are assigned.
         */
        public ExtBean() {
        }

        protected ExtBean(Parcel in) {
            this.bgc = in.readString();
            this.baseUrl = in.readString();
            this.topUrl = in.readString();
            this.note = in.readString();
            // Each nested read uses that child's class loader so that the stored class name can be
            // resolved.
            this.dailog = in.readParcelable(DailogBean.class.getClassLoader());
            this.daily = in.readParcelable(DailyBean.class.getClassLoader());
            this.crazy = in.readParcelable(ThemeBean.class.getClassLoader());
            this.partition = in.readParcelable(ThemeBean.class.getClassLoader());
            // The ints come last because writeToParcel emits them after all nested beans.
            this.health = in.readInt();
            this.score = in.readInt();
            this.answerStatus = in.readInt();
            this.hd_num = in.readInt();
            this.time = in.readInt();
        }

        /**
         * Used when AnswerMainBean's constructor reads ext with readParcelable.
         */
        public static final Creator<ExtBean> CREATOR = new Creator<ExtBean>() {
            @Override
            public ExtBean createFromParcel(Parcel source) {
                return new ExtBean(source);
            }

            @Override
            public ExtBean[] newArray(int size) {
                return new ExtBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is status, info, ext, skipFlag, activityId, randNum, level, crazyStatus. The
        // Parcel constructor reads the same sequence, so any change must be made to both.
        dest.writeInt(this.status);
        dest.writeString(this.info);
        // ext goes through writeParcelable, so the whole ExtBean tree, ThemeBeans included, sits
        // here between info and skipFlag; a null ext is written as a null marker.
        dest.writeParcelable(this.ext, flags);
        dest.writeString(this.skipFlag);
        // activityId is a primitive long, so an unset id is written as 0 rather than left out.
        dest.writeLong(this.activityId);
        dest.writeString(this.randNum);
        dest.writeInt(this.level);
        dest.writeInt(this.crazyStatus);
    }

    public AnswerMainBean() {
    }

    protected AnswerMainBean(Parcel in) {
        this.status = in.readInt();
        this.info = in.readString();
        // The whole ExtBean tree is read at this point, before skipFlag, because that is where
        // writeToParcel placed it.
        this.ext = in.readParcelable(ExtBean.class.getClassLoader());
        this.skipFlag = in.readString();
        this.activityId = in.readLong();
        this.randNum = in.readString();
        this.level = in.readInt();
        this.crazyStatus = in.readInt();
    }

    /**
     * Android looks up this field by name to rebuild an AnswerMainBean from a Parcel;
     * createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<AnswerMainBean> CREATOR = new Creator<AnswerMainBean>() {
        @Override
        public AnswerMainBean createFromParcel(Parcel source) {
            return new AnswerMainBean(source);
        }

        @Override
        public AnswerMainBean[] newArray(int size) {
            return new AnswerMainBean[size];
        }
    };
}
