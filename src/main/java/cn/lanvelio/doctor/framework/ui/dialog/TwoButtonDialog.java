/*
 * Shows a title, a message and left and right buttons inside a DialogFragment. onCreateView
 * inflates R.layout.dialog_two_button and keeps its views. setupViews, run by the base class once
 * the view exists, applies the optional title size, the button colours, visibility, texts and
 * click handlers from the fields DialogBuilder copied in.
 */
package cn.lanvelio.doctor.framework.ui.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanvelio.doctor.R;

public class TwoButtonDialog extends BaseDialogFragment {

    /**
     * Used only when above 0, in sp units.
     */
    protected float titleTextSize;//标题文本字号
    private View dividerView;

    private TextView titleView;
    private TextView contentView;
    private TextView rightButton;
    private TextView leftButton;

    public TwoButtonDialog() {
        super();
    }

    @SuppressLint("ValidFragment")
    public TwoButtonDialog(FragmentActivity activity) {
        super(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base result is discarded; the layout inflated below is what gets returned.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_two_button, container, false);
        titleView = view.findViewById(R.id.dialog_two_button_title);
        contentView = view.findViewById(R.id.dialog_two_button_content);
        rightButton = view.findViewById(R.id.dialog_two_button_right_click);
        leftButton = view.findViewById(R.id.dialog_two_button_left_click);
        dividerView = view.findViewById(R.id.dialog_two_button_spilit);
        return view;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        if(titleTextSize > 0 ){
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
        }
        // primaryColor colours the left button and secondaryColor the right; -1 keeps the layout
        // colour, and a failed set is printed and skipped.
        if(primaryColor != -1){
            try{
                leftButton.setTextColor(primaryColor);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(secondaryColor != -1){
            try{
                rightButton.setTextColor(secondaryColor);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Hiding the title hides the divider too; null texts below keep the layout's text.
        if(!titleVisible) {
            titleView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        if(message != null) {
            contentView.setText(message);
        }
        if(rightText != null) {
            rightButton.setText(rightText);
        }
        if(leftText != null) {
            leftButton.setText(leftText);
        }
        // Neither button closes the dialog; each only passes the dialog to its listener, if any,
        // which must dismiss it.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rightClickListener != null) {
                    rightClickListener.onRightClick(TwoButtonDialog.this);
                }
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(leftClickListener != null) {
                    leftClickListener.onLeftClick(TwoButtonDialog.this);
                }
            }
        });
    }


}
