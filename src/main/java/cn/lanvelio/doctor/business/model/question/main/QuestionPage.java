/*
 * Holds one page of question feed items plus an int num as plain public fields with no behaviour.
 * Each feed item carries its praise state in praiseNum and praised and nests a SimpleDoctor.
 */
package cn.lanvelio.doctor.business.model.question.main;

import java.util.List;

public class QuestionPage {
    public List<QuestionFeedItem> list;
    public int num;

    public static class QuestionFeedItem {
        public long id;
        public String time;
        public String content;
        public String questionsId;
        public String questionsContent;
        public String questionsimg;
        public int type;
        public int praiseNum;
        public boolean praised;
        public int recommend;
        public SimpleDoctor simpleDoctor;

        /**
         * Compact doctor snapshot embedded in each feed item, with ids, display text and two ints.
         */
        public static class SimpleDoctor {
            public String userOpenId;
            public String docOpenId;
            public String docName;
            public String head;
            public String postName;
            public String hosName;
            public String hosDeptName;
            public int level;
            public int certified;
        }
    }
}
