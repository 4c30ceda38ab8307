/*
 * Builds a fixed list of ten conversion categories when constructed. Every new provider makes a
 * fresh list in the same order, with ids 0 to 9 equal to their list positions, so a position
 * chosen from one provider's list picks the same category in another's.
 */
package cn.lanvelio.doctor.business.tools.convertor;

import java.util.ArrayList;
import java.util.List;

public class ConvertItemProvider {
    private int selectedIndex;
    /**
     * Capacity 10 matches the ten items loadItems adds.
     */
    private List<ConvertItem> items = new ArrayList<>(10);

    public ConvertItemProvider() {
        loadItems();
    }

    private void loadItems() {
        //  siToTradFactor 为 1si的单位转换为传统单位的单位转换系数  tradToSiFactor 为 1传统单位转换为SI单位的系数
        ConvertItem item01 = new ConvertItem(0, "血压", 7.5, 0.1333, "KPa", "mmHg", "血压  1mmHg = 0.1333 kPa\n血压  1kPa = 7.5 mmHg");
        // The arguments give siToTradFactor before tradToSiFactor; for example, 5.5 mmol/L of
        // blood sugar times 18.02 gives 99.11 mg/dL.
        ConvertItem item02 = new ConvertItem(1, "血糖", 18.02, 0.0555,"mmol/L", "mg/dL", "血糖  1 mg/dL = 0.0555 mmol/L\n血糖  1 mmol/L = 18.02 mg/dL");
        ConvertItem item03 = new ConvertItem(2, "胆红素", 0.05848, 17.1, "umol/L", "mg/dL", "胆红素  1mg/dL = 17.1 umol/L\n胆红素  1umol/L = 0.05848 mg/dL");
        ConvertItem item04 = new ConvertItem(3, "血肌酐", 0.01131, 88.402, "umol/L", "mg/dL", "血肌酐  1mg/dL = 88.402 umol/L\n血肌酐  1umol/L = 0.01131 mg/dL");
        ConvertItem item05 = new ConvertItem(4, "血尿氮素", 2.8, 0.357, "mmol/L", "mg/dL", "血尿氮素  1mg/dL = 0.357 mmol/L\n血尿氮素  1mmol/L = 2.8 mg/dL");
        ConvertItem item06 = new ConvertItem(5, "甘油三酯", 88.6, 0.01129,"mmol/L", "mg/dL", "甘油三酯  1mg/dL = 0.01129 mmol/L\n甘油三酯  1mmol/L = 88.6 mg/dL");
        ConvertItem item07 = new ConvertItem(6, "胆固醇", 38.67, 0.02586,"mmol/L", "mg/dL", "胆固醇  1mg/dL = 0.02586 mmol/L\n胆固醇  1mmol/L = 38.67 mg/dL");
        ConvertItem item08 = new ConvertItem(7, "高密度/低密度脂蛋白", 38.67, 0.02586,"mmol/L", "mg/dL", "高密度/低密度脂蛋白 1mg/dL = 0.02586 mmol/L\n高密度/低密度脂蛋白 1mmol/L = 38.67 mg/dL");
        ConvertItem item09 = new ConvertItem(8, "血尿酸", 0.01681, 59.48, "umol/L", "mg/dL", "血尿酸  1mg/dL = 59.48 umol/L\n血尿酸  1umol/L = 0.01681 mg/dL");
        ConvertItem item10 = new ConvertItem(9, "血钙", 4, 0.25, "mmol/L", "mg/dL", "血钙  1mg/dL = 0.25 mmol/L\n血钙  1mmol/L = 4 mg/dL");
        // The adding order must follow the ids, because callers index this list by the id or
        // position they were given.
        items.add(item01);
        items.add(item02);
        items.add(item03);
        items.add(item04);
        items.add(item05);
        items.add(item06);
        items.add(item07);
        items.add(item08);
        items.add(item09);
        items.add(item10);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public List<ConvertItem> getItems() {
        // Returns the provider's own list rather than a copy, so any change to it is seen by the
        // provider too.
        return items;
    }
}
