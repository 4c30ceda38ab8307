/*
 * Binds IM messages into list rows as "name: content" with the name coloured. bindItem first
 * records which message each ViewHolder now shows. For the user's own messages it builds the text
 * at once, taking the name from the cached User. For other senders it asks the SDK for the sender
 * profile and writes the row only in the callback, after checking that the holder has not since
 * been given another message. Both paths turn the message elements into text the same way, and
 * both fall back to "游客" for an empty name.
 */
package cn.lanvelio.doctor.framework.media.video.rtmp;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.imchat.dialog.ChatInfoParser;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.message.BaseIMMessage;
import cn.lanvelio.doctor.business.model.message.MessageFactory;
import cn.lanvelio.doctor.business.model.message.TextMessage;
import cn.lanvelio.doctor.framework.ui.base.ViewHolderListAdapter;
import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * List row adapter for IM messages; each row reads "name: content" with the name coloured. Rows
 * for the user's own messages fill at once; other rows fill when the sender profile arrives.
 */
public class DanmakuListAdapter extends ViewHolderListAdapter<TIMMessage> {

    /**
     * Maps each holder to the message it was bound to last, so a late profile callback can tell
     * whether its row is still current. Weak keys let holders dropped by the list leave the map.
     * The callback itself holds the holder strongly until it runs.
     */
    private final Map<ViewHolder, TIMMessage> boundMessages = new WeakHashMap<ViewHolder, TIMMessage>();

    public DanmakuListAdapter(Context context, List<TIMMessage> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    protected void bindItem(final ViewHolder helper, final TIMMessage data) {
        // This must come before the asynchronous profile request below. The callback then compares
        // against this latest binding and not an older one.
        boundMessages.put(helper, data);
        // The instanceof checks below use this only to decide whether there is text to render; the
        // string itself is rebuilt from the raw elements of data.
        final BaseIMMessage message = MessageFactory.getMessage(data);

        // Own messages need no lookup, so the row is written at once in this branch.
        if (data.isSelf()) {
            // 自己
            User user = BaseApplication.getInstance().getUserCache();
            String userName = null;

            if (user == null) {
                // 未登录
                userName = "游客";
            } else {
                userName = user.getName();
            }

            // Covers both a null user and a user whose name is empty, so userName is never empty
            // when the span length is taken below.
            if (TextUtils.isEmpty(userName)) {
                userName = "游客";
            }

            String msgContent = null;

            if (message instanceof TextMessage) {
                List<TIMElem> elementList = new ArrayList<TIMElem>();
                boolean hasText = false;
                for (int i = 0; i < data.getElementCount(); i++) {
                    elementList.add(data.getElement(i));

                    // Records whether any element is plain text. Other element types alone (for
                    // example only emoji or images) get a leading space instead.
                    if (data.getElement(i).getType() == TIMElemType.Text) {
                        hasText = true;
                    }
                }
                // Every element goes in, not just text, so emoji or other types are rendered
                // together with the text in their original order.
                SpannableStringBuilder stringBuilder = TextMessage
                        .getString(elementList, this.context);

                if (!hasText) {
                    stringBuilder.insert(0, " ");
                }
                msgContent = stringBuilder.toString();
            }

            // Non-text messages leave msgContent null. The single space keeps the row as "name:  "
            // rather than a bare "name: ".
            if (TextUtils.isEmpty(msgContent)) {
                msgContent = " ";
            }
            // For a user "游客" and a text "hi", this builds "游客: hi". With no text elements the
            // content gains a leading space, giving "游客:  " plus the rendered elements.
            SpannableString spannableString = new SpannableString(userName + ": " + msgContent);
            // The colour covers the name only. For "游客: hi" the span is 0 to 2, so ": hi" keeps
            // the default colour.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this.context,R.color.color_25559c)), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_content, spannableString);

        } else {
            // 非自己
            data.getSenderProfile(new TIMValueCallBack() {
                @Override
                public void onSuccess(Object o) {
                    // The holder may since have been rebound to another message.
                    if (boundMessages.get(helper) != data) {
                        return;
                    }
                    // The untyped result is cast directly, so the callback expects the SDK to
                    // deliver a TIMUserProfile here.
                    TIMUserProfile profile = (TIMUserProfile)o;
                    bindProfile(profile);
                }

                // On failure nothing is written to tv_content for this row.
                @Override
                public void onError(int i, String s) {
                }

                // Same formatting as the self branch, but the name comes from the profile nickname
                // through ChatInfoParser.
                public void bindProfile(TIMUserProfile profile) {
                    // A null or empty nickname result falls back to the same default name as the
                    // self branch.
                    String userName = ChatInfoParser.getName(profile.getNickName());
                    if (TextUtils.isEmpty(userName)) {
                        userName = "游客";
                    }

                    String msgContent = null;

                    if (message instanceof TextMessage) {
                        List<TIMElem> elementList = new ArrayList<TIMElem>();
                        boolean hasText = false;
                        for (int i = 0; i < data.getElementCount(); i++) {
                            elementList.add(data.getElement(i));

                            if (data.getElement(i).getType() == TIMElemType.Text) {
                                hasText = true;
                            }
                        }
                        SpannableStringBuilder stringBuilder = TextMessage
                                .getString(elementList, context);
                        if (!hasText) {
                            stringBuilder.insert(0, " ");
                        }
                        msgContent = stringBuilder.toString();
                    }

                    if (TextUtils.isEmpty(msgContent)) {
                        msgContent = " ";
                    }

                    SpannableString spannableString = new SpannableString(userName + ": " + msgContent);
                    // The span runs from 0 to userName.length(), so only the name is coloured, as
                    // in the self branch.
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.color_25559c)), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.tv_content, spannableString);
                }
            });
        }
    }
}
