package cn.lanvelio.doctor.constants;

/**
 * <p/>
 * sp key 值定义
 * <p/>
 */
public class PrefKeys {

    /*
     * 首次安装应用
     */
    public static final String SP_IS_FIRST_INSTALL = "is_first_install";

    /**
     * 应用版本
     */
    public static final String SP_APP_VERSION = "app_version";
    /**
     * Not a key and not final: an in-memory value that restarts at 0 in each process.
     */
    public static long LAST_CHECK_TIME = 0;

}
