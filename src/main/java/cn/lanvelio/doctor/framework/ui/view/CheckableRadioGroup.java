/*
 * Keeps one checked RadioButton across a vertical LinearLayout whose buttons may sit directly in
 * it or anywhere inside its child containers. The selection is a Point of (container id, button
 * id). The container is the group itself for a direct button, or else the top-level child
 * ViewGroup that holds the button. addView tags each button with its container id and settles an
 * already-checked button before the view is attached. The pass-through hierarchy listener then
 * installs ChildCheckedChangeListener, which unchecks the previous pair and records the new one.
 * check, clearCheck and removal update the same Point, and mOnCheckedChangeListener receives it
 * after each recorded change.
 */
package cn.lanvelio.doctor.framework.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.lanvelio.doctor.R;

public class CheckableRadioGroup extends LinearLayout {

    /**
     * 当前选中的RadioButton所在父类的ID和RadioButton的ID
     */
    private Point mCheckedData = new Point(-1, -1);

    // tracks children radio buttons checked state
    private CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener;
    // when true, the child listener discards events
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * Installed through super.setOnHierarchyChangeListener in init, before any child exists, so
     * buttons added by inflation also get the child listener.
     */
    private PassThroughHierarchyChangeListener mPassThroughListener;

    public CheckableRadioGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
        init();
    }

    public CheckableRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Orientation is not set here, so it comes from the XML attributes or LinearLayout's
        // default.
        init();
    }

    /**
     * Both constructors call this so the internal hierarchy listener is always installed; a user
     * listener is only ever kept as its delegate.
     */
    private void init() {
        mChildOnCheckedChangeListener = new ChildCheckedChangeListener();
        mPassThroughListener = new PassThroughHierarchyChangeListener();
        super.setOnHierarchyChangeListener(mPassThroughListener);
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // the user listener is delegated to our pass-through listener
        mPassThroughListener.delegate = listener;
    }

    /**
     * Runs before super.addView, so tagging and checked-state bookkeeping finish before
     * onChildViewAdded attaches listeners. A RadioButton added directly gets this group as its
     * container, and any other ViewGroup is scanned with itself as container.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {

        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;
            resetCheckedState(button, this);
        }else if (child instanceof ViewGroup) {
            // Passing child twice makes the top-level child the container for every button found
            // at any depth beneath it.
            checkRadioBtnRecursion((ViewGroup)child,(ViewGroup) child);
        }
        super.addView(child, index, params);
    }

    /**
     * 递归所在RadioButton父类
     * @param viewGroup 需要递归的ViewGroup
     * @param parentGroup RadioButton父类
     */
    public void checkRadioBtnRecursion(ViewGroup viewGroup, ViewGroup parentGroup) {
        // Depth-first walk with parentGroup fixed, so a button three levels down inside row R is
        // still tagged with R's id.
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof RadioButton) {
                // 将所在View的父类id作为tag放入RadioButton中
                resetCheckedState((RadioButton) view, parentGroup);
            } else if (view instanceof ViewGroup) {
                checkRadioBtnRecursion((ViewGroup) view, parentGroup);
            }
        }
    }

    /**
     * Tags the button with its container's id so later lookups can go container first, then
     * button. If the button arrives already checked, the recorded button is unchecked and the new
     * pair is recorded and reported, so the last checked button added wins. Example: with (5, 7)
     * recorded, adding checked button 3 in container 9 unchecks button 7 and records (9, 3).
     */
    public void resetCheckedState(RadioButton button, ViewGroup parentGroup) {
        // ChildCheckedChangeListener and detachListener read this tag back as an int. Buttons get
        // it only by being added through addView here.
        // generates an id for the container if it's missing
        if (parentGroup.getId() == View.NO_ID) {
            parentGroup.setId(parentGroup.hashCode());
        }
        button.setTag(R.id.custom_radiobutton_tag_key, parentGroup.getId());
        if (button.isChecked()) {
            // Matters when the old button already carries the child listener: its uncheck event is
            // dropped instead of overwriting the selection.
            mProtectFromCheckedChange = true;
            if (mCheckedData.x != -1 && mCheckedData.y != -1) {
                setCheckedStateForView(mCheckedData, false);
            }
            mProtectFromCheckedChange = false;
            setCheckedId(parentGroup.getId(), button.getId());
        }
    }

    /**
     * Checks the button with the given id under parentGroup (this group when null), or clears when
     * id is -1. It returns unchanged when the id is not found under that view or already matches
     * the recorded pair. Example: check(7, row) with row id 5 unchecks the old pair, checks button
     * 7 found under view 5 and records (5, 7).
     */
    public void check(int id, View parentGroup) {
        final View view = parentGroup == null ? this : parentGroup;
        // don't even bother
        if (id != -1 && (view.findViewById(id) == null || (id == mCheckedData.y && view.getId() == mCheckedData.x))) {
            return;
        }
        // These setChecked calls are not guarded, so ChildCheckedChangeListener on the affected
        // buttons also runs and records and reports pairs before the final setCheckedId below.
        if (mCheckedData.x != -1 && mCheckedData.y != -1) {
            setCheckedStateForView(mCheckedData, false);
        }
        if (id != -1) {
            setCheckedStateForView(new Point(view.getId(), id), true);
        }
        // For id -1 this records (view id, -1), which reads as no selection.
        setCheckedId(view.getId(), id);
    }

    /**
     * Mutates the shared Point in place and hands that same instance to the listener, so a
     * listener that keeps it sees later changes.
     */
    private void setCheckedId(int parentId, int id) {
        mCheckedData.x = parentId;
        mCheckedData.y = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged3(this, mCheckedData);
        }
    }

    /**
     * Finds the container by id under this group, then the button by id under that container.
     * Anything missing or not a RadioButton is skipped without error. The two-step lookup lets
     * buttons in different containers share an id.
     */
    private void setCheckedStateForView(Point data, boolean checked) {
        View layout = findViewById(data.x);
        if (layout != null) {
            View checkedView = layout.findViewById(data.y);
            if (checkedView != null && checkedView instanceof RadioButton) {
                ((RadioButton) checkedView).setChecked(checked);
            }
        }
    }

    /**
     * Returns the live selection Point, not a copy; writing its fields changes the group's state
     * without touching any button or the listener.
     */
    public Point getCheckedData() {
        return mCheckedData;
    }

    /**
     * <p>Clears the selection. When the selection is cleared, no radio button
     * in this group is selected.</p>
     *
     * @see #check(int, View)
     */
    public void clearCheck() {
        // An id of -1 skips the lookup guard in check, so the previous button is unchecked and
        // (this group's id, -1) is recorded and reported.
        check(-1, this);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
        this.mOnCheckedChangeListener = listener;
    }

    /**
     * Children inflated from XML get RadioGroupLayoutParams, so a missing width or height falls
     * back to WRAP_CONTENT.
     */
    @Override
    public RadioGroupLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RadioGroupLayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof RadioGroupLayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new RadioGroupLayoutParams(RadioGroupLayoutParams.WRAP_CONTENT, RadioGroupLayoutParams.WRAP_CONTENT);
    }

    /**
     * Receives the group and its live selection Point, with x the container id and y the button
     * id, or y at -1 after clearing.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged3(CheckableRadioGroup group, Point checkedId);
    }

    /**
     * <p>This set of layout parameters defaults the width and the height of
     * the children to WRAP_CONTENT when they are not
     * specified in the XML file. Otherwise, this class use the value read from
     * the XML file.</p>
     *
     * @see android.widget.LinearLayout.LayoutParams
     */
    public static class RadioGroupLayoutParams extends LinearLayout.LayoutParams {
        /**
         * {@inheritDoc}
         */
        public RadioGroupLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        /**
         * {@inheritDoc}
         */
        public RadioGroupLayoutParams(int w, int h) {
            super(w, h);
        }

        /**
         * {@inheritDoc}
         */
        public RadioGroupLayoutParams(int w, int h, float initWeight) {
            super(w, h, initWeight);
        }

        /**
         * {@inheritDoc}
         */
        public RadioGroupLayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        /**
         * {@inheritDoc}
         */
        public RadioGroupLayoutParams(MarginLayoutParams source) {
            super(source);
        }

        /**
         * Reads each dimension only when present and otherwise uses WRAP_CONTENT, instead of
         * failing on a missing layout_width or layout_height.
         */
        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {

            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }
    }

    /**
     * <p>Internal class used to delegate events from the radio buttons
     * to the CheckableRadioGroup class.</p>
     */
    private class ChildCheckedChangeListener
            implements CompoundButton.OnCheckedChangeListener {
        private ChildCheckedChangeListener() {
        }

        /**
         * Raises the guard while unchecking the previously recorded button so that button's own
         * event returns at once, then lowers it before recording and reporting the new pair. The
         * pair is recorded whether isChecked is true or false.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // prevents from infinite recursion
            if (mProtectFromCheckedChange) {
                return;
            }
            mProtectFromCheckedChange = true;

            final int id = buttonView.getId();
            final int parentId = (int) buttonView.getTag(R.id.custom_radiobutton_tag_key);
            if (mCheckedData.x != -1 && mCheckedData.y != -1) {
                // 如果先前选中的RadioBtn所在父类和先前的RadioBtn与当前选中的RadioBtn不相同
                if (mCheckedData.x != parentId || mCheckedData.y != id || isChecked) {
                    setCheckedStateForView(mCheckedData, false);
                }
            }
            mProtectFromCheckedChange = false;
            setCheckedId(parentId, id);
        }
    }

    /**
     * <p>A pass-through listener acts upon the events and dispatches them
     * to another listener. This allows this group to set its own internal
     * hierarchy change listener without preventing the user to setup his.</p>
     */
    private class PassThroughHierarchyChangeListener implements
            OnHierarchyChangeListener {
        private OnHierarchyChangeListener delegate;

        /**
         * {@inheritDoc}
         */
        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct children of this group are handled. Buttons deeper in a child container
            // are reached by attachRecursively when that container is added. The user's delegate
            // is called afterwards for every event.
            if (parent == CheckableRadioGroup.this) {
                if (child instanceof RadioButton) {
                    attachListener((RadioButton) child);
                } else if (child instanceof ViewGroup) {
                    attachRecursively((ViewGroup) child);
                }
            }

            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Removing a container detaches every button inside it and clears the selection if the
            // checked button was among them.
            if (parent == CheckableRadioGroup.this) {
                if (child instanceof RadioButton) {
                    detachListener((RadioButton) child);
                } else if (child instanceof ViewGroup) {
                    detachRecursively((ViewGroup) child);
                }
            }

            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
        }

        /**
         * A button without an id gets one from hashCode, because selections are stored and looked
         * up by id.
         */
        public void attachListener(RadioButton rb) {
            int id = rb.getId();
            // generates an id if it's missing
            if (id == View.NO_ID) {
                id = rb.hashCode();
                rb.setId(id);
            }
            rb.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
        }

        private void attachRecursively(final ViewGroup viewGroup) {
            final int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                final View view = viewGroup.getChildAt(i);
                if (view instanceof RadioButton) {
                    attachListener((RadioButton) view);
                } else if (view instanceof ViewGroup) {
                    attachRecursively((ViewGroup) view);
                }
            }
        }

        /**
         * Clears the recorded pair by writing the fields directly, so mOnCheckedChangeListener is
         * not told that the selection went away.
         */
        public void detachListener(RadioButton rb) {
            final int parentId = (int) rb.getTag(R.id.custom_radiobutton_tag_key);
            final int id = rb.getId();
            if (mCheckedData.x == parentId && mCheckedData.y == id) {
                mCheckedData.x = -1;
                mCheckedData.y = -1;
            }
            rb.setOnCheckedChangeListener(null);
        }

        private void detachRecursively(final ViewGroup viewGroup) {
            final int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                final View view = viewGroup.getChildAt(i);
                if (view instanceof RadioButton) {
                    detachListener((RadioButton) view);
                } else if (view instanceof ViewGroup) {
                    detachRecursively((ViewGroup) view);
                }
            }
        }
    }
}
