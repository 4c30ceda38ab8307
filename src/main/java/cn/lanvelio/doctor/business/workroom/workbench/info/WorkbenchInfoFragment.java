/*
 * Shows one studio's profile screen as a course list. The list's header holds the doctor's
 * details, the intro, the time plan, the fee, and the join, consult and appointment buttons.
 * initView builds the course recycler and registers headerCallback. initData reads the studio id
 * and doctor open id from the arguments and fires three loader requests, whose results arrive
 * through the WorkbenchInfoView callbacks. Each callback stores its data in studioInfo, courseList
 * or timePlanList and notifies courseAdapter; the header binder then reads studioInfo and
 * timePlanList to set up every header view. onClick routes taps on header views by id and checks
 * studioStatus before acting.
 */
package cn.lanvelio.doctor.business.workroom.workbench.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.imchat.chat.ChatActivity;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.home.HomeData.FamilyCourse.CourseDetail2;
import cn.lanvelio.doctor.business.model.course.CourseMainList;
import cn.lanvelio.doctor.business.model.study.patient.SingleStudioBean;
import cn.lanvelio.doctor.business.model.workbench.StudioDetail;
import cn.lanvelio.doctor.business.model.workbench.TimePlanBean;
import cn.lanvelio.doctor.business.studio.apply.BasicInfoActivity;
import cn.lanvelio.doctor.business.workroom.referral.create.CreateReferralFragment;
import cn.lanvelio.doctor.business.workroom.workbench.info.team.TeamMemberFragment;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.uikit.modules.chat.base.ChatInfo;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.imsdk.TIMConversationType;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 工作室信息Fragment
 *
 */
public class WorkbenchInfoFragment extends BaseFragment implements View.OnClickListener, WorkbenchInfoView {

    public static final String PAGE_KEY = "WorkbenchInfoFragment";
    /**
     * Argument keys read in initData: the studio id as a long and the doctor open id as a string.
     */
    public static final String ARG_STUDIO_ID = "studioId";
    public static final String ARG_STUDIO_DOC_OPEN_ID = "studioDocOpenId";

    /**
     * These stay 0 and null when no arguments bundle is set. They are passed unchanged to the
     * loader calls, and studioId is reused when committing a join request.
     */
    private long studioId;
    private String studioDocOpenId;

    private CourseItemAdapter courseAdapter;
    private LYRecyclerView courseRecycler;
    private LYRecyclerView timePlanRecycler;
    private RoundedImageView headImage;
    private TextView introDetail;
    private TextView introAll;
    private TextView docName;
    private TextView docTitle;
    private TextView hospitalName;
    private TextView patientNum;
    private TextView evaluateNum;
    private TextView teamNum;
    private TextView appointmentPrice;
    private TextView appointmentButton;
    private TextView consultButton;
    private ViewTitle viewTitle;
    private View timeplanTitleLayout;
    private View courseLayout;
    private View timeplanLayout;
    private TimePlanAdapter timePlanAdapter;
    /**
     * Holds an empty StudioDetail until showStudioInfo replaces it; both the header binder and
     * onClick read it.
     */
    private StudioDetail studioInfo = new StudioDetail();
    /**
     * These lists are handed to the adapters at creation and are only refilled in place with clear
     * and addAll, never reassigned.
     */
    private ArrayList<CourseDetail2> courseList = new ArrayList<>();
    private ArrayList<TimePlanBean> timePlanList = new ArrayList<>();

    /**
     * Read once from the application's user cache when the fragment is created. Its doc open id is
     * compared with the studio doctor's to detect the user's own studio.
     */
    private User user = BaseApplication.getInstance().getUserCache();

    public WorkbenchInfoFragment() {
        super(R.layout.workbench_info_fragment_layout);
    }

    @Override
    public void initView() {
        viewTitle = viewHelper.findView(R.id.view_title);
        courseRecycler = viewHelper.findView(R.id.list);
        courseRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment itself is passed as the auth control, so course taps go through its
        // doAuthControl first.
        courseAdapter = new CourseItemAdapter(getContext(), courseList, R.layout.item_department_home, this);
        courseRecycler.setAdapter(courseAdapter);
        // The header layout is bound by headerCallback, which fills most of the screen's content.
        courseAdapter.setListHeader(R.layout.workbench_info_header_layout, headerCallback);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            studioId = bundle.getLong(ARG_STUDIO_ID);
            studioDocOpenId = bundle.getString(ARG_STUDIO_DOC_OPEN_ID);
        }
        // Each request answers through its own WorkbenchInfoView method on this fragment. The
        // courses are requested by doctor open id alone, the time plan by studio id alone.
        WorkbenchInfoLoader.loadWorkbenchInfo(studioId, studioDocOpenId, this);
        WorkbenchInfoLoader.loadTimePlans(studioId, this);
        WorkbenchInfoLoader.loadCollegeCourses(studioDocOpenId, this);
    }

    @Override
    public void initListener() {
    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }

    @Override
    public void showStudioInfo(StudioDetail info) {
        // The header views are filled only in headerCallback from studioInfo, so the course
        // adapter is notified here rather than the views being set directly.
        studioInfo = info;
        viewTitle.setCenterText(studioInfo.name);
        courseAdapter.notifyDataSetChanged();
    }

    /**
     * Treats price as hundredths and returns it with exactly two decimals, rounding half up. For
     * example, 1250 gives "12.50" and 5 gives "0.05"; the header then trims trailing zeros from
     * this text.
     */
    public String formatPrice(int price) {
        return BigDecimal.valueOf(Long.valueOf(price)).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    @Override
    public void showCourseList(CourseMainList list) {
        // An empty list hides the course section but keeps the previous rows in courseList; a
        // non-empty list replaces them.
        if (list.getList().size() <= 0) {
            courseLayout.setVisibility(View.GONE);
        }else {
            courseLayout.setVisibility(View.VISIBLE);
            courseList.clear();
            courseList.addAll(list.getList());
        }
        courseAdapter.notifyDataSetChanged();
    }

    @Override
    public void showTimePlanList(ArrayList<TimePlanBean> list) {
        // An empty result leaves the previous plan rows in place. The plan views are sized and
        // their adapter refreshed inside headerCallback, so the course adapter is the one
        // notified.
        if (list.size() > 0) {
            timePlanList.clear();
            timePlanList.addAll(list);
        }
        courseAdapter.notifyDataSetChanged();
    }

    @Override
    public void showApplyReviewing() {
        // Disables the apply button and shows the under-review text in grey.
        viewHelper.setEnabled(R.id.apply, false);
        viewHelper.setText(R.id.apply, "申请审核中");
        viewHelper.setTextColor(R.id.apply, ContextCompat.getColor(getContext(), R.color.color_cccccc));
    }

    /**
     * Each bind looks up the header views, creates a fresh TimePlanAdapter over timePlanList, and
     * wires the team and consult taps. Everything else is filled from studioInfo, and that part is
     * skipped until studioInfo is non-null and has a doctor.
     */
    private GroupedRecyclerAdapter.HeaderBinder headerCallback = new GroupedRecyclerAdapter.HeaderBinder() {
        @Override
        public void onBindHeader(CommentViewHolder commentViewHolder) {
            timePlanRecycler = commentViewHolder.findItemView(R.id.recycler_view);
            commentViewHolder.setOnClickListener(R.id.team_layout, WorkbenchInfoFragment.this);
            commentViewHolder.setOnClickListener(R.id.consult, WorkbenchInfoFragment.this);
            timePlanRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            // A new TimePlanAdapter is made on every header bind, always over the same
            // timePlanList.
            timePlanAdapter = new TimePlanAdapter(getContext(), timePlanList, R.layout.item_timeplan);
            timePlanRecycler.setAdapter(timePlanAdapter);

            introDetail = commentViewHolder.findItemView(R.id.intro_detail);
            headImage = commentViewHolder.findItemView(R.id.head_img);
            introAll = commentViewHolder.findItemView(R.id.intro_all);
            docName = commentViewHolder.findItemView(R.id.doc_name);
            docTitle = commentViewHolder.findItemView(R.id.doc_title);
            hospitalName = commentViewHolder.findItemView(R.id.doctor_hospital);
            patientNum = commentViewHolder.findItemView(R.id.patient_num);
            evaluateNum = commentViewHolder.findItemView(R.id.evaluate_num);
            teamNum = commentViewHolder.findItemView(R.id.team_num);
            appointmentPrice = commentViewHolder.findItemView(R.id.appointment_price);
            timeplanTitleLayout = commentViewHolder.findItemView(R.id.timeplan_title_layout);
            timeplanLayout = commentViewHolder.findItemView(R.id.timeplan_layout);
            appointmentButton = commentViewHolder.findItemView(R.id.appointment);
            consultButton = commentViewHolder.findItemView(R.id.consult);
            courseLayout = commentViewHolder.findItemView(R.id.course_layout);

            if (studioInfo != null && studioInfo.doctor != null) {
                introDetail.setText(studioInfo.introduce);
                ImageUtils.displayWithPlaceholder(getContext(), headImage, studioInfo.doctor.head, -1, -1, R.drawable.common_head_icon, R.drawable.common_head_icon);
                docName.setText(studioInfo.doctor.docName);
                docTitle.setText(studioInfo.doctor.postName);
                hospitalName.setText(studioInfo.doctor.hosName);
                patientNum.setText(studioInfo.patientNum + "");
                evaluateNum.setText(studioInfo.praiseNum + "");
                teamNum.setText(studioInfo.memberNum + "");
                // Appointment is enabled only when the studio supports it. The membership,
                // ownership and status checks below can still disable it.
                if (studioInfo.supportAppointment) {
                    appointmentButton.setEnabled(true);
                    appointmentButton.setOnClickListener(WorkbenchInfoFragment.this);
                } else {
                    appointmentButton.setEnabled(false);
                }

                // commAppointmentPrice is in hundredths, and zero or less shows as free. Otherwise
                // formatPrice's text loses its trailing zeros: 1200 gives "12.00" and then
                // "¥12/次", 1250 gives "12.50" and then "¥12.5/次", and 1234 stays "¥12.34/次".
                if (studioInfo.commAppointmentPrice <= 0) {
                    appointmentPrice.setText("免费");
                } else {
                    String price = formatPrice(studioInfo.commAppointmentPrice);
                    if (price.endsWith("00")) {
                        appointmentPrice.setText("¥" + price.replace(".00", "") + "/次");
                    } else if (price.endsWith("0")) {
                        appointmentPrice.setText("¥" + price.substring(0, price.length() - 1) + "/次");
                    } else {
                        appointmentPrice.setText("¥" + price + "/次");
                    }
                }

                // A null memberId makes the apply button an enabled green join button, while
                // consult and appointment are greyed out and disabled.
                if (studioInfo.memberId == null) { // 没有加入
                    viewHelper.setEnabled(R.id.apply, true);
                    viewHelper.setText(R.id.apply, "申请加入");
                    viewHelper.setVisibility(R.id.apply, View.VISIBLE);
                    viewHelper.setTextColor(R.id.apply, ContextCompat.getColor(getContext(), R.color.color_common_green));
                    viewHelper.setOnClickListener(R.id.apply, WorkbenchInfoFragment.this);
                    consultButton.setEnabled(false);
                    consultButton.setBackgroundResource(R.drawable.common_btn_bg_cccccc);
                    appointmentButton.setEnabled(false);
                    appointmentButton.setBackgroundResource(R.drawable.common_btn_bg_cccccc);
                } else { // 加入审核状态 0 未审核 1 审核通过 2 审核未通过
                    // memberStatus 1 enables consult and hides apply, but leaves the appointment
                    // button as set above. Statuses 0 and 2 grey out consult and appointment. Any
                    // other value changes nothing in this block.
                    switch (studioInfo.memberStatus) {
                        case 0:
                            viewHelper.setVisibility(R.id.apply, View.VISIBLE);
                            viewHelper.setText(R.id.apply, "申请审核中");
                            viewHelper.setTextColor(R.id.apply, ContextCompat.getColor(getContext(), R.color.color_cccccc));
                            consultButton.setEnabled(false);
                            consultButton.setBackgroundResource(R.drawable.common_btn_bg_cccccc);
                            appointmentButton.setEnabled(false);
                            appointmentButton.setBackgroundResource(R.drawable.common_btn_bg_cccccc);
                            break;
                        case 1:
                            consultButton.setEnabled(true);
                            consultButton.setBackgroundResource(R.drawable.common_btn_bg);
                            viewHelper.setVisibility(R.id.apply, View.GONE);
                            break;
                        case 2:
                            viewHelper.setVisibility(R.id.apply, View.VISIBLE);
                            viewHelper.setTextColor(R.id.apply, ContextCompat.getColor(getContext(), R.color.color_cccccc));
                            consultButton.setEnabled(false);
                            consultButton.setBackgroundResource(R.drawable.common_btn_bg_cccccc);
                            appointmentButton.setEnabled(false);
                            appointmentButton.setBackgroundResource(R.drawable.common_btn_bg_cccccc);
                            viewHelper.setText(R.id.apply, "申请加入");
                            // For status 2, studio status 1 also disables the apply button; any
                            // other studio status lets the user tap it to apply again.
                            if (studioInfo.status == 1) {
                                consultButton.setEnabled(false);
                                consultButton.setBackgroundResource(R.drawable.common_btn_bg_cccccc);
                                appointmentButton.setEnabled(false);
                                appointmentButton.setBackgroundResource(R.drawable.common_btn_bg_cccccc);
                                viewHelper.setEnabled(R.id.apply, false);
                                viewHelper.setTextColor(R.id.apply, ContextCompat.getColor(getContext(), R.color.color_cccccc));
                            } else {
                                viewHelper.setEnabled(R.id.apply, true);
                                viewHelper.setTextColor(R.id.apply, ContextCompat.getColor(getContext(), R.color.color_common_green));
                            }
                            viewHelper.setOnClickListener(R.id.apply, WorkbenchInfoFragment.this);
                            break;
                    }
                }

                // Waits for a layout pass so the intro's line count is known. Past three lines,
                // the intro is clipped to three and the show-all link is revealed. The listener
                // removes itself, so it runs once per bind.
                introDetail.getViewTreeObserver().addOnGlobalLayoutListener(new
                         ViewTreeObserver.OnGlobalLayoutListener() {
                             @RequiresApi(api = 16)
                             @Override
                             public void onGlobalLayout() {
                                 introDetail.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                 if (introDetail.getLineCount() > 3) {
                                     introDetail.setMaxLines(3);
                                     introAll.setVisibility(View.VISIBLE);
                                     introAll.setOnClickListener(WorkbenchInfoFragment.this);
                                 }
                             }
                         });

                // The plan section appears only when there are rows. Each row gets 65dp of height
                // in a 260dp-wide box, so 4 rows give 260dp. The size is set before the plan
                // adapter is notified.
                if (timePlanList.size() > 0) {
                    timeplanTitleLayout.setVisibility(View.VISIBLE);
                    timeplanLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 260.0F),
                            DensityUtil.dip2px(getContext(), timePlanList.size() * 65));
                    timePlanRecycler.setLayoutParams(params);
                    timePlanAdapter.notifyDataSetChanged();
                    // Once the plan section has laid out, the course list is scrolled to item 0.
                    timeplanLayout.getViewTreeObserver().addOnGlobalLayoutListener(new
                            ViewTreeObserver.OnGlobalLayoutListener() {
                        @RequiresApi(api = 16)
                        @Override
                        public void onGlobalLayout() {
                            timeplanLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            courseRecycler.scrollToItem(0);
                        }
                    });
                }

                // 自己的工作室 咨询 预约 申请加入隐藏
                if (user.getDocOpenId().equals(studioInfo.doctor.docOpenId)) {
                    consultButton.setEnabled(false);
                    consultButton.setBackgroundResource(R.drawable.common_btn_bg_cccccc);
                    appointmentButton.setEnabled(false);
                    appointmentButton.setBackgroundResource(R.drawable.common_btn_bg_cccccc);
                    viewHelper.setVisibility(R.id.apply, View.GONE);
                }

                // Studio status 1 likewise overrides everything above by disabling all three
                // buttons.
                if (studioInfo.status == 1) {
                    consultButton.setEnabled(false);
                    consultButton.setBackgroundResource(R.drawable.common_btn_bg_cccccc);
                    appointmentButton.setEnabled(false);
                    appointmentButton.setBackgroundResource(R.drawable.common_btn_bg_cccccc);
                    viewHelper.setEnabled(R.id.apply, false);
                    viewHelper.setTextColor(R.id.apply, ContextCompat.getColor(getContext(), R.color.color_cccccc));
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply:
                // studioStatus 0 or 3 shows a two-button dialog whose confirm starts
                // BasicInfoActivity with request code 0. Status 1 commits the join request for
                // studioId, status 2 shows a one-button notice, and status 4 shows the blocked
                // toast. Other values do nothing.
                switch (studioInfo.studioStatus) {
                    case 0:
                    case 3:
                        PopupHelper.getInstance().showTwoButtonDialogWithFinish(getActivity(), 0, getString(R.string.studio_open_add_studio_hint), null, getString(R.string.upgrade_later),
                                getString(R.string.now_open), new PopupHelper.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        startActivityForResult(new Intent(getContext(), BasicInfoActivity.class), 0);
                                    }
                                }, false);
                        break;
                    case 1:
                        // The fragment is passed as the listener for this request.
                        WorkbenchInfoLoader.commitWorkbench(studioId, 0, this);
                        break;
                    case 2: // 审核中
                        PopupHelper.getInstance().showTwoButtonDialogWithFinish(getActivity(), 0, getString(R.string.studio_checking_hint), null,
                                getString(R.string.know), null, null, false);
                        break;
                    case 4:
                        showToastShort(getString(R.string.studio_blocking_hint));
                        break;
                }
                break;
            case R.id.appointment:
                // studioStatus 4 blocks appointment with a toast. Otherwise the studio's summary
                // is copied into a SingleStudioBean and passed to a new CreateReferralFragment
                // under the "select_studio" key.
                if (studioInfo.studioStatus == 4) {
                    showToastShort(getString(R.string.studio_blocking_hint));
                    return;
                }
                SingleStudioBean singleStudio = new SingleStudioBean();
                singleStudio.id = studioInfo.id;
                singleStudio.head = studioInfo.doctor.head;
                singleStudio.name = studioInfo.name;
                singleStudio.docName = studioInfo.doctor.docName;
                singleStudio.hosName = studioInfo.doctor.hosName;
                singleStudio.postName = studioInfo.doctor.postName;
                CreateReferralFragment referralFragment = new CreateReferralFragment();
                Bundle referralBundle = new Bundle();
                referralBundle.putParcelable("select_studio", singleStudio);
                referralFragment.setArguments(referralBundle);
                FragmentNavigator.addFragmentDefault(getFragmentManager(), referralFragment, "CreateReferralFragment");
                break;
            case R.id.consult:
                if (studioInfo.studioStatus == 4) { // 冻结
                    showToastShort(getString(R.string.studio_blocking_hint));
                    return;
                }
                // Opens a one-to-one chat with the studio doctor by docOpenId and passes the
                // doctor's head image URL. The intent is built on the application context and
                // carries FLAG_ACTIVITY_NEW_TASK.
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(TIMConversationType.C2C);
                chatInfo.setId(studioInfo.doctor.docOpenId);
                chatInfo.setChatName(getActivity().getString(R.string.studio_patient_consultation)); // 设置聊天会话名称
                Intent intent = new Intent(BaseApplication.getContext(), ChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                intent.putExtra("headUrl", studioInfo.doctor.head);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.intro_all:
                PopupHelper.showDoctorIntroPopup(getActivity(), studioInfo.introduce);
                break;
            case R.id.team_layout:
                // The team list is blocked with a toast for studioStatus 0, 2 and 3. Other values
                // open TeamMemberFragment for studioInfo.id.
                if (studioInfo.studioStatus == 0 || studioInfo.studioStatus == 2 || studioInfo.studioStatus == 3) {
                    showToastShort(getString(R.string.studio_open_no_pass_hint));
                    return;
                }
                TeamMemberFragment teamMemberFragment = new TeamMemberFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("studioId", studioInfo.id);
                teamMemberFragment.setArguments(bundle);
                FragmentNavigator.addFragmentWithTransition(getFragmentManager(), teamMemberFragment, "TeamMemberFragment");
                break;
        }
    }
}
