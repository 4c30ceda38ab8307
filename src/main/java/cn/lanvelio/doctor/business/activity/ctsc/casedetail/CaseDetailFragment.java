/*
 * Shows one clinical case as a header above a comment list that the inherited base fragment
 * manages. The flow is as follows. initData installs the header binder and creates the detail
 * callback. getHeaderDetail asks that callback for the case named by the inherited openId. The
 * successful reply arrives in onEventMainThread(CaseDetailModel), which stores it in caseDetail
 * and attaches the header layout, whose binder fills every section once. Votes go out through a
 * PraisePresenter with flag 8710 and come back in onEventMainThread(EventPraise). The shared
 * fields caseDetail, headerHolder, headDataReceived and isVoting tie the event handlers, the
 * binder and the click handlers together.
 */
package cn.lanvelio.doctor.business.activity.ctsc.casedetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.ImageBrowserActivity;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.common.CommonConstantData;
import cn.lanvelio.doctor.business.common.CommonPresenter;
import cn.lanvelio.doctor.business.common.bean.PageBeanCollect;
import cn.lanvelio.doctor.business.common.commentList.detail.CommonDetailsFragment;
import cn.lanvelio.doctor.business.common.multiImageView.MultiImageViewMoreRetract;
import cn.lanvelio.doctor.business.common.praise.EventPraise;
import cn.lanvelio.doctor.business.common.praise.PraisePresenter;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.model.activity.ctsc.CaseDetailModel;
import cn.lanvelio.doctor.business.model.activity.ctsc.CtscVideoInfo;
import cn.lanvelio.doctor.business.model.topic.TopicMain;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.media.video.VideoPlayerActivity;
import cn.lanvelio.doctor.framework.ui.listview.noscroll.NoScrollGridView;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.view.ViewSizeHelper;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.ui.widget.text.TextViewMoreRetract;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 临床病例详情
 */

public class CaseDetailFragment extends CommonDetailsFragment implements View.OnClickListener,
        GroupedRecyclerAdapter.OnItemInnerViewClickListener<TopicMain>, GroupedRecyclerAdapter.OnItemClickPositionListener<TopicMain> {

    public final String separator = " ";

    /**
     * Stays null until the first successful detail reply. share(), the header binder and the
     * collect click check for null; the other click handlers do not.
     */
    private CaseDetailModel caseDetail;

    /**
     * Created in initData with flag 8450, and getHeaderDetail calls requestDetail on it, so a
     * detail request needs initData to have run first.
     */
    private CaseDetailCallback presenter;
    /**
     * The holder from the latest header bind, assigned on every call of the binder. Before the
     * first bind it is null, and updatePromptImage, updateDiscussCount, onCommentListLoadSuccess
     * and the detail reply all check for that before touching header views.
     */
    private CommentViewHolder headerHolder;
    /**
     * Becomes true only on a ret 0 detail reply. Until then onCommentListLoadSuccess keeps the
     * list INVISIBLE, so comments never show without their header.
     */
    private boolean headDataReceived = false;
    /**
     * The binder flips this to 1 before filling, so every later bind only refreshes the discuss
     * count and the list visibility. It flips even when caseDetail is still null, so the sections
     * are filled only if the first bind comes after a detail reply.
     */
    private int headerBindState = 0; // head 的绑定状态  0表示尚未绑定
    /**
     * Looked up in the header on the first fill and given a fresh CaseStatusAdapter holding the
     * case's labels.
     */
    private NoScrollGridView caseTypeGrid; // 病例相关type
    private CaseStatusAdapter caseTypeAdapter;
    /**
     * Filled in initView and passed to every image grid's setList. It stays 0 if a grid is filled
     * before initView has run.
     */
    private int screenWidth = 0;//记录屏幕宽度

    /**
     * Request parameters reused for every detail request. getHeaderDetail writes the case openId
     * into it just before each call.
     */
    private CaseDetailParams dataManager = new CaseDetailParams();

    /**
     * Set after a vote request is sent, and cleared by a failure reply, a success reply or
     * onUpdateResume. While it is true, taps on the praise icon send nothing.
     */
    private boolean isVoting = false; // 正在进行投票

    /**
     * Passes the page layout to the base fragment. The UMENG_KEY set here is what getPageKey
     * returns.
     */
    public CaseDetailFragment() {
        super(R.layout.case_fragment_detail);
        UMENG_KEY = "CaseFragmentDetail";
    }

    /**
     * Puts the case openid into the fragment arguments under the key "question_openid".
     */
    public static CaseDetailFragment newInstance(String openid) {
        CaseDetailFragment fragment = new CaseDetailFragment();
        Bundle args = new Bundle();
        args.putString("question_openid", openid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getCoursePresenter2CommentFlag() {
        return 8451;
    }

    @Override
    public void initView() {
        super.initView();
        screenWidth = ScreenUtils.getScreenWidth(getContext());
    }

    @Override
    public void initData() {
        // Assigns initListHeader before super.initData runs. The binder is only attached to the
        // adapter later, when the detail reply arrives.
        setupListHeader();
        super.initData();

        // The field initializer already creates the params object. This only recreates it if it
        // has been set to null.
        if (dataManager == null) {
            dataManager = new CaseDetailParams();
        }
        // Flag 8450 goes to the detail callback. Vote replies are told apart by 8710, which is
        // checked in onEventMainThread(EventPraise).
        presenter = new CaseDetailCallback(8450);

    }

    @Override
    public void initListener() {
        super.initListener();

        // The title bar's right button runs the same steps as the itvShare click: stop media, hide
        // the keyboard, share, and log the analytics event.
        mViewTitle.setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {

            @Override
            public void onRightClick() {
                stopMediaPlay(0);
                hideSoftInput();
                share();
                MobclickAgent.onEvent(getActivity(), "ctsc_details_share");
            }
        });
    }

    /**
     * 分享的统一处理
     */
    private void share() {
        // Uses the server's share title when it is non-empty. Otherwise the title is the doctor's
        // name followed by the case_detail_share_title_new string; for a doctor named "Li" that is
        // "Li" plus that string. The URL and image always come from the detail. After the popup
        // opens, the case id is recorded with setRefInfo under "Share_Case". With no detail
        // loaded, only a toast is shown.
        if (caseDetail != null) {
            StringBuilder shareTitle = new StringBuilder();
            if (StringUtils.isEmpty(caseDetail.getShareTitle())) {
                shareTitle.append(caseDetail.getDoctor().getDocName());
                shareTitle.append(getString(R.string.case_detail_share_title_new));
            }
            if (StringUtils.isEmpty(caseDetail.getShareTitle())) {
                PopupHelper.showSharePopupDefault(rootView, getActivity(), shareTitle.toString(), caseDetail.getUrl(), caseDetail.getShareImg());
            } else {
                PopupHelper.showSharePopupDefault(rootView, getActivity(), caseDetail.getShareTitle(), caseDetail.getUrl(), caseDetail.getShareImg());
            }
            ShareUtils.setRefInfo(Long.toString(caseDetail.getId()), "Share_Case");
        } else {
            showToastShort(getContext().getString(R.string.share_error_tip));
        }
    }

    @Override
    public int setCommentPublishType() {
        return 2;
    }

    @Override
    public int setCommentListType() {
        return 2;
    }


    /**
     * 构造病例列表头部界面数据
     */
    private void setupListHeader() {
        // Only builds the binder object here. Nothing is bound until
        // onEventMainThread(CaseDetailModel) hands it to setListHeader along with the header
        // layout.
        initListHeader = new GroupedRecyclerAdapter.HeaderBinder() {
            @Override
            public void onBindHeader(CommentViewHolder holder) {
                // Runs on every header bind. The holder is stored and the discuss count refreshed
                // every time, while the sections below are filled only once.
                headerHolder = holder;
                updateDiscussCount(headerHolder);
                if (headerBindState == 0) {
                    headerBindState = 1;
                    if (caseDetail != null) {
                        holder.setText(R.id.case_title, caseDetail.getTitle());
                        if (caseDetail.getDoctor() != null
                                && !StringUtils.isEmpty(caseDetail.getDoctor().getHead())) {
                            // A doctor with a non-empty head URL gets that image. Otherwise an
                            // empty URL is passed, so only the common_head_icon placeholder shows;
                            // both cases use the same spaceX50 size.
                            holder.loadImage(R.id.head_img_d, caseDetail.getDoctor().getHead(), R.drawable.common_head_icon,
                                    getResources().getDimensionPixelSize(R.dimen.spaceX50),
                                    getResources().getDimensionPixelSize(R.dimen.spaceX50));
                        } else {
                            holder.loadImage(R.id.head_img_d, "", R.drawable.common_head_icon,
                                    getContext().getResources().getDimensionPixelSize(R.dimen.spaceX50),
                                    getContext().getResources().getDimensionPixelSize(R.dimen.spaceX50));
                        }
                        // The verify badge is shown only when getCertified() returns 1. Any other
                        // value, or a missing doctor, hides it.
                        if (caseDetail.getDoctor() != null && caseDetail.getDoctor().getCertified() == 1) {
                            holder.setVisibility(R.id.verify_flag, View.VISIBLE);
                        } else {
                            holder.setVisibility(R.id.verify_flag, View.GONE);
                        }
                        // With no doctor object, the name, title, hospital and department are set
                        // to empty strings instead.
                        holder.setText(R.id.doctor_name_d, caseDetail.getDoctor() != null ? caseDetail.getDoctor().getDocName() : "");
                        if (caseDetail.getDoctor() != null) {
                            holder.setText(R.id.doctor_title_d, caseDetail.getDoctor().getPostName());
                            holder.setText(R.id.hospital_d, caseDetail.getDoctor().getHosName());
                            holder.setText(R.id.doctor_department_d, caseDetail.getDoctor().getHosDeptName());
                        } else {
                            holder.setText(R.id.doctor_title_d, "");
                            holder.setText(R.id.hospital_d, "");
                            holder.setText(R.id.doctor_department_d, "");
                        }
                        holder.setText(R.id.question_add_time_d, caseDetail.getCreatedConvert());

                        //亮点
                        if (!StringUtils.isEmpty(caseDetail.getLightspot())) {
                            holder.setVisibility(R.id.recommend_title, View.VISIBLE);
                            holder.setVisibility(R.id.recommend_content, View.VISIBLE);
                            ((TextViewMoreRetract) holder.findItemView(R.id.recommend_content)).setContent(caseDetail.getLightspot());
                        }

                        //专家点评
                        if (caseDetail.getRemarkList() != null && caseDetail.getRemarkList().size() > 0) {
                            if (caseDetail.getRemarkList().size() >= 1 && !StringUtils.isEmpty(caseDetail.getRemarkList().get(0).getRemark())) {
                                // The remark's own title is put into the case_expert_comment_title
                                // format string.
                                String title = String.format(getContext().getString(R.string.case_expert_comment_title), caseDetail.getRemarkList().get(0).getTitle());
                                holder.setVisibility(R.id.expert_comment_title_1, View.VISIBLE);
                                holder.setVisibility(R.id.expert_info_layout_1, View.VISIBLE);
                                holder.setVisibility(R.id.expert_hospital_1, View.VISIBLE);
                                holder.setText(R.id.expert_comment_title_1, title);
                                holder.setText(R.id.expert_name_1, caseDetail.getRemarkList().get(0).getRemarkDoctor().getDocName());
                                holder.setText(R.id.expert_title_1, caseDetail.getRemarkList().get(0).getRemarkDoctor().getPostName());
                                holder.setText(R.id.expert_hospital_1, caseDetail.getRemarkList().get(0).getRemarkDoctor().getHosName());
                                holder.setVisibility(R.id.expert_comment_content_1, View.VISIBLE);
                                ((TextViewMoreRetract) holder.findItemView(R.id.expert_comment_content_1)).setContent(caseDetail.getRemarkList().get(0).getRemark());
                            }

                            if (caseDetail.getRemarkList().size() >= 2 && !StringUtils.isEmpty(caseDetail.getRemarkList().get(1).getRemark())) {
                                String title = String.format(getContext().getString(R.string.case_expert_comment_title), caseDetail.getRemarkList().get(1).getTitle());
                                holder.setVisibility(R.id.expert_comment_title_2, View.VISIBLE);
                                holder.setVisibility(R.id.expert_info_layout_2, View.VISIBLE);
                                holder.setVisibility(R.id.expert_hospital_2, View.VISIBLE);
                                holder.setText(R.id.expert_comment_title_2, title);
                                holder.setText(R.id.expert_name_2, caseDetail.getRemarkList().get(1).getRemarkDoctor().getDocName());
                                holder.setText(R.id.expert_title_2, caseDetail.getRemarkList().get(1).getRemarkDoctor().getPostName());
                                holder.setText(R.id.expert_hospital_2, caseDetail.getRemarkList().get(1).getRemarkDoctor().getHosName());
                                holder.setVisibility(R.id.expert_comment_content_2, View.VISIBLE);
                                ((TextViewMoreRetract) holder.findItemView(R.id.expert_comment_content_2)).setContent(caseDetail.getRemarkList().get(1).getRemark());
                            }

                            if (caseDetail.getRemarkList().size() >= 3 && !StringUtils.isEmpty(caseDetail.getRemarkList().get(2).getRemark())) {
                                String title = String.format(getContext().getString(R.string.case_expert_comment_title), caseDetail.getRemarkList().get(2).getTitle());
                                holder.setVisibility(R.id.expert_comment_title_3, View.VISIBLE);
                                holder.setVisibility(R.id.expert_info_layout_3, View.VISIBLE);
                                holder.setVisibility(R.id.expert_hospital_3, View.VISIBLE);
                                holder.setText(R.id.expert_comment_title_3, title);
                                holder.setText(R.id.expert_name_3, caseDetail.getRemarkList().get(2).getRemarkDoctor().getDocName());
                                holder.setText(R.id.expert_title_3, caseDetail.getRemarkList().get(2).getRemarkDoctor().getPostName());
                                holder.setText(R.id.expert_hospital_3, caseDetail.getRemarkList().get(2).getRemarkDoctor().getHosName());
                                holder.setVisibility(R.id.expert_comment_content_3, View.VISIBLE);
                                ((TextViewMoreRetract) holder.findItemView(R.id.expert_comment_content_3)).setContent(caseDetail.getRemarkList().get(2).getRemark());
                            }

                            if (caseDetail.getRemarkList().size() >= 4 && !StringUtils.isEmpty(caseDetail.getRemarkList().get(3).getRemark())) {
                                String title = String.format(getContext().getString(R.string.case_expert_comment_title), caseDetail.getRemarkList().get(3).getTitle());
                                holder.setVisibility(R.id.expert_comment_title_4, View.VISIBLE);
                                holder.setVisibility(R.id.expert_info_layout_4, View.VISIBLE);
                                holder.setVisibility(R.id.expert_hospital_4, View.VISIBLE);
                                holder.setText(R.id.expert_comment_title_4, title);
                                holder.setText(R.id.expert_name_4, caseDetail.getRemarkList().get(3).getRemarkDoctor().getDocName());
                                holder.setText(R.id.expert_title_4, caseDetail.getRemarkList().get(3).getRemarkDoctor().getPostName());
                                holder.setText(R.id.expert_hospital_4, caseDetail.getRemarkList().get(3).getRemarkDoctor().getHosName());
                                holder.setVisibility(R.id.expert_comment_content_4, View.VISIBLE);
                                ((TextViewMoreRetract) holder.findItemView(R.id.expert_comment_content_4)).setContent(caseDetail.getRemarkList().get(3).getRemark());
                            }
                        }

                        //基本信息
                        holder.setText(R.id.patient_sex, caseDetail.getPatientSexConvert());
                        holder.setText(R.id.patient_age, caseDetail.getPatientAgeConvert());
                        holder.setText(R.id.patient_hospitalization_time, caseDetail.getHosStartTimeConvert());

                        //标签
                        ArrayList<String> list = new ArrayList<>();
                        if (!StringUtils.isEmpty(caseDetail.getMainLabel())) {
                            list.add(caseDetail.getMainLabel());
                        }
                        if (caseDetail.getSubLabel().size() > 0) {
                            list.addAll(caseDetail.getSubLabel());
                        }
                        caseTypeGrid = holder.findItemView(R.id.case_type_list);
                        caseTypeAdapter = new CaseStatusAdapter(getActivity(), list);
                        caseTypeGrid.setAdapter(caseTypeAdapter);
                        // An empty label list hides the grid. Otherwise the diagnosis type title
                        // is made visible.
                        if (list.size() == 0) {
                            caseTypeGrid.setVisibility(View.GONE);
                        } else {
                            holder.findItemView(R.id.diagnosis_type_title).setVisibility(View.VISIBLE);
                        }

                        //主诉
                        if (!StringUtils.isEmpty(caseDetail.getMainSuit())) {
                            holder.setVisibility(R.id.patient_tell_about_title, View.VISIBLE);
                            holder.setVisibility(R.id.patient_tell_about_content, View.VISIBLE);
                            ((TextViewMoreRetract) holder.findItemView(R.id.patient_tell_about_content)).setContent(caseDetail.getMainSuit());
                        }

                        //现病史
                        if (!StringUtils.isEmpty(caseDetail.getNowHis())) {
                            holder.setVisibility(R.id.patient_now_title, View.VISIBLE);
                            holder.setVisibility(R.id.patient_now_content, View.VISIBLE);
                            ((TextViewMoreRetract) holder.findItemView(R.id.patient_now_content)).setContent(caseDetail.getNowHis());
                        }

                        //既往史
                        if (!StringUtils.isEmpty(caseDetail.getLastHis())) {
                            holder.setVisibility(R.id.patient_history_title, View.VISIBLE);
                            holder.setVisibility(R.id.patient_history_content, View.VISIBLE);
                            ((TextViewMoreRetract) holder.findItemView(R.id.patient_history_content)).setContent(caseDetail.getLastHis());
                        }

                        //个人史
                        if (!StringUtils.isEmpty(caseDetail.getPersonHis())) {
                            holder.setVisibility(R.id.patient_person_history_title, View.VISIBLE);
                            holder.setVisibility(R.id.patient_person_history_content, View.VISIBLE);
                            ((TextViewMoreRetract) holder.findItemView(R.id.patient_person_history_content)).setContent(caseDetail.getPersonHis());
                        }

                        //家族史
                        if (!StringUtils.isEmpty(caseDetail.getFamifyHis())) {
                            holder.setVisibility(R.id.patient_family_history_title, View.VISIBLE);
                            holder.setVisibility(R.id.patient_family_history_content, View.VISIBLE);
                            ((TextViewMoreRetract) holder.findItemView(R.id.patient_family_history_content)).setContent(caseDetail.getFamifyHis());
                        }

                        //体格检查
                        if ((!StringUtils.isEmpty(caseDetail.getHealthCheck())) || caseDetail.getHealthCheckPic().size() > 0) {
                            holder.setVisibility(R.id.case_physical_check_title_layout, View.VISIBLE);
                            holder.setVisibility(R.id.case_physical_check_content, View.VISIBLE);
                            ((TextViewMoreRetract) holder.findItemView(R.id.case_physical_check_content)).setContent(caseDetail.getHealthCheck());
                            if (caseDetail.getHealthCheckPic().size() > 0) {
                                // The pictures are copied into a final list so the click listener
                                // below can capture it. A tap opens the image browser at the
                                // tapped position, with the fragment's context cast to an
                                // Activity.
                                final ArrayList<String> picList = new ArrayList<>();
                                picList.addAll(caseDetail.getHealthCheckPic());
                                final MultiImageViewMoreRetract moreRetract_img = holder.findItemView(R.id.case_physical_check_img_grid);
                                moreRetract_img.setVisibility(View.VISIBLE);
                                moreRetract_img.setList(picList, screenWidth);
                                moreRetract_img.setOnItemClickListener(new MultiImageViewMoreRetract.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        ImageBrowserActivity.startFromView((Activity) getContext(),picList,position,view);
                                    }
                                });
                            }
                        }

                        //实验室检查
                        if ((!StringUtils.isEmpty(caseDetail.getLabCheck())) || caseDetail.getLabCheckPic().size() > 0) {
                            holder.setVisibility(R.id.case_laboratory_check_title_layout, View.VISIBLE);
                            holder.setVisibility(R.id.case_laboratory_check_content, View.VISIBLE);
                            ((TextViewMoreRetract) holder.findItemView(R.id.case_laboratory_check_content)).setContent(caseDetail.getLabCheck());
                            if (caseDetail.getLabCheckPic().size() > 0) {
                                final ArrayList<String> picList = new ArrayList<>();
                                picList.addAll(caseDetail.getLabCheckPic());
                                final MultiImageViewMoreRetract moreRetract_img = holder.findItemView(R.id.case_laboratory_check_img_grid);
                                moreRetract_img.setVisibility(View.VISIBLE);
                                moreRetract_img.setList(picList, screenWidth);
                                moreRetract_img.setOnItemClickListener(new MultiImageViewMoreRetract.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        ImageBrowserActivity.startFromView((Activity) getContext(),picList,position,view);
                                    }
                                });
                            }
                        }

                        //辅助检查
                        if ((!StringUtils.isEmpty(caseDetail.getAuxCheck())) || caseDetail.getAuxCheckPic().size() > 0 || caseDetail.getAuxCheckVideos().size() > 0) {
                            holder.setVisibility(R.id.case_assistant_check_title_layout, View.VISIBLE);
                            holder.setVisibility(R.id.case_assistant_check_content, View.VISIBLE);
                            ((TextViewMoreRetract) holder.findItemView(R.id.case_assistant_check_content)).setContent(caseDetail.getAuxCheck());
                            if (caseDetail.getAuxCheckPic().size() > 0) {
                                final ArrayList<String> picList = new ArrayList<>();
                                picList.addAll(caseDetail.getAuxCheckPic());
                                final MultiImageViewMoreRetract moreRetract_img = (MultiImageViewMoreRetract)
                                        holder.findItemView(R.id.case_assistant_check_img_grid);
                                moreRetract_img.setVisibility(View.VISIBLE);
                                moreRetract_img.setList(picList, screenWidth);
                                moreRetract_img.setOnItemClickListener(new MultiImageViewMoreRetract.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        ImageBrowserActivity.startFromView((Activity) getContext(),picList,position,view);
                                    }
                                });
                            }

                            //辅助检查视频
                            if (caseDetail.getAuxCheckVideos().size() == 0) {
                                holder.setVisibility(R.id.case_assistant_check_video_title, View.GONE);
                                holder.setVisibility(R.id.case_assistant_check_list, View.GONE);
                            } else {

                                holder.setVisibility(R.id.case_assistant_check_video_title, View.VISIBLE);
                                holder.setVisibility(R.id.case_assistant_check_list, View.VISIBLE);

                                holder.setText(R.id.case_assistant_check_video_title, caseDetail.getAuxCheckVideosConvert());

                                LYRecyclerView recyclerViewHorizontal = holder.findItemView(R.id.case_assistant_check_list);

                                LinearLayoutManager layoutSettingHorizontal = new LinearLayoutManager(getActivity());
                                layoutSettingHorizontal.setOrientation(LinearLayoutManager.HORIZONTAL);
                                recyclerViewHorizontal.setLayoutManager(layoutSettingHorizontal);
                                // The horizontal list turns off its vertical scroll bar on the
                                // inner RecyclerView.
                                recyclerViewHorizontal.getRecyclerView().setVerticalScrollBarEnabled(false);

                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                // 按屏幕宽度计算列表高度
                                recyclerViewHorizontal.getLayoutParams().height =
                                        (displayMetrics.widthPixels - (5 * getContext().getResources().getDimensionPixelSize(R.dimen.spaceX6)))
                                                * 2 / 5 * 9 / 16
                                                + getContext().getResources().getDimensionPixelSize(R.dimen.spaceX40)
                                                + getContext().getResources().getDimensionPixelSize(R.dimen.spaceX10);


                                ArrayList<CtscVideoInfo> tempList = new ArrayList<>();
                                tempList.addAll(caseDetail.getAuxCheckVideos());
                                // The adapter gets a copy of the video list plus the display
                                // metrics measured above.
                                CaseVideoAdapter horizontalRecomAdapter = new CaseVideoAdapter(getActivity(), tempList, R.layout.course_item_horizontal_recommend, displayMetrics);
                                recyclerViewHorizontal.setAdapter(horizontalRecomAdapter);
                                horizontalRecomAdapter.setOnVideoClickListener(new CaseVideoAdapter.OnVideoClickListener() {
                                    @Override
                                    public void onClick(View view, CtscVideoInfo ctscVideoInfo, int position) {
                                        // The click reads the video from caseDetail's own list at
                                        // the tapped position, not from the ctscVideoInfo
                                        // argument. If both the 480 and 720 URLs are empty, a
                                        // toast is shown. Otherwise the player opens with
                                        // page_flag 8961 and the video as a Parcelable extra.
                                        if (StringUtils.isEmpty(caseDetail.getAuxCheckVideos().get(position).getUrl480())
                                                && StringUtils.isEmpty(caseDetail.getAuxCheckVideos().get(position).getUrl720())) {
                                            showToastShort(getString(R.string.video_handling));
                                        } else {
                                            Intent videoIntent = new Intent(getContext(), VideoPlayerActivity.class);
                                            videoIntent.putExtra("page_flag", 8961);
                                            videoIntent.putExtra("video_info", (Parcelable) caseDetail.getAuxCheckVideos().get(position));
                                            getContext().startActivity(videoIntent);
                                        }
                                    }
                                });
                            }
                        }

                        //鉴别诊断
                        if (!StringUtils.isEmpty(caseDetail.getAntidiastole()) || caseDetail.getAntidiastolePic().size() > 0) {
                            holder.setVisibility(R.id.case_identify_title_layout, View.VISIBLE);
                            holder.setVisibility(R.id.case_identify_content, View.VISIBLE);
                            ((TextViewMoreRetract) holder.findItemView(R.id.case_identify_content)).setContent(caseDetail.getAntidiastole());
                            if (caseDetail.getAntidiastolePic().size() > 0) {
                                final ArrayList<String> picList = new ArrayList<>();
                                picList.addAll(caseDetail.getAntidiastolePic());
                                final MultiImageViewMoreRetract moreRetract_img = holder.findItemView(R.id.case_identify_img_grid);
                                moreRetract_img.setVisibility(View.VISIBLE);
                                moreRetract_img.setList(picList, screenWidth);
                                moreRetract_img.setOnItemClickListener(new MultiImageViewMoreRetract.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        ImageBrowserActivity.startFromView((Activity) getContext(),picList,position,view);
                                    }
                                });
                            }
                        }

                        //诊断
                        if (!StringUtils.isEmpty(caseDetail.getDiagnostic()) || caseDetail.getDiagnosticPic().size() > 0) {
                            holder.setVisibility(R.id.case_diagnosis_title_layout, View.VISIBLE);
                            holder.setVisibility(R.id.case_diagnosis_content, View.VISIBLE);
                            ((TextViewMoreRetract) holder.findItemView(R.id.case_diagnosis_content)).setContent(caseDetail.getDiagnostic());
                            if (caseDetail.getDiagnosticPic().size() > 0) {
                                final ArrayList<String> picList = new ArrayList<>();
                                picList.addAll(caseDetail.getDiagnosticPic());
                                final MultiImageViewMoreRetract moreRetract_img = holder.findItemView(R.id.case_diagnosis_img_grid);
                                moreRetract_img.setVisibility(View.VISIBLE);
                                moreRetract_img.setList(picList, screenWidth);
                                moreRetract_img.setOnItemClickListener(new MultiImageViewMoreRetract.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        ImageBrowserActivity.startFromView((Activity) getContext(),picList,position,view);
                                    }
                                });
                            }
                        }

                        //诊疗计划
                        if (!StringUtils.isEmpty(caseDetail.getDiagnosticPd()) || caseDetail.getDiagnosticPdPic().size() > 0
                                || caseDetail.getDiagnosticPdVideos().size() > 0) {
                            holder.setVisibility(R.id.case_diagnosis_treatment_title_layout, View.VISIBLE);
                            holder.setVisibility(R.id.case_diagnosis_treatment_content, View.VISIBLE);
                            ((TextViewMoreRetract) holder.findItemView(R.id.case_diagnosis_treatment_content)).setContent(caseDetail.getDiagnosticPd());
                            if (caseDetail.getDiagnosticPdPic().size() > 0) {
                                final ArrayList<String> picList = new ArrayList<>();
                                picList.addAll(caseDetail.getDiagnosticPdPic());
                                final MultiImageViewMoreRetract moreRetract_img = holder.findItemView(R.id.case_diagnosis_treatment_img_grid);
                                moreRetract_img.setVisibility(View.VISIBLE);
                                moreRetract_img.setList(picList, screenWidth);
                                moreRetract_img.setOnItemClickListener(new MultiImageViewMoreRetract.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        ImageBrowserActivity.startFromView((Activity) getContext(),picList,position,view);
                                    }
                                });
                            }

                            //诊疗计划视频
                            if (caseDetail.getDiagnosticPdVideos().size() == 0) {
                                holder.setVisibility(R.id.case_diagnosis_treatment_video_title, View.GONE);
                                holder.setVisibility(R.id.case_diagnosis_treatment_video_list, View.GONE);
                            } else {

                                holder.setVisibility(R.id.case_diagnosis_treatment_video_title, View.VISIBLE);
                                holder.setVisibility(R.id.case_diagnosis_treatment_video_list, View.VISIBLE);

                                holder.setText(R.id.case_diagnosis_treatment_video_title, caseDetail.getDiagnosticPdVideosConvert());

                                LYRecyclerView diagnosisRecyclerViewHorizontal = (LYRecyclerView)
                                        holder.findItemView(R.id.case_diagnosis_treatment_video_list);

                                LinearLayoutManager layoutSettingHorizontal = new LinearLayoutManager(getActivity());
                                layoutSettingHorizontal.setOrientation(LinearLayoutManager.HORIZONTAL);
                                diagnosisRecyclerViewHorizontal.setLayoutManager(layoutSettingHorizontal);
                                diagnosisRecyclerViewHorizontal.getRecyclerView().setVerticalScrollBarEnabled(false);

                                DisplayMetrics displayMetrics = new DisplayMetrics();
                                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                // 按屏幕宽度计算列表高度
                                diagnosisRecyclerViewHorizontal.getLayoutParams().height =
                                        (displayMetrics.widthPixels - (5 * getContext().getResources().getDimensionPixelSize(R.dimen.spaceX6)))
                                                * 2 / 5 * 9 / 16
                                                + getContext().getResources().getDimensionPixelSize(R.dimen.spaceX40)
                                                + getContext().getResources().getDimensionPixelSize(R.dimen.spaceX10);


                                ArrayList<CtscVideoInfo> tempList = new ArrayList<>();
                                tempList.addAll(caseDetail.getDiagnosticPdVideos());
                                CaseVideoAdapter horizontalRecomAdapter = new CaseVideoAdapter(getActivity(), tempList, R.layout.course_item_horizontal_recommend, displayMetrics);
                                diagnosisRecyclerViewHorizontal.setAdapter(horizontalRecomAdapter);
                                horizontalRecomAdapter.setOnVideoClickListener(new CaseVideoAdapter.OnVideoClickListener() {
                                    @Override
                                    public void onClick(View view, CtscVideoInfo ctscVideoInfo, int position) {
                                        // The tapped video is read from getDiagnosticPdVideos at
                                        // the given position. Without a 480 or 720 URL, only the
                                        // video_handling toast is shown.
                                        if (StringUtils.isEmpty(caseDetail.getDiagnosticPdVideos().get(position).getUrl480())
                                                && StringUtils.isEmpty(caseDetail.getDiagnosticPdVideos().get(position).getUrl720())) {
                                            showToastShort(getString(R.string.video_handling));
                                        } else {
                                            Intent videoIntent = new Intent(getContext(), VideoPlayerActivity.class);
                                            videoIntent.putExtra("page_flag", 8961);
                                            videoIntent.putExtra("video_info", (Parcelable) caseDetail.getDiagnosticPdVideos().get(position));
                                            getContext().startActivity(videoIntent);
                                        }
                                    }
                                });

                            }
                        }

                        //难点病理生理
                        int width = ScreenUtils.getDisplayWidth(getContext()) * 68 / 100;
                        // The challenge block is hidden only when both pathology texts are empty.
                        // If either has text, the image shows and only the non-empty parts are
                        // made visible.
                        if (StringUtils.isEmpty(caseDetail.getPathology1()) && StringUtils.isEmpty(caseDetail.getPathology2())) {
                            holder.setVisibility(R.id.case_challenge_title, View.GONE);
                        } else {
                            holder.setVisibility(R.id.case_challenge_title, View.VISIBLE);
                            ImageView challengeImage = holder.findItemView(R.id.case_challenge_title);
                            // The width is fixed here with −1 as the height argument. The image is
                            // then loaded at width×width, with the case_challenge drawable passed
                            // for both drawable arguments.
                            ViewSizeHelper.getInstance().setSize(challengeImage, width, -1);
                            ImageUtils.displayWithPlaceholder(getContext(), challengeImage, caseDetail.getChallengePic(),
                                    width, width,
                                    R.drawable.case_challenge, R.drawable.case_challenge);

                            if (!StringUtils.isEmpty(caseDetail.getPathology1())){
                                holder.setVisibility(R.id.case_challenge_content_one_title, View.VISIBLE);
                                holder.setVisibility(R.id.case_challenge_content_one_content, View.VISIBLE);
                                holder.setText(R.id.case_challenge_content_one_content, caseDetail.getPathology1());
                            }

                            if (!StringUtils.isEmpty(caseDetail.getPathology2())){
                                holder.setVisibility(R.id.case_challenge_content_two_title, View.VISIBLE);
                                holder.setVisibility(R.id.case_challenge_content_two_content, View.VISIBLE);
                                holder.setText(R.id.case_challenge_content_two_content, caseDetail.getPathology2());
                            }
                        }

                        //门诊故事
                        if (!StringUtils.isEmpty(caseDetail.getOutpatientStory())) {
                            holder.setVisibility(R.id.clinic_title, View.VISIBLE);
                            holder.setVisibility(R.id.clinic_content, View.VISIBLE);
                            ((TextViewMoreRetract) holder.findItemView(R.id.clinic_content)).setContent(caseDetail.getOutpatientStory());
                        }

                        // The praise icon calls back into this fragment's onClick. Its background
                        // shows the voted or not-voted state, and the count uses the detail's
                        // converted vote number.
                        holder.setOnClickListener(R.id.itv_praise_icon, CaseDetailFragment.this);
                        holder.setText(R.id.tv_praise_number, caseDetail.getVoteNumConvert());
                        if (caseDetail.isVoteStatus()) {
                            holder.setBackgroundResource(R.id.itv_praise_icon, R.drawable.fragment_case_voted_btn);
                        } else {
                            holder.setBackgroundResource(R.id.itv_praise_icon, R.drawable.fragment_case_vote_btn);
                        }

                        // If comments arrived before this first fill, the empty prompt is set
                        // here. Otherwise updatePromptImage and onCommentListLoadSuccess set it
                        // later. headerHolder is the same object as holder at this point.
                        if (isListReceived) {
                            if (mTopicDataList != null && mTopicDataList.size() > 0) {
                                holder.setVisibility(R.id.prompt_image_layout, View.GONE);
                            } else {
                                TextView noDataText = headerHolder.findItemView(R.id.prompt_image_layout).findViewById(R.id.no_data_text);
                                noDataText.setText(StringUtils.getString(R.string.hint_data_empty_for_no_comment));
                                holder.setVisibility(R.id.prompt_image_layout, View.VISIBLE);
                            }
                        }
                    }
                }
                // Runs on every bind. This is what reveals a list that onCommentListLoadSuccess
                // left INVISIBLE.
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * 获取详情
     *
     * @param response
     */
    public void onEventMainThread(CaseDetailModel response) {
        // ret -1, 2 and 3 toast the server message and stop the loading and refresh indicators.
        // ret 0 stores the case. Any other ret does nothing.
        switch (response.getRet()) {
            case -1:
            case 2:
            case 3:
                // 返回失败
                showToastShort(response.getMsg());
                mRecyclerView.hideLoading();
                mRecyclerView.onRefreshComplete();
                break;
            case 0:
                // This is the inherited flag, separate from headDataReceived, which is set a few
                // lines below.
                isHeadDetailReceived = true;
                // 返回成功
                caseDetail = response;
                // caseDetail is stored before the header layout and binder are attached, so the
                // first bind finds the data it fills from.
                if (initListHeader != null) {
                    mTopicAdapter.setListHeader(R.layout.case_header_detail, initListHeader);
                }
                mTopicAdapter.notifyDataSetChanged();
                headDataReceived = true;
                if (response != null) {
                    caseDetail = response;
                }
                // The binder refills sections only once, so on a later reply only the vote count
                // and icon are updated, directly through the bound holder.
                if (headerHolder != null) {
                    headerHolder.setText(R.id.tv_praise_number, response.getVoteNumConvert());
                    if (response.isVoteStatus()) {
                        headerHolder.setBackgroundResource(R.id.itv_praise_icon, R.drawable.fragment_case_voted_btn);
                    } else {
                        headerHolder.setBackgroundResource(R.id.itv_praise_icon, R.drawable.fragment_case_vote_btn);
                    }
                }
        }
    }

    /**
     * 投票
     */
    public void onEventMainThread(EventPraise event) {
        // Only replies tagged 8710 are handled, which is the flag onClick gives its
        // PraisePresenter. Events with other flags are ignored.
        if (event.getPageFlag() == 8710) {
            switch (event.getRet()) {
                case -1:
                case 2:
                case 3:
                    // ret -1, 2 and 3 clear the guard and toast the message. Any other ret except
                    // 0 leaves isVoting set until onUpdateResume.
                    isVoting = false;
                    showToastShort(event.getMsg());
                    break;
                case 0:
                    isVoting = false;
                    // On success the vote is recorded in caseDetail and in the header. The count
                    // comes from the event, not from the old count plus one.
                    caseDetail.setVoteStatus(true);
                    caseDetail.setVoteNum(event.getVoteNum());
                    headerHolder.setBackgroundResource(R.id.itv_praise_icon, R.drawable.fragment_case_voted_btn);
                    headerHolder.setText(R.id.tv_praise_number, Integer.toString(event.getVoteNum()));
                    showToastShort(R.string.case_vote_success);
                    break;
            }
        }
    }


    @Override
    public void updatePromptImage() {
        // Requires both the comment list and a bound header. An empty list shows the no-comment
        // prompt with its hint text; a non-empty one hides it.
        if (mTopicDataList != null
                && headerHolder != null) {
            if (mTopicDataList.size() > 0) {
                headerHolder.setVisibility(R.id.prompt_image_layout, View.GONE);
            } else {
                TextView noDataText = headerHolder.findItemView(R.id.prompt_image_layout).findViewById(R.id.no_data_text);
                noDataText.setText(StringUtils.getString(R.string.hint_data_empty_for_no_comment));
                headerHolder.setVisibility(R.id.prompt_image_layout, View.VISIBLE);
            }
        }

    }

    @Override
    protected void getHeaderDetail(boolean isRefresh) {
        // Copies the inherited openId into the reused params, then starts the request. The reply
        // comes back in onEventMainThread(CaseDetailModel), whichever value isRefresh has.
        dataManager.setCaseOpenId(openId);
        presenter.requestDetail(dataManager);
    }

    @Override
    public void onCommentListLoadSuccess() {
        // Until the detail has arrived, the adapter is refreshed but the list stays INVISIBLE.
        // Once it has, the discuss count and empty prompt are updated (when the header is bound)
        // and the list is shown.
        if (headDataReceived) {
            if (mTopicDataList != null
                    && headerHolder != null) {
                updateDiscussCount(headerHolder);
                if (mTopicDataList.size() > 0) {
                    headerHolder.setVisibility(R.id.prompt_image_layout, View.GONE);
                } else {
                    TextView noDataText = headerHolder.findItemView(R.id.prompt_image_layout).findViewById(R.id.no_data_text);
                    noDataText.setText(StringUtils.getString(R.string.hint_data_empty_for_no_comment));
                    headerHolder.setVisibility(R.id.prompt_image_layout, View.VISIBLE);
                }
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            mTopicAdapter.notifyDataSetChanged();
        } else {
            mTopicAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateDiscussCount() {
        // Forwards to the holder overload only after the header has bound at least once.
        if (headerHolder != null) {
            updateDiscussCount(headerHolder);
        }
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first for every click. The cases below then handle this page's own
        // view ids.
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.head_img_d:
                intent = new Intent(this.getActivity(), DocDetailActivity.class);
                // Assumes the detail has loaded. caseDetail and its doctor are read without
                // checks here.
                intent.putExtra("OPEN_ID", caseDetail.getDoctor().getDocOpenId());
                startActivity(intent);
                break;
            // Does nothing until a detail is loaded. A missing token sends the user to login.
            // Otherwise a new CommonPresenter with COLLECT_ADD sends the case id as a case-type
            // collect.
            case R.id.itvCollect:
                if (caseDetail == null) {
                    break;
                }
                String collectId = Long.toString(caseDetail.getId());
                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else {
                    // This local CommonPresenter hides the detail callback field of the same name
                    // inside this case block.
                    CommonPresenter presenter = new CommonPresenter(CommonConstantData.COLLECT_ADD);
                    // 统一的收藏
                    PageBeanCollect beanCollect = new PageBeanCollect(collectId, PageBeanCollect.COLLECT_ADD_TYPE_CASE);
                    presenter.sendCollectAdd2Service(beanCollect);
                }
                break;
            case R.id.itvShare:
                stopMediaPlay(0);
                hideSoftInput();
                share();
                MobclickAgent.onEvent(getActivity(), "ctsc_details_share");
                break;
            case R.id.itv_praise_icon:
                // The checks run in order: no token goes to login, then no network shows a toast
                // and returns, then a pending vote makes the tap do nothing. A case already voted
                // on only shows case_voted.
                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                } else {
                    if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
                        showToastShort(R.string.no_network);
                        return;
                    }
                    if (!isVoting) {
                        if (!caseDetail.isVoteStatus()) {
                            // The 8710 flag routes the reply to onEventMainThread(EventPraise).
                            // isVoting is set right after the request is sent.
                            PraisePresenter praisePresenter = new PraisePresenter(8710);
                            praisePresenter.ctscVote(caseDetail.getId());
                            isVoting = true;
                        } else {
                            showToastShort(R.string.case_voted);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected String getPageKey() {
        return UMENG_KEY;
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();

        // Clears the vote guard on resume, so a vote whose reply never arrived no longer blocks
        // later taps.
        isVoting = false;
    }


}
