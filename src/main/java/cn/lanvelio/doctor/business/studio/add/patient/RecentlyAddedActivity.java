/*
 * Lists the doctor's recently added patients, at most 20, in a recycler view. The patients list is
 * passed to RecentlyAddedAdapter; onDataLoaded appends to it and calls notifyDataSetChanged.
 * hasMore records whether the limit was reached, and the footer reads it to show a limit note.
 * Tapping a row opens the patient's detail screen with the id the adapter stored as the row's tag.
 */
package cn.lanvelio.doctor.business.studio.add.patient;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.studio.RecentPatientBean;
import cn.lanvelio.doctor.business.study.main.patient.detail.PatientDetailActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.HeaderFooterRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecentlyAddedActivity extends BaseActivity implements View.OnClickListener, DataCallback<List<RecentPatientBean>> {

    List<RecentPatientBean> patients = new ArrayList<>();
    RecentlyAddedAdapter adapter;
    boolean hasMore;
    LYRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recently_added);
        recyclerView = findViewById(R.id.body);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new RecentlyAddedAdapter(this, patients, R.layout.item_recently_added, this);
        adapter.addFooter(R.layout.common_footer_text_view, new FooterBinder());
        recyclerView.setAdapterAppointPrompt(adapter);
        recyclerView.setmEmptyDataPromptDrawable(getResources().getDrawable(R.drawable.empty_common_2));
        recyclerView.setEmptyDataPromptString("暂无近期添加患者");
        onRetryClick();
    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        AddPatientCallback.loadRecentlyAdded(this);
    }

    @Override
    public void onDataLoaded(List<RecentPatientBean> data) {
        // A full page counts as more: 25 items set hasMore and the loop removes indices 24 down to
        // 20, leaving 20; exactly 20 also sets it but removes nothing. Removing from the end keeps
        // the lower indices valid.
        hasMore = data.size() >= 20;
        // show at most 20 patients
        if (hasMore) {
            for (int i = data.size() - 1; i >= 20; i--)
                data.remove(i);
        }
        patients.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_layout:
                Intent intent = new Intent(this, PatientDetailActivity.class);
                // The tag is the patientOpenId that the adapter set on item_layout.
                intent.putExtra("data", (String) v.getTag());
                startActivity(intent);
                break;
        }
    }

    class FooterBinder implements HeaderFooterRecyclerAdapter.FooterClickListener {

        @RequiresApi(api = 23)
        @Override
        public void onFooterClick(CommentViewHolder holder) {
            TextView tvFooterContent = holder.findItemView(R.id.tv_footer_content);
            tvFooterContent.setTextColor(ContextCompat.getColor(RecentlyAddedActivity.this, R.color.color_999999));
            tvFooterContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // Styles the footer text and shows the limit note only when hasMore is set, so the
            // note reflects the most recent load.
            if (hasMore)
                tvFooterContent.setText("最多显示20位");
            else tvFooterContent.setText("");
        }
    }
}
