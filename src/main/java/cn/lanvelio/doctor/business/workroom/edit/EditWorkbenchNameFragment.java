/*
 * Lets the user rename a studio. initData loads the current name and studio id from the arguments
 * and writes the name into nameEdit, so initView must run before initData. On save, empty input is
 * refused, an unchanged name just closes the screen, and any other name is sent with the studio
 * suffix ensured. When the request succeeds, onSaved posts a WorkroomInfo of type 0 with that same
 * suffixed name and closes the screen.
 */
package cn.lanvelio.doctor.business.workroom.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.workroom.WorkroomInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;

import de.greenrobot.event.EventBus;

public class EditWorkbenchNameFragment extends BaseFragment implements EditWorkbenchView {

    public static final String FRAGMENT_TAG = "EditWorkbenchNameFragment";

    public static final String KEY_NAME = "name";
    public static final String KEY_STUDIO_ID = "studioId";

    private EditText nameEdit;
    private String name;
    private long studioId;

    public EditWorkbenchNameFragment() {
        super(R.layout.edit_workbench_name_fragment_layout);
    }

    @Override
    public void initView() {
        nameEdit = viewHelper.getView(R.id.name);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            name = bundle.getString(KEY_NAME, "");
            studioId = bundle.getLong(KEY_STUDIO_ID);
        }
        nameEdit.setText(name);
    }

    @Override
    public void initListener() {
        viewHelper.setOnClickListener(R.id.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptiness is checked on the untrimmed text, while the comparison and the value
                // sent below use the trimmed text.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    showToastShort("请填写名称");
                    return;
                }
                // With original name "X", the input " X " closes the screen without sending a
                // request.
                if (name.equals(nameEdit.getText().toString().trim())) {
                    onBackPressed();
                    return;
                }
                // the saved name always ends with the studio suffix
                String userInput = nameEdit.getText().toString().trim();
                // For example, "Heart" becomes "Heart工作室", while input that already ends with the
                // suffix is sent as is.
                if (!userInput.endsWith("工作室")) {
                    userInput = userInput + "工作室";
                }
                EditWorkbenchRequest.updateName(studioId, userInput, EditWorkbenchNameFragment.this);
            }
        });
    }

    @Override
    protected String getPageKey() {
        return FRAGMENT_TAG;
    }

    @Override
    public void onSaved() {
        WorkroomInfo hint = new WorkroomInfo();
        hint.type = 0;

        // The suffixed name is rebuilt from the field, so the event title matches the value sent,
        // provided the field has not changed since the request went out.
        String userInput = nameEdit.getText().toString().trim();
        if (!userInput.endsWith("工作室")) {
            userInput = userInput + "工作室";
        }
        hint.title = userInput;
        EventBus.getDefault().post(hint);
        onBackPressed();
    }
}
