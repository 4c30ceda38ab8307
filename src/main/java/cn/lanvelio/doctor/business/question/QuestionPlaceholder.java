/*
 * Declares an empty class with no members.
 */
package cn.lanvelio.doctor.business.question;

public class QuestionPlaceholder {
}
