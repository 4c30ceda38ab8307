/*
 * Wraps an IM SDK message so it can be shown in a chat list row. There are three ways to build the
 * wrapped TIMMessage: take an existing message, copy a draft's elements, or cut edited text into
 * custom elements around its image spans. showMessage first calls getSendContent, which builds the
 * display text through getString and fills a two-slot flag array: slot 0 marks an anchor sender
 * and slot 1 a send error. It then fills the row's name, hospital, avatar and verify badge. For
 * incoming messages these come from a sender profile fetched asynchronously; for outgoing ones
 * they come from the cached local user.
 */
package cn.lanvelio.doctor.business.model.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.imchat.dialog.ChatInfoParser;
import cn.lanvelio.doctor.business.imchat.dialog.ChatTimeFormatter;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.util.FormValidator;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class ChatMessage extends BaseIMMessage {

    /**
     * Wraps the given message as it is; no elements are copied.
     */
    public ChatMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Builds a fresh message holding the draft's elements in their original order.
     */
    public ChatMessage(TIMMessageDraft draft) {
        message = new TIMMessage();
        for (TIMElem elem : draft.getElems()) {
            message.addElement(elem);
        }
    }

    /**
     * Returns the spans as a new list ordered by start offset, so the Editable constructor can
     * walk the text left to right whatever order getSpans returned them in.
     */
    private List<ImageSpan> sortByIndex(final Editable editable, ImageSpan[] imageSpans) {
        List<ImageSpan> spanList = new ArrayList<>();
        for (ImageSpan span : imageSpans) {
            spanList.add(span);
        }
        Collections.sort(spanList, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan lhs, ImageSpan rhs) {
                return compareByStart(lhs, rhs);
            }

            private int compareByStart(ImageSpan lhs, ImageSpan rhs) {
                // Subtracting two start offsets is enough here, since offsets are small enough
                // that the difference cannot overflow.
                return editable.getSpanStart(lhs) - editable.getSpanStart(rhs);
            }
        });
        return spanList;
    }

    /**
     * Turns composed text into custom elements. Each run of plain text between image spans becomes
     * one element whose data is that run's bytes; the spans themselves add nothing. For
     * "ab[img]cd" this gives an element for "ab" and one for "cd". Only the trailing run after the
     * last span gets the JSON ext carrying subType, courseOpenId and identity, so text that ends
     * with a span yields no element with an ext.
     */
    public ChatMessage(Editable editable, String courseOpenId, String identity) {
        message = new TIMMessage();
        int textStart = 0;
        List<ImageSpan> imageSpanList = sortByIndex(editable, editable.getSpans(0, editable.length(), ImageSpan.class));
        TIMCustomElem customElem = null;
        for (ImageSpan span : imageSpanList) {
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            // Skips empty runs, such as two adjacent spans or a span at offset 0, so no
            // zero-length element is added.
            if (textStart < spanStart) {
                customElem = new TIMCustomElem();
                customElem.setData(editable.subSequence(textStart, spanStart).toString().getBytes());
                message.addElement(customElem);
            }
            // Jumps past the span so its placeholder characters never go into any element.
            textStart = spanEnd;
        }
        if (textStart < editable.length()) {
            customElem = new TIMCustomElem();
            // If building the ext throws, the stack trace is printed and the element is still
            // added below, possibly without its ext.
            try {
                customElem.setData(editable.subSequence(textStart, editable.length()).toString().getBytes());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("subType", "text");
                jsonObject.put("courseOpenId", courseOpenId);
                jsonObject.put("identity", identity);
                customElem.setExt(jsonObject.toString().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            message.addElement(customElem);
        }
    }

    @Override
    public void showMessage(CommentViewHolder viewHolder, Context context) {
        // Slot 0 turns true when any custom element's ext has identity "1", and slot 1 when any
        // custom element's desc is "6011". getSendContent must fill both before the branches below
        // read them, including inside the async profile callback.
        boolean[] flag = new boolean[2];
        SpannableStringBuilder ssb = getSendContent(context, flag);
        viewHolder.setVisibility(R.id.head_layout, View.VISIBLE);
        viewHolder.setVisibility(R.id.doctor_info_layout, View.VISIBLE);
        viewHolder.setVisibility(R.id.content_layout, View.VISIBLE);

        String desc = getDesc();
        // Falls back to the text built from the elements when getDesc gives nothing.
        if(TextUtils.isEmpty(desc)) {
            desc = ssb.toString();
        }
        //判断是否为主播
        viewHolder.setVisibility(R.id.tv_anchored_tag, flag[0] ? View.VISIBLE : View.GONE);
        // A message with no Text element gets a leading space from getSendContent, so custom data
        // "love_msg" arrives here as " love_msg" and is shown as a heart.
        if(" love_msg".equals(desc)) {
            desc = "❤";
        }
        viewHolder.setText(R.id.tv_discuss_content, desc);
        viewHolder.setVisibility(R.id.tv_date, getHasTime() ? View.VISIBLE : View.GONE);
        viewHolder.setText(R.id.tv_date, ChatTimeFormatter.formatTimestamp(message.timestamp()));
        // Incoming messages load the sender profile asynchronously and fill name, hospital, avatar
        // and badge only when it returns. On error the callback does nothing, so those views keep
        // whatever they held.
        if (!message.isSelf()){
            message.getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess(TIMUserProfile timUserProfile) {
                    handleProfile(timUserProfile);
                }

                private void handleProfile(TIMUserProfile profile) {
                    String imgUrl = null;
                    String hospital = null;
                    String name = null;
                    int level = 0;
                    if (profile != null) {
                        // The nickname holds several lines, which ChatInfoParser turns into the
                        // level count, the hospital and the display name.
                        String[] strings = ChatInfoParser.splitLines(profile.getNickName());
                        level = ChatInfoParser.parseCount(strings);
                        imgUrl = profile.getFaceUrl();
                        hospital = ChatInfoParser.getFirstItem(strings);
                        name = ChatInfoParser.getNameOrGuest(strings);
                        // Anchors and empty names stay unmasked. An 11-character name that starts
                        // with 1 and already contains **** keeps its first three and last four
                        // characters, so "138****1234" stays the same. Any other name keeps only
                        // its first character, so a three-character name becomes that character
                        // plus "**".
                        if (flag[0] || TextUtils.isEmpty(name)) {
                        } else if (name.length() == 11 && name.startsWith("1") && name.contains("****")) {
                            name = name.substring(0, 3) + "****" + name.substring(7);
                        } else {
                            String starName = name.substring(0, 1);
                            for (int i = 0; i < name.length() - 1; i++) {
                                starName += "*";
                            }
                            name = starName;
                        }
                        ChatInfoParser.getSecondItem(strings);
                    }
                    // Covers both a missing profile and a name that is still empty after parsing.
                    if(TextUtils.isEmpty(name)) {
                        name = "游客";
                    }
                    viewHolder.setText(R.id.tv_name_post, name);
                    viewHolder.setText(R.id.tv_hospital, hospital);
                    // Hides the divider between name and hospital when hospital is empty or only
                    // whitespace.
                    if (StringUtils.isEmpty(hospital) || StringUtils.isBlank(hospital)) {
                        viewHolder.setVisibility(R.id.divider, View.GONE);
                    } else {
                        viewHolder.setVisibility(R.id.divider, View.VISIBLE);
                    }
                    viewHolder.loadImage(R.id.head_img, imgUrl, R.drawable.common_head_icon, R.drawable.common_head_icon);
                    // The verify badge depends only on the level parsed from the nickname, which
                    // is 0 when no profile came back.
                    if (FormValidator.isLevelSufficient(level)) {
                        viewHolder.setVisibility(R.id.verify_flag, View.VISIBLE);
                    } else {
                        viewHolder.setVisibility(R.id.verify_flag, View.GONE);
                    }
                }
            });
        } else {
            //发送出去的消息状态
            String imgurl = null;
            // Outgoing messages take avatar and level from the cached local user. With no cached
            // user these stay null and 0, so loadImage gets a null URL and the level check sees 0.
            int level= 0;
            User user = BaseApplication.getInstance().getUserCache();
            if (user != null) {
                level = user.getLevel();
                imgurl = user.getHead();
            }
            // A 6011 element overrides the SDK status and always shows the error icon.
            showStatus(viewHolder, flag[1]);
            User user1 = BaseApplication.getInstance().getUserCache();
            if (user1 != null) {
                String name = user1.getName();
                String hospital = user1.getHospital();
                // Same masking rules as for incoming senders.
                if (flag[0] || TextUtils.isEmpty(name)) {
                } else if (name.length() == 11 && name.startsWith("1") && name.contains("****")) {
                    name = name.substring(0, 3) + "****" + name.substring(7);
                } else {
                    String starName = name.substring(0, 1);
                    for (int i = 0; i < name.length() - 1; i++) {
                        starName += "*";
                    }
                    name = starName;
                }
                viewHolder.setText(R.id.tv_name_post, name);
                if (StringUtils.isEmpty(hospital) || StringUtils.isBlank(hospital)) {
                    viewHolder.setVisibility(R.id.divider, View.GONE);
                } else {
                    viewHolder.setVisibility(R.id.divider, View.VISIBLE);
                }
                viewHolder.setText(R.id.tv_hospital, hospital);
            }
            viewHolder.loadImage(R.id.head_img, imgurl, R.drawable.common_head_icon, R.drawable.common_head_icon);
            if (FormValidator.isLevelSufficient(level)) {
                viewHolder.setVisibility(R.id.verify_flag, View.VISIBLE);
            } else {
                viewHolder.setVisibility(R.id.verify_flag, View.GONE);
            }
        }
    }

    /**
     * Collects every element for getString and scans custom elements for the two flags. A desc of
     * "6011" sets flag[1]; otherwise the ext is parsed as UTF-8 JSON and identity "1" sets
     * flag[0]. An ext that is not valid JSON only prints a stack trace. Flags are only ever set to
     * true, never reset.
     */
    private SpannableStringBuilder getSendContent(Context context, boolean[] flag) {
        List<TIMElem> timElems = new ArrayList<>();
        boolean hasText = false;
        for (int i = 0; i < message.getElementCount(); ++i) {
            timElems.add(message.getElement(i));
            if (message.getElement(i).getType() == TIMElemType.Text) {
                hasText = true;
            } else if (message.getElement(i).getType() == TIMElemType.Custom) {
                TIMCustomElem timCustomElem = (TIMCustomElem) message.getElement(i);
                if ("6011".equals(timCustomElem.getDesc())) {
                    flag[1] = true;
                } else {
                    try {
                        String desc = new String(timCustomElem.getExt());
                        JSONObject jsonObject = new JSONObject(new String(timCustomElem.getExt(), "UTF-8"));
                        String identify = jsonObject.optString("identity", "");
                        if ("1".equals(identify)) {
                            flag[0] = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        SpannableStringBuilder ssb = getString(timElems, context);
        // getString adds nothing for Text elements, so a message without one gets a leading space
        // here; the love_msg check in showMessage relies on that space.
        if (!hasText) {
            ssb.insert(0, " ");
        }
        return ssb;
    }

    private void showStatus(CommentViewHolder viewHolder, boolean hasSendError) {
        // hasSendError wins over the SDK status. Statuses other than the three handled below leave
        // both indicators as they were.
        if (hasSendError) {
            viewHolder.setVisibility(R.id.sendError, View.VISIBLE);
            viewHolder.setVisibility(R.id.sending, View.GONE);
        } else {
            switch (message.status()) {
                case Sending:
                    viewHolder.setVisibility(R.id.sendError, View.GONE);
                    viewHolder.setVisibility(R.id.sending, View.VISIBLE);
                    break;

                case SendSucc:
                    viewHolder.setVisibility(R.id.sendError, View.GONE);
                    viewHolder.setVisibility(R.id.sending, View.GONE);
                    break;
                case SendFail:
                    viewHolder.setVisibility(R.id.sendError, View.VISIBLE);
                    viewHolder.setVisibility(R.id.sending, View.GONE);
                    break;
            }
        }
    }

    @Override
    public String getSummary() {
        // Only Face elements contribute, as their data decoded as UTF-8. Text, sound, custom and
        // file elements add nothing, so a message without face data summarises to an empty string.
        StringBuilder currentcontentbuf = new StringBuilder();
        for(int i = 0; i < message.getElementCount(); ++i){
            TIMElem elem = message.getElement(i);
            switch (elem.getType()){
                case Text:
                    break;
                case Sound:
                    break;
                case Custom:
                    break;
                case Face:
                    TIMFaceElem faceElem = (TIMFaceElem) elem;
                    byte[] data = faceElem.getData();
                    if (data != null) {
                        String faceDataStr = new String(data, Charset.forName("UTF-8"));
                        currentcontentbuf.append(faceDataStr);
                    }
                    break;
                case File:
                    break;
                default:
                    break;

            }
        }
        return currentcontentbuf.toString();
    }

    @Override
    public void save() {

    }

    /**
     * Counts the characters of the decimal form, e.g. 7 gives 1 and 12 gives 2. A minus sign
     * counts too, which matches what String.valueOf appends in getString.
     */
    private static int getNumLength(int num) {
        String digits = String.valueOf(num);
        return digits.length();
    }

    /**
     * 获取发送的内容
     */
    public static SpannableStringBuilder getString(List<TIMElem> elems, Context context) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < elems.size(); i++) {
            TIMElem elem = elems.get(i);
            switch (elem.getType()) {
                case Text:
                    break;
                // Each face is drawn from the asset emoticon/<index>.gif scaled to twice its size.
                // Its index is appended as placeholder text and the image span covers exactly
                // those digits; for example, index 12 spans two characters.
                case Face: // 处理表情
                    TIMFaceElem e = (TIMFaceElem) elem;
                    int start = stringBuilder.length();
                    // A missing or unreadable asset throws IOException, which is swallowed, so
                    // that face is skipped with nothing appended.
                    try {
                        InputStream is = context.getAssets().open(String.format("emoticon/%d" + ".gif", e.getIndex()));
                        if (is != null) {
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            Matrix matrix = new Matrix();
                            int oldwidth = bitmap.getWidth();
                            int oldheight = bitmap.getHeight();
                            matrix.postScale(2, 2);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, oldwidth, oldheight, matrix, true);
                            ImageSpan span = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BASELINE);
                            stringBuilder.append(String.valueOf(e.getIndex()));
                            stringBuilder.setSpan(span, start, start + getNumLength(e.getIndex()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            is.close();
                        }
                    } catch (IOException ex) {
                    }
                    break;
                case Custom:
                    TIMCustomElem customElem = (TIMCustomElem) elem;
                    // Custom data is decoded with the platform default charset, the same one the
                    // Editable constructor uses for getBytes.
                    stringBuilder.append(new String(customElem.getData()));
                    break;
                case Sound:
                    break;
                case File:
                    break;
            }
        }
        return stringBuilder;
    }
}
