/* Stand-in for the Tencent IM SDK: a voice element; its file is kept on this device. */
package com.tencent.imsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TIMSoundElem extends TIMElem {
    private String uuid = String.valueOf(IMStore.nextId());
    private String path;

    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }

    public String getUuid() {
        return uuid;
    }

    /** Copies the voice file to the given path. */
    public void getSoundToFile(String dest, TIMCallBack cb) {
        if (path == null || !new File(path).isFile()) {
            IMStore.error(cb, 6004, "sound file not found");
            return;
        }
        try {
            InputStream in = new FileInputStream(path);
            OutputStream out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            IMStore.success(cb);
        } catch (Exception e) {
            IMStore.error(cb, 6004, e.toString());
        }
    }
}
