/*
 * Checks the questionnaire under article c2. The required single-choice question 51 must be
 * answered before submitting; after that, the submit button hides and each option shows its share.
 * The options helper walks the view tree to find option controls by class, and the test clicks
 * them in tree order. Replies come from CourseDetail.REPLIES, where the naireId 5 entry returns
 * the counts the shares are computed from.
 */
package cn.lanvelio.doctor.business.common.vote;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.common.commentList.CourseDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The article's questionnaire; answered, it shows each option's share. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(CourseDetail.REPLIES);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The option rows of the given kind inside a view, in order. */
    private static <T extends View> List<T> options(View root, Class<T> kind) {
        // Walks depth first. A matching view is taken without looking inside it, and children are
        // visited in index order, so the list follows the layout order. A view that neither
        // matches nor is a ViewGroup adds nothing.
        List<T> found = new ArrayList<>();
        if (kind.isInstance(root)) {
            found.add(kind.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(options(((ViewGroup) root).getChildAt(i), kind));
            }
        }
        return found;
    }

    @Test
    public void aRequiredQuestionMustBeAnsweredThenTheSharesShow() {
        FragmentActivity course = CourseDetail.open();
        VoteView naire = course.findViewById(R.id.vv_naire);
        assertEquals("1. *有帮助吗(单选)", ((TextView) naire.getChildAt(0).findViewById(R.id.tv_question)).getText().toString());
        // A checkbox answers only the multiple-choice question 52, which leaves the required one
        // empty, so submit is refused with a toast.
        options(naire, CustomCheckBox.class).get(0).performClick();
        naire.getSubmitBtn().performClick();
        assertEquals("您还有项目没有做", ShadowToast.getTextOfLatestToast());

        options(naire, CustomRadioButton.class).get(0).performClick();
        naire.getSubmitBtn().performClick();
        // A GONE submit button marks that the reply to the submission has been applied.
        TestServer.idleUntil(() -> naire.getSubmitBtn().getVisibility() == View.GONE);
        // 8 of 10 answers
        assertEquals("80.0%", ((TextView) options(naire, CustomRadioButton.class).get(0).findViewById(R.id.tv_option_vote)).getText().toString());
    }
}
