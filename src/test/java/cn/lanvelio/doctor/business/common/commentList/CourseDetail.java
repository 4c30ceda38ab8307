/*
 * Builds the shared fixture for the comment, thread and questionnaire tests. REPLIES is the
 * scripted server reply list that each test starts a TestServer with. open() logs in, starts
 * StudyActivity on course c2, waits for the web view and the right number of list rows, then fires
 * the web view's page-finished callback and idles once more. list() measures and lays out the
 * inner RecyclerView on every call so that view holders exist to look up. row() builds on list()
 * by skipping the header at adapter position 0.
 */
package cn.lanvelio.doctor.business.common.commentList;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.TestServer;
import cn.lanvelio.doctor.business.common.AppNav;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** An article (course c2) with a questionnaire and two comments: the host of the comment pieces. */
public final class CourseDetail {

    /** The article, its comments, and the replies to adding a comment, praise, collect and questionnaire. */
    public static final String REPLIES = ("[{'when':{'refActivityId':'9'},'reply':{'code':0,'msg':'','data':{'voteNum':5}}},"
            + "{'when':{'content':'很有用'},'reply':{'code':0,'msg':'','data':{'id':99}}},"
            + "{'when':{'topicId':71,'content':'补充一句'},'reply':{'code':0,'msg':'','data':{'id':82}}},"
            + "{'when':{'topicId':71},'reply':{'code':0,'msg':'','data':{'discussNum':1,'discuss':[]}}},"
            + "{'when':{'id':71},'reply':{'code':0,'msg':'','data':{'id':71,'content':'讲得清楚','time':'今天','praiseNum':2,'praised':false,'isOwner':false,'isOpen':true,"
            + "'discussNum':1,'doctor':{'docName':'李医生','hosName':'协和医院','docOpenId':'d7'},'discuss':[{'id':81,'content':'同意',"
            + "'doctor':{'docName':'赵医生','docOpenId':'d9'}}]}}},"
            + "{'when':{'refId':71},'reply':{'code':0,'msg':'','data':{'praiseNum':3}}},"
            + "{'when':{'refOpenId':'c2'},'reply':{'code':0,'msg':'','data':{'status':1}}},"
            + "{'when':{'naireId':5},'reply':{'code':0,'msg':'','data':{'id':5,'status':1,'qList':["
            + "{'id':51,'title':'有帮助吗','type':'0','num':10,'options':[{'id':511,'content':'有','num':8},{'id':512,'content':'没有','num':2}]}]}}},"
            + "{'when':{'courseOpenId':'c2'},'reply':{'code':0,'msg':'','data':{'openId':'c2','title':'指南解读','content':'<p>正文</p>',"
            + "'docInfo':{'docName':'王教授'},'naire':{'id':5,'status':0,'canNaired':true,'qList':["
            + "{'id':51,'title':'有帮助吗','type':'0','needed':true,'options':[{'id':511,'content':'有'},{'id':512,'content':'没有'}]},"
            + "{'id':52,'title':'想看什么','type':'1','options':[{'id':521,'content':'病例'},{'id':522,'content':'指南'}]}]}}}},"
            + "{'when':{'openId':'c2','pageNum':1},'reply':{'code':0,'msg':'','data':{'pageNum':1,'pages':1,'total':2,'list':["
            + "{'id':71,'content':'讲得清楚','praiseNum':2,'praised':false,'discussNum':1,'time':'今天','doctor':{'docName':'李医生','docOpenId':'d7'}},"
            + "{'id':72,'content':'请问剂量','praiseNum':0,'praised':false,'time':'昨天','doctor':{'docName':'张医生','docOpenId':'d8'}}]}}}]")
            .replace('\'', '"');

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private CourseDetail() {
    }

    /** Opens the article as its home banner (target type 1) does, once its page has rendered. */
    public static FragmentActivity open() {
        // Three rows: one header plus the two comments (ids 71 and 72) in the page 1 reply.
        return open(3);
    }

    /** The same, waiting until the list holds the given rows (the header and the comments). */
    public static FragmentActivity open(int rows) {
        // Passes a fresh Intent so that open(rows, intent) can add the two extras it always sets.
        return open(rows, new Intent());
    }

    /** The same with the caller's extras, e.g. a list of an activity adds its refActivityId. */
    public static FragmentActivity open(int rows, Intent intent) {
        // Runs before buildActivity, because setup() takes the activity through create, start and
        // resume at once.
        AppNav.login();
        // putExtra adds these to whatever extras the caller already set and overwrites any with
        // the same name; c2 matches the courseOpenId and openId keys that REPLIES answers on.
        intent.putExtra("page_flag", 4099).putExtra("question_openid", "c2");
        FragmentActivity course = Robolectric.buildActivity(StudyActivity.class, intent).setup().get();
        // Waits on both conditions because the web view and the comment rows arrive separately;
        // with rows 3 the list holds the header and two comments.
        TestServer.idleUntil(() -> course.findViewById(R.id.webview) != null && list(course).getAdapter().getItemCount() == rows);
        WebView page = course.findViewById(R.id.webview);
        // The shadow WebView renders nothing, so onPageFinished is invoked directly with a blank
        // URL to let work that follows it run.
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        // An always-true condition just drains pending work, so whatever onPageFinished queued has
        // run before the activity is returned.
        TestServer.idleUntil(() -> true);
        return course;
    }

    public static RecyclerView list(FragmentActivity course) {
        // LYRecyclerView wraps the real RecyclerView, which holds the adapter and the view
        // holders.
        RecyclerView list = ((LYRecyclerView) course.findViewById(R.id.comment_list)).getRecyclerView();
        // Measuring 1080 wide by 20000 tall and then laying out binds every row at once, so rows
        // that would sit off screen can still be found by position. This repeats on every call, so
        // rows added since the last call get laid out too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The view of the comment row at the given place (0: the first comment). */
    public static View row(FragmentActivity course, int place) {
        // Adds one because adapter position 0 is the header, so place 0 is position 1. An unbound
        // position gives a null holder, so a place past the last row throws here.
        return list(course).findViewHolderForAdapterPosition(place + 1).itemView;
    }

    /**
     * The id must name a TextView inside the given view, or the cast fails.
     */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
