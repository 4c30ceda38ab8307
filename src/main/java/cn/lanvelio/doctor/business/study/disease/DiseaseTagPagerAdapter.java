/*
 * Provides one `DiseaseFragment` per tag, each created with the department id, sickness id and
 * that tag's id. Count and page titles are read from the list passed to the constructor, so the
 * caller changes the pages by editing that list and calling `notifyDataSetChanged`. Being a state
 * pager adapter, it may destroy fragments of pages that are off screen and keep only their saved
 * state.
 */
package cn.lanvelio.doctor.business.study.disease;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.lanvelio.doctor.business.model.study.disease.DiseaseTag;
import cn.lanvelio.doctor.business.study.disease.course.DiseaseFragment;

import java.util.List;

public class DiseaseTagPagerAdapter extends FragmentStatePagerAdapter {
    private List<DiseaseTag> tags;
    private long sicknessId;
    private int departmentId;
    public DiseaseTagPagerAdapter(FragmentManager fm, int departmentId, long sicknessId, List<DiseaseTag> tags) {
        super(fm);
        this.departmentId = departmentId;
        this.sicknessId = sicknessId;
        this.tags = tags;
    }

    @Override
    public Fragment getItem(int position) {
        // A new page fragment is built from the tag at this position each time the pager asks for
        // one.
        return DiseaseFragment.newInstance(departmentId, sicknessId, tags.get(position).getId());
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).getName();
    }
}
