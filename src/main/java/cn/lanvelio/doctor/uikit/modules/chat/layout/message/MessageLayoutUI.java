/*
 * One shared Properties object holds the text size; it has no setter, so every row gets the same
 * value.
 */
package cn.lanvelio.doctor.uikit.modules.chat.layout.message;

/**
 * Look of the chat message rows, shared by all rows.
 */
public class MessageLayoutUI {

    public static class Properties {
        private static final Properties INSTANCE = new Properties();
        /**
         * Read by MessageTextHolder when it builds its text view.
         */
        private int chatContextFontSize = 15;

        public static Properties getInstance() {
            return INSTANCE;
        }

        /** Text size of the message bubbles, in sp. */
        public int getChatContextFontSize() {
            return chatContextFontSize;
        }
    }
}
