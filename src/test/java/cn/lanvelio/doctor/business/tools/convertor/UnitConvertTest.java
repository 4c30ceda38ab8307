/*
 * Opens the unit converter from the tool grid and picks a row in its ten-item list. It then works
 * the fragment tagged UnitConvertorFragment.PAGE_KEY by clicking keypad buttons and reading both
 * value fields. Keys go to the focused field, which is the traditional one until the SI row is
 * tapped, and the other field shows the converted figure. The item picker is a popup. Tests move
 * its wheel either by calling its OnSelectListener or by sending raw touch events, then confirm
 * with OK.
 */
package cn.lanvelio.doctor.business.tools.convertor;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.common.AppNav;
import cn.lanvelio.doctor.framework.ui.view.PickerView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The unit converter: pick a lab item, type on the keypad, the other unit follows. */
@RunWith(RobolectricTestRunner.class)
public class UnitConvertTest {

    private TestServer server;
    /**
     * Root view of the converter fragment, set by pick. The keys and text helpers read from it, so
     * pick must run first in every test.
     */
    private View screen;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the converter from the tool grid and picks the item at the given row. */
    private void pick(int row) {
        FragmentActivity converter = (FragmentActivity) AppNav.tool("单位换算");
        ListView items = converter.findViewById(R.id.lv_data);
        assertEquals(10, items.getCount());
        // The row is passed as both position and id, since item ids equal their positions.
        items.performItemClick(null, row, row);
        ShadowLooper.idleMainLooper();
        // The fragment is found by tag only after the looper has run the transaction that the item
        // click started.
        screen = converter.getSupportFragmentManager().findFragmentByTag(UnitConvertorFragment.PAGE_KEY).getView();
    }

    private void keys(int... ids) {
        for (int id : ids) {
            screen.findViewById(id).performClick();
        }
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void glucoseInMgPerDlShowsInMmolPerL() {
        pick(1);
        assertEquals("血糖", text(R.id.tv_project_name));
        assertEquals("mg/dL", text(R.id.tv_trad_unit));
        keys(R.id.btn_calc_1, R.id.btn_calc_0, R.id.btn_calc_0);
        assertEquals("100", text(R.id.tv_trad_value));
        // 100 x 0.0555 = 5.55.
        assertEquals("5.55", text(R.id.tv_si_value));                  // 100 x 0.0555
    }

    @Test
    public void keypadEditsTheFocusedFieldAndConvertsTheOtherWay() {
        pick(1);
        // Tapping the SI row sends keypad input to the SI field, and the conversion then runs from
        // SI to traditional.
        screen.findViewById(R.id.rl_si).performClick();
        // A dot on the "0" placeholder gives "0.", a leading zero is dropped otherwise.
        keys(R.id.btn_calc_dot, R.id.btn_calc_5);
        assertEquals("0.5", text(R.id.tv_si_value));
        // The reverse factor is 18.02, and 0.5 x 18.02 = 9.01.
        assertEquals("9.01", text(R.id.tv_trad_value));                // 0.5 x 18.02
        // Deleting past the last digit leaves the "0" placeholder rather than an empty field.
        keys(R.id.btn_calc_dot, R.id.btn_calc_del, R.id.btn_calc_del, R.id.btn_calc_del);
        assertEquals("0", text(R.id.tv_si_value));
        // A 0 typed on the placeholder does not stack, so the next 5 gives "5".
        keys(R.id.btn_calc_0, R.id.btn_calc_5);
        assertEquals("5", text(R.id.tv_si_value));
        // 5 x 18.02 = 90.10, shown as 90.1.
        assertEquals("90.1", text(R.id.tv_trad_value));                // 90.10, trailing zero dropped
        ((ViewTitle) screen.findViewById(R.id.view_title)).getRightView().performClick();
        assertEquals("0", text(R.id.tv_si_value));
        assertEquals("0", text(R.id.tv_trad_value));
    }

    @Test
    public void thePickerKeepsTheItemOnOkOrTakesTheOneScrolledTo() {
        // Row 3 is creatinine in the provider's order.
        pick(3);
        screen.findViewById(R.id.rl_project).performClick();
        PopupWindow picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Pressing OK without moving the wheel keeps the item already shown.
        picker.getContentView().findViewById(R.id.btn_ok).performClick();
        assertEquals("血肌酐", text(R.id.tv_project_name));
        screen.findViewById(R.id.rl_project).performClick();
        ((PickerView.OnSelectListener) picker).onSelect(new ConvertItemProvider().getItems().get(9));
        picker.getContentView().findViewById(R.id.btn_ok).performClick();
        assertEquals("血钙", text(R.id.tv_project_name));
        keys(R.id.btn_calc_2);
        // Calcium's factor is 10 / 40.08 = 0.2495, and 2 x 0.2495 = 0.499, shown as 0.5.
        assertEquals("0.5", text(R.id.tv_si_value));                   // 2 mg/dL x 0.25
    }

    @Test
    public void aDragCancelledMidwaySettlesOnTheItemShownAndOkTakesIt() {
        pick(3);
        screen.findViewById(R.id.rl_project).performClick();
        PopupWindow picker = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View wheel = picker.getContentView().findViewById(R.id.data_picker);
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Starting from creatinine, a 30 px downward drag passes the halfway mark of one spacing.
        // The wheel is expected to settle on the previous item, bilirubin.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 40, 0)); // past half a 38.5 px spacing
        // The gesture ends with a cancel rather than an up, and the wheel must still settle.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 10, 40, 0));
        long settled = System.currentTimeMillis() + 1000;
        // Keeps idling for a second of wall time so the settle motion ends before OK reads the
        // selection.
        TestServer.idleUntil(() -> System.currentTimeMillis() > settled);
        picker.getContentView().findViewById(R.id.btn_ok).performClick();
        assertEquals("胆红素", text(R.id.tv_project_name));
    }
}
