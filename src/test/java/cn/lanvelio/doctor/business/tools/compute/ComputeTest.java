/*
 * Drives the formula calculator screen under Robolectric, with a local test server started empty
 * before each test and stopped after it. Each test opens ComputeActivity with a numeric type
 * extra, or reaches it from the tool grid through AppNav. It then fills the input rows in order,
 * taps compute, runs the main looper and reads the result text. When a field is empty or zero, the
 * screen keeps whatever result it already showed and opens a one-button dialog tagged "Dialog".
 * The prompt helper reads that dialog and closes it, so each later check sees only a fresh dialog.
 */
package cn.lanvelio.doctor.business.tools.compute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.common.AppNav;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The ten formula screens; each result is worked out from the formula shown. */
@RunWith(RobolectricTestRunner.class)
public class ComputeTest {

    /**
     * Input rows in screen order. Compute writes inputs[i] into ROWS[i], so no formula here can be
     * given more than four inputs.
     */
    private static final int[] ROWS = {R.id.first_item, R.id.second_item, R.id.third_item, R.id.fourth_item};
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, stopped in tearDown, so nothing carries from one test to
        // the next.
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens a formula with the intent ComputeActivity.start builds for the tool grid. */
    private static Activity open(int type) {
        // The title extra is "t" plus the type, so type 4 is titled "t4".
        Intent intent = new Intent().putExtra("type", type).putExtra("title", "t" + type);
        // setup() runs create, start and resume, so the rows, buttons and listeners exist before
        // any field is filled.
        return Robolectric.buildActivity(ComputeActivity.class, intent).setup().get();
    }

    /**
     * Fills only as many rows as inputs are given; rows beyond that keep their current text, so a
     * reused screen holds on to earlier entries.
     */
    private static String compute(Activity screen, String... inputs) {
        for (int i = 0; i < inputs.length; i++) {
            ((EditText) screen.findViewById(ROWS[i]).findViewById(R.id.input)).setText(inputs[i]);
        }
        screen.findViewById(R.id.compute).performClick();
        // Runs posted work, such as the dialog's fragment transaction, before the result is read.
        ShadowLooper.idleMainLooper();
        return ((TextView) screen.findViewById(R.id.result)).getText().toString();
    }

    private static String compute(int type, String... inputs) {
        return compute(open(type), inputs);
    }

    /** The message of the prompt dialog shown (then closed), or null. */
    private static String prompt(Activity screen) {
        // Returns null when no dialog with this tag exists, which the pump test relies on to show
        // that no prompt was raised.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("Dialog");
        if (dialog == null) {
            return null;
        }
        String text = ((TextView) dialog.getView().findViewById(R.id.dialog_one_button_content)).getText().toString();
        // Tapping the dialog's only button closes it. Without this, a later lookup would find the
        // old dialog and its old message.
        dialog.getView().findViewById(R.id.dialog_one_button_click).performClick();
        ShadowLooper.idleMainLooper();
        return text;
    }

    @Test
    public void waistHipRatioFromTheToolGridRefusesAnEmptyOrZeroField() {
        // Reached by its grid label, as a user would reach it, rather than by a type number.
        Activity whr = AppNav.tool("腰臀比");
        assertEquals("腰臀比", ((TextView) whr.findViewById(R.id.result_title)).getText().toString());
        // An empty waist gives no result, and the prompt names the waist field.
        assertEquals("", compute(whr, "", "100"));
        assertEquals("请填写正确的腰围", prompt(whr));
        assertEquals("0.80", compute(whr, "80", "100"));                 // waist / hip, two places
        // A zero hip is refused too, but the 0.80 from the call before stays on screen.
        assertEquals("0.80", compute(whr, "80", "0"));
        assertEquals("请填写正确的臀围", prompt(whr));
    }

    @Test
    public void formulasGiveTheirFiguresToTwoPlaces() {
        // 1.75 squared is 3.0625, and 70 / 3.0625 = 22.857, which rounds to 22.86.
        assertEquals("22.86", compute(2, "70", "175"));                 // 70 / 1.75^2
        assertEquals("93.33", compute(4, "120", "80"));                 // (120 + 2 * 80) / 3
        assertEquals("447.21", compute(5, "400", "75"));                // 400 / (60 / 75)^0.5
        // A whole result prints without decimals, as in "298" here and "200" below.
        assertEquals("298", compute(6, "140", "4", "5", "5"));          // (140 + 4) * 2 + 5 + 5
        assertEquals("13.43", compute(9, "4", "3", "60"));              // (4 - 3) * 60 * 0.3 / 1.34
        assertEquals("200", compute(10, "14", "60"));                   // (24 - 14) * 60 / 3
        Activity osm = open(6);
        // Only the fourth field is empty, so nothing is computed and the prompt names that field.
        assertEquals("", compute(osm, "140", "4", "5", ""));
        assertEquals("请填写正确的尿素氮", prompt(osm));
    }

    @Test
    public void sexPicksTheBodySurfaceAndFiltrationFormula() {
        Activity bsa = open(3);
        // Male is the default. 1.0319 + 0.762 - 0.0698 = 1.7241, which rounds to 1.72.
        assertEquals("1.72", compute(bsa, "60", "170"));                // 0.00607*170 + 0.0127*60 - 0.0698
        bsa.findViewById(R.id.female).performClick();
        // 0.9376 + 0.63 - 0.0461 = 1.5215, which rounds to 1.52.
        assertEquals("1.52", compute(bsa, "50", "160"));                // 0.00586*160 + 0.0126*50 - 0.0461
        Activity gfr = open(7);
        // 88.41 in the first field becomes 1 in the formula, and 186 x 50^-0.203 = 186 x 0.452 =
        // 84.07.
        assertEquals("84.07", compute(gfr, "88.41", "50"));             // 186 * 1^-1.154 * 50^-0.203
        gfr.findViewById(R.id.female).performClick();
        assertEquals("27.01", compute(gfr, "176.82", "60"));            // 186 * 2^-1.154 * 60^-0.203 * 0.742
    }

    @Test
    public void pumpRateWithAndWithoutWeight() {
        Activity pump = open(8);
        // 60 x 50 x 0.01 = 30, and 30 / 200 = 0.15.
        assertEquals("0.15", compute(pump, "60", "200", "50", "0.01")); // 60 * 50 * 0.01 / 200
        // Changing the dose unit also changes the unit label on the fourth row.
        pump.findViewById(R.id.ug_unit).performClick();
        assertEquals("ug/(kg*min)", ((TextView) pump.findViewById(R.id.fourth_item).findViewById(R.id.unit)).getText().toString());
        // Without weight the weight row is emptied and locked, and not asked for.
        pump.findViewById(R.id.exclude_weight).performClick();
        EditText weight = pump.findViewById(R.id.first_item).findViewById(R.id.input);
        assertEquals("", weight.getText().toString());
        assertFalse(weight.isEnabled());
        // 50 x 4 = 200, and 200 / 200 = 1, printed without decimals. The empty, disabled weight
        // row raises no prompt.
        assertEquals("1", compute(pump, "", "200", "50", "4"));         // 50 * 4 / 200
        assertNull(prompt(pump));
    }

    @Test
    public void overLongInputGivesInfAndResetClearsTheForm() {
        Activity map = open(4);
        // A seventeen-digit entry still computes, and the result shows as "Inf" rather than a
        // number.
        assertEquals("Inf", compute(map, "12345678901234567", "80"));
        ((ViewTitle) map.findViewById(R.id.view_title)).getRightView().performClick();
        // The title bar's right view resets the form, emptying both the result and the first
        // input.
        assertEquals("", ((TextView) map.findViewById(R.id.result)).getText().toString());
        assertEquals("", ((EditText) map.findViewById(R.id.first_item).findViewById(R.id.input)).getText().toString());
    }
}
