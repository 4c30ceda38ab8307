/*
 * Shows a ranking list for the challenge passed in the intent extra "data", with two tabs that
 * switch between the current season and the previous one. onCreate wires the views, gives one
 * shared items list to the adapter, and then calls onRetryClick to request the current season.
 * Results come back through the LeiBangView callbacks showThisSeason and showLastSeason, which
 * refill items in place and notify the adapter. The previous season is cached in lastSeasonData
 * after its first load, but the current-season tab always sends a new request. Both tabs draw into
 * the same list, so whichever callback arrives last decides what is shown.
 */
package cn.lanvelio.doctor.business.activity.xueba.leibang;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.activity.xueba.StudyChallengeBean;
import cn.lanvelio.doctor.business.model.activity.xueba.StudyRankBean;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LeiBangActivity extends BaseActivity implements LeiBangView {
    /**
     * Supplies the activity id and both seasons' start and end times; it stays null when the
     * intent has no "data" extra, and then the tab taps send no request.
     */
    StudyChallengeBean challengeBean;

    LinearLayout switchLayout;
    TextView thisSeasonText;
    TextView lastSeasonText;
    View thisSeasonLine;
    View lastSeasonLine;

    TextView rankingText;

    LYRecyclerView recyclerView;
    LeiBangAdapter adapter;

    StudyRankBean thisSeasonData;
    StudyRankBean lastSeasonData;

    /**
     * The adapter keeps this same list, so the callbacks clear and refill it rather than replace
     * it; assigning a new list here would leave the adapter showing the old one.
     */
    List<StudyRankBean.RankItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leibang);
        Intent intent = getIntent();
        if (null != intent) {
            challengeBean = intent.getParcelableExtra("data");
        }
        switchLayout = findViewById(R.id.llSwitch);
        thisSeasonText = findViewById(R.id.tvThisSeason);
        lastSeasonText = findViewById(R.id.tvLastSeason);

        thisSeasonLine = findViewById(R.id.vThisSeason);
        lastSeasonLine = findViewById(R.id.vLastSeason);

        rankingText = findViewById(R.id.tvCurrentRanking);

        recyclerView = findViewById(R.id.body);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LeiBangAdapter(this, items);
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, so the first current-season reply has a bound list
        // to fill.
        onRetryClick();
    }

    /**
     * Restyles the two tab labels: the chosen one becomes size 15, bold and highlighted, and the
     * other becomes size 12, normal and white. It also swaps the underline and the strip
     * background, then shows data for the chosen tab.
     */
    @RequiresApi(api = 23)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLastSeason:
                thisSeasonText.setTextSize(12);
                thisSeasonText.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff));
                thisSeasonText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                thisSeasonLine.setVisibility(View.INVISIBLE);

                lastSeasonText.setTextSize(15);
                lastSeasonText.setTextColor(ContextCompat.getColor(this, R.color.color_b23256));
                lastSeasonText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                lastSeasonLine.setVisibility(View.VISIBLE);

                switchLayout.setBackgroundResource(R.drawable.bg_xueba_tab_gray_white);

                // The previous season is fetched only once: the first tap sends the request, and
                // later taps redraw from the cached lastSeasonData without any network call.
                if (null == lastSeasonData) {
                    if (null != challengeBean) {
                        LeiBangRequest.loadLastSeason(
                                challengeBean.activityId, challengeBean.lastStartTime, challengeBean.lastEndTime, this);
                    }
                } else {
                    showLastSeason(lastSeasonData);
                }
                break;
            case R.id.llThisSeason:
                lastSeasonText.setTextSize(12);
                lastSeasonText.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff));
                lastSeasonText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                lastSeasonLine.setVisibility(View.INVISIBLE);

                thisSeasonText.setTextSize(15);
                thisSeasonText.setTextColor(ContextCompat.getColor(this, R.color.color_b23256));
                thisSeasonText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                thisSeasonLine.setVisibility(View.VISIBLE);

                switchLayout.setBackgroundResource(R.drawable.bg_xueba_tab_white_gray);

                // The current season never reuses thisSeasonData; the empty view and the ranking
                // text are hidden before the request, so old state is not shown while the reply is
                // pending.
                if (null != challengeBean) {
                    findViewById(R.id.llEmpty).setVisibility(View.GONE);
                    rankingText.setVisibility(View.INVISIBLE);
                    LeiBangRequest.loadThisSeason(
                            challengeBean.activityId, challengeBean.startTime, challengeBean.endTime, this);
                }
                break;
        }
    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        LeiBangRequest.loadThisSeason(
                challengeBean.activityId, challengeBean.startTime, challengeBean.endTime, this);
    }

    @Override
    public void showThisSeason(StudyRankBean data) {
        // Stored before its contents are checked, so an empty result is cached too.
        thisSeasonData = data;
        // For an empty list or a null first entry, the empty view is shown and items is cleared.
        // The ranking text is not touched.
        if (data.list.size() <= 0 || null == data.list.get(0)) {
            items.clear();
            adapter.notifyDataSetChanged();
            findViewById(R.id.llEmpty).setVisibility(View.VISIBLE);
        } else {
            items.clear();
            items.addAll(data.list);
            adapter.notifyDataSetChanged();
            rankingText.setText("当前排名：" + data.rank);
            rankingText.setVisibility(View.VISIBLE);
            findViewById(R.id.llEmpty).setVisibility(View.GONE);
        }
    }

    @Override
    public void showLastSeason(StudyRankBean data) {
        // Caching here is what lets the previous-season tab skip the request on later taps; an
        // empty result is cached as well, so an empty previous season is not requested again.
        lastSeasonData = data;
        // In the empty case this path also hides the ranking text, so no rank is left on screen
        // next to the empty view.
        if (data.list.size() <= 0 || null == data.list.get(0)) {
            items.clear();
            adapter.notifyDataSetChanged();
            rankingText.setVisibility(View.INVISIBLE);
            findViewById(R.id.llEmpty).setVisibility(View.VISIBLE);
        } else {
            items.clear();
            items.addAll(data.list);
            adapter.notifyDataSetChanged();
            // The rank is appended to a fixed label; for example, a rank of 3 shows the label
            // followed by "3".
            rankingText.setText("当前排名：" + data.rank);
            rankingText.setVisibility(View.VISIBLE);
            findViewById(R.id.llEmpty).setVisibility(View.GONE);
        }
    }

}
