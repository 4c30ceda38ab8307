/*
 * Holds a leaderboard for the previous period plus the user's rank, and gives each row drawable
 * and color resources for display. setUserOpenid derives them from rank and from whether the row
 * is the cached current user, so rank must already be set when it is called.
 */
package cn.lanvelio.doctor.business.model.activity.xueba;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;

import java.util.List;

public class StudyRankBean {

    public String lastStartDate;
    public String lastEndDate;
    public String rank;
    public List<RankItem> list;

    public static class RankItem {
        public int resIdOfbg=R.drawable.shape_solid_corners_f2f2f2;
        public int resIdOfRanking=R.drawable.bg_leibang_ranking_common;//排名背景
        public int oneselfTextOfColor=R.color.color_ffffff;
        public String headUrl;
        public String name;
        public String score;
        public String rank;
        public boolean isOnself; // 是否是自己
        private String userOpenid;

        public void setUserOpenid(String userOpenid) {
            // Prefixing "" turns a null cache into the text "null"; a null argument never matches,
            // because equals(null) is false.
            isOnself=(""+BaseApplication.getInstance().getUserIdCache()).equals(userOpenid);
            if (rank!=null){
                if (rank.equals("擂主")){
                    if (isOnself){
                        resIdOfbg= R.drawable.shape_solid_corners_gradient_d7565a;
                    }
                    resIdOfRanking= R.drawable.bg_leibang_ranking_one;
                }else {//排名为第几,如:第1000名
                    // Drops the first and last character, so "第2名" gives "2"; rank needs at least
                    // two characters here or substring throws.
                    String s = rank.substring(1, rank.length() - 1);
                    if (s.equals("2")){

                        if (isOnself){
                            resIdOfbg= R.drawable.shape_solid_corners_gradient_da9800;
                        }
                        resIdOfRanking= R.drawable.bg_leibang_ranking_two;
                    }else if (s.equals("3")){

                        if (isOnself){
                            resIdOfbg= R.drawable.shape_solid_corners_gradient_7aa310;
                        }
                        resIdOfRanking= R.drawable.bg_leibang_ranking_three;
                    }else {
                        // Below the top three only the text color changes, whether or not the row
                        // is the user's own.
                        oneselfTextOfColor=R.color.color_52504f;
                    }
                }
            }



        }

    }


}
