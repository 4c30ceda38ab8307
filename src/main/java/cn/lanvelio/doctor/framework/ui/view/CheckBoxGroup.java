/*
 * Tracks checked compound buttons anywhere inside its direct children. Each added child's tree is
 * walked, and every CompoundButton found gets a listener that updates checkedIds. Entries are
 * keyed first by the direct child's id, then by the button's id. An inner map is dropped as soon
 * as it empties. clearCheck walks the whole tree to uncheck buttons, then empties the map.
 */
package cn.lanvelio.doctor.framework.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Multiple-choice counterpart of CheckableRadioGroup: it keeps which check boxes are checked,
 * keyed by the id of the child of this group that holds each box.
 */
public class CheckBoxGroup extends LinearLayout {

    /**
     * Holds only checked boxes, and a holder id is present only while at least one of its boxes is
     * checked.
     */
    private final SparseArray<SparseBooleanArray> checkedIds = new SparseArray<SparseBooleanArray>();

    public CheckBoxGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CheckBoxGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // ViewGroup's other addView overloads and XML inflation end in this overload, so children
        // from layouts are tracked too.
        track(child, child);
    }

    private void track(View view, final View holder) {
        if (view instanceof CompoundButton) {
            final CompoundButton box = (CompoundButton) view;
            // setOnCheckedChangeListener replaces any listener the box had before, so the group's
            // listener becomes the only one.
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ids are read when the change happens. All boxes or holders without an id
                    // share View.NO_ID as their key.
                    setChecked(holder.getId(), box.getId(), isChecked);
                }
            });
            // A box that is already checked when added is recorded now, because no change event
            // will report it.
            if (box.isChecked()) {
                setChecked(holder.getId(), box.getId(), true);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                track(group.getChildAt(i), holder);
            }
        }
    }

    private void setChecked(int holderId, int boxId, boolean checked) {
        SparseBooleanArray boxes = checkedIds.get(holderId);
        if (checked) {
            if (boxes == null) {
                boxes = new SparseBooleanArray();
                checkedIds.put(holderId, boxes);
            }
            boxes.put(boxId, true);
        } else if (boxes != null) {
            boxes.delete(boxId);
            // Removing the empty inner map keeps getCheckedCheckBoxIds from listing holders with
            // nothing checked.
            if (boxes.size() == 0) {
                checkedIds.remove(holderId);
            }
        }
    }

    /**
     * The checked boxes: for each child id holding one, the ids of its checked boxes.
     */
    public SparseArray<SparseBooleanArray> getCheckedCheckBoxIds() {
        // Returns the group's own map, so callers see later changes and any edit they make alters
        // the group's record.
        return checkedIds;
    }

    /** Unchecks every box. */
    public void clearCheck() {
        uncheck(this);
        // Each setChecked(false) on a checked box already removes its entry through the listener;
        // this clear drops whatever remains.
        checkedIds.clear();
    }

    private void uncheck(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CompoundButton) {
                ((CompoundButton) child).setChecked(false);
            } else if (child instanceof ViewGroup) {
                uncheck((ViewGroup) child);
            }
        }
    }
}
