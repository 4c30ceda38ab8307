/*
 * Loads the tool list from the tools.json asset, pads it with blank models to a multiple of twelve
 * and splits it into pages. Each page is shown in a ViewPager as a GridView backed by
 * ToolEntryAdapter. initData must fill pages before onInitResume installs the pager adapter,
 * because getCount and instantiateItem read that list. A tap opens the screen chosen by the
 * model's type, logs an analytics event and sets a navigation lock that onRealResume releases, so
 * repeated taps before returning start only one screen.
 */
package cn.lanvelio.doctor.business.tools.b;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.center.tools.ToolModel;
import cn.lanvelio.doctor.business.tools.MedicalToolService;
import cn.lanvelio.doctor.business.tools.ToolActivity;
import cn.lanvelio.doctor.business.tools.compute.ComputeActivity;
import cn.lanvelio.doctor.business.tools.convertor.ConvertorActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.view.Indicator.CirclePageIndicator;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 医学工具
 */
public class ToolEntryFragment extends BaseFragment {
    /**
     * These are matched against ToolModel.getType in openTool. Types 4 to 11 all open ToolActivity
     * with only the type as page_flag.
     */
    public final static int TYPE_COMPUTE = 1;
    public final static int TYPE_CONVERTOR = 2;
    public final static int TYPE_SUBTYPE = 3;
    public final static int TYPE_TOOL_4 = 4;
    public final static int TYPE_TOOL_5 = 5;
    public final static int TYPE_TOOL_6 = 6;
    public final static int TYPE_TOOL_7 = 7;
    public final static int TYPE_TOOL_8 = 8;
    public final static int TYPE_TOOL_9 = 9;
    public final static int TYPE_TOOL_10 = 10;
    public final static int TYPE_TOOL_11 = 11;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    /**
     * Each inner list is a subList view of the padded list built in paginate, so they share the
     * same elements.
     */
    private List<List<ToolModel>> pages = new ArrayList<>();
    private static final int PAGE_SIZE = 12;
    private boolean navigating = false; //导航锁
    /**
     * Ready when the BaseFragment user-visible flag is set, or when setUserVisibleHint has never
     * run. Every page's adapter shares this one instance.
     */
    private VisibilityChecker visibilityChecker = new VisibilityChecker() {
        @Override
        boolean isReady() {
            return mIsUserVisible || !mIsRunnedSetUserVisibleHint;
        }
    };

    public ToolEntryFragment() {
        super(R.layout.tools_fragment_entry);
    }

    @Override
    public void initView() {
        viewPager = viewHelper.getView(R.id.viewpager);
        pageIndicator = viewHelper.getView(R.id.indicator);
    }

    @Override
    protected void onRealResume() {
        super.onRealResume();
        navigating = false;//回到RESUME状态的时候释放锁
    }

    @Override
    public void initData() {
        try {
            InputStream in = getActivity().getResources().getAssets().open("tools.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined without their line breaks. Any exception, such as a missing asset
            // or unparsable JSON, is only printed, which leaves pages empty so the pager shows
            // nothing.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            in.close();
            List<ToolModel> tools = JSON.parseArray(sb.toString(), ToolModel.class);
            paginate(tools);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onInitResume() {
        super.onInitResume();
        viewPager.setAdapter(new ToolPagerAdapter());
        pageIndicator.setViewPager(viewPager);
    }

    /**
     * 对原数据进行分页
     */
    private void paginate(List<ToolModel> all) {
        // Pads the caller's list in place with empty models, which render as blank cells and are
        // ignored on tap. For example, 14 tools gain 10 blanks, giving 24 items and two pages. An
        // empty list stays empty and yields no pages.
        while (all.size() % PAGE_SIZE != 0) {
            all.add(new ToolModel());
        }
        int totalPage = all.size() / PAGE_SIZE;
        for (int i = 0; i < totalPage; i++) {
            List<ToolModel> page = null;
            if ((i + 1) * PAGE_SIZE > all.size()) { // 不够一页的剩余数量
                page = all.subList(i * PAGE_SIZE, all.size());
            } else {
                // Page i covers indices i*12 up to but not including (i+1)*12; for example, page 1
                // holds items 12 to 23.
                page = all.subList(i * PAGE_SIZE, (i + 1) * PAGE_SIZE);
            }
            pages.add(page);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private class ToolPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh page view is inflated each time. It is returned as the key that
            // isViewFromObject compares by identity and that destroyItem removes.
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View layout = inflater.inflate(R.layout.tools_item_entry_viewpager, null);
            container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            GridView grid = layout.findViewById(R.id.grid);
            final List<ToolModel> items = pages.get(position);
            grid.setAdapter(new ToolEntryAdapter(getActivity(), items, R.layout.tools_item_entry_gridview, visibilityChecker));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position is relative to this page's list; blank padding cells are ignored in
                    // openTool.
                    openTool(items.get(position));
                }
            });
            return layout;
        }

        private void openTool(ToolModel tool) {
            // Blank padding cells open nothing, so they neither lock nor count. Other taps are
            // ignored until the lock is released on resume.
            if (navigating || StringUtils.isEmpty(tool.getTitle())) return;
            navigating = true;
            MedicalToolService service = new MedicalToolService();
            // The tool request runs only when a login token is cached, and it does not affect
            // which screen opens below.
            if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                service.requestMedicalTool();
            }
            // A type outside the listed cases opens nothing, yet the lock stays set until the next
            // resume and the event below is still logged.
            switch (tool.getType()) {
                case TYPE_COMPUTE:
                    ComputeActivity.start(getActivity(), tool.getSubType(), tool.getTitle());
                    break;
                case TYPE_CONVERTOR:
                    goNextActivity(ConvertorActivity.class);
                    break;
                case TYPE_SUBTYPE:
                    // Subtype tools also pass title and sub_type so ToolActivity can show the
                    // chosen subset.
                    Bundle bundle3 = new Bundle();
                    bundle3.putInt("page_flag", tool.getType());
                    bundle3.putString("title", tool.getTitle());
                    bundle3.putInt("sub_type", tool.getSubType());
                    goNextActivity(ToolActivity.class, bundle3);
                    break;
                case TYPE_TOOL_4:
                case TYPE_TOOL_5:
                case TYPE_TOOL_6:
                case TYPE_TOOL_7:
                case TYPE_TOOL_8:
                case TYPE_TOOL_9:
                case TYPE_TOOL_10:
                case TYPE_TOOL_11:
                    Bundle bundle = new Bundle();
                    bundle.putInt("page_flag", tool.getType());
                    goNextActivity(ToolActivity.class, bundle);
                    break;
            }

            // The event id is built from both codes; for example, type 1 with subtype 2 gives
            // "tools_type1_subtype2".
            String type = "tools_type" + tool.getType() + "_subtype" + tool.getSubType();
            MobclickAgent.onEvent(getActivity(), type);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    @Override
    protected String getPageKey() {
        return "ToolEntryFragment";
    }

    /**
     * An inner class, so the anonymous instance above can read the fragment's visibility fields.
     * isReady is package-private, so only this package calls it.
     */
    public abstract class VisibilityChecker {
        abstract boolean isReady();
    }
}
