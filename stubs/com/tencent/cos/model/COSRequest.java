/* Stand-in for the Tencent COS v4 SDK: a request to the storage. */
package com.tencent.cos.model;

public class COSRequest {
    private String bucket;
    private String sign;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
