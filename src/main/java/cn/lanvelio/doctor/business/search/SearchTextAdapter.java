/*
 * Binds hot words into a plain list, setting each row's content text to the word's search text;
 * the row layout is supplied by the caller.
 */
package cn.lanvelio.doctor.business.search;

import android.content.Context;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.search.HotWord;
import cn.lanvelio.doctor.framework.ui.base.ViewHolderListAdapter;
import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;

import java.util.List;

public class SearchTextAdapter extends ViewHolderListAdapter<HotWord> {

	public SearchTextAdapter(Context mContext, List<HotWord> mData, int layoutId) {
		super(mContext, mData, layoutId);
	}

	@Override
	protected void bindItem(ViewHolder holder, HotWord item) {
		holder.setText(R.id.content, item.getSearchTxt());
	}
}
