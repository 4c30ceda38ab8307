/*
 * Single-screen host that reads a page flag and a column family id from the inherited argument
 * bundle. Only for flag 9236 does it add the column fast-publish fragment; any other flag finishes
 * the activity.
 */
package cn.lanvelio.doctor.business.question;

import android.os.Bundle;

import cn.lanvelio.doctor.business.question.publish.PublishFastColumnFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

/**
 * 描述：提问
 */
public class QuestionActivityForColumn extends BaseActivity {

    public static final String KEY_COLUMN_FAMILY_ID = "column_family_id";

    private int pageFlag;
    private long columnFamilyId = 0l;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(fragmentArgs != null){
            pageFlag = fragmentArgs.getInt("page_flag");
            // Defaults to 0 when the key is absent; it is passed unchanged as the fragment's
            // second argument, while the first argument is fixed at 0.
            columnFamilyId = fragmentArgs.getLong(KEY_COLUMN_FAMILY_ID);
        }
        switch (pageFlag) {
            case 9236:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        PublishFastColumnFragment.newInstance(0, columnFamilyId), "QuestionFragmentPublishFastColumn");
                break;

            default:
                finish();
                break;
        }

    }
}
