/*
 * Checks DecimalInputFilter through a real EditText, where every change passes the filter as an
 * Editable edit. The edits are single keys appended one at a time, spanned keyboard text,
 * replacement of a selection, and deletion. Accepted text has digits, at most one point, two
 * decimal places and no leading zero before another digit.
 */
package cn.lanvelio.doctor.framework.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.InputFilter;
import android.text.SpannableString;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Keys typed one by one into a field carrying the filter, as the schedule screens set it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DecimalInputFilterTest {

    private EditText field() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[]{new DecimalInputFilter()});
        return field;
    }

    /**
     * Each character is appended on its own, so the filter judges every key against the text
     * already accepted. For '1.2.3' it keeps 1.2, drops the second point, then accepts 3.
     */
    private String type(String keys) {
        EditText field = field();
        for (char key : keys.toCharArray()) {
            field.getText().append(key);
        }
        return field.getText().toString();
    }

    @Test
    public void acceptsPlainDecimalsWithTwoPlaces() {
        assertEquals("3.14", type("3.146"));
        assertEquals("1.23", type("1.2.3"));
        assertEquals("1", type("1a-"));
        // A leading point becomes "0."; a leading zero is refused.
        assertEquals("0.5", type(".5"));
        assertEquals("5", type("05"));
    }

    @Test
    public void keyboardTextIsFilteredAndReplacesTheSelection() {
        EditText field = field();
        field.setText("1.2");
        // A keyboard commits spanned text, not a String.
        field.getText().append(new SpannableString("."));
        // The second point is refused even though it arrives as a SpannableString.
        assertEquals("1.2", field.getText().toString());
        field.getText().replace(0, 1, "5");
        assertEquals("5.2", field.getText().toString());
    }

    @Test
    public void deletingTheFirstDigitBeforeThePointLeavesZero() {
        EditText field = field();
        field.setText("5.3");
        // Deleting the 5 of 5.3 would leave .3, which becomes 0.3; deleting the first digit of 53
        // simply leaves 3.
        field.getText().delete(0, 1);
        assertEquals("0.3", field.getText().toString());
        field.setText("53");
        field.getText().delete(0, 1);
        assertEquals("3", field.getText().toString());
    }
}
