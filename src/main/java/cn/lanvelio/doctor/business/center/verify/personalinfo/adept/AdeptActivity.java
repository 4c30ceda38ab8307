/*
 * Lets a doctor pick up to ten expertise tags from grouped categories and submit them. onCreate
 * wires a recycler view with a header, the group rows and a footer holding the submit button, then
 * loads the groups through AdeptRequest. AdeptRequest calls back into showGroups or
 * onCommitSuccess through the AdeptView interface. selectedTags is the single selection state: it
 * is seeded from the server's selected flags, toggled by tag clicks forwarded from
 * AdeptGroupAdapter, and turned into id and name strings on submit. The chosen names go back to
 * the caller as a result with code 1000.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo.adept;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.doctor.DoctorCategory;
import cn.lanvelio.doctor.business.model.doctor.DoctorCategory.DoctorCategoryItem;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.HeaderFooterRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AdeptActivity extends BaseActivity implements View.OnClickListener, AdeptView, HeaderFooterRecyclerAdapter.ItemLongClickListener<DoctorCategoryItem> {

    /**
     * The same list instance is handed to the adapter, so showGroups must change it in place
     * rather than replace it.
     */
    private ArrayList<DoctorCategory> groups = new ArrayList<>();
    private LYRecyclerView recyclerView;
    private AdeptGroupAdapter adapter;
    private Button submitButton;
    /**
     * The current selection; its size drives the submit button's enabled state and the ten-item
     * cap.
     */
    private ArrayList<DoctorCategoryItem> selectedTags = new ArrayList<>();
    /**
     * Filled on submit and read in onCommitSuccess, so the names sent back match the ids
     * committed.
     */
    private StringBuilder selectedNames = new StringBuilder();
    private HeaderFooterRecyclerAdapter.FooterClickListener footerBinder = new HeaderFooterRecyclerAdapter.FooterClickListener() {

        @Override
        public void onFooterClick(CommentViewHolder holder) {
            // The footer's button exists only once the footer is bound, so submitButton stays null
            // until then, and every other use checks for null.
            submitButton = holder.findItemView(R.id.submit);
            submitButton.setEnabled(selectedTags.size() > 0);
            holder.setOnClickListener(R.id.submit, AdeptActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adept_edit_activity_layout);
        recyclerView = findViewById(R.id.body);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdeptGroupAdapter(this, groups, R.layout.adept_item_layout);
        adapter.addHeader(R.layout.adept_head_layout, null);
        adapter.addFooter(R.layout.doctor_expert_department_footer, footerBinder);
        recyclerView.setAdapterAppointPrompt(adapter);
        adapter.setItemLongClickListener(this);
        onRetryClick();
    }

    @Override
    protected void onRetryClick() {
        AdeptRequest.loadGroups(this);
    }

    @Override
    public void showGroups(List<DoctorCategory> groups) {
        // Cleared and refilled in place so the adapter, which holds this same list, sees the new
        // data.
        this.groups.clear();
        this.groups.addAll(groups);
        adapter.notifyDataSetChanged();
        /*默认选中*/
        selectedTags.clear();
        for (int i = 0; i < groups.size(); i++) {
            DoctorCategory category = groups.get(i);
            for (int j = 0; j < category.list.size(); j++) {
                if (category.list.get(j).selected) {
                    selectedTags.add(category.list.get(j));
                }
            }
        }
        if (submitButton != null) {
            submitButton.setEnabled(selectedTags.size() > 0);
        }
    }

    @Override
    public void onCommitSuccess() {
        Intent intent = new Intent();
        intent.putExtra("tags", selectedNames.toString());
        setResult(1000, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Joins ids and names with commas and no trailing separator; e.g. tags (3, "A")
                // and (7, "B") give "3,7" and "A,B".
                StringBuilder sb = new StringBuilder();
                selectedNames.setLength(0);
                for (int i = 0; i < selectedTags.size(); i++) {
                    DoctorCategoryItem tag = selectedTags.get(i);
                    if (i == selectedTags.size() - 1) {
                        sb.append(tag.id);
                        selectedNames.append(tag.name);
                    } else {
                        sb.append(tag.id).append(",");
                        selectedNames.append(tag.name).append(",");
                    }
                }
                AdeptRequest.commitTags(sb.toString(), this);
                break;
        }
    }

    @Override
    public void onItemLongClick(int pos, DoctorCategoryItem doctorCategoryItem) {
        // A click toggles membership, using the list's equals-based contains and remove.
        if (selectedTags.contains(doctorCategoryItem)) {
            selectedTags.remove(doctorCategoryItem);
        } else {
            selectedTags.add(doctorCategoryItem);
        }
        if (submitButton != null) {
            submitButton.setEnabled(selectedTags.size() > 0);
        }
        // The cap is checked after adding: an eleventh tag is removed again and the adapter
        // unchecks the tag container clicked last, so a click never leaves more than ten.
        if (selectedTags.size() > 10) {
            showShortToast("最多选择10个");
            selectedTags.remove(doctorCategoryItem);
            adapter.setChecked(false);
        }
    }
}
