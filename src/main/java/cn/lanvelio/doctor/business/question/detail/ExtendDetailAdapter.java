/*
 * Binds each extended-detail entry to a row: its content, a type title bar coloured from a
 * "#RRGGBB" string, and up to nine images that open ImageBrowserActivity when tapped. Colour and
 * title are set in that order, and the title step decides whether the bar is shown at all. Image
 * clicks cast the constructor's context to Activity.
 */
package cn.lanvelio.doctor.business.question.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.ImageBrowserActivity;
import cn.lanvelio.doctor.business.common.multiImageView.MultiImageView;
import cn.lanvelio.doctor.business.model.question.QExtendDetail;
import cn.lanvelio.doctor.framework.ui.base.BaseListAdapter;
import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;

public class ExtendDetailAdapter extends BaseListAdapter {

    /**
     * Holds the same list object that is passed to super, so the base adapter's count and these
     * lookups read the same data.
     */
    private ArrayList<QExtendDetail> extendDetails = new ArrayList<>();
    private Context context;
    public ExtendDetailAdapter(Context context, ArrayList<QExtendDetail> list) {
        super(context, list);
        this.context = context;
        extendDetails = list;
    }

    @Override
    public View getItemView(int positon, View convertView, ViewGroup container) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, container, R.layout.question_item_publish_extend, positon);
        //数据
        QExtendDetail e = extendDetails.get(positon);
        ArrayList<String> images = new ArrayList<>();
        //内容
        viewHolder.setText(R.id.question_content_extend,e.getContent());
        //上色
        if (!StringUtils.isEmpty(e.getTypeBgColor()) && e.getTypeBgColor().length() == 7) {
            // The colour is parsed as three hex pairs after the leading character: "#1A2B3C" gives
            // r=0x1A=26, g=0x2B=43, b=0x3C=60. Only the length is checked, so a seven-character
            // string with non-hex digits throws NumberFormatException.
            String r = e.getTypeBgColor().substring(1, 3);
            String g = e.getTypeBgColor().substring(3, 5);
            String b = e.getTypeBgColor().substring(5, 7);
            viewHolder.setBackgroundColor(R.id.question_extend_title_layout, Color.rgb(Integer.parseInt(r, 16), Integer.parseInt(g, 16), Integer.parseInt(b, 16)));
        }else {
            // Any colour string that is empty or not seven characters long falls back to opaque
            // red and clears the title text. The next block sets the title again whenever a type
            // name exists.
            viewHolder.setBackgroundColor(R.id.question_extend_title_layout, 0xFFFF0000);
            viewHolder.setText(R.id.question_extend_title, "");
        }
        //类型标题
        if (StringUtils.isEmpty(e.getTypeName())) {
            // When the type name is empty the whole title bar is hidden, whatever colour was
            // chosen above.
            viewHolder.setVisibility(R.id.question_extend_title_layout, View.GONE);
        }else {
            viewHolder.setVisibility(R.id.question_extend_title_layout, View.VISIBLE);
            viewHolder.setText(R.id.question_extend_title, e.getTypeName());
        }
        MultiImageView multiImageView = viewHolder.getView(R.id.question_grid_extend);
        //图片
        int gridWidth = ScreenUtils.getScreenWidth(mContext);
        //大于9张图只能放9张
        if (e.getImgs() != null){
            // The image list is capped at nine: 12 images become the first nine, and 4 are kept as
            // they are.
            if (e.getImgs().size() > 9){
                images.addAll(e.getImgs().subList(0,9));
            }else {
                images.addAll(e.getImgs());
            }

        }
        //有图片的情况
        if (images.size() > 0) {
            multiImageView.setVisibility(View.VISIBLE);
            multiImageView.setState(1);
            //设置显示内容
            multiImageView.setList(images, gridWidth - DensityUtil.dip2px(mContext, 65));
            // The listener is attached only when images exist, and it captures the capped list, so
            // the tapped position indexes directly into what the grid shows.
            multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ImageBrowserActivity.startFromView((Activity) context,
                            images, position, view);
                }

            });
        } else {
            //未上传图片
            multiImageView.setVisibility(View.GONE);
        }
        return viewHolder.getConvertView();
    }

}
