/*
 * Lets a doctor type a reason and submit it for a referral. Each text change updates a length
 * counter and enables the commit button only while there is text. A click sends the referral id,
 * type 1 and the text through TransferTreatmentRequest, and success shows a popup from
 * PopupHelper.
 */
package cn.lanvelio.doctor.business.studio.transfer.treatment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.PopupHelper;

public class BsbackspacingActivity extends BaseActivity implements View.OnClickListener, TransferCommitCallback {

    long referralId;
    EditText contentInput;
    TextView countText;
    Button commitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bsbackspacing);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is missing. Views and listeners are bound only when an
            // intent exists.
            referralId = intent.getLongExtra("id", 0);
            contentInput = findViewById(R.id.content);
            countText = findViewById(R.id.count);
            commitButton = findViewById(R.id.commit);

            // Without this watcher, neither the counter nor the button's enabled state would
            // follow the input.
            contentInput.addTextChangedListener(textWatcher);

            commitButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The commit button is the only view given this listener, so every click submits. This
        // screen sends type 1, where the receive path on the detail screen sends 0, and the typed
        // text goes as the reason.
        TransferTreatmentRequest.commit(referralId, 1, contentInput.getText().toString(), this);
    }

    /**
     * Assigned as a field initializer, so it already exists when onCreate adds it to the input.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length over a fixed 1000; for example, 12 characters gives
            // "12/1000".
            countText.setText(contentInput.getText().length() + "/1000");
            // Until the first text change, the button keeps the enabled state set in the layout.
            commitButton.setEnabled(!TextUtils.isEmpty(s));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onCommitSuccess() {
        PopupHelper.showBackspacingSuccessPopup(this);
    }
}
