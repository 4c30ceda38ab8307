/*
 * Event carrying the hot search word list together with the ret code and message inherited from
 * BaseResultEvent.
 */
package cn.lanvelio.doctor.business.search;

import cn.lanvelio.doctor.business.model.search.HotWord;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

public class SearchHotWordsResult extends BaseResultEvent {

	private List<HotWord> hotWords; //热词列表

	public List<HotWord> getHotWords() {
		return hotWords;
	}

	public void setHotWords(List<HotWord> hotWords) {
		this.hotWords = hotWords;
	}
}
