/*
 * Holds a title and a list of scoring options, each option being a label with an integer score.
 * CrusadeCriteria builds these, and CrusadeFragment reads them to fill one row of radio buttons.
 */
package cn.lanvelio.doctor.business.tools.crusade;

import java.util.ArrayList;
import java.util.List;

public class CriteriaGroup {
    /**
     * The constructor replaces this initial list with the caller's list, keeping the same
     * reference rather than a copy.
     */
    private List<Option> options = new ArrayList<>(8);
    private String title;

    public CriteriaGroup(String title, List<Option> options) {
        this.title = title;
        this.options = options;
    }

    public String getTitle() {
        return title;
    }

    public List<Option> getOptions() {
        return options;
    }

    /**
     * In CrusadeFragment the label becomes a radio button's text, and the score becomes both that
     * button's tag and the number shown beside it.
     */
    public static class Option {
        private String label;
        private int score;

        public Option(String label, int score) {
            this.label = label;
            this.score = score;
        }

        public String getLabel() {
            return label;
        }

        public int getScore() {
            return score;
        }
    }
}
