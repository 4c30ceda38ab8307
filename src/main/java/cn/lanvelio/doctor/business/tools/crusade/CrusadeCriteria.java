/*
 * Builds the fixed, ordered list of eight scoring groups that CrusadeFragment displays. Each add
 * method appends one CriteriaGroup with its options in display order. The position of a group in
 * the list decides its row on screen, because the fragment binds group i to include_layout_(i+1).
 * A fresh list is built on every call.
 */
package cn.lanvelio.doctor.business.tools.crusade;

import java.util.ArrayList;
import java.util.List;

public class CrusadeCriteria {

    /**
     * The order of these calls fixes which layout row each group lands in, so moving a call moves
     * that group on screen.
     */
    public static List<CriteriaGroup> buildCriteria() {
        List<CriteriaGroup> result = new ArrayList<>(8);

        addHematocritCriteria(result);

        addGfrCriteria(result);

        addHeartRateCriteria(result);

        addBloodPressureCriteria(result);

        addGenderCriteria(result);

        addTransfusionCriteria(result);

        addPriorStrokeCriteria(result);

        addDiabetesCriteria(result);

        return result;
    }

    private static void addHematocritCriteria(List<CriteriaGroup> groups) {
        List<CriteriaGroup.Option> options = new ArrayList<>(5);

        // Ranges are listed ascending with falling scores: "<31" scores 9 and "≥40" scores 0.
        // Every label starts with two spaces, which are kept as the button text.
        options.add(new CriteriaGroup.Option("  <31", 9));
        options.add(new CriteriaGroup.Option("  31-33.9", 7));
        options.add(new CriteriaGroup.Option("  34-36.9", 3));
        options.add(new CriteriaGroup.Option("  37-39.9", 2));
        options.add(new CriteriaGroup.Option("  ≥40", 0));

        groups.add(new CriteriaGroup("红血球容积比（%）", options));
    }

    private static void addGfrCriteria(List<CriteriaGroup> groups) {
        List<CriteriaGroup.Option> options = new ArrayList<>(6);

        // Same pattern over six ranges, from 39 points for the lowest range down to 0 for the
        // highest.
        options.add(new CriteriaGroup.Option("  ≤15", 39));
        options.add(new CriteriaGroup.Option("  >15-30", 35));
        options.add(new CriteriaGroup.Option("  >30-60", 28));
        options.add(new CriteriaGroup.Option("  >60-90", 17));
        options.add(new CriteriaGroup.Option("  >90-120", 7));
        options.add(new CriteriaGroup.Option("  ＞120", 0));


        groups.add(new CriteriaGroup("肌酐清除率（mL/min）", options));
    }

    private static void addHeartRateCriteria(List<CriteriaGroup> groups) {
        List<CriteriaGroup.Option> options = new ArrayList<>(7);

        // With seven options this is the largest group; fragment rows hold up to eight buttons and
        // hide the ones left over.
        options.add(new CriteriaGroup.Option("  ≤70", 0));
        options.add(new CriteriaGroup.Option("  71-80", 1));
        options.add(new CriteriaGroup.Option("  81-90", 3));
        options.add(new CriteriaGroup.Option("  91-100", 6));
        options.add(new CriteriaGroup.Option("  101-110", 8));
        options.add(new CriteriaGroup.Option("  111-120", 10));
        options.add(new CriteriaGroup.Option("  ≥121", 11));

        groups.add(new CriteriaGroup("心率（次/min）", options));
    }

    private static void addBloodPressureCriteria(List<CriteriaGroup> groups) {
        List<CriteriaGroup.Option> options = new ArrayList<>(6);

        // These scores are not monotonic: they drop to 1 for "121-180" and then rise again for
        // higher ranges.
        options.add(new CriteriaGroup.Option("  ≤90", 10));
        options.add(new CriteriaGroup.Option("  91-100", 8));
        options.add(new CriteriaGroup.Option("  101-120", 5));
        options.add(new CriteriaGroup.Option("  121-180", 1));
        options.add(new CriteriaGroup.Option("  181-200", 3));
        options.add(new CriteriaGroup.Option("  ≥201", 5));


        groups.add(new CriteriaGroup("收缩压（mmHg）", options));
    }

    private static void addGenderCriteria(List<CriteriaGroup> groups) {
        List<CriteriaGroup.Option> options = new ArrayList<>(2);

        // CrusadeFragment applies its 0.85 adjustment when the group titled "性别" has the option
        // scoring 8 selected, so changing this score or that title changes when the adjustment
        // applies.
        options.add(new CriteriaGroup.Option("  男性", 0));
        options.add(new CriteriaGroup.Option("  女性", 8));


        groups.add(new CriteriaGroup("性别", options));
    }

    private static void addTransfusionCriteria(List<CriteriaGroup> groups) {
        List<CriteriaGroup.Option> options = new ArrayList<>(2);

        // The yes/no groups list the zero-score answer first and the scoring answer second.
        options.add(new CriteriaGroup.Option("  否", 0));
        options.add(new CriteriaGroup.Option("  是", 7));

        groups.add(new CriteriaGroup("充血性心衰体征", options));
    }

    private static void addPriorStrokeCriteria(List<CriteriaGroup> groups) {
        List<CriteriaGroup.Option> options = new ArrayList<>(2);

        options.add(new CriteriaGroup.Option("  否", 0));
        options.add(new CriteriaGroup.Option("  是", 6));

        groups.add(new CriteriaGroup("既往血管系统疾病史", options));
    }

    private static void addDiabetesCriteria(List<CriteriaGroup> groups) {
        List<CriteriaGroup.Option> options = new ArrayList<>(2);

        options.add(new CriteriaGroup.Option("  否", 0));
        options.add(new CriteriaGroup.Option("  是", 6));

        groups.add(new CriteriaGroup("糖尿病", options));
    }
}
