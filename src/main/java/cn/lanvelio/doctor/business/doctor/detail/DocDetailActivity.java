/*
 * Shows a doctor's profile and a paged list of their courses, using the openId from the starting
 * intent. onCreate builds the list and calls onRetryClick, which asks DoctorDetailRequest for the
 * first page. That result comes back through showDoctor, which fills the header, replaces the
 * course list and scrolls to the top. The "more" row calls loadMoreCourses, and its result arrives
 * in appendCourses. Both paths end in updateCourseSection, which stores the next cursor and sizes
 * the list to its rows.
 */
package cn.lanvelio.doctor.business.doctor.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.course.CourseSummary;
import cn.lanvelio.doctor.business.model.doctor.DoctorProfile;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.view.ViewFinder;
import cn.lanvelio.doctor.framework.ui.widget.text.TextViewMoreRetractArrow;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import java.util.ArrayList;

/**
 *
 * Description:doctor 详情
 *
 */
public class DocDetailActivity extends BaseActivity implements View.OnClickListener , DocDetailView {

    /**
     * Intent extra key for the doctor's openId.
     */
    public static final String EXTRA_OPEN_ID = "OPEN_ID";

    private String openId;

    private LYRecyclerView recyclerView;
    private CourseAdapter adapter;
    private ArrayList<CourseSummary> courses = new ArrayList<>();
    private DoctorProfile doctorInfo;
    private LinearLayout courseContainer;
    /**
     * Paging cursor sent with requests; -1 means there is no cursor yet, so the first request
     * leaves nextId out.
     */
    private long nextId = -1;
    private boolean loading;
    private ImageView headImage;
    private View courseLayout ;
    /**
     * Outer scroll view that scrolls the whole page, course list included.
     */
    private ScrollView bodyScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doc_detail_activity_layout);
        progressHelper = ViewFinder.from(this);

        Intent intent = getIntent();
        if (intent != null) {
            openId = intent.getStringExtra(EXTRA_OPEN_ID);
        }
        initView();

        onRetryClick();
    }

    private void initView() {

        recyclerView = findViewById(R.id.recycler_view);

        courseLayout = findViewById(R.id.course_layout);

        bodyScroll = findViewById(R.id.body);
        // 列表由外层 ScrollView 滚动
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false){
            // Vertical scrolling is turned off so the outer ScrollView handles all scrolling,
            // which is why updateCourseSection sizes the list to its full content.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // The adapter shares the courses list, so changes to it show after notifyDataSetChanged.
        adapter = new CourseAdapter(this,courses, R.layout.item_course_layout, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onRetryClick() {
        // Also serves as the retry action; on first launch nextId is -1, so the first page is
        // requested.
        DoctorDetailRequest.loadDoctor(openId, nextId, this);
    }

    @Override
    public void showDoctor(DoctorProfile info) {
        this.doctorInfo = info;
        bindDoctorInfo();
        // The first load replaces any courses already shown.
        courses.clear();
        courses.addAll(info.courses.list);
        updateCourseSection(info.courses.nextId);

        // After the next layout pass the page scrolls back to the top once. The listener removes
        // itself first so later layouts don't reset the scroll, and removeOnGlobalLayoutListener
        // needs API 16.
        courseLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @RequiresApi(api = 16)
            public void onGlobalLayout() {
                courseLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                bodyScroll.scrollTo(0, 0);
            }
        });
        loading = false;
        resetCourseContainer();
    }

    private void updateCourseSection(long nextId) {
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        layoutParams.width= ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is 90dp per row because the list cannot scroll; for example, three courses give
        // 270dp converted to pixels.
        layoutParams.height= courses.size()*(DensityUtil.dip2px(this,90));
        recyclerView.setLayoutParams(layoutParams);

        if (courses.size() <= 0) {
            progressHelper.setVisibility(R.id.course_layout,View.GONE );
        }else{
            progressHelper.setVisibility(R.id.course_layout, View.VISIBLE);
        }
        // A cursor of -1 or less means there are no more pages, so the "more" row is hidden and
        // the end line shown. Otherwise the cursor is kept for the next load-more request.
        if (nextId <= -1) {
            progressHelper.setVisibility(R.id.more_layout, View.GONE );
            progressHelper.setVisibility(R.id.end_line_text,View.VISIBLE );
        } else {
            this.nextId = nextId;
            progressHelper.setVisibility(R.id.end_line_text,View.GONE );
            progressHelper.setVisibility(R.id.more_layout,View.VISIBLE );
            progressHelper.setOnClickListener(R.id.more_layout, this);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void appendCourses(DoctorProfile info) {
        // A later page is added after the existing rows instead of replacing them.
        courses.addAll(info.courses.list);
        updateCourseSection(info.courses.nextId);
    }

    private void bindDoctorInfo() {
        ImageUtils.displayWithPlaceholder(this, (ImageView)progressHelper.getView(R.id.head_img), doctorInfo.head, -1, -1,
                R.drawable.common_head_icon, R.drawable.common_head_icon);
        progressHelper.setText(R.id.doctor_name, doctorInfo.docName);
        progressHelper.setText(R.id.doctor_title,doctorInfo.postName );
        progressHelper.setText(R.id.department, doctorInfo.hosDeptName);
        progressHelper.setText(R.id.hospital,doctorInfo.hosName );

        TextViewMoreRetractArrow personalProfileText = (TextViewMoreRetractArrow) progressHelper
                .getView(R.id.personal_profile_text);

        // An empty or null introduction shows the empty placeholder and hides the expandable text
        // after clearing its content.
        if (TextUtils.isEmpty(doctorInfo.introduction)) {
            progressHelper.setVisibility(R.id.empty_goodAt, View.VISIBLE);
            personalProfileText.setContent("");
            progressHelper.setVisibility(R.id.personal_profile_text, View.GONE);
        } else {
            progressHelper.setVisibility(R.id.empty_goodAt, View.GONE);
            progressHelper.setVisibility(R.id.personal_profile_text, View.VISIBLE);
            personalProfileText.setContent(doctorInfo.introduction);
        }

    }

    private void resetCourseContainer() {
        // Nothing is rebuilt when no container is set.
        if (courseContainer == null) {
            return;
        }

        courseContainer.removeAllViews();
        LinearLayout courseRow = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DensityUtil.dip2px(this, 10), 0, 0);
        courseRow.setLayoutParams(params);
        float maxWidth = ScreenUtils.getScreenWidth(this) - DensityUtil.dip2px(this, 30);


        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        courseContainer.removeView(courseRow);
        courseContainer.addView(courseRow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_layout:
                // Requests the next page with the cursor stored by the last updateCourseSection.
                DoctorDetailRequest.loadMoreCourses(openId, nextId, this);
                break;
            default:
                break;
        }
    }

}
