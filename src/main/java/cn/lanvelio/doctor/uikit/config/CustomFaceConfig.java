package cn.lanvelio.doctor.uikit.config;

/**
 * Custom emoticon groups of the chat kit; none are added.
 */
public class CustomFaceConfig {
}
