/*
 * Immutable value: all fields are final and set once by the constructor. The fragment sums
 * getScore over the ticked rows, and because score is a double, fractional points are possible.
 */
package cn.lanvelio.doctor.business.tools.multiselect;

/**
 * One criterion of a tick-list score: its number in the list, its text and the points it adds
 * when ticked.
 */
public class ScoreItem {
  private final int id;
  private final String name;
  private final double score;

  public ScoreItem(int id, String name, double score) {
    this.id = id;
    this.name = name;
    this.score = score;
  }

  public String getName() {
    return name;
  }

  public double getScore() {
    return score;
  }
}
