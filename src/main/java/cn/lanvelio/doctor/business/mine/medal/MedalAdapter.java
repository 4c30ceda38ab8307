/*
 * Draws each medal as a grid cell with its logo, using a default placeholder image while it loads,
 * and its name, whose text colour tells lit medals from unlit ones.
 */
package cn.lanvelio.doctor.business.mine.medal;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.medal.MedalBean;
import cn.lanvelio.doctor.framework.ui.base.BaseListAdapter;
import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import java.util.ArrayList;

public class MedalAdapter extends BaseListAdapter {
    public MedalAdapter(Context context, ArrayList<MedalBean> medals) {
        super(context, medals);
    }

    @Override
    public View getItemView(int position, View view, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, view, parent, R.layout.medal_gridview_item, position);

        int tw = ScreenUtils.getScreenWidth(mContext);
        // The minimum height is a third of the screen width; on a 1080-pixel-wide screen each cell
        // is at least 360 pixels tall.
        holder.getView().setMinimumHeight(tw / 3);

        MedalBean bean = (MedalBean) mList.get(position);

        holder.loadImage(R.id.logo, bean.logo, R.drawable.placeholder_default_icon);
        holder.setText(R.id.text, bean.name);

        // Lit medals use color_666666 and unlit ones color_999999.
        if (bean.light) {
            holder.setTextColor(R.id.text, ContextCompat.getColor(mContext, R.color.color_666666));
        } else {
            holder.setTextColor(R.id.text, ContextCompat.getColor(mContext, R.color.color_999999));
        }
        return holder.getView();
    }
}
