/*
 * The constructor finds the bubble frame, inflates the subclass's layout into it when
 * getVariableLayout is nonzero, then calls initVariableViews. Each bind attaches the long-press
 * listener and then calls layoutVariableViews.
 */
package cn.lanvelio.doctor.uikit.modules.chat.layout.message.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.uikit.modules.message.MessageInfo;

/**
 * A message row: the kind's own views (its variable layout) sit in the bubble frame
 * msg_content_fl. A long press on the bubble goes to the item click listener.
 */
public abstract class MessageContentHolder extends MessageEmptyHolder {
    protected FrameLayout msgContentFrame;

    public MessageContentHolder(View itemView) {
        super(itemView);
        msgContentFrame = itemView.findViewById(R.id.msg_content_fl);
        if (getVariableLayout() != 0) {
            LayoutInflater.from(itemView.getContext()).inflate(getVariableLayout(), msgContentFrame, true);
        }
        // This runs inside the superclass constructor, before a subclass's field initializers. A
        // field set here must have no initializer, or that initializer would overwrite it
        // afterwards.
        initVariableViews();
    }

    /** The kind's layout inside the bubble, or 0 when initVariableViews builds the views. */
    public abstract int getVariableLayout();

    public abstract void initVariableViews();

    public abstract void layoutVariableViews(MessageInfo msg, int position);

    @Override
    public void layoutViews(final MessageInfo msg, final int position) {
        // A new listener on each bind captures this message and position, so a recycled row
        // reports what it shows now. Returning true consumes the long press.
        msgContentFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMessageLongClick(v, position, msg);
                }
                return true;
            }
        });
        layoutVariableViews(msg, position);
    }
}
