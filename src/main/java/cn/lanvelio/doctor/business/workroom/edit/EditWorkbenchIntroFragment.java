/*
 * Lets the user edit a studio's introduction. The current text and the studio id come from the
 * fragment arguments, and a counter shows the length as the user types. Save is blocked below 20
 * characters, closes the screen without a request when the text is unchanged, and otherwise sends
 * an update. When the request succeeds, onSaved posts a WorkroomInfo event of type 1 carrying the
 * new text and closes the screen. initListener uses introEdit, so initView must run first.
 */
package cn.lanvelio.doctor.business.workroom.edit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.workroom.WorkroomInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;

import de.greenrobot.event.EventBus;

public class EditWorkbenchIntroFragment extends BaseFragment implements EditWorkbenchView {

    public static final String FRAGMENT_TAG = "EditWorkbenchIntroFragment";

    public static final String KEY_INTRO = "intro";
    public static final String KEY_STUDIO_ID = "studioId";

    private EditText introEdit;
    private String intro;
    private long studioId;

    public EditWorkbenchIntroFragment() {
        super(R.layout.edit_workbench_intro_fragment_layout);
    }

    @Override
    public void initView() {
        introEdit = viewHelper.getView(R.id.intro);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // A missing key gives an empty string, so unchanged empty text counts as equal on
            // save.
            intro = bundle.getString(KEY_INTRO, "");
            studioId = bundle.getLong(KEY_STUDIO_ID);
        }
    }

    @Override
    public void initListener() {
        introEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is recomputed from the full field length on every change, so 25
                // characters show "25/1000". The 1000 is only displayed here and is not enforced
                // by this code.
                viewHelper.setText(R.id.count, introEdit.getText().length() + "/1000");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The text is set after the watcher is added, so the counter is filled in for the initial
        // introduction too.
        introEdit.setText(intro);
        viewHelper.setOnClickListener(R.id.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 19 characters are rejected with a toast; 20 are accepted. The check is on the
                // raw length, spaces included.
                if (introEdit.getText().length() < 20) {
                    showToastShort("简介至少20字");
                    return;
                }
                // The comparison uses the untrimmed text, so adding only whitespace counts as a
                // change and is sent.
                if (intro.equals(introEdit.getText().toString())) {
                    onBackPressed();
                    return;
                }
                EditWorkbenchRequest.updateIntro(studioId, introEdit.getText().toString(), EditWorkbenchIntroFragment.this);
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
        // Type 1 with subtitle marks an introduction change; the name screen posts type 0 with
        // title.
        hint.type = 1;
        hint.subtitle = introEdit.getText().toString();
        EventBus.getDefault().post(hint);
        onBackPressed();
    }
}
