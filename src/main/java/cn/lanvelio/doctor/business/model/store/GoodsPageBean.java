/*
 * Holds one page of goods with its paging counters (total, pages, page size, page number, size)
 * and one GoodsItem per product, each with code, name, picture, price, required score and a new
 * flag.
 */
package cn.lanvelio.doctor.business.model.store;

import java.util.List;

/**
 * @description 商品分页
 */

public class GoodsPageBean {

    public int total;
    public int pages;
    public int pageSize;
    public int pageNum;
    public int size;
    public List<GoodsItem> list;

    public static class GoodsItem {
        public String gcode;
        public String name;
        public String goodsPic;
        public float amount;
        public String showAmount;
        public int mustScore;
        public boolean newFlag;
    }
}
