/*
 * Multi-choice option list built from CustomCheckBox rows inside a CheckBoxGroup. setDataList
 * makes the row count match the option list and reuses existing rows in place. In answer mode it
 * fills in each option's vote percentage before binding. getChoiceIndexs reads the checked entries
 * back as option indexes.
 */
package cn.lanvelio.doctor.business.common.vote;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.lanvelio.doctor.framework.ui.view.CheckBoxGroup;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VoteMultiChoiceOptionsGroup extends CheckBoxGroup {

    public VoteMultiChoiceOptionsGroup(Context context) {
        this(context, null);
    }

    public VoteMultiChoiceOptionsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebinds rows 0..min(count,size)-1, then adds or removes rows so the counts match. For
     * example, 5 rows and 3 options rebinds 3 rows and removes 2 starting at index 3. A null list
     * changes nothing.
     */
    public void setDataList(List<? extends OptionBean> mlist, boolean isAnswer, int total){
        if(mlist == null){
            return;
        }

        clearCheck();

        int count = getChildCount(); //已存在个数
        int size = mlist.size(); //选项个数

        int i = 0;
        for (; i < Math.min(count, size); i++) {
            CustomCheckBox child = (CustomCheckBox) getChildAt(i);
            child.setData(setDataState(mlist,isAnswer,total,i));
        }

        if(size > count){ //不够则添加
            for (;i < size; i++){
                addData(setDataState(mlist,isAnswer,total,i), i);
            }
        }else if(size < count){ //多了则删除
            removeViews(i, count - size);
        }
    }

    @NonNull
    private OptionBean setDataState(List<? extends OptionBean> mlist, boolean isAnswer, int total, int i){
        OptionBean mOption = mlist.get(i);
        if(mOption == null){
            Toast.makeText(getContext(), "选项数据异常", Toast.LENGTH_SHORT).show();
        }else {
            mOption.setAnswer(isAnswer);
            if(isAnswer) {
                String votePercent = "0.0%";
                if (total != 0) {
                    float progress = mOption.getNum() * 100f / total;
                    DecimalFormat df = new DecimalFormat("0.0");
                    votePercent = df.format(progress) + "%";
                }
                mOption.setVotePercent(votePercent);
            }
        }

        return mOption;
    }

    public void addData(OptionBean mOption, int index){
        CustomCheckBox child = new CustomCheckBox(getContext());
        // The row id equals its index, which is what lets checked ids be read back as option
        // positions.
        child.setId(index);
        child.setData(mOption);
        addView(child,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 返回选中选项的下标集合
     */
    public Integer[] getChoiceIndexs(){
        ArrayList<Integer> mCheckedIds = new ArrayList<>();

        SparseArray<SparseBooleanArray> checkedCheckBoxIds = getCheckedCheckBoxIds();
        // Keeps each key whose inner array has at least one entry, in the order the sparse array
        // holds them.
        for(int i=0; i<checkedCheckBoxIds.size(); i++) {
            int keyAt = checkedCheckBoxIds.keyAt(i);
            SparseBooleanArray itemCheckedArray = checkedCheckBoxIds.get(keyAt);
            if(itemCheckedArray != null && itemCheckedArray.size()>0){
                mCheckedIds.add(keyAt);
            }
        }

        Integer[] choiceIndexs = mCheckedIds.toArray(new Integer[mCheckedIds.size()]);
        return choiceIndexs;
    }
}
