/*
 * Supplies one TextView per tag to a flow layout, showing the tag's name, and leaves selection
 * state to the base TagAdapter.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo.adept;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.doctor.DoctorCategory.DoctorCategoryItem;
import cn.lanvelio.doctor.framework.ui.flowlayout.FlowLayout;
import cn.lanvelio.doctor.framework.ui.flowlayout.TagAdapter;

import java.util.List;

public class AdeptTagAdapter extends TagAdapter<DoctorCategoryItem> {

    public AdeptTagAdapter(List<DoctorCategoryItem> datas) {
        super(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position, DoctorCategoryItem doctorCategoryItem) {
        // Inflated with attachToRoot false, so the flow layout adds the view itself, while the
        // parent still supplies the layout parameters.
        TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.adept_tag_textview, parent, false);
        tv.setText(doctorCategoryItem.name);
        return tv;
    }

    @Override
    public boolean isSelected(int position, DoctorCategoryItem doctorCategoryItem) {
        // Delegates unchanged to the base implementation.
        return super.isSelected(position, doctorCategoryItem);
    }
}
