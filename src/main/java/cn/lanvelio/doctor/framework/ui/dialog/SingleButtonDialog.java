/*
 * Shows a title, a message and one button inside a DialogFragment. onCreateView inflates
 * R.layout.dialog_one_button and keeps its views. setupViews, called by the base class after the
 * view exists, fills them from the fields DialogBuilder copied in.
 */
package cn.lanvelio.doctor.framework.ui.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvelio.doctor.R;

public class SingleButtonDialog extends BaseDialogFragment {

    private View dividerView;
    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;

    public SingleButtonDialog() {
        super();
    }

    @SuppressLint("ValidFragment")
    public SingleButtonDialog(FragmentActivity activity) {
        super(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("CTY", "htsinglebutton oncreateview");
        View view = inflater.inflate(R.layout.dialog_one_button, container, false);
        titleView = view.findViewById(R.id.dialog_one_button_title);
        contentView = view.findViewById(R.id.dialog_one_button_content);
        confirmView = view.findViewById(R.id.dialog_one_button_click);
        dividerView = view.findViewById(R.id.dialog_one_button_spilit);
        return view;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // A hidden title also hides the divider; a visible title is set even when null.
        if(!titleVisible) {
            titleView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        // Null texts leave whatever the layout defines.
        if(message != null) {
            contentView.setText(message);
        }
        if(confirmText != null) {
            confirmView.setText(confirmText);
        }
        // The click only notifies the listener; the dialog stays open until the listener dismisses
        // it, and with no listener the button does nothing.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.onClick(SingleButtonDialog.this);
                }
            }
        });
    }
}
