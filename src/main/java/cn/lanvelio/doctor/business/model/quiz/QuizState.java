/*
 * Result event that describes the current quiz: status, certification and rule texts, share data,
 * and the question with its options.
 */
package cn.lanvelio.doctor.business.model.quiz;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

public class QuizState extends BaseResultEvent {
    public int status;
    public int actStatus;
    public String actMsg; // 普通按钮文案
    public int certified;
    public String certifiedDesc;
    public String certifiedNote;
    public String shareContent;
    public String sharePic;
    public String shareTitle;
    public String shareUrl;
    public String ruleDesc;
    public String ruleNote;
    public Question question; // 题目

    /**
     * Question and Option are inner classes, not static ones. Creating either with new therefore
     * needs an enclosing QuizState or Question instance.
     */
    public class Question {
        public long id;
        public String title;
        public boolean resultFlag;
        public List<Option> options;

        public class Option {
            public long id;
            public String content;
            public boolean isChecked;
            public boolean isCorrect;
        }

    }

}
