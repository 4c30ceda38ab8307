/*
 * Exercises the question-asking flow under Robolectric against TestServer, using the Q helpers to
 * queue replies, wait and read views. The fragments involved are the fast publish screen, the case
 * screen "QuestionFragmentPublishMore", the section screen "QuestionFragmentPublishExtra" and the
 * image screen "QuestionFragmentPublishImage". Replies are queued with Q.all as pairs, each naming
 * a parameter fragment of the request it answers. Uploaded pictures land under
 * TestServer.stored("upload/drimg"), so tests count and name those files to see uploads and
 * deletions. Saved sections persist through AppCache as "cache_file_default" in
 * Constants.FILE_DIR. openSavedSection writes that file directly, and tests read it back as a
 * QuestionPublishModel.
 */
package cn.lanvelio.doctor.business.question;

import static cn.lanvelio.doctor.business.question.Q.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.lanvelio.doctor.Launch;
import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.column.main.ColumnActivity;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.model.question.FocusDoctorInfo;
import cn.lanvelio.doctor.business.model.question.QuestionPublishModel;
import cn.lanvelio.doctor.business.question.publish.QuestionPublishFastFragment;
import cn.lanvelio.doctor.constants.Constants;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.cache.AppCache;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Asking a question from the question tab: text, department, an image; an empty question is refused. */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest {

    /**
     * A single expert, so the screens are ready once the experts row has exactly one child.
     */
    static final String DOCTORS = "{'list':[{'docName':'孙专家','hosName':'华山医院','docOpenId':'exp1'}]}";

    /**
     * Two departments. The first, with id 3, is the one pickFirstDepartment selects, which is why
     * successful question replies expect deptIds 3.
     */
    static final String DEPTS = "{'list':[{'id':3,'name':'儿科'},{'id':4,'name':'内科'}]}";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Starts with no replies; each test queues its own.
        server = TestServer.start("[]");
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next start gets a fresh server.
        server.stop();
    }

    /**
     * Always writes the same file, cache/x.png, as a 40 by 30 PNG. Repeated calls overwrite it and
     * return the same path, so two "pictures" share one file.
     */
    static File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The right view of the title bar is the fast screen's submit action.
     */
    static void submit(Activity screen) {
        ((ViewTitle) screen.findViewById(R.id.question_publish_fast_title)).getRightView().performClick();
    }

    static void pickFirstDepartment(Activity screen) {
        screen.findViewById(R.id.department_layout).performClick();
        // Gives the department picker time to appear before its list is looked up.
        Q.settle(100);
        ListView departments = screen.findViewById(R.id.question_department_category);
        // The screen shows the departments of DEPTS and adds "other" last.
        int shown = com.alibaba.fastjson.JSON.parseObject(DEPTS.replace('\'', '"')).getJSONArray("list").size() + 1;
        // With DEPTS holding two entries, shown is 2 + 1 = 3. Waiting for all three rows makes
        // sure the reply has arrived before row 0 is tapped.
        TestServer.idleUntil(() -> departments.getAdapter().getCount() == shown);
        // Builds the view of row 0 and clicks its item, which selects the first DEPTS department.
        departments.getAdapter().getView(0, null, departments).findViewById(R.id.question_category_item).performClick();
        // The button confirms the choice, and the selected department's name then appears in the
        // department label.
        screen.findViewById(R.id.question_department_btn).performClick();
        Q.until(() -> "儿科".equals(Q.text(screen.getWindow().getDecorView(), R.id.department_select)));
    }

    @Test
    public void aDoctorAsksWithADepartmentAndAnImage() throws Exception {
        Activity home = Launch.startFromLauncher(true);
        Fragment tab = QuestionSquareTest.tab(home);
        Q.settle(500);
        Q.login();
        server.replies(Q.all(Q.fail("'toDocOpenId':'exp1'", 1, "unasked"),
                ok("'content':'孩子发烧三天','deptIds':'3'", "{'id':99}"),
                ok("'type':1", DEPTS),
                ok("'bucket':'drimg'", "'sign'"), ok("", DOCTORS)));
        tab.getView().findViewById(R.id.ivQuestion).performClick();
        // Launch.next returns the activity that the ivQuestion tap started.
        FragmentActivity screen = (FragmentActivity) Launch.next(home);
        TestServer.idleUntil(() -> ((ViewGroup) screen.findViewById(R.id.experts)).getChildCount() == 1);
        // An expert chosen, then unchosen: the question goes to no one.
        View expert = ((ViewGroup) screen.findViewById(R.id.experts)).getChildAt(0);
        expert.performClick();
        expert.performClick();

        // An empty question is refused first, then a question without a department; each refusal
        // shows its own toast.
        submit(screen);
        assertEquals("问题内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.disease_desc)).setText("孩子发烧三天");
        submit(screen);
        assertEquals("请输入问题所属类型", ShadowToast.getTextOfLatestToast());

        pickFirstDepartment(screen);

        // The picker result is delivered straight to the fragment, with request code 4097 and the
        // paths under "select_result", as the picker would return them.
        Fragment ask = screen.getSupportFragmentManager().findFragmentByTag(QuestionPublishFastFragment.PAGE_KEY);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture().getPath());
        ask.onActivityResult(4097, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // The grid shows the picked picture plus one add cell, so 2 items.
        assertEquals(2, ((android.widget.GridView) screen.findViewById(R.id.grid)).getAdapter().getCount());

        submit(screen);
        // A successful submit finishes the screen.
        Q.until(() -> screen.isFinishing());
        // Q.started gives the intent the screen launched: ColumnActivity, whose fragment bundle
        // carries the new id 99 as question_openid.
        Intent intent = Q.started(screen);
        assertEquals(ColumnActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("99", intent.getBundleExtra(BaseActivity.FRAGMENT_KEY).getString("question_openid"));
    }

    @Test
    public void aQuestionToAChosenDoctorOpensThatDoctorAfterwards() throws Exception {
        server.replies(Q.all(ok("'content':'请教用药','toDocOpenId':'doc7','deptIds':'3'", "{'id':100}"),
                ok("'type':1", DEPTS)));
        Q.login();
        FocusDoctorInfo doctor = new FocusDoctorInfo();
        doctor.setDoctorOpenId("doc7");
        doctor.setDoctorName("张医生");
        doctor.setDoctorPosition("主任医师");
        Bundle args = new Bundle();
        // Page flag 5131, with a FocusDoctorInfo under doc_openId, opens the ask screen already
        // addressed to that doctor.
        args.putInt("page_flag", 5131);
        args.putParcelable("doc_openId", doctor);
        Activity screen = Q.withArgs(QuestionActivity.class, args);
        Q.settle(100);
        // The label shows name and position, with the position in full-width parentheses.
        assertEquals("张医生（主任医师）", Q.text(screen.getWindow().getDecorView(), R.id.ask_for_select));

        ((EditText) screen.findViewById(R.id.disease_desc)).setText("请教用药");
        pickFirstDepartment(screen);
        // This screen is submitted with question_publish_btn instead of the title bar.
        screen.findViewById(R.id.question_publish_btn).performClick();
        Q.until(() -> screen.isFinishing());
        Intent intent = Q.started(screen);
        // A question to a chosen doctor opens that doctor's detail page afterwards, with OPEN_ID
        // set to doc7.
        assertEquals(DocDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("doc7", intent.getStringExtra("OPEN_ID"));
    }

    @Test
    public void patientDetailsAndACategorisedSectionGoWithTheQuestion() throws Exception {
        FragmentActivity screen = openAskScreen();
        // The question reply expects sex 0 and age 45, so choosing male below must send sex 0. The
        // other replies serve the departments, the upload signature and one case category, past.
        server.replies(Q.all(ok("'sex':0,'age':45,'deptIds':'3'", "{'id':101}"), ok("'type':1", DEPTS),
                ok("'bucket':'drimg'", "'sign'"), ok("", "[{'code':'past','name':'既往史'}]")));
        ((EditText) screen.findViewById(R.id.disease_desc)).setText("反复咳嗽");
        pickFirstDepartment(screen);

        // Opens the case screen. Saving with no gender chosen is refused with a toast.
        screen.findViewById(R.id.question_add_more_layout).performClick();
        Q.settle(100);
        screen.findViewById(R.id.question_save_btn).performClick();
        assertEquals("请选择患者性别", ShadowToast.getTextOfLatestToast());
        Fragment more = screen.getSupportFragmentManager().findFragmentByTag("QuestionFragmentPublishMore");
        saveSectionWithPicture(screen, more);
        // Saving the section uploaded exactly one picture.
        assertEquals(1, TestServer.stored("upload/drimg").list().length);

        // The section opened again: its uploaded picture removed is deleted from the upload store.
        GridView grid = openFirstSection(screen);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_delete).performClick();
        // Q.confirm accepts the delete prompt. The wait then sees the upload store empty again.
        Q.confirm(screen);
        Q.until(() -> TestServer.stored("upload/drimg").list().length == 0);
        // Back to the case screen so its gender and age fields can be filled in.
        screen.onBackPressed();
        Q.settle(100);

        more.getView().findViewById(R.id.gender_layout).performClick();
        // The gender popup's male row; the request must then carry sex 0.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.male_layout).performClick();
        ((EditText) more.getView().findViewById(R.id.patient_age)).setText("45");
        more.getView().findViewById(R.id.hospitalization_time_layout).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Q.settle(100);
        more.getView().findViewById(R.id.question_save_btn).performClick();
        Q.settle(200);
        // The add-more label changes to its linked-case text once the case data is saved.
        assertEquals("已关联病例", Q.text(screen.getWindow().getDecorView(), R.id.question_add_more));

        submit(screen);
        Q.until(() -> screen.isFinishing());
        // The question's new id, 101, is passed on to the next screen.
        assertEquals("101", Q.started(screen).getBundleExtra(BaseActivity.FRAGMENT_KEY).getString("question_openid"));
    }

    /** Opens the ask screen as the questions tab does, logged in with storage granted, its doctors shown. */
    FragmentActivity openAskScreen() throws Exception {
        // Queues the departments and doctors, grants storage permission and signs in before
        // opening the screen.
        server.replies(Q.all(ok("'type':1", DEPTS), ok("", DOCTORS)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Q.login();
        Bundle args = new Bundle();
        // Page flag 5136 opens the ask screen the way the questions tab does, with no doctor
        // chosen.
        args.putInt("page_flag", 5136);
        FragmentActivity screen = Q.withArgs(QuestionActivity.class, args);
        // Returns only once the doctor list has been drawn, so callers can queue further replies
        // without racing the first ones.
        TestServer.idleUntil(() -> ((ViewGroup) screen.findViewById(R.id.experts)).getChildCount() == 1);
        return screen;
    }

    /** Adds a section of the first category from the case screen, as a user taps through, and returns it. */
    static Fragment addCategorySection(FragmentActivity screen, Fragment more) {
        // The category list appears after tapping add; the tests reply with exactly one category,
        // so the helper waits for one row.
        more.getView().findViewById(R.id.question_add_more).performClick();
        Q.settle(100);
        View categories = screen.findViewById(R.id.question_list_category);
        TestServer.idleUntil(() -> Q.count(categories) == 1);
        Q.row(categories, 0).findViewById(R.id.question_category_item).performClick();
        Q.settle(100);
        // The chosen category opens the section screen, found by its tag.
        return screen.getSupportFragmentManager().findFragmentByTag("QuestionFragmentPublishExtra");
    }

    /** Adds a section with a description and one picture, saves it and returns the case screen's list once it shows. */
    static ListView saveSectionWithPicture(FragmentActivity screen, Fragment more) throws Exception {
        Fragment section = addCategorySection(screen, more);
        ((EditText) section.getView().findViewById(R.id.disease_desc)).setText("哮喘五年");
        // Cell 0 is the add cell of the empty grid.
        addPicture(screen, section, 0);
        // Finishing the section saves it, uploads its picture and adds one row to the case list.
        section.getView().findViewById(R.id.question_publish_finish).performClick();
        ListView cases = more.getView().findViewById(R.id.case_list);
        Q.until(() -> cases.getAdapter().getCount() == 1);
        return cases;
    }

    /** Opens the case screen's first saved section and returns its picture grid. */
    static GridView openFirstSection(FragmentActivity screen) {
        ((ListView) screen.findViewById(R.id.case_list)).performItemClick(null, 0, 0);
        Q.settle(100);
        // Clicking row 0 of the case list reopens that section; the helper returns that section's
        // picture grid.
        return screen.getSupportFragmentManager().findFragmentByTag("QuestionFragmentPublishExtra").getView().findViewById(R.id.grid);
    }

    /** Adds a picture through the section's grid cell at the given position, as the picker answers. */
    static void addPicture(FragmentActivity screen, Fragment section, int cell) throws Exception {
        ((GridView) section.getView().findViewById(R.id.grid)).performItemClick(null, cell, 0);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture().getPath());
        shadowOf(screen).receiveResult(Q.started(screen), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
    }

    @Test
    public void aPictureAddedToASavedSectionKeepsEachUploadWithItsPicture() throws Exception {
        FragmentActivity screen = openAskScreen();
        // Replies for the departments, the upload signature and the single category.
        server.replies(Q.all(ok("'type':1", DEPTS), ok("'bucket':'drimg'", "'sign'"), ok("", "[{'code':'past','name':'既往史'}]")));
        screen.findViewById(R.id.question_add_more_layout).performClick();
        Q.settle(100);
        Fragment more = screen.getSupportFragmentManager().findFragmentByTag("QuestionFragmentPublishMore");
        ListView cases = saveSectionWithPicture(screen, more);
        // The name of the first upload, kept so that later it can be checked that this one, and
        // not the second, was deleted.
        String first = TestServer.stored("upload/drimg").list()[0];

        // Opened again, a second picture added after the uploaded one and saved.
        cases.performItemClick(null, 0, 0);
        Q.settle(100);
        // With one picture in the grid, cell 1 is the add cell.
        addPicture(screen, screen.getSupportFragmentManager().findFragmentByTag("QuestionFragmentPublishExtra"), 1);
        screen.getSupportFragmentManager().findFragmentByTag("QuestionFragmentPublishExtra").getView()
                .findViewById(R.id.question_publish_finish).performClick();
        // Finishing uploads only the new picture, leaving two files in the store.
        Q.until(() -> TestServer.stored("upload/drimg").list().length == 2);
        Q.settle(200);

        // Opened once more: removing the first picture deletes the first upload, not the second.
        GridView grid = openFirstSection(screen);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_delete).performClick();
        Q.confirm(screen);
        Q.until(() -> TestServer.stored("upload/drimg").list().length == 1);
        // After the delete, one file remains, and it is not the first upload: each upload stays
        // tied to its own picture.
        assertFalse(new File(TestServer.stored("upload/drimg"), first).exists());
    }

    @Test
    public void aSectionOpenWhenTheScreenIsRecreatedKeepsItsCategory() throws Exception {
        FragmentActivity screen = openAskScreen();
        server.replies(Q.all(ok("'type':1", DEPTS), ok("", "[{'code':'past','name':'既往史'}]")));
        screen.findViewById(R.id.question_add_more_layout).performClick();
        Q.settle(100);
        addCategorySection(screen, screen.getSupportFragmentManager().findFragmentByTag("QuestionFragmentPublishMore"));
        // Recreation builds a new activity. BaseApplication's current activity is the new one, and
        // the restored section must still carry its category's name in its title.
        screen.recreate();
        Q.settle(100);
        FragmentActivity again = (FragmentActivity) BaseApplication.getInstance().getCurrentActivity();
        Fragment section = again.getSupportFragmentManager().findFragmentByTag("QuestionFragmentPublishExtra");
        assertEquals("既往史", ((ViewTitle) section.getView().findViewById(R.id.case_publish_title)).getCenterText());
    }

    /** Opens, from the case screen, a saved section whose two pictures were uploaded before. */
    GridView openSavedSection(FragmentActivity screen) throws Exception {
        // The saved section has two uploaded URLs in imgs. imgsLocal holds two local paths, both
        // the same file from picture(), followed by the add_image_flag marker. Single quotes are
        // swapped for double quotes so the cache holds valid JSON.
        new AppCache(screen).write(("{'exList':[{'code':'past','name':'既往史','content':'哮喘五年','imgs':['http://img/u1_4_3_1','http://img/u2_4_3_1'],"
                + "'imgsLocal':['" + picture() + "','" + picture() + "','add_image_flag']}]}").replace('\'', '"'), Constants.FILE_DIR, "cache_file_default");
        screen.findViewById(R.id.question_add_more_layout).performClick();
        Q.settle(100);
        return openFirstSection(screen);
    }

    @Test
    public void aSavedPictureRemovedOfflineLeavesTheSectionWithTheOtherUpload() throws Exception {
        FragmentActivity screen = openAskScreen();
        GridView grid = openSavedSection(screen);
        // No active network, so deleting the picture cannot reach the server.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_delete).performClick();
        Q.confirm(screen);
        // The saved section in the cache keeps only the second URL after the first picture is
        // removed.
        assertEquals("[http://img/u2_4_3_1]", JSON.parseObject(new AppCache(screen).read(Constants.FILE_DIR, "cache_file_default"),
                QuestionPublishModel.class).getExList().get(0).getImgs().toString());
    }

    @Test
    public void aSavedSectionOpenedAgainAfterAPictureIsRemovedShowsTheOtherAndTheAddCell() throws Exception {
        FragmentActivity screen = openAskScreen();
        GridView grid = openSavedSection(screen);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image_delete).performClick();
        Q.confirm(screen);
        screen.onBackPressed();
        Q.settle(100);
        GridView again = openFirstSection(screen);
        // Two cells remain: the second picture and the add cell.
        assertEquals(2, again.getAdapter().getCount());
    }

    @Test
    public void aSavedPictureMaskedAgainIsUploadedInPlaceOfItsOldUpload() throws Exception {
        FragmentActivity screen = openAskScreen();
        // Replies for the departments and the upload signature needed by the re-upload.
        server.replies(Q.all(ok("'type':1", DEPTS), ok("'bucket':'drimg'", "'sign'")));
        GridView grid = openSavedSection(screen);
        // Tapping picture cell 0 opens the image screen. Saving there, then finishing the section,
        // uploads the picture again.
        grid.performItemClick(null, 0, 0);
        Q.settle(100);
        screen.getSupportFragmentManager().findFragmentByTag("QuestionFragmentPublishImage").getView().findViewById(R.id.save).performClick();
        Q.settle(100);
        screen.getSupportFragmentManager().findFragmentByTag("QuestionFragmentPublishExtra").getView().findViewById(R.id.question_publish_finish).performClick();
        Q.until(() -> screen.getSupportFragmentManager().findFragmentByTag("QuestionFragmentPublishExtra") == null);
        // The cache is read back after the section screen has closed.
        List<String> urls = JSON.parseObject(new AppCache(screen).read(Constants.FILE_DIR, "cache_file_default"), QuestionPublishModel.class).getExList().get(0).getImgs();
        assertEquals(2, urls.size());
        // There are still two URLs, but the first one's old URL is gone because its new upload has
        // taken its place.
        assertFalse(urls.contains("http://img/u1_4_3_1"));
    }
}
