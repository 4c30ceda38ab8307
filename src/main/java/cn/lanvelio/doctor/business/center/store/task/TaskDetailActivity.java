/*
 * Shows one task from the data extra and offers its action through a single button whose label and
 * state follow the task status. Pressing the button either handles the task on this screen or
 * hands it back to the task center through the result code: 100 with the task asks the center to
 * run the task action, and 5 after a sign-in asks it to reload. Sign-in results arrive through
 * onCommitted; the two load callbacks do nothing here.
 */
package cn.lanvelio.doctor.business.center.store.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.store.GetLvDouModel;
import cn.lanvelio.doctor.business.model.store.SignResultBean;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.PopupHelper;

public class TaskDetailActivity extends BaseActivity implements TaskCallback {
    Button actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        // Expects a Task under data, as the task center supplies it.
        final GetLvDouModel.Task task = getIntent().getParcelableExtra("data");
        ((TextView) findViewById(R.id.name)).setText(task.getTitle());
        ((TextView) findViewById(R.id.description)).setText(task.getDescription());
        ((TextView) findViewById(R.id.award)).setText(task.getAward());
        actionButton = findViewById(R.id.button);

        // Status 0 makes the button active. Statuses 1 and 2 disable it with their done labels.
        // Any other value leaves the button as the layout declares it.
        switch (task.getStatus()) {
            case 0:
                actionButton.setText(R.string.to_do_task);
                actionButton.setEnabled(true);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (task.getCode()) {
                            // The discussion task only shows guidance in a dialog and stays on
                            // this screen.
                            case "day_topic":
                                String content = getString(R.string.lvdou_task_discussion_guidance);
                                String primary = getString(R.string.know);
                                PopupHelper.getInstance().showTwoButtonDialogSimple(
                                        TaskDetailActivity.this, 0, content, null, null, primary, null);
                                break;
                            case "day_sign":
                                TaskRequest.commit(TaskDetailActivity.this);
                                // Result 5 makes the task center reload when the user returns;
                                // this screen stays open to show the sign-in popup.
                                setResult(5);
                                break;
                            default:
                                // Result 100 with the task asks the task center to run the task's
                                // action once this screen closes.
                                setResult(100, new Intent().putExtra("data", task));
                                finish();
                                break;
                        }
                    }
                });
                break;
            case 1:
                actionButton.setText(R.string.today_done);
                actionButton.setEnabled(false);
                break;
            case 2:
                actionButton.setText(R.string.all_done);
                actionButton.setEnabled(false);
                break;
        }
    }

    @Override
    public void onTasksLoaded(GetLvDouModel model) {

    }

    @Override
    public void onTasksRefreshed(GetLvDouModel model) {

    }

    @Override
    public void onCommitted(SignResultBean model) {
        // As in the task center, a medal with both a name and a logo first shows a reward popup on
        // the front activity, then the sign-in result is shown.
        if (model.medal != null && !TextUtils.isEmpty(model.medal.name) && !TextUtils.isEmpty(model.medal.logo)) {
            BaseActivity baseActivity = BaseApplication.getInstance().getCurrentActivity();
            if (baseActivity != null && !baseActivity.isFinishing()) {
                baseActivity.showRewardPopupByType(1);
            }
            showSignResult(model);
        } else {
            showSignResult(model);
        }
    }

    public void showSignResult(SignResultBean model) {
        // A false signed flag shows the success popup with the streak length and score and
        // disables the button; a true flag shows the already-signed popup.
        if (!model.signed) {
            PopupHelper.showSignInSuccessPopup(this, model.continuityNum, model.score);
            actionButton.setText(R.string.today_done);
            actionButton.setEnabled(false);
        } else {
            PopupHelper.showAlreadySignedInPopup(this);
        }
    }
}
