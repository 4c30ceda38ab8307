/* Stand-in for the Tencent IM SDK: points at a revoked message. */
package com.tencent.imsdk.ext.message;

public class TIMMessageLocator {
}
