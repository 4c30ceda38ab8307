/*
 * Two-tab page for column browsing: tab 0 holds MyColumnFragment and tab 1 holds
 * NoSubscribedFragment, shown in a ViewPager linked to a ViewPagerTitle. The starting tab comes
 * from the fragment arguments and the login state. The title bar's right icon leads to login, a
 * camera permission request or the code scanner. A scan result is read as a numeric column id and
 * sent either to the column detail page or to the introduction page, depending on login state and
 * on whether the user subscribes to or owns that column.
 */
package cn.lanvelio.doctor.business.column.main.subscribe;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.ColumnIntroductionActivity;
import cn.lanvelio.doctor.business.column.main.mycolumn.MyColumnFragment;
import cn.lanvelio.doctor.business.column.main.nosubscribed.NoSubscribedFragment;
import cn.lanvelio.doctor.business.column.my.MyColumnDetailActivity;
import cn.lanvelio.doctor.business.model.column.CommonColumnInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.widget.ViewPagerTitle;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.google.zxing.client.android.decode.CaptureActivity;

public class CommonUserFragment extends BaseFragment {
    public static final String PAGE_KEY = "ColumnFragmentCommonUserMain";
    public static final String KEY_DEFAULT_HIGHLIGHT_TAB = "default_hilight_tab";
    /**
     * Request codes used to match callbacks to the permission request and to the scanner launch.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 0x222;
    public static final int REQUEST_SCAN = 0;

    private ViewPagerTitle titleBar;
    private ViewPager viewPager;
    private TabAdapter pagerAdapter;
    private int defaultHighlightTab;

    public CommonUserFragment() {
        super(R.layout.column_fragment_common_user_main);
    }

    /**
     * Only the tab index goes into the arguments, and initView reads it back from there.
     */
    public static CommonUserFragment newInstance(int defaultHighlightTab) {
        CommonUserFragment fragment = new CommonUserFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_DEFAULT_HIGHLIGHT_TAB, defaultHighlightTab);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        // Without arguments the field keeps its default of 0, which selects the first tab for a
        // logged-in user.
        if (getArguments() != null) {
            defaultHighlightTab = getArguments().getInt(KEY_DEFAULT_HIGHLIGHT_TAB);
        }


        viewPager = viewHelper.findView(R.id.pager);
        pagerAdapter = new TabAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        titleBar = viewHelper.findView(R.id.view_title);
        titleBar.setViewPager(viewPager);

        // 是否登录
        if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {// 未登录
            titleBar.setmTabTextHilight(1);
        } else {// 已登录

            // 关注栏目的数量不为0时，显示关注栏目
            if(defaultHighlightTab == 0){
                titleBar.setmTabTextHilight(0);
            }else{
                titleBar.setmTabTextHilight(1);
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        titleBar.setOnRightIconClickListener(new ViewPagerTitle.OnRightIconClickListener() {
            @Override
            public void onClick() {
                // Tapping the right icon when logged out opens login instead of the scanner.
                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    goNextActivity(LoginActivity.class);
                } else {
                    //判断是否开启了拍照的权限
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // After the user answers, onRequestPermissionsResult either starts the
                            // scanner or shows a toast.
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        startActivityForResult(intent, REQUEST_SCAN);
                    }
                }
            }
        });

        //登录按钮
        titleBar.setOnLeftTabClickListener(new ViewPagerTitle.OnLeftTabClickListener() {
            @Override
            public void onClick() {
                // When logged out the left tab opens login. When logged in it selects tab 0.
                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    //点击登录，跳转登录界面
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                } else {// 登录成功后点击“已关注”
                    titleBar.setmTabTextHilight(0);
                }
            }
        });
    }


    /**
     * A FragmentStatePagerAdapter can drop pages that are off screen and call getItem again later,
     * which creates a new fragment each time.
     */
    private static class TabAdapter extends FragmentStatePagerAdapter {
        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            switch (position) {
                case 0:
                    fragment = new MyColumnFragment();// 我的关注
                    break;
                case 1:
                    fragment = new NoSubscribedFragment();// 全部栏目
                    break;
                default:
                    // getCount is 2, so the pager should only ask for positions 0 and 1.
                    throw new IllegalStateException();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //扫一扫
        if (requestCode == REQUEST_CAMERA_PERMISSION) {//可以用多个requestCode来作为不同权限申请的凭证
            // Results are matched by index, so grantResults[i] is the answer for permissions[i].
            for (int i = 0; i < permissions.length; i++) {
                switch (permissions[i]) {
                    case Manifest.permission.CAMERA:
                        // When permission is granted the scan starts right away, so the user does
                        // not have to tap the icon again.
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {//用户同意了拍照权限
                            startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_SCAN);
                        } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {//用户拒绝了拍照权限
                            Toast.makeText(getActivity(), "用户拒绝了拍照权限，请授权！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "应用没有拍照权限，请授权！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫描二维码/条码回传
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK) {
            // The scanner's "result" string is parsed into a map, and only its "familyid" entry is
            // used.
            String familyId = StringUtils.parseToMap(data.getExtras().getString("result")).get("familyid");
            try {
                // This only checks that the id is numeric. A value such as "abc", or a null one,
                // throws, and the scan is silently ignored.
                Long.parseLong(familyId);
            } catch (NumberFormatException e) {
                return;
            }
            // The cached column info is needed only in the logged-in branch, to check subscription
            // and ownership.
            CommonColumnInfo familys = BaseApplication.getInstance().getColumnInfo();
            // Logged-out users always go to the introduction page. Logged-in users go to the
            // detail page only for columns they subscribe to or own.
            if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                Bundle arg = new Bundle();
                arg.putLong("columnId", Long.parseLong(familyId));
                goNextActivity(ColumnIntroductionActivity.class, arg);
            } else if (familys.isSubscribed(Long.parseLong(familyId)) || familys.isColumnOwner(Long.parseLong(familyId))) {
                Intent intent = new Intent(getActivity(), MyColumnDetailActivity.class);
                intent.putExtra("id", Long.parseLong(familyId));
                startActivity(intent);
            } else {
                Bundle arg = new Bundle();
                arg.putLong("columnId", Long.parseLong(familyId));
                goNextActivity(ColumnIntroductionActivity.class, arg);
            }
        }
    }
}
