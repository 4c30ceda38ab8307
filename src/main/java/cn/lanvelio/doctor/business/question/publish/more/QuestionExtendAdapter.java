/*
 * Renders each draft entry as a row with its category name, optional text and an image grid;
 * tapping an image opens the image browser at that image. The list passed in is held by reference,
 * so QuestionMoreFragment refreshes rows by changing that list and calling notifyDataSetChanged.
 */
package cn.lanvelio.doctor.business.question.publish.more;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.ImageBrowserActivity;
import cn.lanvelio.doctor.business.common.multiImageView.MultiImageViewHead;
import cn.lanvelio.doctor.business.model.question.QuestionExtend;
import cn.lanvelio.doctor.framework.ui.base.BaseListAdapter;
import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;

/**
 * Type: cn.lanvelio.doctor.business.question.publish.more.QuestionExtendAdapter.java
 * Desc: 提问方向填写
 */
public class QuestionExtendAdapter extends BaseListAdapter {

    private ArrayList<QuestionExtend> extendList = new ArrayList<>();
    public long selectedId = 0;
    private Context context;

    public QuestionExtendAdapter(Context context, ArrayList<QuestionExtend> extendList) {
        super(context, extendList);
        this.context = context;
        this.extendList = extendList;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // ViewHolder.get may hand back a reused view, so every view state below is set in both
        // branches to avoid showing an earlier row's values.
        ViewHolder viewHolder = ViewHolder.get(mContext,
                convertView, parent,
                R.layout.question_item_publish_extend_more, position);

        final QuestionExtend question = extendList.get(position);
        // A new list for each row: the click listener below captures it, so each row's browser
        // opens that row's images.
        final ArrayList<String> images = new ArrayList<>();

        viewHolder.setText(R.id.question_extend_title, question.getName());

        //展示详情
        if (!StringUtils.isEmpty(question.getContent())) {
            viewHolder.setVisibility(R.id.question_content_extend, View.VISIBLE);
            viewHolder.setText(R.id.question_content_extend, question.getContent());
        } else {
            viewHolder.setVisibility(R.id.question_content_extend, View.GONE);
            // The text is also cleared when hidden, so a reused row keeps no old content.
            viewHolder.setText(R.id.question_content_extend, "");
        }

        MultiImageViewHead multiImageView = viewHolder.getView(R.id.question_grid_extend);
        // Grid width is the screen width less one edge margin on each side. For example, a 1080 px
        // screen with a 30 px margin gives 1020 px.
        int screen = ScreenUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelSize(R.dimen.space_edge) * 2;

        //  多图片
        if (question.getImgsLocal() != null)
            images.addAll(question.getImgsLocal());

        if (images.size() > 0) {
            // A list whose only entry is add_image_flag holds no image to show, so the grid is
            // hidden.
            if (images.size() == 1 && images.get(0).equals("add_image_flag")) {
                multiImageView.setVisibility(View.GONE);
            } else {
                multiImageView.setVisibility(View.VISIBLE);
                multiImageView.setMaxRowCount(3);
                multiImageView.setList(images, screen);
                multiImageView.setOnItemClickListener(new MultiImageViewHead.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // context is cast to Activity, so this adapter needs an Activity context;
                        // QuestionMoreFragment passes getActivity().
                        ImageBrowserActivity.startFromView((Activity) context, images, position, v);
                    }
                });
            }
        } else {
            multiImageView.setVisibility(View.GONE);
        }

        return viewHolder.getConvertView();
    }
}
