/*
 * Lets the user reorder a list of organizations by dragging rows up or down, and saves the new
 * order when leaving the page. The list arrives through the fragment arguments and is shown by
 * OrganizationNameAdapter. The ItemTouchHelper callback rearranges that same list in place and
 * sets the modified flag. Both the hardware back key and the title's left button read that flag
 * and, if the list is non-empty, hand the list to OrganizationSubmitter before navigating back.
 */
package cn.lanvelio.doctor.business.center.organization;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.center.Organization;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrganizationManagerFragment extends BaseFragment {
    private static final String ARG_DATA = "data";
    /**
     * Starts empty so the adapter has a list even when no arguments were supplied; initData
     * replaces it with the list from the arguments.
     */
    private List<Organization> organizations = new ArrayList<>();
    private OrganizationNameAdapter adapter;
    private LYRecyclerView recyclerView;
    /**
     * Set by any drag move, so a page opened and closed without moving rows submits nothing.
     */
    private boolean modified;

    public OrganizationManagerFragment() {
        super(R.layout.center_fragment_organization_manager);
    }

    /**
     * Stores the list in the arguments bundle so it comes back with the fragment;
     * putParcelableArrayList requires the elements to be Parcelable.
     */
    public static OrganizationManagerFragment newInstance(ArrayList<Organization> organizations) {
        OrganizationManagerFragment fragment = new OrganizationManagerFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_DATA, organizations);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getPageKey() {
        return "OrganizationManagerFragment";
    }

    @Override
    public void initView() {
        recyclerView = viewHelper.findView(R.id.list);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            organizations = getArguments().getParcelableArrayList(ARG_DATA);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new OrganizationNameAdapter(getActivity(), organizations, R.layout.center_item_organization_manager);
        recyclerView.setAdapter(adapter);
        // Attaches drag support to the inner RecyclerView that LYRecyclerView wraps; only UP and
        // DOWN drags are enabled and the swipe directions are 0, so rows cannot be swiped away.
        new ItemTouchHelper(itemTouchCallback).attachToRecyclerView(recyclerView.getRecyclerView());
    }

    private ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            // Moves the item one step at a time so every row between the two positions shifts by
            // one, matching notifyItemMoved. For example, dragging from 0 to 2 over [A, B, C]
            // swaps (0,1) to give [B, A, C], then (1,2) to give [B, C, A].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(organizations, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(organizations, i, i - 1);
                }
            }

            adapter.notifyItemMoved(fromPosition, toPosition);
            modified = true;
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    };

    private void setupBackKeyListener() {
        // The root view must be focusable in touch mode and hold focus, otherwise its
        // OnKeyListener never receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setFocusable(true);
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only ACTION_DOWN is acted on, so the matching ACTION_UP does not submit or
                // navigate a second time.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (organizations.size() > 0 && modified) {
                        // The submission reports its result later through EventBus; navigating
                        // back does not wait for it.
                        new OrganizationSubmitter().submitOrganizations(organizations);
                    }
                    OrganizationManagerFragment.this.onBackPressed();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void initListener() {
        setupBackKeyListener();
        ((ViewTitle) viewHelper.findView(R.id.view_title)).setOnLeftTitleClickListener(new ViewTitle.OnLeftTitleClickListener() {
            @Override
            public void onLeftClick() {
                // Mirrors the back-key path so both ways out of the page save a changed order.
                if (organizations.size() > 0 && modified) {
                    new OrganizationSubmitter().submitOrganizations(organizations);
                }
                OrganizationManagerFragment.this.onBackPressed();
            }
        });
    }
}
