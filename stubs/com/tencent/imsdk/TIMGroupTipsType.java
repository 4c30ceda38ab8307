/* Stand-in for the Tencent IM SDK: group tip kinds. */
package com.tencent.imsdk;

public enum TIMGroupTipsType {
    Join, Quit, Kick
}
