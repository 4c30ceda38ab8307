/*
 * Holds the text, colours, flags and listeners that DialogHelper.DialogBuilder copies in before
 * showing, and lets subclasses apply them. onViewCreated calls setupViews, which runs after the
 * subclass's onCreateView has inflated its views. onCreate sets the no-title style with
 * R.style.Theme_Dialog. showDialog relies on the activity passed to the one-argument constructor;
 * with the no-argument constructor that field stays null.
 */
package cn.lanvelio.doctor.framework.ui.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.lanvelio.doctor.R;

public class BaseDialogFragment extends DialogFragment {

    protected CharSequence title;
    protected CharSequence message;
    protected CharSequence confirmText;
    protected CharSequence rightText;
    protected CharSequence leftText;

    protected float titleSize;
    protected int primaryColor;
    protected int secondaryColor;

    protected boolean titleVisible;
    protected boolean cancelableOnTouch;

    protected DialogHelper.OnConfirmClickListener clickListener;
    protected DialogHelper.OnRightClickListener rightClickListener;
    protected DialogHelper.OnLeftClickListener leftClickListener;

    private FragmentActivity activity;

    @SuppressLint("ValidFragment")
    public BaseDialogFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    public BaseDialogFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    protected void setupViews(){}

    public void showDialog() {
        // Every dialog is added under the same tag "Dialog".
        show(activity.getSupportFragmentManager(), "Dialog");
    }

}
