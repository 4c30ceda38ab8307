/*
 * Checks ChineseNumberConverter.toChinese on numbers picked for the numeral rules. These are a
 * bare 十 for 10 to 19, a single 零 across skipped places (105, 1001, 1010), and 一 kept before 十
 * after a higher place (110).
 */
package cn.lanvelio.doctor.framework.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChineseNumberConverterTest {

    /** Question numbers as AnswerQuestionsActivity shows them ("第…题"). */
    @Test
    public void writesChineseNumerals() {
        int[] numbers = {1, 10, 15, 20, 21, 100, 105, 110, 1001, 1010, 10000};
        String[] chinese = {"一", "十", "十五", "二十", "二十一", "一百", "一百零五", "一百一十",
                "一千零一", "一千零一十", "一万"};
        for (int i = 0; i < numbers.length; i++) {
            assertEquals(chinese[i], ChineseNumberConverter.toChinese(numbers[i]));
        }
    }
}
