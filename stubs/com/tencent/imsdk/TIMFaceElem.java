/* Stand-in for the Tencent IM SDK: an emoticon element. */
package com.tencent.imsdk;

public class TIMFaceElem extends TIMElem {
    private int index;
    private byte[] data;

    public TIMFaceElem() {
        type = TIMElemType.Face;
    }

    public int getIndex() {
        return index;
    }

    public byte[] getData() {
        return data;
    }
}
