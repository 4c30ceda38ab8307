package cn.lanvelio.doctor.business.model.store;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

/**
 * @description 商城主页
 */

public class StoreHomeBean extends BaseResultEvent {

    public int userScore;// 用户绿豆数量
    public String useScoreDesc;// 用绿豆文字说明
    public String getScoreDesc;// 得绿豆文字说明
    public List<CategoryBean> categorys;// 绿豆分类
    public List<ModuleBean> modules;// 商品列表
    public List<BannerBean> banners;// 紫色条框（顶部）

    public static class CategoryBean {
        public String name;
        public long id;
    }

    public static class ModuleBean {
        public int status;// 状态 1-分类查看, 2-打开链接, 3-去主页
        /**
         * The meaning depends on status: a category id for 1, an index for 2, unused for 3.
         */
        public long refId;// 状态 1-时使用，作为categoryId;状态 2-时使用，作为index
        public String url;// 状态 2-时使用 - 打开url
        public String title;// 展示标题
        /**
         * Only 0 and 1 are defined.
         */
        public int type;// 展示形式 0-一行二个, 1-一行一个
    }

    public static class BannerBean {
        public String img; // 轮播图片
        /**
         * Codes 0 to 4 as listed. content holds the URL for the linked types.
         */
        public int type; // 0:自动跳转,1:不去链接,2:分享给好友的连接,3:任务中心的连接,4:抽奖的链接
        public String content;//URL
        public String title;
    }
}
