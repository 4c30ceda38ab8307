/*
 * Serves one ExamAnswerFragment per question, limited to pageCount pages, which ExamActivity
 * raises as answers unlock pages.
 */
package cn.lanvelio.doctor.business.exam;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import cn.lanvelio.doctor.business.model.exam.QuestionList;

public class ExamPagerAdapter extends FragmentStatePagerAdapter {

	public static final int TYPE_NORMAL = 0; //正常答题
	public static final int TYPE_RESULT = 1; //显示结果

	private List<QuestionList.ExamQuestion> questions;
	private int mode;
	private int pageCount;

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public ExamPagerAdapter(FragmentManager fm, List<QuestionList.ExamQuestion> questions, int mode) {
		super(fm);
		this.questions = questions;
		this.mode = mode;
	}

	@Override
	public Fragment getItem(int position) {
		// Each page gets its question, its index, the total count and the mode.
		return ExamAnswerFragment.newInstance(questions.get(position), position, questions.size(), mode);
	}

	@Override
	public int getCount() {
		// Never exceeds the list size; pageCount is 0 until set, so no pages show before then.
		return pageCount > questions.size() ? questions.size() : pageCount;
	}
}
