/*
 * Shows one project's detail page: a title, an optional cover banner, and a two-tab pager holding
 * the course list and the meeting list. onCreate finds the views first, then onRetryClick reads
 * the ProjectModel from the intent extra "data" and requests the detail. Each response stops the
 * refresh spinner, creates the pager adapter the first time or rebuilds its pages later, and shows
 * or hides the cover. Pull-to-refresh jumps to the first tab and requests the detail again; it is
 * enabled only while the app bar is fully expanded.
 */
package cn.lanvelio.doctor.business.activity.project.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.activity.ActivityImgTxtActivity;
import cn.lanvelio.doctor.business.model.activity.project.ProjectBean;
import cn.lanvelio.doctor.business.model.home.project.list.ProjectModel;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.view.ViewFinder;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

public class ProjectDetailActivity extends BaseActivity  implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener ,ProjectDetailView
 {

    private ProjectPagerAdapter pagerAdapter;
    private ProjectModel project;
    private ProjectBean detailModel;

    private SwipeRefreshLayout refreshLayout;
    private ViewPager viewPager;
    private TextView contentTab;
    private TextView liveTab;
    private ImageView coverImage;

    /**
     * An offset of 0 means the app bar is fully expanded. Any collapse disables pull-to-refresh,
     * so scrolling up inside the page does not trigger a reload.
     */
    private AppBarLayout.OnOffsetChangedListener appBarListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            refreshLayout.setEnabled(offset == 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail_layout);
        initView();
        onRetryClick();
        bindClickListeners();
    }

    @Override
    protected void onRetryClick() {
        project = (ProjectModel) getIntent().getParcelableExtra("data");
        ViewTitle viewTitle = findViewById(R.id.titlebar);
        viewTitle.setCenterText(project.name);
        // The tab bar appears only when the project's liveStatus is 1.
        progressHelper.setVisibility(R.id.tab_layout, project.liveStatus == 1 ? View.VISIBLE : View.GONE);
        ProjectDetailRequest.requestInit(0, project.projectNo, 1, this);
    }

    private void initView() {
        progressHelper = ViewFinder.from(this);
        refreshLayout = findViewById(R.id.body);
        viewPager = findViewById(R.id.viewpager);
        contentTab = findViewById(R.id.tv_content);
        liveTab = findViewById(R.id.tv_live);
        coverImage = findViewById(R.id.cover);

        refreshLayout.setColorSchemeResources(R.color.color_common_green);
        refreshLayout.setOnRefreshListener(this);

        AppBarLayout toolbar = findViewById(R.id.app_bar_layout);
        toolbar.addOnOffsetChangedListener(appBarListener);
    }

    private void bindClickListeners() {
        findViewById(R.id.content_tab).setOnClickListener(this);
        findViewById(R.id.live_tab).setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Refresh always returns to the course tab before requesting page 1 again.
        selectTab(0);
        ProjectDetailRequest.requestRefresh(0, project.projectNo, 1, this);
    }

     @Override
     public void onClick(View v) {
         switch (v.getId()) {
             case R.id.content_tab:
                 selectTab(0);
                 break;
             case R.id.live_tab:
                 selectTab(1);
                 break;
             case R.id.cover:
                 // detailModel is set in onProjectLoaded, and the cover gets this listener only
                 // there, when the banner has a cover picture. Type 1 opens the introduce value as
                 // a web page, and type 2 shows it as full text titled with the project name. Any
                 // other type does nothing.
                 switch (detailModel.banner.introduceType) {
                     case 1:
                         Intent intent = new Intent(this,WebActivity.class);
                         intent.putExtra("h5_url",detailModel.banner.introduce);
                         startActivity(intent);
                         break;
                     case 2:
                         Intent textIntent = new Intent(this,ActivityImgTxtActivity.class);
                         textIntent.putExtra("full_text",detailModel.banner.introduce);
                         textIntent.putExtra("full_text_title",project.name);
                         startActivity(textIntent);
                         break;
                 }
                 break;
         }
     }


    /**
     * Index 0 highlights the content tab and its underline; any other index highlights the live
     * tab. The pager then moves to the same index.
     */
    private void selectTab(int index) {
        (index == 0 ? contentTab : liveTab).setTextColor(ContextCompat.getColor(this, R.color.color_7db001));
        (index == 0 ? liveTab : contentTab).setTextColor(ContextCompat.getColor(this, R.color.color_52504f));
        progressHelper.setVisibility(R.id.line_content, index == 0 ? View.VISIBLE : View.GONE);
        progressHelper.setVisibility(R.id.line_live, index == 0 ? View.GONE : View.VISIBLE);
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onProjectLoaded(ProjectBean model) {
        refreshLayout.setRefreshing(false);
        // The first response attaches the adapter. Later responses call notifyDataSetChanged,
        // which, because the adapter returns POSITION_NONE, recreates both list fragments with
        // fresh arguments.
        if(pagerAdapter == null) {
            pagerAdapter = new ProjectPagerAdapter(getSupportFragmentManager(), project);
            viewPager.setAdapter(pagerAdapter);
        }else {
            pagerAdapter.notifyDataSetChanged();
        }
        this.detailModel = model;
        if(model.banner != null && !TextUtils.isEmpty(model.banner.appCoverPic)) {
            progressHelper.setVisibility(R.id.cover, View.VISIBLE);
            ImageUtils.display(this, coverImage, model.banner.appCoverPic);
            coverImage.setOnClickListener(this);
        } else {
            progressHelper.setVisibility(R.id.cover, View.GONE);
        }
    }

}
