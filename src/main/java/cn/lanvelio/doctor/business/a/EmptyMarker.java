/*
 * Declares an empty public class with no fields, methods or explicit constructor.
 */
package cn.lanvelio.doctor.business.a;

public class EmptyMarker {
}
