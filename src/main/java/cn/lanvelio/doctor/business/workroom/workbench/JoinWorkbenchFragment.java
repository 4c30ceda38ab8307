/*
 * Shows the studios the user has joined, with a swipe-out exit action on each row, taps that open
 * studio details, and a link to more studios. initView builds the swipe list and an adapter over
 * joinList, and initData requests the list. onListLoaded then replaces joinList's contents in
 * place and toggles the empty-state layout. Confirming an exit sends a member status change; on
 * success the list is reloaded and a WorkroomPlaceholder event is posted for other subscribers.
 */
package cn.lanvelio.doctor.business.workroom.workbench;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.workbench.JoinWorkbenchBean;
import cn.lanvelio.doctor.business.workroom.WorkroomPlaceholder;
import cn.lanvelio.doctor.business.workroom.workbench.info.WorkbenchInfoFragment;
import cn.lanvelio.doctor.business.workroom.workbench.more.MoreWorkbenchFragment;
import cn.lanvelio.doctor.business.yigepay.order.list.OrderItemActionListener;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;

import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class JoinWorkbenchFragment extends BaseFragment implements JoinWorkbenchView, OrderItemActionListener {

    public static final String FRAGMENT_TAG = "JoinWorkBenchFragment";

    private JoinWorkbenchAdapter adapter;
    private SwipeMenuRecyclerView listView;
    /**
     * The adapter holds this same list instance, so it is only ever cleared and refilled, never
     * reassigned.
     */
    private ArrayList<JoinWorkbenchBean> joinList = new ArrayList<>();
    public JoinWorkbenchFragment() {
        super(R.layout.join_workbench_fragment_layout);
    }

    /**
     * Builds one right-side menu item per row, so its menu position is 0, which is the case
     * handled in the click listener.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // getResources needs the fragment to be attached; menus are built while the list is on
            // screen.
            int width = getResources().getDimensionPixelSize(R.dimen.spaceX64);

            SwipeMenuItem exitItem = new SwipeMenuItem(getActivity())
                    .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_2e3951))
                    .setText(R.string.app_exit)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(-1);
            rightMenu.addMenuItem(exitItem);
        }
    };

    @Override
    public void initView() {
        listView = viewHelper.getView(R.id.my_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(mLayoutManager);
        listView.setSwipeMenuCreator(swipeMenuCreator);
        listView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        adapter = new JoinWorkbenchAdapter(getContext(), joinList);
        listView.setAdapter(adapter);
        // The listener is set before any data arrives, so every holder created for loaded rows
        // gets it.
        adapter.setItemClickListener(this);
    }

    private com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener swipeMenuItemClickListener = new com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener() {
        /**
         * @param bridge action about menu.
         */
        @Override
        public void onItemClick(com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge bridge) {
            // The adapter position picks the row, and getPosition gives the index of the tapped
            // item within the menu.
            int topPosition = bridge.getAdapterPosition(), bottomPosition = bridge.getPosition();
            bridge.closeMenu();// 关闭被点击的菜单。
            // The bean is captured as final for the dialog callback, so the confirmed exit targets
            // the swiped row even if the list reloads in the meantime.
            final JoinWorkbenchBean bean = joinList.get(topPosition);
            switch (bottomPosition) {
                case 0:
                    DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(getActivity(),
                            DialogHelper.DialogType.TWO_BUTON).setConfirmText("确定退出？")
                            .setLeftText(getString(R.string.cancel)).setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                                @Override
                                public void onLeftClick(BaseDialogFragment dialog) {
                                    dialog.dismiss();
                                }
                            }).setRightText(getString(R.string.ok)).setOnRightClickListener(new DialogHelper.OnRightClickListener() {
                                @Override
                                public void onRightClick(BaseDialogFragment dialog) {
                                    dialog.dismiss();
                                    // 7: quit the studio
                                    JoinWorkbenchRequest.commitMemberStatus(bean.id, 7, bean.memberId,JoinWorkbenchFragment.this);
                                }
                            });
                    builder.build().showDialog();

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initData() {
        // Requests the list once during setup; results come back through onListLoaded.
        JoinWorkbenchRequest.loadJoinList(0, this);
    }

    @Override
    public void initListener() {
        viewHelper.setOnClickListener(R.id.work_more_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.addFragmentDefault(getFragmentManager(), new MoreWorkbenchFragment(), "MoreWorkbenchFragment");
            }
        });
    }

    @Override
    protected String getPageKey() {
        return FRAGMENT_TAG;
    }

    @Override
    public void onListLoaded(List<JoinWorkbenchBean> list) {
        // Clearing and refilling keeps the same instance the adapter reads from.
        this.joinList.clear();
        this.joinList.addAll(list);
        adapter.notifyDataSetChanged();
        // An empty result shows the error layout with the empty-list message. Otherwise the layout
        // becomes INVISIBLE, which still keeps its space.
        if (adapter != null && adapter.getItemCount() <= 0) {
            viewHelper.setText(R.id.no_data_text, getString(R.string.event_data_empty_list_message));
            viewHelper.setVisibility(R.id.layout_erro, View.VISIBLE);
        } else {
            viewHelper.setVisibility(R.id.layout_erro, View.INVISIBLE);
        }
    }

    @Override
    public void onCommitSuccess() {
        // The list is reloaded from the server rather than having the row removed locally.
        JoinWorkbenchRequest.loadJoinList(0, this);
        WorkroomPlaceholder p = new WorkroomPlaceholder();
        EventBus.getDefault().post(p);
    }

    @Override
    public void onItemAction(int action, int position, Object item) {
        // The action id is ignored, so a tap anywhere on the row opens the details. The item is
        // the bean the adapter looked up at click time.
        JoinWorkbenchBean bean = (JoinWorkbenchBean) item;
        WorkbenchInfoFragment fragment = new WorkbenchInfoFragment();
        Bundle bundle = new Bundle();
        // Passes the studio id and its doctor open id to the detail screen as arguments.
        bundle.putLong("studioId", bean.id);
        bundle.putString("studioDocOpenId", bean.docOpenId);
        fragment.setArguments(bundle);
        FragmentNavigator.addFragmentDefault(getFragmentManager(), fragment, "WorkbenchInfoFragment");
    }

}
