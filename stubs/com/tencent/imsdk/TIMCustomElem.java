/* Stand-in for the Tencent IM SDK: an element carrying the app's own bytes. */
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    private byte[] data;
    private byte[] ext;
    private String desc;

    public TIMCustomElem() {
        type = TIMElemType.Custom;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getExt() {
        return ext;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
