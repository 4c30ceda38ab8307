/*
 * Bottom-anchored popup that wraps a PickerView with Cancel and OK buttons. selectedValue starts
 * at the middle item, follows every onSelect from the picker, and can be set by selectValue. OK
 * reports it through PickerCallback.onPick, and Cancel calls onCancel. show dims the host activity
 * window and dismiss undoes that. The list must be non-empty when the popup is built and on each
 * setData, because both read its middle element.
 */
package cn.lanvelio.doctor.business.tools.grace;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.view.PickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的选择框
 */

public class PickerPopup extends PopupWindow implements View.OnClickListener, PickerView.OnSelectListener {

    private PickerView pickerView;
    private Button cancelButton;
    private Button okButton;
    /**
     * The value OK will report; updated by the picker, selectValue and setData.
     */
    private String selectedValue;
    private PickerCallback callback;
    List<String> items = new ArrayList<>();
    private Activity activity;

    /**
     * Keeps the caller's list itself rather than a copy. An empty list makes buildView throw
     * IndexOutOfBoundsException.
     */
    public PickerPopup(Activity mActivity, List<String> items_) {
        super(mActivity);
        activity = mActivity;

        items = items_;

        buildView();
    }

    /**
     * 更新数据，并默认选中中间一项
     * @param items_ 新的数据
     */
    public void setData(List<String> items_){
        // The list given earlier is emptied in place before a different one replaces it, so a caller
        // must not keep relying on its old list.
        if (items != items_) {
            items.clear();
        }
        items = items_;
        // Middle index by integer division: 5 items give index 2, 4 items also give 2, and 1 item
        // gives 0.
        int size = items.size()/2;
        selectedValue = items.get(size);
        pickerView.setData(items_);

    }

    private void buildView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.tools_convert_picker_layout,null);
        pickerView = view.findViewById(R.id.data_picker);
        cancelButton = view.findViewById(R.id.btn_cancel);
        okButton = view.findViewById(R.id.btn_ok);
        pickerView.setOnSelectListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        setContentView(view);
        // Same middle-item default as setData, so OK without scrolling returns that item.
        int size = items.size()/2;
        selectedValue = items.get(size);
        pickerView.setData(items);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popupmenu_anim_from_bottom);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(new ColorDrawable(0x0000));
        update();
        setTouchable(true);
        setFocusable(true);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is three sevenths of the screen, multiplied before dividing: 1920 px gives 5760 /
        // 7 = 822 px.
        setHeight(dm.heightPixels * 3 / 7);

    }

    /**
     * Moves the picker to the value, which OK then returns unless the user scrolls on. A value
     * not in the list changes nothing.
     */
    public void selectValue(String value) {
        pickerView.setSelected(value);
        if (items.contains(value)) {
            selectedValue = value;
        }
    }

    public void show() {
        // Anchored to the activity's decor view at the bottom centre with no offset.
        showAtLocation(activity.getWindow().getDecorView(), (Gravity.CENTER | Gravity.BOTTOM), 0, 0);
        // Dims the activity behind the popup; dismiss resets alpha to 1.0 and clears the flag.
        activity.getWindow().getAttributes().alpha = 0.5f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void dismiss() {
        // The window restore lives in this override, so every close that goes through dismiss,
        // including the two buttons, undoes the dimming.
        super.dismiss();
        activity.getWindow().getAttributes().alpha = 1.0f;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // The popup is closed and the window restored before the callback runs.
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
                break;

            case R.id.btn_ok:
                dismiss();
                if (callback != null) {
                    callback.onPick(selectedValue);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onSelect(Object value) {
        // The picker has to deliver String values, or this cast throws ClassCastException.
        selectedValue = (String) value;
    }

    public void setCallback(PickerCallback callback) {
        this.callback = callback;
    }

    public interface PickerCallback {
        public void onPick(String value);
        public void onCancel();
    }
}
