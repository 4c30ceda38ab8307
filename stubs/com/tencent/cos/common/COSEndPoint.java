/* Stand-in for the Tencent COS v4 SDK: storage regions. */
package com.tencent.cos.common;

public enum COSEndPoint {
    COS_SH
}
