/*
 * Shows five stored risk results from a Grace object and lets the user switch between two result
 * panels. newInstance puts the Grace into the fragment arguments, initView looks up the views,
 * initData reads the object back and writes each result as text, and initListener wires the three
 * clickable views to onClick. initData and initListener use the fields that initView fills, so
 * initView has to run before either of them. onClick keeps one panel visible and its matching tab
 * highlighted, and the third view leaves the page.
 */
package cn.lanvelio.doctor.business.tools.grace;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.center.tools.Grace;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

public class GraceResultFragment extends BaseFragment implements View.OnClickListener {

    ViewTitle titleView;
    TextView deathRiskView;
    TextView deathMiRiskView;
    GridLayout deathLayout;
    GridLayout deathMiLayout;
    TextView inHospitalResult;
    TextView sixMonthResult;
    TextView oneYearResult;
    TextView threeYearResult;
    TextView oneYearMiResult;
    TextView computeResult;
    /**
     * Fallback object that initData reads when the fragment has no arguments.
     */
    Grace grace = new Grace();

    private static final String ARG_CONTENT = "content";

    /**
     * The Grace travels in the arguments Bundle as a Parcelable under ARG_CONTENT, so the
     * framework can restore it with the fragment.
     */
    public static GraceResultFragment newInstance(Grace grace) {
        GraceResultFragment fragment = new GraceResultFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CONTENT, grace);
        fragment.setArguments(args);
        return fragment;
    }

    public GraceResultFragment() {
        super(R.layout.tools_fragment_grace_result);
    }

    /**
     * Only looks up views and stores them in fields. The ids must exist in
     * tools_fragment_grace_result, which is passed to BaseFragment in the constructor.
     */
    @Override
    public void initView() {
        titleView = viewHelper.findView(R.id.view_title);
        deathRiskView = viewHelper.findView(R.id.death_risk);
        deathMiRiskView = viewHelper.findView(R.id.death_mi_risk);
        deathLayout = viewHelper.findView(R.id.grace_result_death_layout);
        deathMiLayout = viewHelper.findView(R.id.grace_result_death_mi_layout);
        inHospitalResult = viewHelper.findView(R.id.in_hospital_result);
        sixMonthResult = viewHelper.findView(R.id.six_month_result);
        oneYearResult = viewHelper.findView(R.id.one_year_result);
        threeYearResult = viewHelper.findView(R.id.three_year_result);
        oneYearMiResult = viewHelper.findView(R.id.one_year_result_mi);
        computeResult = viewHelper.findView(R.id.compute_result);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // bundle and getArguments() are the same object, so this check also guards the use of
        // bundle below.
        if(getArguments() != null) {
            grace = bundle.getParcelable(ARG_CONTENT);
        }

        // String.valueOf turns each result into text. An int passed straight to setText would be
        // read as a string resource id.
        inHospitalResult.setText(String.valueOf(grace.getResultInHospital()));
        sixMonthResult.setText(String.valueOf(grace.getResultSixMonth()));
        oneYearResult.setText(String.valueOf(grace.getResultOneYear()));
        threeYearResult.setText(String.valueOf(grace.getResultThreeYear()));
        oneYearMiResult.setText(String.valueOf(grace.getResultOneYearMI()));
    }

    @Override
    public void initListener() {
        deathRiskView.setOnClickListener(this);
        deathMiRiskView.setOnClickListener(this);
        computeResult.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The two risk views act as tabs: the tapped one gets the white button background and the
        // darker text colour, and the other loses its background and is greyed.
        switch (view.getId()) {
            case R.id.death_risk:
                // View.setBackground exists only from API 16. On older devices the tab styling is
                // skipped and only the panel visibility changes.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    deathRiskView.setBackground(getResources().getDrawable(R.drawable.common_btn_bg_white));
                    deathRiskView.setTextColor(ContextCompat.getColor(getContext(),R.color.color_52504f));
                    deathMiRiskView.setBackground(null);
                    deathMiRiskView.setTextColor(ContextCompat.getColor(getContext(),R.color.color_97989f));
                }

                // GONE rather than INVISIBLE, so the hidden grid takes no space and only one panel
                // shows at a time.
                deathLayout.setVisibility(View.VISIBLE);
                deathMiLayout.setVisibility(View.GONE);
                break;
            case R.id.death_mi_risk:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    deathRiskView.setBackground(null);
                    deathRiskView.setTextColor(ContextCompat.getColor(getContext(),R.color.color_97989f));
                    deathMiRiskView.setBackground(getResources().getDrawable(R.drawable.common_btn_bg_white));
                    deathMiRiskView.setTextColor(ContextCompat.getColor(getContext(),R.color.color_52504f));
                }

                deathLayout.setVisibility(View.GONE);
                deathMiLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.compute_result:
                // This view does not compute anything here; it just returns to the previous
                // screen.
                onBackPressed();
                break;

        }
    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }

    public static final String PAGE_KEY = "GraceFragmentResult";

}
