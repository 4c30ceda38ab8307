/*
 * Adapts a list of TextChatMsg to plain TextViews for a list view, building each row's coloured
 * text as a span on every bind.
 */
package cn.lanvelio.doctor.live;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the live room chat list: "name: message", the name coloured by role (host orange,
 * viewers light blue), group tips in grey without a name.
 */
public class ChatMessageAdapter extends BaseAdapter {
    private static final int HOST_COLOR = 0xFFFD9317;
    private static final int OTHER_COLOR = 0xFF9FD3FF;
    private static final int TIPS_COLOR = 0xFFBBBBBB;

    private final Context context;
    /**
     * Held by reference, not copied: the caller adds to this list and must call
     * notifyDataSetChanged for new lines to appear.
     */
    private final ArrayList<TextChatMsg> list;

    public ChatMessageAdapter(Context context, ArrayList<TextChatMsg> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when lines are inserted ahead of
        // others.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        // Views are styled only when created; a recycled convertView keeps that styling and only
        // gets new text.
        if (view == null) {
            view = new TextView(context);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
            // Padding is 4dp at top and bottom and 8dp at the sides.
            view.setPadding(pad * 2, pad, pad * 2, pad);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setTextColor(Color.WHITE);
        }
        TextChatMsg msg = list.get(position);
        SpannableStringBuilder text = new SpannableStringBuilder();
        // A message with a null or empty name shows bare text in the default white; group tips are
        // greyed over their whole length.
        if (msg.getRole() == TextChatMsg.Role.GROUP_TIPS || TextUtils.isEmpty(msg.getName())) {
            text.append(msg.getMsg());
            if (msg.getRole() == TextChatMsg.Role.GROUP_TIPS) {
                text.setSpan(new ForegroundColorSpan(TIPS_COLOR), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            text.append(msg.getName()).append(": ");
            // The span is set before the message is appended, so only the name and ": " are
            // coloured; any role other than HOST gets the viewer colour.
            text.setSpan(new ForegroundColorSpan(msg.getRole() == TextChatMsg.Role.HOST ? HOST_COLOR : OTHER_COLOR),
                    0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(msg.getMsg());
        }
        view.setText(text);
        return view;
    }
}
