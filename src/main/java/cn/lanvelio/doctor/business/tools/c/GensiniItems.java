/*
 * Builds the seven Gensini sites in display order with their base weights. GensiniFragment maps
 * list index i to its i-th row, so reordering entries here reorders the scored rows.
 */
package cn.lanvelio.doctor.business.tools.c;

import java.util.ArrayList;
import java.util.List;

/**
 * 冠脉狭窄程度Gensini
 */
public class GensiniItems {
    public static List<GensiniItem> createItems() {
        List<GensiniItem> items = new ArrayList<>(8);
        items.add(new GensiniItem("左主干",5.0));
        items.add(new GensiniItem("左前降支或回旋支近端",2.5));
        items.add(new GensiniItem("左前降支中段",1.5));
        items.add(new GensiniItem("左前降支远段",1.0));
        items.add(new GensiniItem("左回旋支中、远端",1.0));
        items.add(new GensiniItem("右冠状动脉",1.0));
        items.add(new GensiniItem("小分支",0.5));

        return items;
    }

}
