/*
 * Checks that ClickDebouncer's shared instance holds back a click only when it repeats the last
 * clicked view. A click on another view passes, and after it the first view passes again. All
 * clicks come back to back, with no clock advanced between them.
 */
package cn.lanvelio.doctor.framework.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickDebouncerTest {

    @Test
    public void onlyARepeatOnTheSameViewIsHeldBack() {
        View a = new View(RuntimeEnvironment.getApplication());
        View b = new View(RuntimeEnvironment.getApplication());
        ClickDebouncer debouncer = ClickDebouncer.getInstance();
        assertTrue(debouncer.onClick(a));
        assertFalse(debouncer.onClick(a));
        assertTrue(debouncer.onClick(b));
        assertTrue(debouncer.onClick(a));
    }
}
