/*
 * Builds one TagView per adapter item, each holding the adapter's view for that item. rebuild
 * throws away all tags and recreates them, so checked state is re-read from the adapter each time.
 * Enabled tags toggle when tapped and then tell the listener; disabled ones get no click handling.
 */
package cn.lanvelio.doctor.framework.ui.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * FlowLayout of tags from a TagAdapter; each tag sits in a TagView. A tap toggles that TagView's
 * checked state, then hands the tag view (the TagView's child) to the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // attach must come before rebuild, so later notifyDataChanged calls from the adapter reach
        // this layout.
        adapter.attach(this);
        rebuild();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        // Every tag is recreated, so checked states set by taps are lost and come back from
        // adapter.isSelected.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            Object item = adapter.getItem(i);
            final View tag = adapter.getView(this, i, item);
            final TagView tagView = new TagView(getContext());
            // The tag draws the TagView's state, so checked, pressed and disabled states show on
            // the adapter's view.
            tag.setDuplicateParentStateEnabled(true);
            ViewGroup.LayoutParams tagParams = tag.getLayoutParams();
            // The tag's own margins are copied to the TagView, because FlowLayout measures the
            // direct child's margins. When the tag has no MarginLayoutParams, including when it
            // has none at all, wrap_content without margins is used.
            MarginLayoutParams params = tagParams instanceof MarginLayoutParams
                    ? new MarginLayoutParams((MarginLayoutParams) tagParams)
                    : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tagView.addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(tagView, params);
            // The initial checked state comes from the adapter and is set after the TagView is
            // added.
            tagView.setChecked(adapter.isSelected(i, item));
            if (adapter.isEnabled(i, item)) {
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle comes first, so the listener already sees the new checked
                        // state. The listener's boolean result is not used.
                        tagView.toggle();
                        if (onTagClickListener != null) {
                            onTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                        }
                    }
                });
            } else {
                // Both the TagView and the tag are disabled, and no click listener is set.
                tagView.setEnabled(false);
                tag.setEnabled(false);
            }
        }
    }

    public interface OnTagClickListener {
        /**
         * This receives the adapter's view, not its TagView wrapper, along with the item position.
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
