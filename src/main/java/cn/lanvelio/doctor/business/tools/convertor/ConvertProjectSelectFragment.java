/*
 * Lists the conversion categories by name and opens the converter page for the tapped one.
 * initView fills the list view from its own provider, and initListener relies on that list view
 * already being set. The tapped position goes to UnitConvertorFragment, which reads the category
 * at that index from a fresh provider whose list is built in the same order.
 */
package cn.lanvelio.doctor.business.tools.convertor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.base.ViewHolderListAdapter;
import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;

public class ConvertProjectSelectFragment extends BaseFragment {
    public static final String PAGE_KEY = "ConvertProjectSelectFragment";
    private ListView listView;
    private ConvertItemProvider items;
    public ConvertProjectSelectFragment() {
        super(R.layout.tools_fragment_convert_project_select);
    }

    @Override
    public void initView() {
        listView = viewHelper.getView(R.id.lv_data);
        items = new ConvertItemProvider();
        listView.setAdapter(new ViewHolderListAdapter<ConvertItem>(getActivity(), items.getItems(), R.layout.tools_convert_project_item_layout) {
            @Override
            protected void bindItem(ViewHolder holder, ConvertItem element) {
                holder.setText(R.id.tv_name, element.getName());
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position and category id coincide here, because the provider's ids run 0 to 9 in
                // list order.
                FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), UnitConvertorFragment.newInstance(position), UnitConvertorFragment.PAGE_KEY, true);
            }
        });
    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }
}
