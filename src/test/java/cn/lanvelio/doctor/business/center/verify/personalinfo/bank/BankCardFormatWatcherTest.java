/*
 * Checks that BankCardFormatWatcher groups digits into blocks of four separated by spaces, keeps
 * the cursor just after the typed digit, and tells its listener once per edit. Robolectric
 * supplies a working EditText on a plain Application, so the watcher receives real text-change
 * events.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo.bank;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankCardFormatWatcherTest {

    @Test
    public void groupsDigitsByFourAndKeepsTheCursorAfterTheTypedDigit() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // A one-slot array lets the anonymous listener raise a counter that the test reads at the
        // end.
        final int[] formatted = {0};
        BankCardFormatWatcher.attach(field, new BankCardFormatWatcher.FormatListener() {
            @Override
            public void onFormatted() {
                formatted[0]++;
            }
        });
        field.setText("1234");
        field.setSelection(4);
        // Typing a fifth digit after "1234" gives "12345", which regroups as "1234 5"; the cursor
        // ends at 6, not 5, because the new space moved the digit one place right.
        field.getText().insert(4, "5");
        assertEquals("1234 5", field.getText().toString());
        assertEquals(6, field.getSelectionEnd());
        field.setText("6222020200112233445");
        // Nineteen digits split into four groups of four and one of three.
        assertEquals("6222 0202 0011 2233 445", field.getText().toString());
        // Deleting a digit regroups the rest.
        field.getText().delete(0, 1);
        assertEquals("2220 2020 0112 2334 45", field.getText().toString());
        // Four edits were made: two setText calls, the insert and the delete. A count of exactly 4
        // shows that the watcher's own rewrite of the text does not fire the listener again.
        assertEquals(4, formatted[0]);
    }
}
