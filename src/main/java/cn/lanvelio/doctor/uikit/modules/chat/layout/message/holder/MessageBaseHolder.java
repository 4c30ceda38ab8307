/*
 * Base for chat list row holders. It keeps the row's root view, the owning adapter, the shared
 * layout properties and an item click listener. Factory maps an integer message type to a row
 * layout and a holder subclass, and hands the adapter to the holders it builds (all but the header
 * holder).
 */
package cn.lanvelio.doctor.uikit.modules.chat.layout.message.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.uikit.TUIKit;
import cn.lanvelio.doctor.uikit.modules.chat.layout.message.MessageLayout;
import cn.lanvelio.doctor.uikit.modules.chat.layout.message.MessageLayoutUI;
import cn.lanvelio.doctor.uikit.modules.chat.layout.message.MessageListAdapter;
import cn.lanvelio.doctor.uikit.modules.message.MessageInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public abstract class MessageBaseHolder extends RecyclerView.ViewHolder {

    protected View rootView;
    public MessageListAdapter mAdapter;
    /**
     * Every holder shares the single Properties instance.
     */
    public MessageLayoutUI.Properties properties = MessageLayoutUI.Properties.getInstance();
    protected MessageLayout.OnItemClickListener onItemClickListener;

    public MessageBaseHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    /**
     * The cast requires the adapter to be a MessageListAdapter.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        mAdapter = (MessageListAdapter) adapter;
    }

    /**
     * Each subclass binds one message at the given adapter position. Payload decoding may throw
     * encoding or JSON errors.
     */
    public abstract void layoutViews(MessageInfo msg, final int position) throws UnsupportedEncodingException, JSONException;

    public void setOnItemClickListener(MessageLayout.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public static class Factory {
        /**
         * 根据消息类型创建聊天布局
         */
        public static RecyclerView.ViewHolder getInstance(ViewGroup viewGroup, RecyclerView.Adapter adapter, int type) {

            LayoutInflater inflater = LayoutInflater.from(TUIKit.getAppContext());
            View view;
            RecyclerView.ViewHolder viewHolder = null;

            //聊天首部
            if (type == -99) {
                view = inflater.inflate(R.layout.message_adapter_content_header, viewGroup, false);
                viewHolder = new MessageHeaderHolder(view);
                return viewHolder;
            }

            //256 及以上的类型使用提示布局
            if (type >= 256) {
                view = inflater.inflate(R.layout.message_adapter_item_empty, viewGroup, false);
                viewHolder = new MessageTipsHolder(view);
            }

            // Every other listed type shares one content layout and differs only by holder class.
            view = inflater.inflate(R.layout.message_adapter_item_content, viewGroup, false);
            switch (type) {
                case 0:
                    viewHolder = new MessageTextHolder(view);
                    break;
                case 1:
                    viewHolder = new MessageTextHolderCustom(view);
                    break;
                // Types 32, 64 and 112 all use the image holder.
                case 32:
                case 64:
                case 112:
                    viewHolder = new MessageImageHolder(view);
                    break;
                case 33:
                    viewHolder = new MessageImageHolderCustom(view);
                    break;
                case 48:
                    viewHolder = new MessageAudioHolder(view);
                    break;
                case 49:
                    viewHolder = new MessageAudioHolderCustom(view);
                    break;
                case 80:
                    viewHolder = new MessageFileHolder(view);
                    break;
                case 128:
                    viewHolder = new MessageCustomHolder(view);
                    break;
                // Types 256 and above match no case, so they keep the tips holder built above. Any
                // other unlisted type leaves viewHolder null, and null is returned.
                default:
                    break;
            }

            // This cast requires every holder built past the header check to be a
            // MessageEmptyHolder.
            if (viewHolder != null) {
                ((MessageEmptyHolder) viewHolder).setAdapter(adapter);
            }
            return viewHolder;
        }
    }
}
