/*
 * Immutable value for one chat line, set once in the constructor and read through getters;
 * ChatMessageAdapter reads the name, message and role to colour the row.
 */
package cn.lanvelio.doctor.live;

/**
 * One line of the live room chat: who said it, when (HH:mm), what, and in which role.
 */
public class TextChatMsg {
    public enum Role {
        HOST, OTHER, GROUP_TIPS
    }

    public enum Aligment {
        /**
         * LEFT is the only value, so every message carries it.
         */
        LEFT
    }

    private final String name;
    private final String time;
    private final String msg;
    private final Role role;
    private final Aligment aligment;

    public TextChatMsg(String name, String time, String msg, Role role, Aligment aligment) {
        this.name = name;
        this.time = time;
        this.msg = msg;
        this.role = role;
        this.aligment = aligment;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getMsg() {
        return msg;
    }

    public Role getRole() {
        return role;
    }

    public Aligment getAligment() {
        return aligment;
    }
}
