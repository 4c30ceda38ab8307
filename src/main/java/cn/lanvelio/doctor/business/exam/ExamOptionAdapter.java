/*
 * Adapter that builds the option rows for one question in an ExamAnswerFragment list. Each row
 * gets a letter label and a title. In result mode it may show an error mark, and in other modes a
 * divider. Rows reuse ExamCheckedView holders through view tags.
 */
package cn.lanvelio.doctor.business.exam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.exam.ExamOption;
import cn.lanvelio.doctor.business.model.exam.QuestionList;
import cn.lanvelio.doctor.business.tools.multiselect.ExamCheckedView;

public class ExamOptionAdapter extends BaseAdapter {

	private Context context;
	private QuestionList.ExamQuestion question = new QuestionList.ExamQuestion();
	private int examType;

	@Override
	public Object getItem(int i) {
		return getOption(i);
	}

	public ExamOptionAdapter(Context context, int examType) {
		this.context = context;
		this.examType = examType;
	}

	/**
	 * Replaces the question whose options the rows show; callers must call notifyDataSetChanged
	 * afterward, as setupContent does.
	 */
	public void setQuestion(final QuestionList.ExamQuestion question) {
		if (this.question != null) {
			this.question = question;
		}
	}

	@Override
	public int getCount() {
		return question.getOptions().size();
	}

	public ExamOption getOption(int position) {
		return question.getOptions().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		OptionViewHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.exam_question_layout, viewGroup, false);
			holder = new OptionViewHolder();
			holder.checkedView = view.findViewById(R.id.ccv_root);
			holder.errorLogo = holder.checkedView.findViewById(R.id.iv_error_logo);
			holder.lineView = holder.checkedView.findViewById(R.id.line_view);
			holder.checkedView.setTextColor(R.color.black);
			holder.checkedView.setSelectColor(R.color.black);
			view.setTag(holder);
		} else {
			holder = (OptionViewHolder) view.getTag();
		}

		ExamOption option = getOption(i);
		// Labels rows by index from 'A': index 2 becomes 'C', shown as "C. " followed by the
		// title.
		char c = 'A';
		if (i != 0) {
			c += i;
		}

		holder.checkedView.setTextContent(c + ". " + option.getTitle());
		holder.checkedView.setType(examType);
		// Type 1 matches ExamPagerAdapter.TYPE_RESULT. There, the first row carries the error mark
		// when the given answer differs from the correct one.
		if (examType == 1) {
			if (!question.getAnswer().equals(question.getCorrect()) && i == 0) {
				holder.errorLogo.setVisibility(View.VISIBLE);
			} else {
				// Rows are recycled, so visibility is reset in every branch and does not carry
				// over from an earlier row.
				holder.errorLogo.setVisibility(View.GONE);
			}

		} else {
			// Hides the divider under the last option only.
			if (i == question.getOptions().size() - 1) {
				holder.lineView.setVisibility(View.INVISIBLE);
			} else {
				holder.lineView.setVisibility(View.VISIBLE);
			}
		}

		return view;
	}

	private static class OptionViewHolder {
		public ExamCheckedView checkedView;
		public ImageView errorLogo;
		public View lineView;
	}
}
