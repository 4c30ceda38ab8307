/*
 * Chooses which BaseIMMessage wrapper represents an SDK message, using only its first element.
 * Callers receive null for anything unsupported and must check for it.
 */
package cn.lanvelio.doctor.business.model.message;

import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONObject;

public class MessageFactory {

    /**
     * Private constructor; only the static factory method is used.
     */
    private MessageFactory() {

    }

    /**
     * Group tips and text elements map directly; a custom element is routed by the subType field
     * in its JSON extension.
     */
    public static BaseIMMessage getMessage(TIMMessage message) {
        if (message.getElement(0) != null) {
            switch (message.getElement(0).getType()) {
                case GroupTips:
                    return new GroupTipsMessage(message);
                case Custom:
                    TIMCustomElem customElem = (TIMCustomElem) (message.getElement(0));
                    try {
                        // The extension is decoded as UTF-8; an empty result means no subType to
                        // route on, so null is returned.
                        byte[] data = customElem.getExt();
                        String string = new String(data, "UTF-8");
                        if (StringUtils.isEmpty(string)) {
                            return null;
                        }
                        JSONObject jsonObject = new JSONObject(string);
                        // subType "text" gives a ChatMessage and "GroupTips" a GroupTipsMessage;
                        // any other value, or a missing field, gives null.
                        if ("text".equals(jsonObject.optString("subType"))) {
                            return new ChatMessage(message);
                        } else if ("GroupTips".equals(jsonObject.optString("subType"))) {
                            return new GroupTipsMessage(message);
                        } else {
                            return null;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                case Text:
                    return new TextMessage(message);
                default:
                    return null;
            }
        }
        return null;
    }
}
