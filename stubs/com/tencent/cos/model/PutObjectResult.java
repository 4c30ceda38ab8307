/* Stand-in for the Tencent COS v4 SDK: result of a put, with the stored file's URL. */
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {
    public String source_url;
}
