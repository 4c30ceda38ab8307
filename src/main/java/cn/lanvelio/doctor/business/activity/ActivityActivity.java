/*
 * Hosts one page chosen by an integer page flag read from the launching intent or from
 * fragmentArgs. Only flag 13313 is handled: it adds a TurntableGameFragment that receives the long
 * id as "gameId". Any other flag closes the activity at once.
 */
package cn.lanvelio.doctor.business.activity;

import android.os.Bundle;

import cn.lanvelio.doctor.business.center.store.lottery.TurntableGameFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

/**
 * 活动页面容器，根据页面标识加载对应页面
 */
public class ActivityActivity extends BaseActivity {
    private int pageFlag;// 页面标识
    private String questionOpenid;
    private long questionOpenidLong;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            pageFlag = getIntent().getIntExtra("page_flag", -1);
            questionOpenid = getIntent().getStringExtra("question_openid");
            questionOpenidLong = getIntent().getLongExtra("question_openid_long", -1L);
        }
        // fragmentArgs, when non-null, overrides the intent values. Bundle.getInt returns 0 for a
        // missing key, so a bundle without "page_flag" leads to finish().
        if (fragmentArgs != null) {
            pageFlag = fragmentArgs.getInt("page_flag");
            questionOpenid = fragmentArgs.getString("question_openid");
            questionOpenidLong = fragmentArgs.getLong("question_openid_long");
        }

        // A missing intent extra leaves pageFlag at -1, which falls to default and closes the
        // activity.
        switch (pageFlag) {
            case 13313:
                TurntableGameFragment gameFragment = new TurntableGameFragment();
                Bundle bundle = new Bundle();
                // The id arrives as "question_openid_long" but is passed on to the fragment under
                // the key "gameId".
                bundle.putLong("gameId", questionOpenidLong);
                gameFragment.setArguments(bundle);
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), gameFragment, "GameFragment");
                break;
            default:
                finish();
        }
    }

}
