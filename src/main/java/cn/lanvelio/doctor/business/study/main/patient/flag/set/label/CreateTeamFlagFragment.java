/*
 * Lets the user enter a name and save it as a new label. On a save click the trimmed name is
 * checked for emptiness, then LabelModifyRequest.commitLabel is sent with no id, modify type 1 and
 * this fragment as callback. On success, onLabelSaved wraps the returned id and name in a Labels
 * object, posts it on the default EventBus and leaves the page.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag.set.label;

import android.text.TextUtils;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.study.patient.Labels;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;

public class CreateTeamFlagFragment extends BaseFragment implements LabelSaveCallback {

    public static final String TAG = "CreateTeamFlagFragment";

    public CreateTeamFlagFragment() {
        super(R.layout.create_team_flag_fragment_layout);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        viewHelper.setOnClickListener(R.id.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a name of only spaces counts as empty, so it shows a toast and no
                // request is sent.
                String flagName = viewHelper.getText(R.id.flag_name).trim();
                if (TextUtils.isEmpty(flagName)) {
                    showToastShort("请输入标签名字");
                    return;
                }
                LabelModifyRequest.commitLabel(viewHelper.getText(R.id.flag_name), null, 1, CreateTeamFlagFragment.this);
            }
        });
    }

    @Override
    protected String getPageKey() {
        return TAG;
    }

    @Override
    public void onLabelSaved(long id, String name) {
        Labels labels = new Labels();
        labels.id = id;
        labels.name = name;
        // Posted before going back, so subscribers to Labels events get the saved id and name
        // returned by the server.
        de.greenrobot.event.EventBus.getDefault().post(labels);
        onBackPressed();
    }
}
