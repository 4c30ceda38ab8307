/*
 * Shows a title and a scrollable block of text that are handed in through fragment arguments.
 * newInstance packs both strings into a Bundle. initView makes the content view scroll on its own,
 * and initData reads the strings back into the title bar and the content view.
 */
package cn.lanvelio.doctor.business.study.course;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

public class CourseAbstractFragment extends BaseFragment {
    protected static final String PAGE_KEY = "CourseAbstractFragment";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CONTENT = "content";

    public CourseAbstractFragment() {
        super(R.layout.course_fragment_course_abstract);
    }

    public static CourseAbstractFragment newInstance(String title, String content) {
        CourseAbstractFragment fragment = new CourseAbstractFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        TextView tvContent = viewHelper.findView(R.id.tv_content);
        tvContent.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }

    @Override
    public void initData() {
        // getArguments is used without a null check, so the fragment must be built through
        // newInstance; a missing title or content reaches the views as null.
        Bundle arguments = getArguments();
        String title = arguments.getString(ARG_TITLE);
        String content = arguments.getString(ARG_CONTENT);

        ((ViewTitle) viewHelper.findView(R.id.title)).setCenterText(title);

        viewHelper.setText(R.id.tv_content, content);
    }

    @Override
    public void initListener() {
    }
}
