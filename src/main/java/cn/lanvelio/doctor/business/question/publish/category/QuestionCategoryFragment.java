/*
 * Shows the list of question categories and opens the publish page when a category not yet in the
 * draft is tapped. initData builds the adapter over the categories list and creates a request with
 * code 5122. The resume hooks check the network and call load, and the reply arrives on
 * onEventMainThread as a QuestionCategoryTypeList, which refills categories in place. The first
 * load and every later resume reread the draft saved under cache_file_default, so
 * markSelectedCategories can flag categories the draft already covers. EventBus registration lasts
 * from onStart to onStop, so replies that arrive while the page is stopped are not delivered here.
 */
package cn.lanvelio.doctor.business.question.publish.category;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.question.QuestionCategoryType;
import cn.lanvelio.doctor.business.model.question.QuestionCategoryTypeList;
import cn.lanvelio.doctor.business.model.question.QuestionExtend;
import cn.lanvelio.doctor.business.model.question.QuestionPublishModel;
import cn.lanvelio.doctor.business.question.publish.QuestionPublishFragment;
import cn.lanvelio.doctor.business.question.publish.QuestionPublishRequest;
import cn.lanvelio.doctor.constants.Constants;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.util.cache.AppCache;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Type: cn.lanvelio.doctor.business.question.publish.category.QuestionCategoryFragment.java
 * Desc: 选择分类页面
 */
public class QuestionCategoryFragment extends BaseFragment {
    //页面标记
    private static final String PAGE_TAG = "QuestionFragmentCategory";

    private QuestionCategoryAdapter adapter;//提问适配器
    private LYRecyclerView categoryList;//问题列表
    /**
     * The adapter holds this same list object, so the list is cleared and refilled in place and
     * never replaced.
     */
    private List<QuestionCategoryType> categories = new ArrayList<>();//问题分类
    private QuestionPublishRequest request;//接口
    private QuestionPublishModel publishModel;//提问缓存对象
    private AppCache cacheStore;//缓存

    /**
     * Reached only for categories not yet in the draft, because the adapter drops clicks on
     * flagged rows.
     */
    private GroupedRecyclerAdapter.OnItemClickListener<QuestionCategoryType> itemClickListener = new GroupedRecyclerAdapter.OnItemClickListener<QuestionCategoryType>() {
        @Override
        public void onItemClick(int id, QuestionCategoryType category) {
            // The publish page is added on top with the tag QuestionFragmentPublishExtra, the same
            // tag QuestionMoreFragment uses when opening an existing entry.
            FragmentNavigator.addFragmentDefault(getFragmentManager(), new QuestionPublishFragment(category), "QuestionFragmentPublishExtra");
        }
    };

    public QuestionCategoryFragment() {
        super(R.layout.question_fragment_category);
    }

    public static QuestionCategoryFragment newInstance() {
        QuestionCategoryFragment fragment = new QuestionCategoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        categoryList = (LYRecyclerView) findViewById(R.id.question_list_category);
    }

    @Override
    public void initData() {
        //纵向排列
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        categoryList.setLayoutManager(manager);
        adapter = new QuestionCategoryAdapter(rootView, getActivity(), categories, R.layout.question_item_category);
        categoryList.setAdapter(adapter);
        //请求
        request = new QuestionPublishRequest(5122);
        publishModel = new QuestionPublishModel();
        cacheStore = new AppCache(getContext());
        //加载缓存
        String cache = cacheStore.read(Constants.FILE_DIR, "cache_file_default");
        // When the parse yields null, the fresh model created above stays in use.
        QuestionPublishModel cachedModel = JSON.parseObject(cache, QuestionPublishModel.class);
        if (cachedModel != null) {
            publishModel = cachedModel;
        }
    }

    @Override
    protected void onInitResume() {
        super.onInitResume();
        //网络检测
        int type = NetworkUtils.getNetworkType();
        // With no network, no request is sent, and the retry button calls loadCategories.
        if (type == NetworkUtils.NETWORK_NONE) {
            categoryList.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net, StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadCategories();
                }
            });
        } else {
            //加载问题列表
            loadCategories();
            categoryList.showLoading();
        }
    }

    /**
     * 加载问题列表
     */
    private void loadCategories() {
        request.load();
    }

    @Override
    protected void onUpdateResume() {
        // Runs on later resumes. Loading states are cleared first, categories are fetched again
        // only if none have arrived, and the draft is reread so the flags follow any change to the
        // saved cache.
        categoryList.hideLoading();
        categoryList.onRefreshComplete();
        //网络检测
        int type = NetworkUtils.getNetworkType();
        if (type == NetworkUtils.NETWORK_NONE) {
            categoryList.showMessageWithImage(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net);
        } else {
            if (categories.size() == 0) {
                loadCategories();
                categoryList.showLoading();
            }
            //加载缓存
            String cache = cacheStore.read(Constants.FILE_DIR, "cache_file_default");
            QuestionPublishModel cachedModel = JSON.parseObject(cache, QuestionPublishModel.class);
            // Unlike initData, a null parse here resets to an empty model, so a cleared draft also
            // clears every flag.
            publishModel = cachedModel != null ? cachedModel : new QuestionPublishModel();
            markSelectedCategories();
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected String getPageKey() {
        return PAGE_TAG;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(itemClickListener);
    }

    //分类问题加载回调
    public void onEventMainThread(QuestionCategoryTypeList result) {
        // Every result except ret 4 ends the loading and refresh states. A ret of 4 shows loading
        // instead.
        if (result.getRet() != 4) {
            categoryList.hideLoading();
            categoryList.onRefreshComplete();
        }
        // QuestionPublishRequest posts ret 0 on success and the server error code on failure. Only
        // the codes listed here are acted on; any other code just ends loading.
        switch (result.getRet()) {
            case -1:
            case 2:
            case 3:
                showToastShort(result.getMsg());
                // The error page replaces only an empty list. When categories are already shown,
                // only the toast appears.
                if (categories.size() == 0) {
                    categoryList.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net, StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadCategories();
                        }
                    });
                }
                break;
            case 0:
                // The list is refilled and flagged against the draft before notifying, so added
                // rows render grey on their first draw.
                categories.clear();
                categories.addAll(result.getList());
                markSelectedCategories();
                adapter.notifyDataSetChanged();
                break;
            case 4:
                categoryList.showLoading();
                break;
            case 5:
                // A ret of 5 with nothing loaded shows the empty-data page. Otherwise the existing
                // list stays and the message is shown as a toast.
                if (categories.size() == 0) {
                    categories.clear();
                    adapter.notifyDataSetChanged();
                    categoryList.showMessageWithImage(StringUtils.getString(R.string.event_data_empty_message), R.drawable.common_empty_event);
                } else {
                    showToastShort(result.getMsg());
                }
                break;
        }
    }

    /**
     * 标记已被选择的提问分类
     */
    private void markSelectedCategories() {
        // Sets isHasData on each category whose code matches an entry in the cached draft. For
        // example, categories A, B, C and draft entries {B} mark only B. If the draft holds no
        // entries, every flag is cleared.
        if (categories.size() > 0) {
            // Categories are matched to draft entries by code, not by name. The flag is reset
            // first, so a category dropped from the draft loses its grey state.
            for (int i = 0, len = categories.size(); i < len; ++i) {
                categories.get(i).setIsHasData(false);
                for (QuestionExtend exend : publishModel.getExList()) {
                    if (categories.get(i).getCode().equals(exend.getCode())) {
                        categories.get(i).setIsHasData(true);
                    }
                }
            }
        }
    }
}
