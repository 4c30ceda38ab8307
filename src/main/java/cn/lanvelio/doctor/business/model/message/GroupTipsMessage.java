/*
 * Wraps group tip messages and custom messages routed here, and binds them into a chat row.
 * getSendContent walks the message elements, sets two flags from custom elements, then hands the
 * elements to getString, which turns face elements into scaled emoticon image spans and custom
 * elements into raw text. showMessage prefers the stored description over that built text and
 * switches the row layout by its content. getSummary yields an empty string.
 */
package cn.lanvelio.doctor.business.model.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupTipsMessage extends BaseIMMessage {

    public GroupTipsMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Builds display text from face and custom elements only; any other element type, including
     * text elements, adds nothing.
     */
    public static SpannableStringBuilder getString(List<TIMElem> elems, Context activity) {

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < elems.size(); ++i) {
            TIMElem elem = elems.get(i);
            switch (elem.getType()) {
                case Face: {
                    TIMFaceElem e = (TIMFaceElem) elem;
                    int startIndex = stringBuilder.length();
                    try {
                        // Loads the emoticon image from the assets folder by face index, e.g.
                        // index 7 opens emoticon/7.gif.
                        InputStream inputStream = activity.getAssets().open(String.format("emoticon/%d.gif", e.getIndex()));
                        if (inputStream != null) {
                            Bitmap bm = BitmapFactory.decodeStream(inputStream);
                            Matrix matrix = new Matrix();
                            int w = bm.getWidth();
                            int h = bm.getHeight();
                            // The decoded bitmap is enlarged to twice its width and height before
                            // being placed as a span.
                            float scale = 2.0f;
                            matrix.postScale(scale, scale);
                            Bitmap b = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
                            ImageSpan imageSpan = new ImageSpan(activity, b, ImageSpan.ALIGN_BASELINE);
                            // The index digits are appended as placeholder text and the image span
                            // covers exactly those characters, e.g. index 12 appends "12" and
                            // spans two characters.
                            stringBuilder.append(String.valueOf(e.getIndex()));
                            stringBuilder.setSpan(imageSpan, startIndex, startIndex + getNumLength(e.getIndex()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            inputStream.close();
                        }

                    } catch (IOException e1) {
                        // A missing or unreadable emoticon asset skips that face and continues
                        // with the next element.
                        break;
                    }

                    break;
                }
                case Custom: {
                    TIMCustomElem e = (TIMCustomElem) elem;
                    // Custom element data is decoded with the platform default charset.
                    stringBuilder.append(new String(e.getData()));
                    break;
                }
            }
        }
        return stringBuilder;
    }

    /**
     * Number of characters in the decimal form of num, used as the span length for a face
     * placeholder.
     */
    private static int getNumLength(int num) {
        String str = String.valueOf(num);
        return str.length();
    }

    @Override
    public void showMessage(CommentViewHolder viewHolder, Context context) {
        // Index 0 is set when a custom element's JSON has identity "1"; index 1 is set when a
        // custom element's description is "6011".
        boolean[] identityMsgLabel = new boolean[2];//0群角色，1 6011类型消息
        SpannableStringBuilder msgListSpannable = getSendContent(context, identityMsgLabel);
        String msg = getDesc();
        // The stored description wins; the built element text is only a fallback when the
        // description is null or empty.
        if (TextUtils.isEmpty(msg)) {
            msg = msgListSpannable.toString();
        }
        // Messages containing 进入直播间 are shown as a single centered line: the avatar, doctor info
        // and content areas are hidden and tv_date carries the text.
        if (msg != null && msg.contains("进入直播间")) {
            viewHolder.setVisibility(R.id.head_layout, View.GONE);
            viewHolder.setVisibility(R.id.doctor_info_layout, View.GONE);
            viewHolder.setVisibility(R.id.content_layout, View.GONE);
            viewHolder.setVisibility(R.id.tv_date, View.VISIBLE);
            viewHolder.setText(R.id.tv_date, msg);
        } else {
            viewHolder.setVisibility(R.id.head_layout, View.VISIBLE);
            viewHolder.setVisibility(R.id.doctor_info_layout, View.VISIBLE);
            viewHolder.setVisibility(R.id.content_layout, View.VISIBLE);
            // For ordinary rows tv_date only appears when setHasTime decided a time header is
            // needed.
            viewHolder.setVisibility(R.id.tv_date, getHasTime() ? View.VISIBLE : View.GONE);
        }

    }


    @Override
    public String getSummary() {
        // A first element that is not a TIMGroupTipsElem yields an empty summary.
        // Every tips type yields an empty summary.
        if (!(message.getElement(0) instanceof TIMGroupTipsElem)) {
            return "";
        }
        TIMGroupTipsElem timGroupTipsElem = (TIMGroupTipsElem) message.getElement(0);
        StringBuilder summary = new StringBuilder();
        timGroupTipsElem.getChangedGroupMemberInfo().entrySet().iterator();
        switch (timGroupTipsElem.getTipsType()) {
            default:
                return "";
        }
    }

    @Override
    public void save() {

    }


    private String getName(TIMGroupMemberInfo memberInfo) {
        // Falls back to the user identifier when the name card is empty.
        return memberInfo.getNameCard().equals("") ? memberInfo.getUser() : memberInfo.getNameCard();
    }


    /**
     * Collects every element of the message in order and fills identityMsgLabel as a side effect
     * before building the display text.
     */
    private SpannableStringBuilder getSendContent(Context context, boolean[] identityMsgLabel) {
        List<TIMElem> elems = new ArrayList<>();
        boolean hasText = false;
        for (int i = 0; i < message.getElementCount(); ++i) {
            elems.add(message.getElement(i));
            if (message.getElement(i).getType() == TIMElemType.Text) {
                hasText = true;
            } else if (message.getElement(i).getType() == TIMElemType.Custom) {
                TIMCustomElem customElem = (TIMCustomElem) message.getElement(i);
                if ("6011".equals(customElem.getDesc())) {
                    identityMsgLabel[1] = true;
                } else {
                    try {
                        new String(customElem.getExt());
                        // The extension bytes are parsed as UTF-8 JSON; a parse failure is printed
                        // and the loop moves on to the next element.
                        JSONObject jabJson = new JSONObject(new String(customElem.getExt(), "UTF-8"));
                        String identity = jabJson.optString("identity", "");
                        if ("1".equals(identity)) {
                            identityMsgLabel[0] = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        SpannableStringBuilder sendContentBuilder = getString(elems, context);
        // When no element is a text element, a leading space is inserted before the built content.
        if (!hasText) {
            sendContentBuilder.insert(0, " ");
        }
        return sendContentBuilder;
    }

}
