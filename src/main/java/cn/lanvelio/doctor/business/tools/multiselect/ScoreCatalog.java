/*
 * Holds the three score catalogs as in-memory item lists keyed by type constants, plus string
 * helpers that format double scores for display.
 */
package cn.lanvelio.doctor.business.tools.multiselect;

import java.util.ArrayList;
import java.util.List;

public class ScoreCatalog {

  public static final int TYPE_STROKE = 0;
  public static final int TYPE_BLEEDING =1;
  public static final int TYPE_WELLS = 2;

  /**
   * Builds a new list on each call, so callers may keep or modify it; any type other than the
   * three constants returns null.
   */
  public static List<ScoreItem> getItems(int type){
    List<ScoreItem> items = null;
    switch (type){
      case TYPE_STROKE:
        items = buildStrokeItems();
        break;
      case TYPE_BLEEDING:
        items = buildBleedingItems();
        break;
      case TYPE_WELLS:
        items = buildWellsItems();
        break;
    }
    return items;
  }

  /**
   * 构建卒中相关数据
   */
  private static List<ScoreItem> buildStrokeItems(){
    List<ScoreItem> items = new ArrayList<>(6);
    items.add(new ScoreItem(1,"充血性心力衰竭/左心功能不全", 1));
    items.add(new ScoreItem(2,"高血压", 1));
    items.add(new ScoreItem(3,"糖尿病", 1));
    items.add(new ScoreItem(4,"中风/TIA/血栓史", 2));
    items.add(new ScoreItem(5,"血管病变", 1));
    items.add(new ScoreItem(6,"性别（女）", 1));
    return items;
  }

  /**
   * 构建出血相关数据
   */
  private static List<ScoreItem> buildBleedingItems(){
    List<ScoreItem> items = new ArrayList<>(9);
    items.add(new ScoreItem(1,"高血压", 1));
    items.add(new ScoreItem(2,"肝功能不全", 1));
    items.add(new ScoreItem(3,"肾功能不全", 1));
    items.add(new ScoreItem(4,"卒中", 1));
    items.add(new ScoreItem(5,"出血", 1));
    items.add(new ScoreItem(6,"异常INR值", 1));
    items.add(new ScoreItem(7,"年龄>65岁", 1));
    items.add(new ScoreItem(8,"药物", 1));
    items.add(new ScoreItem(9,"饮酒", 1));
    return items;
  }

  /**
   * 构建肺栓塞相关数据
   */
  private static List<ScoreItem> buildWellsItems(){
    List<ScoreItem> items = new ArrayList<>(6);
    items.add(new ScoreItem(1,"DVT的症状和体征（肿瘤、下肢深静脉系统的触痛）", 3));
    items.add(new ScoreItem(2,"肺栓塞较其他的诊断更可能", 3));
    items.add(new ScoreItem(3,"心率大于100次/分", 1.5));
    items.add(new ScoreItem(4,"4周内制动或外科手术", 1.5));
    items.add(new ScoreItem(5,"DVT或PE史", 1.5));
    items.add(new ScoreItem(6,"活动性恶性肿瘤", 1));
    return items;
  }

  /**
   * Formats a score produced by "" + double: "4.0" becomes "4", "0.0" becomes "0", and "1.5"
   * stays. A decimal ending in 0, such as "2.50", loses one trailing zero, and null is returned
   * unchanged.
   */
  public static String trimScore(String str) {
    if (str != null) {
      if ("0.0".equals(str)) {
        str = "0";
      } else if (str.endsWith(".0")) {
        str = str.substring(0, str.length() - 2);
      } else if (str.contains(".")) {
        if (str.endsWith("0")) {
          str = str.substring(0, str.length() - 1);
        }
      }
    }
    return str;
  }

  /**
   * Prefixes three spaces to any string whose length is not 3, so "3" becomes "   3" while "1.5"
   * is kept; the Wells list uses it to line up whole and half scores. str must be non-null.
   */
  public static String padScore(String str) {
    if (str.length() != 3) {
      return "   " + str;
    }
    return str;
  }
}
