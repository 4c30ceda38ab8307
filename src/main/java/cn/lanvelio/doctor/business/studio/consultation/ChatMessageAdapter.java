/*
 * Turns a list of chat messages into reused row views for a list. Each row's child views are
 * looked up once into a holder, which is stored as the view's tag. Both avatar images are reloaded
 * every time a row is bound, and the message itself then fills the holder through its own
 * showMessage method. The viewer's avatar URL is read from the application's user cache once, at
 * construction. The other party's URL is set later through setOtherHeadUrl and is used from the
 * next getView call on.
 */
package cn.lanvelio.doctor.business.studio.consultation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.imchat.tencent.qcloud.ui.AvatarView;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.studio.ChatMessage;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;

import java.util.List;

public class ChatMessageAdapter extends ArrayAdapter<ChatMessage> {

    private final String logTag = "ChatAdapter";
    private int layoutId;
    /**
     * Scratch state shared by all getView calls. It holds only the row being bound during one
     * call, so after a call it refers to the last row bound.
     */
    private View currentView;
    private ChatViewHolder holder;
    /**
     * The same listener is attached to both avatars of every row, so it receives taps on either
     * avatar from any row.
     */
    private View.OnClickListener clickListener;
    /**
     * Stays null until setOtherHeadUrl is called.
     */
    private String otherHeadUrl;
    private String selfHeadUrl;

    /**
     * selfHeadUrl is captured here only. If the user cache is null at this moment, it stays null
     * for the whole life of the adapter.
     */
    public ChatMessageAdapter(Context context, int layoutId, List<ChatMessage> datas, View.OnClickListener clickListener) {
        super(context, layoutId, datas);
        this.layoutId = layoutId;
        this.clickListener = clickListener;
        User theUser = BaseApplication.getInstance().getUserCache();
        if (theUser != null) {
            this.selfHeadUrl = theUser.getHead();
        }
    }

    /**
     * Does not notify the list, so rows already on screen keep their old avatar until they are
     * bound again.
     */
    public void setOtherHeadUrl(String url) {
        this.otherHeadUrl = url;
    }

    /**
     * A recycled convertView already carries its holder as a tag, so the findViewById lookups run
     * only for newly inflated rows. Listeners and avatars are set again on every call because a
     * recycled row may still show data from its previous position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            currentView = convertView;
            holder = (ChatViewHolder) currentView.getTag();
        } else {
            // Inflated without a parent, so layout_* attributes on the layout's root are not
            // applied.
            currentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
            holder = new ChatViewHolder();
            holder.sendingProgress = currentView.findViewById(R.id.sending);
            holder.sendErrorIcon = currentView.findViewById(R.id.sendError);
            holder.nameText = currentView.findViewById(R.id.nameText);
            holder.textLayout = currentView.findViewById(R.id.textLayout);
            holder.timeText = currentView.findViewById(R.id.timeText);
            holder.otherAvatar = currentView.findViewById(R.id.otherAvatar);
            holder.selfAvatar = currentView.findViewById(R.id.selfAvatar);
            holder.imageLayout = currentView.findViewById(R.id.imageLayout);
            holder.voiceLayout = currentView.findViewById(R.id.voiceLayout);
            holder.statusText = currentView.findViewById(R.id.statusText);
            holder.fileLayout = currentView.findViewById(R.id.fileLayout);

            currentView.setTag(holder);
        }
        holder.otherAvatar.setOnClickListener(clickListener);
        holder.selfAvatar.setOnClickListener(clickListener);
        // Both avatars are loaded on every row, whichever side sent the message.
        ImageUtils.displayWithPlaceholder(currentView.getContext(), holder.otherAvatar, otherHeadUrl, -1, -1, R.drawable.common_head_icon, R.drawable.common_head_icon);
        ImageUtils.displayWithPlaceholder(currentView.getContext(), holder.selfAvatar, selfHeadUrl, -1, -1, R.drawable.common_head_icon, R.drawable.common_head_icon);
        // Guards against a position past the end, for example when the backing list shrank before
        // this call. In that case the row is returned with only its avatars refreshed.
        if (position < getCount()) {
            getItem(position).showMessage(holder, getContext());
        }
        return currentView;
    }

    /**
     * Non-static inner class with public fields. getView fills them, then the row's ChatMessage
     * reads them in showMessage, so the view ids here must match what the inflated layout
     * contains.
     */
    public class ChatViewHolder {
        public TextView nameText;
        public RelativeLayout textLayout;
        public TextView timeText;
        public AvatarView otherAvatar;
        public AvatarView selfAvatar;
        public ProgressBar sendingProgress;
        public ImageView sendErrorIcon;
        public RelativeLayout imageLayout;
        public RelativeLayout voiceLayout;
        public TextView statusText;
        public RelativeLayout fileLayout;
    }
}
