/*
 * Groups the data shown by the task center: one task, one collected item, one activity banner, and
 * lists of plates and medals. The field comments tie Activity2's content to viewType being 2.
 * Every part is a plain holder with public fields and no behaviour.
 */
package cn.lanvelio.doctor.business.model.task;

import java.util.List;

public class TaskCenter {
    public Task task;
    public Collect collect;
    public Activity2 activity;
    public List<Plate> plateList;
    public List<Medal> medalList;

    public static class Task {
        public int viewType;
        public String title;// 标题
        public String taskType;// 类型，每日分享(DAY_SHARE)/首次分享(FIRST_SHARE)/每日签到(DAY_SING)
        public String description;//  任务描述，自定义内容
        public String slogan;// 口号
        public int score;// 悠币数
        /**
         * The amount is in fen, so 150 means 1.50 yuan. award carries the same reward as text.
         */
        public int redbag;// 红包金额，分为单位
        public String award;// 奖励    ：   悠币数或红包金额
        public String img;//任务图片
        public String taskTarget;//   跳转目标：task-任务，medalList-勋章列表，profile-个人主页，plate-已完成任务板块
        public String code;// 任务代码，用于标识任务，比如每日签到
        public int status; //4、已完成任务，5、未完成任务，6、已完成一次性任务。跳转、查看勋章、查看板块几种状态才有
        public int taskId;// 任务id
        public int myTaskId;
        public String shareContent;//分享描述
        public String shareImg;// 分享图片   ，分享才有
        public String shareTitle;//分享标题
    }

    public static class Activity2 {
        public int aid;//活动id ，viewType=2的时候才有
        public String title;//活动标题，viewType=2的时候才有
        public String img;//活动banner图，viewType=2的时候才有
        public int targetType;//跳转方式，viewType=2的时候才有
        public String target;//跳转地址，viewType=2的时候才有
        /**
         * needLogin and certified are booleans here, unlike the int flags used by the home models.
         */
        public boolean needLogin;//是否需要登录（true-需要登录，false-不需要登录）
        public boolean certified;//是否已认证
        public int level;//医师职称级别
        public String shareTitle;//分享标题
        public String shareContent;//分享文案摘要
        public String shareUrl;//分享链接地址, targetType=6外链的时候才有
        public String shareImg;//分享图片
        public boolean shared;//是否可分享：true-可分享，false-不可分享
        public int extId;//扩展id, targetType=7会议活动的时候才有
    }

    public static class Collect {
        public String refOpenId;//  收藏对应文章摘要
        public int type;// 收藏对应type
        public int subType;//收藏对应子集摘要
        public String url;//收藏链接
        public String img;// 收藏图片
        public String content;//收藏内容摘要
        public String docName;//  作者姓名
        public String time;//     收藏时间
        public String label;
    }

    /**
     * No sorting happens in this class, so callers that need plates in order must sort them by
     * sort themselves.
     */
    public static class Plate {
        public String code;//         板块代码：FREIGHT（红包）、COMMON（普通板块）
        public int num;//             分享人/领红包人数
        public int sort;//            排序字段
        public String pic;//      板块图片

    }

    /**
     * A medal entry. light tells a lit medal from an unlit one, and btnName labels its action.
     */
    public static class Medal {
        public String code;
        public String name;
        public String logo;
        public int level;
        public String url;
        public boolean light;  //勋章是否已点亮
        public String btnName;
    }
}
