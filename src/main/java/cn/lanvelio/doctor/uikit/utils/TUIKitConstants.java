/*
 * The path is built once, when the class loads, and ends in a separator so a file name can be
 * appended directly.
 */
package cn.lanvelio.doctor.uikit.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where the chat kit keeps its files.
 */
public class TUIKitConstants {
    public static final String RECORD_DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "doctor" + File.separator + "record" + File.separator + "download" + File.separator;
}
