/*
 * Opens the GRACE tool through AppNav with a TestServer holding an empty reply list. It fills each
 * row by opening the row's wheel popup, handing the value to that popup as a
 * PickerView.OnSelectListener and pressing OK. It then computes and reads either the result texts
 * or the message of the one-button dialog that reports the first missing figure.
 */
package cn.lanvelio.doctor.business.tools.grace;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.common.AppNav;
import cn.lanvelio.doctor.framework.ui.view.PickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The GRACE score: pick the figures on wheels, compute, read the risks on the result page. */
@RunWith(RobolectricTestRunner.class)
public class GraceTest {

    private TestServer server;
    private Activity grace;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[]");
        grace = AppNav.tool("GRACE");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens a row's wheel, scrolls to the value and confirms. */
    private void pick(int row, String value) {
        // The click shows the wheel popup, fetched as the latest popup; the popup itself takes the
        // chosen value, and OK confirms it.
        grace.findViewById(row).performClick();
        PopupWindow wheel = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((PickerView.OnSelectListener) wheel).onSelect(value);
        wheel.getContentView().findViewById(R.id.btn_ok).performClick();
    }

    private String text(int id) {
        return ((TextView) grace.findViewById(id)).getText().toString();
    }

    private String alert() {
        // Idling first lets the dialog that the click showed be added under the tag Dialog; idling
        // after dismissing clears it so the next alert is found fresh.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) grace).getSupportFragmentManager().findFragmentByTag("Dialog");
        String message = ((TextView) dialog.getView().findViewById(R.id.dialog_one_button_content)).getText().toString();
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        return message;
    }

    @Test
    public void pickedFiguresGiveTheRisksOfTheModel() {
        pick(R.id.grace_age_layout, "60");
        pick(R.id.grace_heart_rate_layout, "70-79");
        pick(R.id.grace_pressure_layout, "120-129");
        pick(R.id.grace_killip_layout, "I");
        pick(R.id.grace_scr_layout, "0.8-1.19/71-105");
        grace.findViewById(R.id.compute_main).performClick();
        // Idling lets the result views be filled before they are read.
        ShadowLooper.idleMainLooper();
        // The code's worked example: 60 years, 74.5 bpm, 124.5 mmHg, Killip I, 0.995 mg/dL.
        assertEquals("0.6", text(R.id.in_hospital_result));
        assertEquals("2.6", text(R.id.six_month_result));
        // The model's one-year 1.8 is below the six-month 2.6 and is raised to ceil(2.2).
        assertEquals("3.0", text(R.id.one_year_result));
        // Switching to death or MI shows that result layout and hides the death-only one.
        grace.findViewById(R.id.death_mi_risk).performClick();
        assertEquals(View.VISIBLE, grace.findViewById(R.id.grace_result_death_mi_layout).getVisibility());
        assertEquals(View.GONE, grace.findViewById(R.id.grace_result_death_layout).getVisibility());
    }

    @Test
    public void missingFiguresAreAskedForInFormOrderAndUngradedRowsOpenTheirStandIns() {
        // With nothing picked, the first missing figure asked for is age.
        grace.findViewById(R.id.compute_main).performClick();
        assertEquals("请选择年龄", alert());
        pick(R.id.grace_age_layout, "≥95");
        pick(R.id.grace_heart_rate_layout, "<50");
        // With age and heart rate given, the next gap asked for is systolic pressure, which
        // follows the form's order.
        grace.findViewById(R.id.compute_main).performClick();
        assertEquals("请选择入院收缩压", alert());
        // An ungraded Killip class shows as 未查 and reveals the diuretics row; picking II hides it
        // again.
        pick(R.id.grace_killip_layout, "不能分级");
        assertEquals("未查", text(R.id.grace_killip_value));
        assertEquals(View.VISIBLE, grace.findViewById(R.id.grace_diuretic_layout).getVisibility());
        pick(R.id.grace_killip_layout, "II");
        assertEquals(View.GONE, grace.findViewById(R.id.grace_diuretic_layout).getVisibility());
        // Unmeasured creatinine reveals the renal-failure row.
        pick(R.id.grace_scr_layout, "未测");
        assertEquals(View.VISIBLE, grace.findViewById(R.id.grace_renal_failure_layout).getVisibility());
    }
}
