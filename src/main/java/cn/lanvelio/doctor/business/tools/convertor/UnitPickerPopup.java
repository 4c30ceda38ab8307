/*
 * Shows a bottom popup for choosing a conversion category and reports the choice to a
 * UnitSelectListener. selectedUnit starts as the middle item and is overwritten by selectUnit and
 * by each picker selection through onSelect. OK hands selectedUnit to the listener, while Cancel
 * reports onCancel instead. show and dismiss set and clear the dim-behind flag on the activity
 * window.
 */
package cn.lanvelio.doctor.business.tools.convertor;

import android.app.Activity;
import android.graphics.Color;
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

import java.util.List;

/**
 * 单位选择Popup
 */
public class UnitPickerPopup extends PopupWindow implements View.OnClickListener, PickerView.OnSelectListener {
    /**
     * Optional: with none set, OK and Cancel only close the popup.
     */
    private UnitSelectListener listener;
    private Activity activity;
    private Button cancelButton;
    private Button okButton;
    private PickerView pickerView;
    private ConvertItem selectedUnit;

    public UnitPickerPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    private void initView() {
        View content = LayoutInflater.from(activity).inflate(R.layout.tools_convert_picker_layout, null);
        pickerView = content.findViewById(R.id.data_picker);
        cancelButton = content.findViewById(R.id.btn_cancel);
        okButton = content.findViewById(R.id.btn_ok);
        pickerView.setOnSelectListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        setContentView(content);
        // A fresh provider gives the same ten categories, in the same order, as the converter's
        // own list.
        List<ConvertItem> items = new ConvertItemProvider().getItems();
        // Until selectUnit or a scroll picks another, OK returns the middle item: index 5 of the
        // 10 items. An empty list would throw here.
        selectedUnit = items.get(items.size() / 2);
        pickerView.setData(items);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popupmenu_anim_from_bottom);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        update();
        setTouchable(true);
        setFocusable(true);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is three sevenths of the screen height, so a 1920 px screen gives 822 px.
        setHeight(dm.heightPixels * 3 / 7); //静态弹出窗口的高度
    }

    /**
     * The picker matches the given item by id, not by instance. OK without scrolling returns it.
     */
    public void selectUnit(ConvertItem selected) {
        pickerView.setSelected(selected);
        selectedUnit = selected;
    }

    public void show() {
        // Anchored to the decor view at the bottom, spanning the full width set in initView.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void dismiss() {
        // Clearing the flag here, not in the button handlers, covers every path that calls
        // dismiss.
        super.dismiss();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel: {
                dismiss();
                if(listener != null) {
                    listener.onCancel();
                }
                break;
            }
            case R.id.btn_ok: {
                // The popup closes before the listener runs. selectedUnit is the last item picked,
                // the one from selectUnit, or the middle default.
                dismiss();
                if(listener != null) {
                    listener.onUnitSelected(selectedUnit);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSelect(Object obj) {
        // The cast relies on the picker holding only the ConvertItem list passed to setData.
        selectedUnit = (ConvertItem) obj;
    }

    public void setListener(UnitSelectListener listener) {
        this.listener = listener;
    }

    /**
     * UnitConvertorFragment implements this: a selection swaps its category, and cancel is
     * ignored.
     */
    protected interface UnitSelectListener {
        void onUnitSelected(ConvertItem selectedUnit);
        void onCancel();
    }
}
