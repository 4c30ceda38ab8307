/*
 * Shows one case's detail above its comment list and handles sharing and voting. getHeaderDetail
 * sends the 8455 request through CaseDetailCallback. detailCallback stores the VoteCaseDetail,
 * installs the header binder and refreshes the adapter. The binder built in initHeader fills the
 * header views and keeps headerHolder for later updates. A vote tap submits through
 * VoteResultCallback and sets voting. The EventPraiseVote result clears it and may offer a lottery
 * through VoteAwardCallback, whose VoteAward result shows a toast or the prize popup.
 */
package cn.lanvelio.doctor.business.activity.tsp.casedetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.activity.tsp.EventPraiseVote;
import cn.lanvelio.doctor.business.activity.tsp.VoteAwardCallback;
import cn.lanvelio.doctor.business.activity.tsp.VotePrizeHelper;
import cn.lanvelio.doctor.business.activity.tsp.VoteResultCallback;
import cn.lanvelio.doctor.business.common.commentList.detail.CommonDetailsFragment;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.model.activity.tsp.VoteCaseDetail;
import cn.lanvelio.doctor.business.model.activity.tsp.VoteAward;
import cn.lanvelio.doctor.business.model.topic.TopicMain;
import cn.lanvelio.doctor.framework.ui.base.ListCallback;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.ui.listview.noscroll.NoScrollListView;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.ui.widget.popup.IconTwoButtonPopup;
import cn.lanvelio.doctor.framework.ui.widget.text.TextViewMoreRetract;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * Case detail page. The list header is bound from VoteCaseDetail, and comments come from the base
 * list. Voting and the prize lottery are driven by result events tagged with page flag 8710.
 */
public class CaseDetailFragment extends CommonDetailsFragment
        implements View.OnClickListener, GroupedRecyclerAdapter.OnItemInnerViewClickListener<TopicMain>,
        GroupedRecyclerAdapter.OnItemClickPositionListener<TopicMain> {


    /**
     * Set once the detail response arrives; until then onCommentListLoadSuccess keeps the list
     * invisible.
     */
    private boolean headerDetailLoaded = false;
    /**
     * 0 until the header is first bound, then 1, so the header's detail fields are written only on
     * that first bind, from whatever caseDetail holds at that moment.
     */
    private int headerState = 0;
    /**
     * Starts as an empty instance so the header and share code have an object before the response
     * replaces it in onData.
     */
    private VoteCaseDetail caseDetail = new VoteCaseDetail();
    private CaseDetailParams params = new CaseDetailParams();
    /**
     * Raw type; created in initData with request code 8455, so it must exist before
     * getHeaderDetail runs.
     */
    private CaseDetailCallback detailRequest;

    /**
     * Created on the first prize result and reused afterwards, with setAward swapping in each new
     * result.
     */
    private VotePrizeHelper awardPopup;

    public final String placeholder = " ";

    /**
     * The header's summary WebView; the previous one is destroyed before a rebind takes a new
     * reference.
     */
    protected WebView webView;


    /**
     * Holds the user's own vote count and limit, copied in from the detail response only when
     * getVoteInfo is non-null; onClick compares the two before allowing a vote.
     */
    private EventPraiseVote praiseVote = new EventPraiseVote();
    /**
     * Blocks repeat vote submits; set on submit and cleared by a vote result event or by
     * onUpdateResume.
     */
    private boolean voting = false;

    /**
     * Null until the header is bound; every later update checks it before touching header views.
     */
    private CommentViewHolder headerHolder;

    /**
     * Puts the open id in the argument bundle under the key question_openid.
     */
    public static CaseDetailFragment newInstance(String openId) {
        CaseDetailFragment fragment = new CaseDetailFragment();
        Bundle args = new Bundle();
        args.putString("question_openid", openId);
        fragment.setArguments(args);
        return fragment;
    }


    public CaseDetailFragment() {
        super(R.layout.tsp_case_fragment_detail);
        // UMENG_KEY is what getPageKey returns.
        UMENG_KEY = "TspCaseFragmentDetail";
    }

    /**
     * Receives the results of the 8455 detail request made in getHeaderDetail.
     */
    public ListCallback detailCallback = new ListCallback<VoteCaseDetail>() {

        @Override
        public void onData(int requestCode, VoteCaseDetail t) {
            // Closes the loading dialog that getHeaderDetail opened.
            LoadingDialogUtil.hideLoading(getActivity());
            switch (requestCode) {
                case 8455:
                    if (praiseVote != null && praiseVote.getVoteInfo() != null) {
                        praiseVote.getVoteInfo().setOwnerVoteNum(t.getOwnerVoteNum());
                        praiseVote.getVoteInfo().setOwnerVoteLimit(t.getOwnerVoteLimit());
                    }
                    // Replaces the placeholder detail, then installs the header binder and
                    // notifies the adapter so the header gets bound.
                    caseDetail = t;
                    isHeadDetailReceived = true;
                    if (initListHeader != null) {
                        mTopicAdapter.setListHeader(R.layout.tsp_case_header_detail, initListHeader);
                    }
                    mTopicAdapter.notifyDataSetChanged();


                    // Lets later comment-list loads show the list.
                    headerDetailLoaded = true;

                    // If the header was already bound, its one-time block will not run again, so
                    // only the vote count and button are refreshed here. A votedStatus of 0 shows
                    // the ended text and background. A status of 1 shows the vote text, with the
                    // voted background when isVoteStatus is true. Any other status leaves the
                    // button unchanged.
                    if (headerHolder != null) {
                        headerHolder.setText(R.id.tv_praise_number, caseDetail.getVoteNumConvert());
                        if (caseDetail.getVotedStatus() == 0) {
                            headerHolder.setText(R.id.itv_praise_icon, "投票结束");
                            headerHolder.setBackgroundResource(R.id.itv_praise_icon, R.drawable.shape_tsp_end_bg);
                        } else if (caseDetail.getVotedStatus() == 1) {
                            headerHolder.setText(R.id.itv_praise_icon, "投票");
                            if (caseDetail.isVoteStatus()) {
                                headerHolder.setBackgroundResource(R.id.itv_praise_icon, R.drawable.shape_tsp_start_bg_vote);
                            } else {
                                headerHolder.setBackgroundResource(R.id.itv_praise_icon, R.drawable.shape_tsp_start_bg);
                            }
                        }
                    }
                    break;
            }

        }

        @Override
        public void onEmpty(int requestCode) {

        }

        @Override
        public void onMessage(int requestCode, String message) {
            // Failures also close the loading dialog before the error message is shown.
            LoadingDialogUtil.hideLoading(getActivity());
            switch (requestCode) {
                case 8455:
                    showToastShort(message);
                    break;
            }
        }

        @Override
        public void onCode(int requestCode) {

        }
    };

    @Override
    protected int getCoursePresenter2CommentFlag() {
        return 8456;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void initData() {
        // initHeader runs before super.initData, so initListHeader is already set when the base
        // class's data setup runs.
        initHeader();

        super.initData();
        if (params == null) {
            params = new CaseDetailParams();
        }
        // Creates the callback with code 8455, the only request code that CaseDetailCallback and
        // detailCallback act on.
        detailRequest = new CaseDetailCallback(8455, detailCallback);
    }

    @Override
    public void initListener() {
        super.initListener();
        // The title's right button does the same as the itvShare click: stop media, hide the
        // keyboard, share, and log the share event.
        mViewTitle.setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {
            @Override
            public void onRightClick() {
                stopMediaPlay(0);
                hideSoftInput();
                shareCase();
                //友盟
                MobclickAgent.onEvent(getActivity(), "tsp_details_share");
            }
        });
    }

    /**
     * Shows the share popup with the detail's share fields, and records the case id as referral
     * info under the tag Share_Case.
     */
    private void shareCase() {
        if (caseDetail != null) {
            PopupHelper.showSharePopupWithDesc(rootView, getActivity(), caseDetail.getShareTitle(),
                    caseDetail.getShareSubTitle(), caseDetail.getShareUrl(), caseDetail.getShareImg());
            ShareUtils.setRefInfo(Long.toString(caseDetail.getCaseId()), "Share_Case");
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

    private void initHeader() {
        initListHeader = new GroupedRecyclerAdapter.HeaderBinder() {
            @Override
            public void onBindHeader(CommentViewHolder holder) {
                // Keeps the holder so vote events and comment updates can change header views
                // outside of binding.
                headerHolder = holder;
                // The discussion count is refreshed on every bind, unlike the fields below.
                updateDiscussCount(headerHolder);
                // Fills the detail fields only on the first bind.
                if (headerState == 0) {
                    headerState = 1;
                    if (caseDetail != null) {
                        // Joins code and title with a bar; for example, code A12 and title Fever
                        // show as "A12 | Fever".
                        holder.setText(R.id.case_title, caseDetail.getCode() + " | " + caseDetail.getCaseTitle());
                        // Without a doctor or head URL, an empty URL is loaded so the default head
                        // drawable shows, at the same spaceX50 size.
                        if (caseDetail.getDoctor() != null && !StringUtils.isEmpty(caseDetail.getDoctor().getHead())) {
                            holder.loadImage(R.id.head_img_d, caseDetail.getDoctor().getHead(),
                                    R.drawable.common_head_icon, getResources().getDimensionPixelSize(R.dimen.spaceX50)
                                    , getResources().getDimensionPixelSize(R.dimen.spaceX50));
                        } else {
                            holder.loadImage(R.id.head_img_d, "", R.drawable.common_head_icon, getContext()
                                            .getResources().getDimensionPixelSize(R.dimen.spaceX50),
                                    getContext().getResources().getDimensionPixelSize(R.dimen.spaceX50));
                        }

                        // The verify flag shows only for certified == 1, and is hidden otherwise,
                        // including when there is no doctor.
                        if (caseDetail.getDoctor() != null && caseDetail.getDoctor().getCertified() == 1) {
                            holder.setVisibility(R.id.verify_flag, View.VISIBLE);
                        } else {
                            holder.setVisibility(R.id.verify_flag, View.GONE);
                        }

                        // Without a doctor, the name, title, hospital and department are all
                        // blanked rather than left as layout text.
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


                        // 病例推荐
                        if (!StringUtils.isEmpty(caseDetail.getLightspot())) {
                            // The recommendation block has no else branch, so with an empty
                            // lightspot it keeps its layout visibility.
                            holder.setVisibility(R.id.recommend_title, View.VISIBLE);
                            holder.setVisibility(R.id.recommend_content, View.VISIBLE);
                            ((TextViewMoreRetract) holder.findItemView(R.id.recommend_content)).setContent(caseDetail.getLightspot());
                        }

                        // 专家点评
                        if (!StringUtils.isEmpty(caseDetail.getRemark())) {
                            holder.setVisibility(R.id.expert_comment_title, View.VISIBLE);
                            holder.setTextFromResource(R.id.expert_comment_title, R.string.tsp_visit_expert_comment_title);
                            holder.setVisibility(R.id.expert_comment_content, View.VISIBLE);
                            ((TextViewMoreRetract) holder.findItemView(R.id.expert_comment_content)).setContent(caseDetail.getRemark());

                            // The expert info row appears only when a remark doctor exists.
                            if (caseDetail.getRemarkDoctor() != null) {
                                holder.setVisibility(R.id.expert_info_layout, View.VISIBLE);
                            }

                            if (caseDetail.getRemarkDoctor() != null && !StringUtils.isEmpty(caseDetail.getRemarkDoctor().getHead())) {
                                holder.loadImage(R.id.expert_head_img, caseDetail.getRemarkDoctor().getHead(),
                                        R.drawable.head, getResources().getDimensionPixelSize(R.dimen.spaceX50),
                                        getResources().getDimensionPixelSize(R.dimen.spaceX50));
                            } else {
                                holder.loadImage(R.id.expert_head_img, "", R.drawable.head, getContext()
                                                .getResources().getDimensionPixelSize(R.dimen.spaceX50),
                                        getContext().getResources().getDimensionPixelSize(R.dimen.spaceX50));
                            }

                            // Name and title views are hidden when their text is empty; the
                            // hospital is set even if empty.
                            if (caseDetail.getRemarkDoctor() != null) {
                                if (!StringUtils.isEmpty(caseDetail.getRemarkDoctor().getDocName())) {
                                    holder.setText(R.id.expert_name, caseDetail.getRemarkDoctor().getDocName());
                                } else {
                                    holder.setVisibility(R.id.expert_name, View.GONE);
                                }
                                if (!StringUtils.isEmpty(caseDetail.getRemarkDoctor().getPostName())) {
                                    holder.setText(R.id.expert_title, caseDetail.getRemarkDoctor().getPostName());
                                } else {
                                    holder.setVisibility(R.id.expert_title, View.GONE);
                                }
                                holder.setText(R.id.expert_hospital, caseDetail.getRemarkDoctor().getHosName());
                            } else {
                                holder.setVisibility(R.id.expert_name, View.GONE);
                                holder.setVisibility(R.id.expert_title, View.GONE);
                                holder.setVisibility(R.id.expert_hospital, View.GONE);
                            }
                        }


                        // 诊疗历程
                        if (caseDetail.getVisitList() != null && caseDetail.getVisitList().size() > 0) {
                            // A new VisitRecordAdapter is built over the detail's visit list; an
                            // empty or null list hides the title and divider.
                            holder.setVisibility(R.id.visit_record_title, View.VISIBLE);
                            holder.setVisibility(R.id.visit_record_line, View.VISIBLE);
                            NoScrollListView listView = holder.findItemView(R.id.visit_record_list);
                            VisitRecordAdapter adapter = new VisitRecordAdapter(getActivity(), getContext(), caseDetail.getVisitList());
                            listView.setVisibility(View.VISIBLE);
                            listView.setAdapter(adapter);
                        } else {
                            holder.setVisibility(R.id.visit_record_title, View.GONE);
                            holder.setVisibility(R.id.visit_record_line, View.GONE);
                        }

                        // 诊疗心得
                        if (!StringUtils.isEmpty(caseDetail.getSummary())) {
                            holder.setVisibility(R.id.treatment_experience_title, View.VISIBLE);
                            holder.setVisibility(R.id.webview_layout, View.VISIBLE);
                            // Destroys the WebView from an earlier bind before taking the current
                            // one.
                            if (webView != null) {
                                webView.destroy();
                            }
                            webView = holder.findItemView(R.id.webview);
                            webView.setFocusable(false);
                            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                            webView.setWebChromeClient(new WebChromeClient());
                            // The summary is loaded as inline HTML with no base URL and no cache.
                            webView.loadDataWithBaseURL(null, caseDetail.getSummary(), "text/html", "utf-8", null);
                        }

                        //投票相关
                        holder.setOnClickListener(R.id.itv_praise_icon, CaseDetailFragment.this);
                        // Uses the same votedStatus mapping as detailCallback: 0 means ended, 1
                        // means open, and isVoteStatus picks the voted background.
                        holder.setText(R.id.tv_praise_number, caseDetail.getVoteNumConvert());
                        if (caseDetail.getVotedStatus() == 0) {
                            holder.setText(R.id.itv_praise_icon, "投票结束");
                            holder.setBackgroundResource(R.id.itv_praise_icon, R.drawable.shape_tsp_end_bg);
                        } else if (caseDetail.getVotedStatus() == 1) {
                            holder.setText(R.id.itv_praise_icon, "投票");
                            if (caseDetail.isVoteStatus()) {
                                holder.setBackgroundResource(R.id.itv_praise_icon, R.drawable.shape_tsp_start_bg_vote);
                            } else {
                                holder.setBackgroundResource(R.id.itv_praise_icon, R.drawable.shape_tsp_start_bg);
                            }
                        }

                        // If comments are already loaded, hides the empty prompt when there is at
                        // least one comment, and otherwise shows it with the no-comment text.
                        if (isListReceived) {
                            if (mTopicDataList != null && mTopicDataList.size() > 0) {
                                holder.setVisibility(R.id.prompt_image_layout, View.GONE);
                            } else {
                                ((TextView) headerHolder.findItemView(R.id.prompt_image_layout).findViewById(R.id.no_data_text)).setText(StringUtils.getString(R.string.hint_data_empty_for_no_comment));
                                holder.setVisibility(R.id.prompt_image_layout, View.VISIBLE);
                            }

                        }

                    }

                }
                // Runs on every bind, so binding the header always reveals the list.
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Handles vote results only when they carry page flag 8710, the same code passed to
     * VoteResultCallback and VoteAwardCallback in this class.
     */
    public void onEventMainThread(final EventPraiseVote event) {

        if (event.getPageFlag() == 8710) {

            switch (event.getRet()) {
                // Results -1, 2 and 3 unlock voting and show the server message. Any result not
                // listed here leaves voting set until onUpdateResume.
                case -1://请求失败
                case 2:
                case 3:
                    voting = false;
                    showToastShort(event.getMsg());
                    break;
                case 0://成功
                    voting = false;
                    // On success the local detail is marked voted and given the new count, so a
                    // repeat tap shows the already-voted toast.
                    caseDetail.setVoteStatus(true);
                    caseDetail.setVoteNum(event.getVoteInfo().getVoteNum());
                    headerHolder.setBackgroundResource(R.id.itv_praise_icon, R.drawable.shape_tsp_start_bg_vote);
                    headerHolder.setText(R.id.tv_praise_number, Integer.toString(event.getVoteInfo().getVoteNum()));
                    // An owner vote count of exactly 1 after this vote opens the lottery prompt;
                    // any other count just shows the success toast.
                    if (event.getVoteInfo() != null && event.getVoteInfo().getOwnerVoteNum() == 1) {
                        IconTwoButtonPopup mPopup = new IconTwoButtonPopup(getActivity(), true,
                                getString(R.string.common_pop_left_icon),
                                getString(R.string.case_vote_prize_pop_title_right_tsp),
                                getString(R.string.case_vote_prize_pop_subcontent_right_tsp),
                                getString(R.string.case_vote_prize_pop_left_botton_tsp),
                                null, getString(R
                                .string.case_vote_prize_pop_right_botton_tsp),
                                new IconTwoButtonPopup.RightClickListener() {
                                    @Override
                                    public void onRightClick() {
                                        // Shows loading, which the VoteAward handler closes, then
                                        // requests the lottery for the event's activity id.
                                        LoadingDialogUtil.showLoading(getActivity());
                                        new VoteAwardCallback(8710)
                                                .requestLottery(event.getActivityId());
                                    }
                                });
                        // Integer arithmetic; a 1080-pixel-wide screen gives 1080 * 4 / 5 = 864.
                        mPopup.setWidth((int) (float) (ScreenUtils.getScreenWidth(getActivity().getApplicationContext()) * 4 / 5));
                        mPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        mPopup.setLeftIconColor(ContextCompat.getColor(getActivity(), R.color.color_85b000));
                        mPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    } else {
                        showToastShort(R.string.case_vote_success_tsp);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Lottery results, filtered by the same 8710 page flag. Every handled result closes the
     * loading dialog opened from the lottery prompt.
     */
    public void onEventMainThread(VoteAward event) {
        if (event.getPageFlag() == 8710) {
            switch (event.getRet()) {
                case -1://请求失败
                case 2:
                case 3:
                    LoadingDialogUtil.hideLoading(getActivity());
                    showToastShort(event.getMsg());
                    break;
                case 0://成功
                    LoadingDialogUtil.hideLoading(getActivity());
                    if (event != null) {
                        // A plain success toast appears only when there is no image and the type
                        // is neither "nothing" nor "over". For example, an empty image with type
                        // "nothing" still opens the prize popup, which presumably shows the
                        // no-prize state.
                        if (StringUtils.isEmpty(event.getImgUrl()) && !"nothing".equals(event.getType()) && !"over".equals(event.getType())) {
                            showToastShort(R.string.case_vote_success_tsp);
                        } else {
                            if (awardPopup != null) {
                                awardPopup.setAward(event);
                            } else {
                                awardPopup = new VotePrizeHelper(getActivity(), rootView, event);
                            }
                            awardPopup.showPrize();
                        }
                    } else {
                        showToastShort(R.string.case_vote_success_tsp);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void updatePromptImage() {
        if (mTopicDataList != null && headerHolder != null) {
            if (mTopicDataList.size() > 0) {
                headerHolder.setVisibility(R.id.prompt_image_layout, View.GONE);
            } else {
                ((TextView) headerHolder.findItemView(R.id.prompt_image_layout).findViewById(R.id.no_data_text)).setText(StringUtils.getString(R.string.hint_data_empty_for_no_comment));
                headerHolder.setVisibility(R.id.prompt_image_layout, View.VISIBLE);
            }
        }
    }

    @Override
    protected void getHeaderDetail(boolean isRefresh) {
        // The keyword is set to openId before each request, and isRefresh is not used. The loading
        // dialog shown here is closed by detailCallback.
        params.setKeyword(openId);
        detailRequest.loadDetail(params);
        LoadingDialogUtil.showLoading(getActivity());
    }

    /**
     * Before the detail has arrived, the list is refreshed but kept invisible, so comments never
     * show without their header. Afterwards the count and empty prompt are updated and the list is
     * shown.
     */
    @Override
    public void onCommentListLoadSuccess() {
        if (headerDetailLoaded) {
            if (mTopicDataList != null && headerHolder != null) {
                updateDiscussCount(headerHolder);
                if (mTopicDataList.size() > 0) {
                    headerHolder.setVisibility(R.id.prompt_image_layout, View.GONE);
                } else {
                    ((TextView) headerHolder.findItemView(R.id.prompt_image_layout)
                            .findViewById(R.id.no_data_text)).setText(StringUtils.getString(R.string.hint_data_empty_for_no_comment));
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
        if (headerHolder != null) {
            updateDiscussCount(headerHolder);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.head_img_d:
                intent = new Intent(getActivity(), DocDetailActivity.class);
                // Opens the case doctor's page, passing the doctor's open id under OPEN_ID.
                intent.putExtra("OPEN_ID", caseDetail.getDoctor().getDocOpenId());
                startActivity(intent);
                break;
            case R.id.itvShare:
                stopMediaPlay(0);
                hideSoftInput();
                shareCase();
                MobclickAgent.onEvent(getActivity(), "tsp_details_share");
                break;
            // Vote checks run in order: login token, network, then the in-flight flag. Next comes
            // the per-user limit, checked with a strict less-than: for example, 2 of 3 allows a
            // vote and 3 of 3 shows the over-limit toast. Last comes whether this case is already
            // voted.
            case R.id.itv_praise_icon://投票
                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                    return;
                }
                if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
                    showToastShort(R.string.no_network);
                    return;
                }
                if (!voting) {
                    if (praiseVote.getVoteInfo().getOwnerVoteNum() < praiseVote.getVoteInfo().getOwnerVoteLimit()) {
                        if (!caseDetail.isVoteStatus()) {
                            VoteResultCallback voteResultCallback = new VoteResultCallback(8710, caseDetail.getCaseId());
                            voteResultCallback.submitVote(caseDetail.getCaseId());
                            // Set after submitting; cleared by the EventPraiseVote handler.
                            voting = true;
                        } else {
                            showToastShort(R.string.case_voted_tsp);
                        }
                    } else {
                        showToastShort(getString(R.string.case_vote_over_number));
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
        voting = false;
    }

    @Override
    public void onStop() {
        // Closes any loading dialog left open when the page stops.
        super.onStop();
        LoadingDialogUtil.hideLoading(getActivity());
    }
}
