/*
 * Names one constant for each kind of resource value the loader can fetch.
 */
package cn.lanvelio.doctor.framework.ui.view;

/**
 * The kinds of resource ResourceLoader loads.
 */
public enum ResourceType {
    Drawable, Integer, String, Boolean, DimensionPixelOffset, DimensionPixelSize, ColorStateList, Color,
    IntArray, Xml, Dimension, Movie, Text, StringArray, TextArray, Animation
}
