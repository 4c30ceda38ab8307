/*
 * Turns seconds into a Date, then compares its year and day of year with now in the default time
 * zone to pick one of two patterns.
 */
package cn.lanvelio.doctor.business.imchat.dialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats an IM message time (seconds): the time alone for today, else date and time.
 */
public class ChatTimeFormatter {

    private ChatTimeFormatter() {
    }

    public static String formatTimestamp(long seconds) {
        // Multiplying by 1000 turns the seconds into the milliseconds Date expects.
        Date date = new Date(seconds * 1000);
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        // Both fields must match, so the same day of an earlier year, or yesterday just before
        // midnight, gets the full pattern.
        boolean today = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        // A fresh SimpleDateFormat is made on each call, so no instance is shared between threads.
        return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}
