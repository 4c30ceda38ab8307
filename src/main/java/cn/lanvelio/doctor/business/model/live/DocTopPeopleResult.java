/*
 * Plain data holder for a ranking: a top-level head, nick and peopleNum, a rule text, and a list
 * of ranked TopPeopleItem entries.
 */
package cn.lanvelio.doctor.business.model.live;

import java.util.List;

public class DocTopPeopleResult {

    public String head;

    public String nick;//自己的名字

    public String rule;//规则

    public List<TopPeopleItem> docTopPeopleOutModelList;

    public String peopleNum;

    public static class TopPeopleItem {
        public String head;//头像
        public String nick;//名字
        public String peopleNum;//人数
        public String userOpenId;//用户id
    }
}
