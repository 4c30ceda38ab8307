/*
 * Column home page that puts one child fragment into its container, chosen by login state and by
 * the column data loaded through a 9233 ColumnDataCallback. A logged-out user sees the common-user
 * page at once, with no request. Otherwise the first resume starts a load, and the
 * CommonColumnInfo events posted by the callback drive loading, error and content states in
 * onEventMainThread. Later resumes reload only when the shared "global_is_need_refresh_column"
 * preference is set, and a successful load clears it again.
 */
package cn.lanvelio.doctor.business.column.main;

import android.support.v4.app.Fragment;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.column.main.expert.ColumnManageFragment;
import cn.lanvelio.doctor.business.column.main.subscribe.CommonUserFragment;
import cn.lanvelio.doctor.business.model.column.CommonColumnInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

public class ColumnMainFragment extends BaseFragment {
    public static final String PAGE_KEY="ColumnFragmentMain";
    private Fragment contentFragment;
    private ColumnDataCallback dataCallback;

    public ColumnMainFragment() {
        super(R.layout.column_fragment_main);
    }

    @Override
    public void initView() {
        // An empty token means no one is logged in. The fragment then shows the all-columns tab
        // (1) at once, and because contentFragment is now set, onInitResume skips the network
        // load.
        if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
            contentFragment=CommonUserFragment.newInstance(1);
            viewHelper.setVisibility(R.id.prompt_image_layout, View.GONE);
            getChildFragmentManager().beginTransaction().add(R.id.id_fragment_container,contentFragment).show(contentFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void initData() {
        // The callback has to exist before the first resume, because both resume hooks call load
        // on it.
        dataCallback = new ColumnDataCallback(9233);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onStart() {
        super.onStart();
        //判断是否注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//订阅事件
        }
    }


    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    @Override
    protected void onInitResume() {
        super.onInitResume();
        // A null contentFragment means no logged-in content has been placed yet, so this is where
        // the first request is made.
        if (contentFragment == null) {
            dataCallback.load();
        }

    }

    @Override
    protected void onUpdateResume() {
        // Other pages can set this preference to make the column data reload when this page comes
        // back.
        if (PrefsHelper.getInstance().getBoolean("global_is_need_refresh_column", false)){
            dataCallback.load();
        }
    }


    /**
     * EventBus calls this on the main thread for each CommonColumnInfo posted, including events
     * from other posters of that type.
     */
    public void onEventMainThread(CommonColumnInfo commonColumnInfo) {
        switch (commonColumnInfo.getRet()) {
            case -1:
            case 2:
            case 3:
                onInitEnd(false, commonColumnInfo.getMsg());
                break;
            // 请求成功的数据
            case 0:
                onInitEnd(true, null);
                viewHelper.setVisibility(R.id.prompt_image_layout, View.GONE);
                // Clears the refresh request so later resumes stop reloading until something sets
                // it again.
                PrefsHelper.getInstance().saveBoolean("global_is_need_refresh_column", false, Boolean.valueOf(false));

                // 订阅和我的栏目
                if (commonColumnInfo.getOwnerFamilys().size() > 0) {//我自己的栏目
                    // One-shot switch: when it is set, the manage page opens on tab 1 and the flag
                    // is reset, so only the next load is affected.
                    if (PrefsHelper.getInstance().getBoolean("pre_global_is_column_tab2")){
                        contentFragment = ColumnManageFragment.newInstance(1);
                        PrefsHelper.getInstance().saveBoolean("pre_global_is_column_tab2", false, Boolean.valueOf(false));
                    }else {
                        contentFragment = new ColumnManageFragment();
                    }
                } else if (commonColumnInfo.getSubscribeFamilys().size() > 0) {//我订阅的栏目
                    contentFragment = CommonUserFragment.newInstance(0);
                } else {
                    contentFragment=CommonUserFragment.newInstance(1);
                }
                if (contentFragment != null){
                    // replace swaps out whatever child is already in the container, so repeated
                    // loads never stack fragments.
                    getChildFragmentManager().beginTransaction().replace(R.id.id_fragment_container,contentFragment).show(contentFragment).commitAllowingStateLoss();
                }else {
                    getChildFragmentManager().beginTransaction().add(R.id.id_fragment_container,contentFragment).show(contentFragment).commitAllowingStateLoss();
                }
                break;
            // Start event from the callback's onStart, shown as the loading state.
            case 4:
                onInitStart();
                break;
            default:
                break;
        }
    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }

}
