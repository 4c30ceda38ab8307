/*
 * Declares an empty public class with no fields or methods.
 */
package cn.lanvelio.doctor.constants;

public class ConstantsMarker {
}
