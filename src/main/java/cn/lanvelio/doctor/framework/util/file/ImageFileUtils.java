/*
 * Builds an image file's path by appending the name to Constants.IMAGE_DIR, with no separator
 * added.
 */
package cn.lanvelio.doctor.framework.util.file;

import cn.lanvelio.doctor.constants.Constants;

/**
 * Where the app keeps its image files.
 */
public class ImageFileUtils {

    /** The path of the named file in the images folder (Constants.IMAGE_DIR). */
    public static String getFilePath(String fileName) {
        return Constants.IMAGE_DIR + fileName;
    }
}
