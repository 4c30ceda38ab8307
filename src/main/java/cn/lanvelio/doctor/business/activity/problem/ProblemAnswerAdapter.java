/*
 * Binds quiz options as a single-choice checkbox list. Each change is first checked with the
 * AnswerCheckListener and then reported to it. Tapping a row goes through the same
 * onCheckedChanged path, and lastChecked lets a new choice uncheck the old one. setLocked freezes
 * the rows and colours the correct and chosen options.
 */
package cn.lanvelio.doctor.business.activity.problem;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.quiz.QuizState;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;

import java.util.List;

public class ProblemAnswerAdapter extends GroupedRecyclerAdapter<QuizState.Question.Option> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private boolean locked;
    private Context context;
    private CompoundButton lastChecked;
    private AnswerCheckListener listener;

    ProblemAnswerAdapter(Context context, List<QuizState.Question.Option> data, int layoutResId, AnswerCheckListener listener) {
        super(context, data, layoutResId);
        this.context = context;
        this.listener = listener;
    }
    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        QuizState.Question.Option op =getItem(position);
        holder.setText(R.id.tv_content, op.content);
        CheckBox checkBox = holder.findItemView(R.id.cb_option);
        if (locked && op.isCorrect) {
            checkBox.setBackgroundResource(R.drawable.problem_answercorrect_);
            holder.setTextColor(R.id.tv_content, ContextCompat.getColor(context,R.color.color_f15e00));
        }
        // The listener is removed while the stored state is restored, so a recycled box does not
        // fire onCheckedChanged for its new row.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(op.isChecked);
        // The position tag maps the box back to its option in onCheckedChanged.
        checkBox.setTag(position);
        checkBox.setOnCheckedChangeListener(this);
        View itemView = holder.findItemView(R.id.parent_view);
        if (locked) {
            itemView.setEnabled(false);
            // The chosen colour is applied after the correct colour, so a chosen correct option
            // ends up in the chosen colour.
            if (op.isChecked) {
                holder.setTextColor(R.id.tv_content, ContextCompat.getColor(context,R.color.color_7db001));
            }
        } else {
            itemView.setEnabled(true);
        }
        itemView.setTag(checkBox);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The row's tag is its checkbox, set during binding.
        CheckBox checkBox = (CheckBox) v.getTag();
        onCheckedChanged(checkBox, !checkBox.isChecked());
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When answering is not allowed, the box is set back. Otherwise the previous box is
        // unchecked first: its own callback finds lastChecked equal to itself, clears its option
        // and reports it. Only then is the new box checked and reported, so the listener sees the
        // old option go false and then the new one go true.
        if (!listener.canAnswer()) {
            buttonView.setChecked(!isChecked);
        } else {
            if (lastChecked != null && lastChecked != buttonView) {
                lastChecked.setChecked(false);
            }
            buttonView.setChecked(isChecked);
            lastChecked = buttonView;
            QuizState.Question.Option option = getItem((Integer) buttonView.getTag());
            option.isChecked = isChecked;
            listener.onAnswerChecked(buttonView, option);
        }
    }

    /**
     * canAnswer is asked before each change; onAnswerChecked receives the box and its option after
     * isChecked is updated.
     */
    interface AnswerCheckListener {
        boolean canAnswer();
        void onAnswerChecked(CompoundButton buttonView, QuizState.Question.Option option);
    }
}
