/*
 * Checks whether input text is empty by handing it to StringUtils.isEmpty.
 */
package cn.lanvelio.doctor.framework.util;

import cn.lanvelio.doctor.framework.util.string.StringUtils;

/**
 * Input checks.
 */
public class ValidatorUtils {

    public static boolean isEmpty(String text) {
        return StringUtils.isEmpty(text);
    }
}
