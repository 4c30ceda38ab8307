/*
 * Holds one conversion category: a name, the two unit names, a display formula, and one multiplier
 * per direction. A value in the source unit times the matching factor gives the target value, so 2
 * kPa times 7.5 gives 15 mmHg.
 */
package cn.lanvelio.doctor.business.tools.convertor;

/**
 * 转换类目
 */
public class ConvertItem {
    /**
     * 类目ID
     */
    private int id;
    /**
     * 类目名称
     */
    private String name;
    /**
     * SI单位转换为传统单位的系数
     */
    private double siToTradFactor;
    /**
     * 传统单位转换为SI单位的系数
     */
    private double tradToSiFactor;
    /**
     * SI单位名称
     */
    private String siUnit;
    /**
     * 传统单位名称
     */
    private String tradUnit;

    /**
     * 换算公式
     */
    private String formula;


    public ConvertItem(int id, String name, double siToTradFactor, double tradToSiFactor, String siUnit, String tradUnit, String formula) {
        this.id = id;
        this.name = name;
        this.siToTradFactor = siToTradFactor;
        this.tradToSiFactor = tradToSiFactor;
        this.siUnit = siUnit;
        this.tradUnit = tradUnit;
        this.formula = formula;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getSiToTradFactor() {
        return siToTradFactor;
    }

    public double getTradToSiFactor() {
        return tradToSiFactor;
    }

    public String getTradUnit() {
        return tradUnit;
    }

    public String getSiUnit() {
        return siUnit;
    }

    public String getFormula() {
        return formula;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both rest on id alone, so separately built items with the same id
        // compare equal and hash alike even if other fields differ.
        return (obj instanceof ConvertItem) && id == ((ConvertItem)obj).getId();
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        // Returns only the name, so any code that shows an item as text shows its category name.
        return name;
    }
}
