/* Stand-in for the Tencent IM SDK: one request to join a group. */
package com.tencent.imsdk.ext.group;

public class TIMGroupPendencyItem {
}
