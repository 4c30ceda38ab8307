/*
 * Holds the search box's default text and its list of hot keywords for searching.
 */
package cn.lanvelio.doctor.business.model.search;

import java.util.List;

/**
 * 搜索提示框
 */
public class SearchHintBean {

    public String defaultTxt;//默认输入框文字
    public List<HotWord> searchTxt;//带关键字搜索字段

}
