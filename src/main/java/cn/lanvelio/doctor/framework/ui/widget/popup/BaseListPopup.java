/*
 * Shows a generic list in a wrap-content, focusable popup that closes on outside touch, using a
 * ViewHolderListAdapter built once in the constructor over the shared items list. Subclasses
 * supply the row layout and bind each row, and setItems refills that same list and notifies the
 * adapter. Tapping a row dismisses the popup first and then forwards the click to the registered
 * listener, if one is set.
 */
package cn.lanvelio.doctor.framework.ui.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.ViewHolderListAdapter;
import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表组件基类
 *
 */
public abstract class BaseListPopup<T> extends PopupWindow {

    private ListView listView;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Handed to the adapter in setupListView and never reassigned; setItems changes it in place
     * rather than replacing it, so the object given to the adapter stays the same.
     */
    protected List<T> items = new ArrayList<>();

    public BaseListPopup(Context context) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.listview_popwin_layout, null);
        listView = contentView.findViewById(R.id.list_data);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.popup_anim_from_view);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);

        // This runs from the base constructor, so the subclass's getItemLayoutId is called before
        // subclass fields are initialized and must return a value that does not depend on them.
        setupListView();

    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public void setItems(List<T> itemList) {
        // The old items are cleared before the copy, so passing null leaves the list empty and
        // then throws from addAll.
        items.clear();
        items.addAll(itemList);
        if (listView != null && listView.getAdapter() != null) {
            ((ViewHolderListAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * 绑定数据到UI上
     * @param holder
     * @param item
     * @param position
     */
    public abstract void bindItem(ViewHolder holder, T item, int position);

    /**
     * 单项ITEM布局id
     * @return
     */
    public abstract int getItemLayoutId();

    private void setupListView() {

        ViewHolderListAdapter<T> adapter = new ViewHolderListAdapter<T>(listView.getContext(), items, getItemLayoutId()) {
            @Override
            protected void bindItem(ViewHolder holder, T item) {
                // The row position is taken from the holder, because the adapter's own bind hook
                // receives no position.
                BaseListPopup.this.bindItem(holder, item, holder.getPosition());
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before the listener runs, and the listener receives the
                // original parent, view, position and id.
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });

    }

    public ListView getListView() {
        return listView;
    }
}
