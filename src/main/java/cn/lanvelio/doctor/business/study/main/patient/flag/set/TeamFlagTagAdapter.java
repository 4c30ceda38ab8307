/*
 * Turns Labels into tag views for TeamFlagFragment's two flow layouts. The sentinel label with id
 * -100 is inflated from the end-tag layout and shows no name; every other label uses the text tag
 * layout with its name. Selection is left to the base TagAdapter.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag.set;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.study.patient.Labels;
import cn.lanvelio.doctor.framework.ui.flowlayout.FlowLayout;
import cn.lanvelio.doctor.framework.ui.flowlayout.TagAdapter;

import java.util.List;

public class TeamFlagTagAdapter extends TagAdapter<Labels> {
	public TeamFlagTagAdapter(List<Labels> datas) {
		super(datas);
	}

	@Override
	public View getView(FlowLayout parent, int position, Labels patientDetail) {
		TextView textView = null;
		// -100 matches the sentinel id set in TeamFlagFragment.onLabelsLoaded, so changing one
		// requires changing the other.
		if (patientDetail.id == -100) {
			textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.team_flag_tag_end_view,
					parent, false);
		} else {
			textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.team_flag_tag_textview,
					parent, false);
			textView.setText(patientDetail.name);
		}
		return textView;
	}

	@Override
	public boolean isSelected(int position, Labels patientDetail) {
		return super.isSelected(position, patientDetail);
	}
}
