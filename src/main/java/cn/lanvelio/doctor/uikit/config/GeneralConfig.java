package cn.lanvelio.doctor.uikit.config;

/**
 * General chat kit settings; the defaults are used.
 */
public class GeneralConfig {
}
