/*
 * Shows one question image: a remote URL is only viewed, while a local file can be masked with a
 * mosaic brush. The path and its list position arrive through newInstance arguments. Saving writes
 * the masked image to a new timestamped file. Deleting, through the title's right button, first
 * asks for confirmation. Both outcomes post a QuestionImageEvent carrying the position on the
 * default EventBus and then go back, leaving the list update to whichever subscriber receives the
 * event.
 */
package cn.lanvelio.doctor.business.question;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.constants.Constants;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.ui.view.ViewFinder;
import cn.lanvelio.doctor.framework.ui.widget.MosaicView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 描述：发布问题图片打码
 */
public class QuestionPublishImageFragment extends BaseFragment implements ViewTitle.OnRightTitleClickListener {

    private static final String PAGE_KEY = "QuestionFragmentPublishImage";

    /*util*/
    private ViewFinder viewFinder;

    /*widget*/
    private ViewTitle viewTitle;
    private Button clearButton;
    private Button saveButton;
    private MosaicView mosaicView;

    /*param*/
    private static final String KEY_FILE_PATH = "file_path";
    private static final String KEY_POSITION = "position";
    private String filePath;
    private int position;

    public QuestionPublishImageFragment() {
        // Passes this screen's layout to BaseFragment, which inflates it into rootView.
        super(R.layout.case_fragment_publish_image);
    }

    /**
     * The arguments bundle keeps path and position across fragment recreation, which constructor
     * parameters would not.
     */
    public static QuestionPublishImageFragment newInstance(String filePath, int position) {
        QuestionPublishImageFragment fragment = new QuestionPublishImageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_FILE_PATH, filePath);
        args.putInt(KEY_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        // Views are looked up once from rootView; the click listeners set in initListener use
        // these fields.
        viewFinder = ViewFinder.from(rootView);
        viewTitle = viewFinder.find(R.id.view_title);
        clearButton = viewFinder.find(R.id.clear);
        saveButton = viewFinder.find(R.id.save);
        mosaicView = viewFinder.find(R.id.mosaic_view);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            filePath = getArguments().getString(KEY_FILE_PATH);
            // Position defaults to 0 when the key is absent.
            position = getArguments().getInt(KEY_POSITION);
        }

        // 判断是否是网络图片
        if (filePath.contains("http://") || filePath.contains("https://")) {
            // 查看图片
            viewFinder.setVisibility(R.id.mosaic_view, View.GONE);
            viewFinder.setVisibility(R.id.save_layout, View.GONE);
            // 加载图片
            viewFinder.loadImage(getActivity(), R.id.image, filePath);
        } else {
            // 打码
            viewFinder.setVisibility(R.id.image, View.GONE);
            // A local file goes into the mosaic view for masking, and the plain image view is
            // hidden.
            mosaicView.setSrcPath(filePath);
        }
    }

    @Override
    public void initListener() {
        viewTitle.setOnRightTitleClickListener(this);
        // 清除
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the applied mosaic and then turns erase mode off.
                mosaicView.clear();
                mosaicView.setErase(false);
            }
        });
        // 保存图片
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Timestamped name, e.g. at 123456789 ms the file is IMAGE_DIR +
                // "mosaic_123456789.jpg", so each save writes a new file instead of overwriting
                // the source.
                String imagePath = Constants.IMAGE_DIR + "mosaic_" + System.currentTimeMillis() + ".jpg";
                File imageFile = new File(imagePath);
                // Creates the image directory on first save so the mosaic view has somewhere to
                // write.
                if (!imageFile.getParentFile().exists()) {
                    imageFile.getParentFile().mkdirs();
                }
                // The output path must be set before save(); the event then carries this new path
                // together with the original position.
                mosaicView.setOutPath(imagePath);
                mosaicView.save();

                QuestionImageEvent event = new QuestionImageEvent();
                event.setType(QuestionImageEvent.TYPE_SAVE);
                event.setPosition(position);
                event.setPath(imagePath);
                EventBus.getDefault().post(event);
                // Posting happens before going back, so the event is already out when this screen
                // closes.
                onBackPressed();
            }
        });
    }

    @Override
    public void onRightClick() {
        // Two-button confirm dialog. The left button only dismisses. The right button posts a
        // TYPE_DELETE event with the position and no path, goes back, and then dismisses.
        DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(getActivity(), DialogHelper.DialogType.TWO_BUTON);
        dialogBuilder.setConfirmText(getString(R.string.confirm_delete))
                .setLeftText(getString(R.string.cancel))
                .setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                    @Override
                    public void onLeftClick(BaseDialogFragment baseDialogFragment) {
                        baseDialogFragment.dismiss();
                    }
                }).setRightText(getString(R.string.ok))
                .setOnRightClickListener(new DialogHelper.OnRightClickListener() {
                    @Override
                    public void onRightClick(BaseDialogFragment baseDialogFragment) {
                        QuestionImageEvent event = new QuestionImageEvent();
                        event.setType(QuestionImageEvent.TYPE_DELETE);
                        event.setPosition(position);
                        EventBus.getDefault().post(event);
                        onBackPressed();
                        baseDialogFragment.dismiss();
                    }
                }).build().showDialog();
    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }
}
