package cn.lanvelio.doctor.live;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

    /** Counts below 100,000 stay whole; larger ones are cut (not rounded) to 万, 千万 or 亿. */
    @Test
    public void shortensLargeCounts() {
        assertEquals("99999", StringUtils.getFriendlyNumStr(99999));
        assertEquals("10.00万", StringUtils.getFriendlyNumStr(100000));
        assertEquals("12.34万", StringUtils.getFriendlyNumStr(123456));
        assertEquals("99.99万", StringUtils.getFriendlyNumStr(999999));
        assertEquals("123.4万", StringUtils.getFriendlyNumStr(1234567));
        assertEquals("1.2千万", StringUtils.getFriendlyNumStr(12345678));
        assertEquals("9.9千万", StringUtils.getFriendlyNumStr(99999999));
        assertEquals("1.2亿", StringUtils.getFriendlyNumStr(123456789));
        assertEquals("25.0亿", StringUtils.getFriendlyNumStr(2500000000L));
    }
}
