/*
 * Empty class with no fields or methods.
 */
package cn.lanvelio.doctor.business.workroom;

public class WorkroomPlaceholder {
}
