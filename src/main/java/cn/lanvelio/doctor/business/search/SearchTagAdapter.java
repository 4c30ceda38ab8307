/*
 * Turns each hot word into a TextView tag for TagFlowLayout, showing its search text. The enabled
 * state is passed through from the base adapter unchanged.
 */
package cn.lanvelio.doctor.business.search;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.search.HotWord;
import cn.lanvelio.doctor.framework.ui.flowlayout.FlowLayout;
import cn.lanvelio.doctor.framework.ui.flowlayout.TagAdapter;

import java.util.List;

/**
 * 热词标签的展示
 */
public class SearchTagAdapter extends TagAdapter<HotWord> {
	public SearchTagAdapter(List<HotWord> datas) {
		super(datas);
	}
	
	@Override
	public View getView(FlowLayout parent, int position, HotWord item) {
		// Inflated with attachToRoot false so that the flow layout adds and positions the tag
		// itself.
		TextView tv = (TextView) LayoutInflater.from(parent.getContext())
				.inflate(R.layout.study_tag_textview, parent, false);
		tv.setText(item.getSearchTxt());
		return tv;
	}
	
	@Override
	public boolean isEnabled(int position, HotWord item) {
		return super.isEnabled(position, item);
	}
	
}
