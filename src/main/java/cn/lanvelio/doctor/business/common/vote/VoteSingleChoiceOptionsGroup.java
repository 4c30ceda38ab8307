/*
 * Shows a single-choice question's options as CustomRadioButton children of a CheckableRadioGroup
 * and reports which one is checked. setDataList matches the existing children to a new option
 * list: it rebinds the buttons it can reuse, appends new ones through addData and removes extra
 * ones from the end. Every option first passes through setDataState. When the user has already
 * voted, setDataState turns each option's count into a percentage string against the total passed
 * in. getChoiceIndex reads the group's checked state back as a position.
 */
package cn.lanvelio.doctor.business.common.vote;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.view.CheckableRadioGroup;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 单选题选项组
 */
public class VoteSingleChoiceOptionsGroup extends CheckableRadioGroup {

    public VoteSingleChoiceOptionsGroup(Context context) {
        this(context, null);
    }

    public VoteSingleChoiceOptionsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * num is the total vote count and the denominator for every option's percentage; a null list
     * leaves the group untouched. Existing buttons are rebound in place rather than recreated,
     * e.g. 4 buttons and 2 options rebinds 2 and then removes 2 starting at index 2.
     */
    public void setDataList(List<? extends OptionBean> list, boolean isVoted, int num) {
        if (list != null) {
            // Clearing before rebinding keeps a check from the previous data from surviving on a
            // reused button.
            clearCheck();
            int oldSize = getChildCount();
            int newSize = list.size();
            int minSize = Math.min(oldSize, newSize);
            // 1.修改旧数据
            for (int i = 0; i < minSize; i++) {
                CustomRadioButton button = (CustomRadioButton)getChildAt(i);
                OptionBean dataCB = setDataState(list, isVoted, num, i);
                button.setData(dataCB);
            }
            // 2.添加新数据
            if (newSize > oldSize) {
                for (int i = minSize; i < newSize; i++) {
                    OptionBean dataCB = setDataState(list, isVoted, num, i);
                    // isLast is true only for the final appended option, which decides whether its
                    // divider is shown.
                    addData(dataCB, i, i == newSize-1);
                }
            }
            // 3.删除旧数据
            else if (newSize<oldSize){
                removeViews(minSize, oldSize-newSize);
            }
        }
    }

    /**
     * 设置数据的状态（个人是否已经回答、百分比转换）
     */
    @NonNull
    private OptionBean setDataState(List<? extends OptionBean> list, boolean isVoted, int num, int position) {
        OptionBean cb = list.get(position);
        if (cb == null) {
            Toast.makeText(getContext(), "选项数据异常", Toast.LENGTH_SHORT).show();
            return null;
        }
        cb.setAnswer(isVoted);
        if (isVoted) {
            String votePercent;
            // A zero total would make the division below meaningless, so a fixed zero percentage
            // is used instead.
            if (num == 0) {
                votePercent = "0.0%";
            } else {
                DecimalFormat df = new DecimalFormat(
                    "0.0");
                // Example: an option with 1 vote out of num 3 gives 100/3 = 33.33…, formatted with
                // one decimal as "33.3%".
                votePercent = df.format(cb.getNum() * 100.0f / num) + "%";
            }
            cb.setVotePercent(votePercent);
        }
        return cb;
    }

    public void addData(OptionBean cb, int position, boolean isLast) {
        CustomRadioButton radioButton = new CustomRadioButton(getContext());
        // The button id equals the option's position in the list.
        radioButton.setId(position);
        radioButton.setData(cb);
        View viewById = radioButton.findViewById(R.id.line);
        // The divider view under the last option is hidden so no line trails the group.
        viewById.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
        addView(radioButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 单选题-获取选中的选项下标
     */
    public int getChoiceIndex() {
        Point point = getCheckedData();
        // 当前选中项转换成下标
        if (point.x == -1 || point.y == -1) {
            return -1;
        } else {
            return point.x;
        }
    }

}
