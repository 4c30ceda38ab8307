/* Stand-in for the Tencent cloud upload SDK: a stored file. */
package com.tencent.upload.task.data;

public class FileInfo {
    public String fileId;
    public String url;
}
