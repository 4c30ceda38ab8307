/* Stand-in for the Tencent IM SDK: a group member. */
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    private final String user;
    private String nameCard = "";

    public TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public String getNameCard() {
        return nameCard;
    }
}
