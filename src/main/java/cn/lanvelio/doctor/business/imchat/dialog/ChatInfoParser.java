/*
 * Splits a newline-separated nickname and picks items by position, with a fallback for each
 * missing item. The item getters take the array from splitLines, while getName does the split
 * itself.
 */
package cn.lanvelio.doctor.business.imchat.dialog;

import android.text.TextUtils;

import cn.lanvelio.doctor.business.imchat.core.presenter.LoginHelper;

/**
 * Reads the IM nickname, which holds one item a line: hospital, level, name.
 */
public class ChatInfoParser {

    private ChatInfoParser() {
    }

    public static String[] splitLines(String nickName) {
        // String.split drops trailing empty items, so "a\nb\n" gives two items; null or "" gives
        // an empty array, not one empty item.
        return TextUtils.isEmpty(nickName) ? new String[0] : nickName.split("\n");
    }

    public static String getFirstItem(String[] items) {
        return items.length > 0 ? items[0] : null;
    }

    public static String getSecondItem(String[] items) {
        return items.length > 1 ? items[1] : null;
    }

    /**
     * The level on the second line; 0 when it is missing or not a number.
     */
    public static int parseCount(String[] items) {
        try {
            // A missing second line makes trim throw on null, and a non-number throws in parseInt;
            // both land in the catch, so " 3 " gives 3 and "abc" gives 0.
            return Integer.parseInt(getSecondItem(items).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The name on the third line, or the guest name when there is none.
     */
    public static String getNameOrGuest(String[] items) {
        return items.length > 2 && !TextUtils.isEmpty(items[2]) ? items[2] : LoginHelper.GUEST_ID;
    }

    /**
     * The name on the third line; a nickname of fewer lines is taken whole from its first line.
     */
    public static String getName(String nickName) {
        String[] items = splitLines(nickName);
        if (items.length > 2) {
            return items[2];
        }
        // For example, "H\nL\nN" gives "N", "Name" gives "Name", and null gives "".
        return items.length > 0 ? items[0] : "";
    }
}
