/*
 * Supplies the items, one view per item, enablement and the initial checked positions for a
 * TagFlowLayout. After attach, notifyDataChanged and setSelectedPositions make the layout rebuild
 * every tag.
 */
package cn.lanvelio.doctor.framework.ui.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Data of a TagFlowLayout: one view per item, and which positions start checked.
 */
public abstract class TagAdapter<T> {

    private final List<T> datas;
    /**
     * This set decides only the checked state at build time. Tapping a tag toggles the TagView and
     * does not change this set.
     */
    private final Set<Integer> selectedPositions = new HashSet<Integer>();
    /**
     * This is set by attach when the adapter is given to a layout; before that, change
     * notifications are dropped.
     */
    private TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Returning false makes a tag unclickable and disabled.
     */
    public boolean isEnabled(int position, T t) {
        return true;
    }

    public boolean isSelected(int position, T t) {
        return selectedPositions.contains(position);
    }

    /**
     * The set is replaced, not merged, and a null argument clears every selection. Example:
     * passing {2} after {0, 1} leaves only 2 checked.
     */
    public void setSelectedPositions(Set<Integer> positions) {
        selectedPositions.clear();
        if (positions != null) {
            selectedPositions.addAll(positions);
        }
        notifyDataChanged();
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }

    /** Rebuilds the tags after the data changed. */
    public void notifyDataChanged() {
        if (layout != null) {
            layout.rebuild();
        }
    }
}
