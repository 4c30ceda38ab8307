/*
 * Shows the doctor's patient list in a swipeable, pull-to-refresh list with an alphabet side bar,
 * and handles header actions, row taps and swipe-to-delete. Loading is requested from
 * PatientResultHandler, and MyPatientModel events received on the main thread drive the display.
 * onEventMainThread updates the shared patients list, the adapter, the count label and the error
 * or empty page according to the result code. Deletion goes through DeletePatientTask, which calls
 * back onPatientChanged to reload. initListener and the resume hooks use the views, adapter and
 * request handler created in initView and initData, so those must run first.
 */
package cn.lanvelio.doctor.business.study.main.patient.list;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.study.patient.MyPatientModel;
import cn.lanvelio.doctor.business.study.main.patient.PatientResultHandler;
import cn.lanvelio.doctor.business.study.main.patient.detail.PatientDetailActivity;
import cn.lanvelio.doctor.business.study.main.patient.flag.detail.TeamFlagActivity;
import cn.lanvelio.doctor.business.studio.add.patient.AddPatientActivity;
import cn.lanvelio.doctor.business.studio.consultation.ConsultationListActivity;
import cn.lanvelio.doctor.business.yigepay.order.list.OrderItemActionListener;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.ui.view.BetterSwipeRefreshLayout;
import cn.lanvelio.doctor.framework.ui.widget.SideBar;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者tab下的患者列表
 */
@SuppressWarnings("all")
public class PatientListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        PatientChangeListener {
    private static final String TAG = "MyPatientFragment";
    private SwipeMenuRecyclerView patientList;
    private BetterSwipeRefreshLayout refreshLayout;
    private PatientListAdapter adapter;// 列表View的适配器
    private SideBar sideBar;// 侧边字母导航
    /**
     * Passed by reference to the adapter, so clearing or filling it here changes what the adapter
     * shows once notified.
     */
    private List<MyPatientModel.PatientList> patients = new ArrayList<>();
    private PatientResultHandler patientListRequest;
    /**
     * Stays true until the first successful load, so the in-progress result shows the loading
     * dialog only before then.
     */
    private boolean firstLoad = true;

    public PatientListFragment() {
        super(R.layout.center_fragment_my_patient);
    }

    @Override
    public void initView() {
        patientList = viewHelper.getView(R.id.patient_list);
        refreshLayout = viewHelper.getView(R.id.body);
        sideBar = viewHelper.getView(R.id.sidebar);
        TextView dialog = viewHelper.getView(R.id.dialog);
        sideBar.setTextView(dialog);
        sideBar.setTextColor(R.color.color_cccccc);
    }

    @Override
    public void initData() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        patientList.setLayoutManager(layoutManager);
        // 刷新。
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(),R.color.color_common_green));
        // 侧滑为删除时
        patientList.setSwipeMenuCreator(swipeMenuCreator);
        patientList.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        // 配置adapter
        adapter = new PatientListAdapter(getActivity(), patients);
        // The adapter shares the patients list, which is empty until the first result arrives.
        patientList.setAdapter(adapter);
        // 患者列表请求
        patientListRequest = new PatientResultHandler(12545);
    }

    @Override
    public void initListener() {
        // 患者列表点击事件
        adapter.setItemClickListener(new OrderItemActionListener() {
            @Override
            public void onItemAction(int actionId, int position, Object data) {
                switch (actionId) {
                    case R.id.recruit_patient:// 招募患者
                        // isAuthed values other than 0, 2 and 3 open AddPatientActivity. A value
                        // of 2 shows the waiting-for-certification popup, and 0 or 3 show the
                        // popup asking to verify first.
                        User user = BaseApplication.getInstance().getUserCache();
                        // 只有已经认证的医生才能招募患者
                        if (user.getIsAuthed() != 0 && user.getIsAuthed() != 3
                                && user.getIsAuthed() != 2) {
                            goNextActivity(AddPatientActivity.class);
                        } else if (user.getIsAuthed() == 2) {
                            PopupHelper.showAuthingPopup(
                                    getActivity(),
                                    StringUtils.getString(R.string.certificating_wait),
                                    StringUtils.getString(R.string.certificating_main_content));

                        } else {
                            PopupHelper.showAuthPopup(
                                    getActivity(),
                                    StringUtils.getString(R.string.exception_no_verify_studio));
                        }
                        break;
                    case R.id.patient_consultation:// 患者专属群
                        Bundle bundle = new Bundle();
                        bundle.putInt("page_flag", 94209);
                        goNextActivity(TeamFlagActivity.class, bundle);
                        break;
                    case R.id.rlPatientConsultation:
                        goNextActivity(ConsultationListActivity.class);
                        break;
                    // Patient rows report their item_layout id, which matches no case above, so
                    // they land here with the patient object as data.
                    default:
                        String patientOpenId = ((MyPatientModel.PatientList) data).getPatientOpenId();
                        Intent patientDetailIntent = new Intent(getContext(), PatientDetailActivity.class);
                        patientDetailIntent.putExtra("data", patientOpenId);
                        startActivity(patientDetailIntent);
                }
            }
        });

        // The touched letter's char code is the section value the adapter compares against.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // The adapter returns a data index, so one is added for the header.
                // scrollToPositionWithOffset with 0 puts that row at the very top rather than just
                // into view. "↑" scrolls back to the header, and other letters with no patients do
                // nothing.
                if (position != -1) {
                    patientList.scrollToPosition(position+1);
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) patientList.getLayoutManager();
                    mLayoutManager.scrollToPositionWithOffset(position+1, 0);
                } else if (s.equals("↑")) {
                    patientList.scrollToPosition(0);
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) patientList.getLayoutManager();
                    mLayoutManager.scrollToPositionWithOffset(0, 0);
                }
            }
        });
    }

    @Override
    protected void onInitResume() {
        super.onInitResume();
        // Without a network no request is sent; instead the error page appears with a retry button
        // that loads again.
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
            // 无网络
            viewHelper.setImageDrawable(R.id.no_data_img, getResources().getDrawable(R.drawable.error_net));
            viewHelper.setText(R.id.no_data_text, getString(R.string.bad_network_message));
            viewHelper.setVisibility(R.id.error_btn, View.VISIBLE);
            viewHelper.setOnClickListener(R.id.error_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    patientListRequest.loadMyPatients();
                }
            });
            viewHelper.setVisibility(R.id.layout_erro, View.VISIBLE);
        } else {
            // 有网络
            patientListRequest.loadMyPatients();
        }
    }

    @Override
    protected void onUpdateResume() {
        // Clears any refresh spinner and loading dialog still showing, redraws with current data
        // and requests a fresh list.
        super.onUpdateResume();
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
        LoadingDialogUtil.hideLoading(getActivity());
        patientListRequest.loadMyPatients();

    }

    public void onEventMainThread(MyPatientModel myPatientModel) {
        // Dispatches on the result code. 0 fills the list, 4 shows the loading dialog only on
        // first load, and -1, 2 and 3 toast the message. 5 handles an empty result, and any other
        // code just stops the spinners.
        switch (myPatientModel.getRet()) {
            case 0:// 获取我的患者数据成功
                firstLoad = false;
                refreshLayout.setRefreshing(false);
                LoadingDialogUtil.hideLoading(getActivity());// 隐藏刷新框
                viewHelper.setVisibility(R.id.layout_erro, View.INVISIBLE);

                // Replaces the shared list in place; setConsultingNum right after calls
                // notifyDataSetChanged, which is what redraws the new rows.
                patients.clear();
                patients.addAll(myPatientModel.getList());
                adapter.setConsultingNum(myPatientModel.getOther().getConsultingNum());

                // 患者数量
                viewHelper.setVisibility(R.id.patient_size_layout, View.VISIBLE);
                // The count is of patients only, without the header row.
                viewHelper.setText(R.id.patient_size, patients.size() + "位患者");
                sideBar.setVisibility(View.VISIBLE);
                break;
            case 4:// 如果是第一次加载，显示Loading框
                if (firstLoad) {
                    LoadingDialogUtil.showLoading(getActivity());
                }
                break;
            case -1:
            case 2:
            case 3:
                refreshLayout.setRefreshing(false);
                LoadingDialogUtil.hideLoading(getActivity());
                showToastShort(myPatientModel.getMsg());
                viewHelper.setVisibility(R.id.patient_size_layout, View.GONE);
                // The error page can only replace an empty list; when earlier patients are still
                // shown, only the toast appears and the count label is hidden.
                if (patients.size() == 0) {
                    // 列表只有头部时显示网络错误页
                    if(adapter!=null&&adapter.getItemCount()<=1){
                        viewHelper.setImageDrawable(R.id.no_data_img, getResources().getDrawable(R.drawable.error_net));
                        viewHelper.setVisibility(R.id.error_btn, View.VISIBLE);
                        viewHelper.setOnClickListener(R.id.error_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                patientListRequest.loadMyPatients();
                            }
                        });
                        viewHelper.setText(R.id.no_data_text, getString(R.string.bad_network_message));
                        viewHelper.setVisibility(R.id.layout_erro, View.VISIBLE);
                    }else{
                        viewHelper.setVisibility(R.id.layout_erro, View.INVISIBLE);
                    }
                }
                break;
            case 5:
                refreshLayout.setRefreshing(false);// 刷新完毕
                LoadingDialogUtil.hideLoading(getActivity());
                viewHelper.setVisibility(R.id.patient_size_layout, View.GONE);
                // On page 1 or below, the list is emptied and the recruit prompt shows without a
                // retry button; a later page only toasts the message.
                if (myPatientModel.getPageNum() <= 1) { //第一页 请求到没有数据
                    patients.clear();
                    adapter.notifyDataSetChanged();
                    viewHelper.setImageDrawable(R.id.no_data_img, getResources().getDrawable(R.drawable.empty_common_2));
                    viewHelper.setText(R.id.no_data_text, "还没有患者，赶快招募吧");
                    viewHelper.setVisibility(R.id.error_btn, View.GONE);
                    viewHelper.setVisibility(R.id.layout_erro, View.VISIBLE);
                    sideBar.setVisibility(View.GONE);
                } else {
                    showToastShort(myPatientModel.getMsg());
                }
                break;
            default:
                refreshLayout.setRefreshing(false);
                LoadingDialogUtil.hideLoading(getActivity());
        }
    }

    @Override
    protected String getPageKey() {
        return TAG;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check keeps a repeated onStart from registering this fragment twice; the matching
        // unregister is in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops events from reaching this fragment after its views are
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * 刷新监听。
     */
    @Override
    public void onRefresh() {
        // Keeps the spinner on until a result event turns it off.
        refreshLayout.setRefreshing(true);
        patientListRequest.loadMyPatients();
    }

    // 创建菜单
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Only patient rows get a delete menu; the header's view type gets no menu items.
            if (viewType == PatientListAdapter.TYPE_ITEM ) {

                // Menu size comes from dimension resources, in pixels.
                int width = getResources().getDimensionPixelSize(R.dimen.spaceX64);

                int height = getResources().getDimensionPixelSize(R.dimen.spaceX60);

                SwipeMenuItem enableItem = new SwipeMenuItem(getActivity())
                        .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_2e3951))
                        .setText(R.string.order_delete)
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(height);
                // This is the only item in the right menu, so it has menu position 0.
                swipeRightMenu.addMenuItem(enableItem);
            }
        }
    };


    // 菜单点击监听。
    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        /**
         * menuBridge gives the item's adapter position (recyclerView的Item位置) and the menu's
         * position in the item (菜单在RecyclerView的Item中的Position).
         */
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu(); // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            int adapterPosition = menuBridge.getAdapterPosition();
            int menuPosition = menuBridge.getPosition();

            //位置减一 因为列表头部有一个headerView
            adapterPosition=adapterPosition-1;

            // Indexes into patients after removing the header offset; the final local is read
            // later by the dialog callback.
            final MyPatientModel.PatientList patient = patients.get(adapterPosition);

            // Only the delete item exists, and nothing is deleted until the user confirms.
            if (menuPosition == 0) {
                new DialogHelper.DialogBuilder(getActivity(), DialogHelper.DialogType.TWO_BUTON)
                        .setConfirmText("确定删除患者?")
                        .setLeftText(getString(R.string.cancel))
                        .setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                            @Override
                            public void onLeftClick(BaseDialogFragment fragment) {
                                // Cancel only closes the dialog.
                                fragment.dismiss();
                            }
                        })
                        .setRightText(getString(R.string.ok))
                        .setOnRightClickListener(new DialogHelper.OnRightClickListener() {
                            @Override
                            public void onRightClick(BaseDialogFragment fragment) {
                                // The fragment itself is the listener, so a successful delete ends
                                // in onPatientChanged.
                                DeletePatientTask.deletePatient(patient.getPatientOpenId(),
                                        PatientListFragment.this);
                                fragment.dismiss();
                            }
                        })
                        .build()
                        .showDialog();
            }
        }
    };

    @Override
    public void onPatientChanged() {
        patientListRequest.loadMyPatients();
        LoadingDialogUtil.showLoading(getActivity());
    }
}
