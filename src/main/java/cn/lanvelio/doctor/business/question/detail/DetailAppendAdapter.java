/*
 * Renders each follow-up entry of a question as a list row showing its text, a friendly creation
 * time, up to nine images and a delete button. The delete button is shown only when the logged-in
 * user's doc open id matches the one given at construction. Confirming the two-button dialog sends
 * the entry's id to QuestionResultCallback.deleteQuestion as the cursor id. Tapping an image opens
 * ImageBrowserActivity on the entry's image list. Both click handlers cast the context, so it must
 * be an Activity that is also a BaseActivity.
 */
package cn.lanvelio.doctor.business.question.detail;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.ImageBrowserActivity;
import cn.lanvelio.doctor.business.common.multiImageView.MultiImageView;
import cn.lanvelio.doctor.business.model.question.AppendQuestion;
import cn.lanvelio.doctor.business.question.list.QuestionListParams;
import cn.lanvelio.doctor.business.question.list.QuestionResultCallback;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseListAdapter;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.ui.listview.ViewHolder;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailAppendAdapter extends BaseListAdapter {

    /**
     * Id of the question's owner, compared with the cached user's id to decide whether rows may be
     * deleted.
     */
    private String docOpenId;

    public DetailAppendAdapter(Context context, List<?> list, String docOpenId) {
        super(context, list);
        this.docOpenId = docOpenId;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup container) {
        // The list handed to the constructor must hold AppendQuestion items, or this cast throws
        // ClassCastException.
        final AppendQuestion question = (AppendQuestion) getItem(position);
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, container,
                R.layout.question_item_detail_append, position);
        MultiImageView multiImageView = viewHolder.getView(R.id.images);
        // The listener is replaced on every bind, so a recycled row always opens the images of the
        // entry it now shows. It passes the uncapped list, but the grid shows the first nine in
        // order, so a tapped position still points at the same image.
        multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ImageBrowserActivity.startFromView((Activity) mContext,
                        question.getImgs(), position, view);
            }
        });
        // Both branches set the visibility because a recycled view keeps the last row's state.
        // With no cached user the button is hidden. The cached id is the receiver of equals, so a
        // null docOpenId also hides it.
        if (BaseApplication.getInstance().getUserCache() != null && BaseApplication.getInstance().getUserCache().getDocOpenId().equals(docOpenId)) {
            viewHolder.setVisibility(R.id.delete, View.VISIBLE);
        }else {
            viewHolder.setVisibility(R.id.delete, View.GONE);
        }
        viewHolder.setOnClickListener(R.id.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除追问
                new DialogHelper.DialogBuilder((BaseActivity) mContext, DialogHelper.DialogType.TWO_BUTON)
                        .setConfirmText(StringUtils.getString(R.string.confirm_delete))
                        .setLeftText(StringUtils.getString(R.string.cancel))
                        .setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                    @Override
                    public void onLeftClick(BaseDialogFragment dialog) {
                        dialog.dismiss();
                    }
                }).setRightText(StringUtils.getString(R.string.ok)).setOnRightClickListener(new DialogHelper.OnRightClickListener() {
                    @Override
                    public void onRightClick(BaseDialogFragment dialog) {
                        QuestionResultCallback listCallback = new QuestionResultCallback(5135);
                        QuestionListParams paramsAppend = new QuestionListParams();
                        paramsAppend.setCursorId(Long.valueOf(question.getId()));
                        listCallback.deleteQuestion(paramsAppend);
                        // The dialog closes right after the delete request is issued; this adapter
                        // does not remove the row itself.
                        dialog.dismiss();
                    }
                }).build().showDialog();
            }
        });
        ArrayList<String> imgs = question.getImgs();
        ArrayList<String> images = new ArrayList<>();

        viewHolder.setText(R.id.content, question.getContent());
        viewHolder.setText(R.id.time, DateUtils.getFriendlyDateTime(question.getCreated()));
        if (imgs != null) {
            // The grid takes at most nine images: with 12 images subList(0, 9) keeps the first
            // nine, and with 5 all are copied.
            if (imgs.size() > 9) {
                images.addAll(imgs.subList(0, 9));
            } else {
                images.addAll(imgs);
            }
        }

        if (images.size() > 0) {
            multiImageView.setVisibility(View.VISIBLE);
            // The grid width is the screen width minus 65dp in pixels, for example 1080 - 195 =
            // 885 on a 1080px screen at density 3.
            multiImageView.setList(images, ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 65));
        } else {
            // Also reached when getImgs() is null, because images then stays empty.
            multiImageView.setVisibility(View.GONE);
        }

        return viewHolder.getConvertView();
    }
}
