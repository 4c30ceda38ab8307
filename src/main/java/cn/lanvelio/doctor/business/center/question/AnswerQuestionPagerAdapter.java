/*
 * Supplies the two pages of the question and answer screen: position 0 is MyQuestionFragment and
 * position 1 is an AnswerFragment for the logged-in doctor. FragmentStatePagerAdapter creates each
 * page on demand through getItem and keeps only saved state for pages it destroys.
 */
package cn.lanvelio.doctor.business.center.question;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.center.answer.AnswerFragment;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

public class AnswerQuestionPagerAdapter extends FragmentStatePagerAdapter {

  public AnswerQuestionPagerAdapter(FragmentManager fm) {
    super(fm);
  }


  @Override
  public Fragment getItem(int position) {
    // Stays null for positions other than 0 and 1, which getCount never exposes.
    BaseFragment fragment = null;
    switch (position) {
      case 0:
        fragment = new MyQuestionFragment();
        break;
      case 1:
        // Requires a cached user; the DoctorInfo carries only that user's docOpenId.
        User user = BaseApplication.getInstance().getUserCache();
        DoctorInfo doctorInfo = new DoctorInfo();
        doctorInfo.setDocOpenId(user.getDocOpenId());
        fragment = AnswerFragment.newInstance(doctorInfo, true );
        break;
    }

    return fragment;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    String title = null;
    switch (position){
      case 0:
        title = StringUtils.getString(R.string.my_question_title);
        break;
      case 1:
        title = StringUtils.getString(R.string.my_answer_title);
        break;
    }
    return title;
  }

  @Override
  public int getCount() {
    return 2;
  }
}
