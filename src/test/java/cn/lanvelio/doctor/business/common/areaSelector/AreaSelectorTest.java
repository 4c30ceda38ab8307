/*
 * Reaches the registration form as a visitor (me tab, login, register link), opens the hospital
 * picker, and walks it either level by level or through its search page. The script keys replies
 * on params: searchTxt for the search, areaId for an area's hospitals, parentId for cities and
 * areas, and a catch-all entry with no when for the province list. The selector, pick and hospital
 * helpers wrap the fragment lookup by tag, a polling row tap and a read of the form's hospital
 * field.
 */
package cn.lanvelio.doctor.business.common.areaSelector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.model.center.HospitalItem;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The area and hospital pickers and the hospital search: the registration's working hospital. */
@RunWith(RobolectricTestRunner.class)
public class AreaSelectorTest {

    private TestServer server;
    private FragmentActivity login;

    @Before
    public void setUp() throws Exception {
        // Hospitals by keyword and by area, cities and areas by parent id, and the province list.
        server = TestServer.start(("[{'when':{'searchTxt':'协和'},'reply':{'code':0,'msg':'','data':{'list':["
                + "{'hosOpenId':'h2','fullName':'北京协和医院西院'}]}}},"
                + "{'when':{'areaId':4},'reply':{'code':0,'msg':'','data':{'list':[]}}},"
                + "{'when':{'areaId':3},'reply':{'code':0,'msg':'','data':{'list':["
                + "{'hosOpenId':'h1','shortName':'协和','fullName':'北京协和医院'}]}}},"
                + "{'when':{'parentId':'1'},'reply':{'code':0,'msg':'','data':[{'id':2,'name':'北京市'}]}},"
                + "{'when':{'parentId':'2'},'reply':{'code':0,'msg':'','data':[{'id':3,'name':'东城区'},{'id':4,'name':'西城区'}]}},"
                + "{'reply':{'code':0,'msg':'','data':[{'id':1,'name':'北京'}]}}]").replace('\'', '"'));
        // The "me" tab asks a visitor to log in; the login page's register link opens the form.
        android.app.Activity home = Launch.startFromLauncher(true);
        home.findViewById(R.id.home_tab_me_layout).performClick();
        login = (FragmentActivity) Launch.next(home);
        login.findViewById(R.id.register).performClick();
        // The register link builds the form asynchronously, so the test waits for its hospital row
        // before tapping it.
        TestServer.idleUntil(() -> login.findViewById(R.id.hospital_layout) != null);
        login.findViewById(R.id.hospital_layout).performClick();
        // The picker fragment is added only after the loop idles.
        TestServer.idleUntil(() -> selector() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Fragment selector() {
        // This is null both before the picker is added and after it is removed, which the tests
        // use to see that it closed.
        return login.getSupportFragmentManager().findFragmentByTag("AreaSelectorFragment");
    }

    /** Taps the row of the given name once the list shows it. */
    private void pick(ListView rows, String name) {
        // The whole scan runs inside idleUntil, so it is retried until a reply fills the list;
        // returning true ends the wait after the tap.
        TestServer.idleUntil(() -> {
            for (int i = 0; i < rows.getCount(); i++) {
                Object item = rows.getAdapter().getItem(i);
                // Province, city and area rows are NodeModel and match by name, while hospital
                // rows are HospitalItem and match by short name only, so a hospital without one
                // can't be picked here.
                String text = item instanceof NodeModel ? ((NodeModel) item).getName()
                        : item instanceof HospitalItem ? ((HospitalItem) item).getShortName() : null;
                if (name.equals(text)) {
                    rows.performItemClick(null, i, i);
                    return true;
                }
            }
            return false;
        });
    }

    private String hospital() {
        return ((TextView) login.findViewById(R.id.hospital)).getText().toString();
    }

    @Test
    public void provinceCityAreaThenAHospitalFillTheRegistration() {
        // One ListView is read once and reused, so each level must refill this same list.
        ListView rows = selector().getView().findViewById(R.id.lv_data);
        pick(rows, "北京");
        pick(rows, "北京市");
        // An area without hospitals shows the no-data image.
        pick(rows, "西城区");
        // areaId 4 gets an empty list, which must show the no-data image.
        TestServer.idleUntil(() -> selector().getView().findViewById(R.id.iv_no_data).getVisibility() == View.VISIBLE);
        selector().getView().findViewById(2).performClick();
        // The area rows are expected back after the previous tap, since an area is picked here.
        pick(rows, "东城区");
        pick(rows, "协和");
        // Taking a hospital removes the picker, and the form then shows the short name.
        TestServer.idleUntil(() -> selector() == null);
        assertEquals("协和", hospital());
    }

    @Test
    public void aSearchedHospitalIsTakenAndClosesThePicker() {
        ((ViewTitle) selector().getView().findViewById(R.id.view_title)).getRightView().performClick();
        // The search page is a separate fragment, added under its own tag after the title's right
        // view is tapped.
        TestServer.idleUntil(() -> login.getSupportFragmentManager().findFragmentByTag("HospitalSearchFragment") != null);
        View search = login.getSupportFragmentManager().findFragmentByTag("HospitalSearchFragment").getView();
        search.findViewById(R.id.search_title_button).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.search_text)).setText("协和");
        search.findViewById(R.id.search_title_button).performClick();
        ListView rows = search.findViewById(R.id.list);
        TestServer.idleUntil(() -> rows.getAdapter().getCount() == 2);  // the hospital and the footer
        rows.performItemClick(null, 0, 0);
        TestServer.idleUntil(() -> login.getSupportFragmentManager().findFragmentByTag("HospitalSearchFragment") == null);
        // Taking a searched hospital removes both the search page and the picker.
        assertNull(selector());
        // Without a short name the full name is shown.
        assertEquals("北京协和医院西院", hospital());
    }
}
