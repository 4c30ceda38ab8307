/*
 * Lets the user pick local images for a case, upload them and save the case item with the
 * resulting urls. onRetryClick reads the CaseDetail from the intent and splits any existing
 * pictures into success and fail sections. It then binds a grid of local picks followed by an add
 * placeholder. Picks arrive in onActivityResult; deletes and edits come from the adapter or
 * QuestionImageEvent. The finish button either uploads the picks and counts one UploadEvent per
 * pick, or saves directly. Both paths end in SaveCaseItemCallback.submit, whose result comes back
 * through onSaveResult.
 */
package cn.lanvelio.doctor.business.study.main.patient.disease.uploadormodify;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.ImageBrowserActivity;
import cn.lanvelio.doctor.business.common.multiImageView.MultiImageViewForCase;
import cn.lanvelio.doctor.business.model.study.disease.CaseDetail;
import cn.lanvelio.doctor.business.model.study.disease.CaseItem.Picture;
import cn.lanvelio.doctor.business.question.QuestionImageEvent;
import cn.lanvelio.doctor.business.question.QuestionPublishImageFragment;
import cn.lanvelio.doctor.framework.load.upload.CosPhotoUploader;
import cn.lanvelio.doctor.framework.load.upload.UploadEvent;
import cn.lanvelio.doctor.framework.media.image.ImagePicker;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.ui.listview.noscroll.MyGridView;
import cn.lanvelio.doctor.framework.ui.view.ViewFinder;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传或修改病例图片
 */
public class UploadOrModifyActivity extends BaseActivity implements View.OnClickListener,UploadOrModifyView {
    /**
     * Read from the data intent extra in onRetryClick and dereferenced at once, so the extra must
     * be present.
     */
    private CaseDetail caseDetail;
    private ViewTitle titleView;
    private Button uploadButton;
    private MyGridView gridView;
    private TextView caseNameView;
    private MultiImageViewForCase successImagesView;
    private MultiImageViewForCase failImagesView;
    private PictureAdapter pictureAdapter;
    private ViewFinder viewFinder;
    /**
     * Grid model: local picks at indexes 0 to pictureCount - 1, then the add_image_flag
     * placeholder while pictureCount is below MAX_PICTURE_COUNT. The adapter is bound to this same
     * list, so each change is followed by notifyDataSetChanged.
     */
    private List<Picture> pictures = new ArrayList<>();
    /**
     * Server urls from successful uploads in the current round. The list is cleared each time the
     * finish button starts uploads.
     */
    private List<Picture> newPictures = new ArrayList<>();
    /**
     * Existing pictures with status 1. They reduce the number of picks allowed and are sent again
     * together with newly uploaded ones.
     */
    private List<Picture> successPictures = new ArrayList<>();
    /**
     * Existing pictures with any status other than 1. They are only displayed and are never put
     * into a save.
     */
    private List<Picture> failPictures = new ArrayList<>();
    /**
     * The picture last opened from the grid. A type 2 QuestionImageEvent writes its new path into
     * it.
     */
    private Picture currentPicture;

    private static final int MAX_PICTURE_COUNT = 20; // 最大上传图片数量

    /**
     * Also the index of the add placeholder while the placeholder is present.
     */
    private int pictureCount = 0; // 本地图片数量
    private int successUploadCount = 0; // 上传成功的数量
    /**
     * Raised by each pick and lowered by each delete. Uploads are finished when the success and
     * failure totals reach this number.
     */
    private int pendingUploadCount = 0; // 准备上传的数量
    private int failedUploadCount = 0; // 上传失败的数量
    /**
     * Screen width in pixels. The success and fail grids receive it minus 6dp.
     */
    private int imageWidth;
    /**
     * Reused for every save, so its picture list is cleared before each fill. itemId keeps its
     * last value when the case has no item.
     */
    private CaseSaveParams saveParams = new CaseSaveParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.case_upload_fragment);
        // initViews must run first, because onRetryClick uses viewFinder, titleView and gridView.
        initViews();
        onRetryClick();
        initListeners();
    }

    @Override
    protected void onRetryClick() {
       caseDetail = getIntent().getParcelableExtra("data");
        // Edit mode shows the check message and creation time and sorts the existing pictures:
        // status 1 into the success section, anything else into the fail section.
        if (!caseDetail.isNewUpload) {
            // 修改病例
            titleView.setCenterText("修改病例");
            viewFinder.setVisibility(R.id.check_message,View.VISIBLE);
            viewFinder.setVisibility(R.id.time,View.VISIBLE);
            viewFinder.setText(R.id.check_message, "（" + caseDetail.mCaseItem.checkErrorMsg + "）");
            viewFinder.setText(R.id.time, caseDetail.mCaseItem.created);

            if (caseDetail.mCaseItem.pics.size() > 0) {
                successPictures.clear();
                failPictures.clear();
                for (Picture picture:caseDetail.mCaseItem.pics) {
                    if (picture.status == 1) {
                        successPictures.add(picture);
                    } else {
                        failPictures.add(picture);
                    }
                }
                showSuccessPictures(successPictures);
                showFailPictures(failPictures);
            }
        } else {
            // 新上传病例
            viewFinder.setVisibility(R.id.success_layout,View.GONE);
            viewFinder.setVisibility(R.id.success__multiImage_view,View.GONE);
            viewFinder.setVisibility(R.id.fail__multiImage_view,View.GONE);
            viewFinder.setVisibility(R.id.fail_layout,View.GONE);
            viewFinder.setVisibility(R.id.check_message,View.GONE);
            viewFinder.setVisibility(R.id.time,View.GONE);
            titleView.setCenterText("上传病例");
        }

        caseNameView.setText(caseDetail.projectNo + " | " + caseDetail.caseName);
        // pictureCount is 0 on the first call, so the placeholder is appended and the grid starts
        // as a single add cell.
        if (pictureCount < MAX_PICTURE_COUNT) {
            Picture picture = new Picture();
            picture.url = "add_image_flag";
            picture.status = 2;
            pictures.add(picture);
        }
        // The adapter limit subtracts the success pictures, so with 5 of them the add-cell rule
        // uses 15. A delete tap opens a confirmation dialog, and only the right button removes the
        // picture.
        pictureAdapter = new PictureAdapter(UploadOrModifyActivity.this,pictures,MAX_PICTURE_COUNT - successPictures.size(), new PictureAdapter.DeleteListener() {
            @Override
            public void onDelete(final int position) {
                new DialogHelper.DialogBuilder(UploadOrModifyActivity.this, DialogHelper.DialogType.TWO_BUTON)
                        .setConfirmText(getString(R.string.confirm_delete))
                        .setLeftText(getString(R.string.cancel)).setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                    @Override
                    public void onLeftClick(BaseDialogFragment dialog) {
                        dialog.dismiss();
                    }
                }).setRightText(getString(R.string.ok)).setOnRightClickListener(new DialogHelper.OnRightClickListener() {

                    @Override
                    public void onRightClick(BaseDialogFragment dialog) {
                        deletePicture(position);
                        dialog.dismiss();
                    }
                }).build().showDialog();
            }
        });

        gridView.setAdapter(pictureAdapter);
    }

    /**
     * Shows thumbnails from surl in four columns. A tap opens ImageBrowserActivity on the
     * full-size url list at the same index. An empty list hides the fail section and the check
     * message too.
     */
    private void showFailPictures(List<Picture> pictures) {
        if (pictures.size() > 0) {
            viewFinder.setVisibility(R.id.fail_layout,View.VISIBLE);
            viewFinder.setVisibility(R.id.fail__multiImage_view,View.VISIBLE);

            final ArrayList<String> smallList = new ArrayList<>();
            final ArrayList<String> orgList = new ArrayList<>();
            for (Picture picture:pictures){
                smallList.add(picture.surl);
                orgList.add(picture.url);
            }
            failImagesView.setColumnCount(4);
            failImagesView.setState(1);
            failImagesView.setList(smallList, imageWidth - DensityUtil.dip2px(UploadOrModifyActivity.this,6.0F));
            failImagesView.setOnItemClickListener(new MultiImageViewForCase.OnItemClickListener() {
                @Override
                public void onItemClick(View view,int index) {
                    ImageBrowserActivity.startFromView(UploadOrModifyActivity.this, orgList, index, view);
                }
            });
        } else {
            viewFinder.setVisibility(R.id.check_message,View.GONE);
            viewFinder.setVisibility(R.id.fail_layout,View.GONE);
            viewFinder.setVisibility(R.id.fail__multiImage_view,View.GONE);
        }
    }

    /**
     * Works like showFailPictures for the success section, except that an empty list leaves the
     * check message alone.
     */
    private void showSuccessPictures(List<Picture> pictures) {
        if (pictures.size() > 0) {
            viewFinder.setVisibility(R.id.success_layout,View.VISIBLE);
            viewFinder.setVisibility(R.id.success__multiImage_view,View.VISIBLE);

            final ArrayList<String> smallList = new ArrayList<>();
            final ArrayList<String> orgList = new ArrayList<>();
            for (Picture picture:pictures){
                smallList.add(picture.surl);
                orgList.add(picture.url);
            }
            successImagesView.setColumnCount(4);
            successImagesView.setState(1);
            successImagesView.setList(smallList, imageWidth - DensityUtil.dip2px(UploadOrModifyActivity.this,6.0F));
            successImagesView.setOnItemClickListener(new MultiImageViewForCase.OnItemClickListener() {
                @Override
                public void onItemClick(View view,int index) {
                    ImageBrowserActivity.startFromView(UploadOrModifyActivity.this, orgList, index, view);
                }
            });
        } else {
            viewFinder.setVisibility(R.id.success_layout,View.GONE);
            viewFinder.setVisibility(R.id.success__multiImage_view,View.GONE);
        }
    }

    private void initViews() {
        viewFinder = ViewFinder.from(this);
        imageWidth = ScreenUtils.getScreenWidth(this);

        titleView = viewFinder.find(R.id.case_upload_title);
        caseNameView = viewFinder.find(R.id.case_name_number);
        gridView = viewFinder.find(R.id.grid);
        uploadButton = viewFinder.find(R.id.case_upload_finish);
        successImagesView = viewFinder.find(R.id.success__multiImage_view);
        failImagesView = viewFinder.find(R.id.fail__multiImage_view);
    }

    /**
     * At the limit the placeholder is missing, so it is appended before the removal, and position
     * still points at the same picture. With 20 picks, deleting position 5 gives 21 entries and
     * then 20, with pictureCount 19 and the placeholder at index 19.
     */
    public void deletePicture(int position) {
        // Both counters stop at zero instead of going negative.
        if (pendingUploadCount != 0) {
            pendingUploadCount--;
        }
        if (pictureCount == MAX_PICTURE_COUNT) {
            Picture picture = new Picture();
            picture.url = "add_image_flag";
            picture.status = 2;
            pictures.add(picture);
        }
        if (pictureCount != 0) {
            pictureCount--;
        }
        pictures.remove(position);
        pictureAdapter.notifyDataSetChanged();
    }

    private void initListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @RequiresApi(api = 23)
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                // requestPermissions for 6.0
                if(ContextCompat.checkSelfPermission(UploadOrModifyActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    }
                } else {
                    // A tap on the placeholder cell opens the picker, limited to the room left.
                    // With 3 success pictures and 5 picks the picker allows 20 - 3 - 5 = 12.
                    if (pictureCount == position && pictureCount < MAX_PICTURE_COUNT) {
                        ImagePicker.getInstance().pickFromActivity(UploadOrModifyActivity.this,MAX_PICTURE_COUNT - successPictures.size() - pictureCount);
                    } else {
                        // Other taps index into the local picks. Only status 2 pictures, which
                        // every pick is, open the edit fragment with their url and position.
                        List<Picture> showPictures = pictures.subList(0, pictureCount);
                        currentPicture = showPictures.get(position);
                        if (currentPicture.status == 2) {
                            FragmentNavigator.addFragmentDefault(
                                    UploadOrModifyActivity.this.getSupportFragmentManager(),
                                    QuestionPublishImageFragment
                                            .newInstance(currentPicture.url, position),
                                    "QuestionFragmentPublishImage");
                        }
                    }
                }
            }
        });
        uploadButton.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回图片
        List<String> pickedImageUrl = ImagePicker.getInstance().onPickResult(requestCode, resultCode, data);
        if (pickedImageUrl != null && pickedImageUrl.size() > 0) {
            pendingUploadCount += pickedImageUrl.size(); // 记录准备上传的图片数量，有可能选择一张，有可能选择多张，也有可能有的上传成功有的失败
            List<Picture> list = new ArrayList<>();
            for (String path:pickedImageUrl) {
                Picture picture = new Picture();
                picture.status = 2;
                picture.url = path;
                list.add(picture);
            }

            pictures.addAll(pictureCount, list);
            pictureCount = pictureCount + pickedImageUrl.size();
            if (pictureCount == MAX_PICTURE_COUNT) {
                pictures.remove(pictureCount);
            }
            pictureAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Type 1 deletes the picture at the event position. Type 2 puts the event path into
     * currentPicture and stores it at that position. Other types are ignored.
     */
    public void onEventMainThread(QuestionImageEvent event) {
        if (event != null) {
            if (event.getType() == 1) {
                deletePicture(event.getPosition());
            } else if (event.getType() == 2) {
                currentPicture.url = event.getPath();
                pictures.set(event.getPosition(), currentPicture);
                pictureAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.case_upload_finish:
                // With pending picks, every local pick (not the add placeholder) is uploaded as task
                // type 7, and the save waits for the UploadEvent results. Otherwise the save is
                // submitted directly.
                if (pendingUploadCount > 0) {
                    // Counters and newPictures restart, so UploadEvents from this round are
                    // counted from zero.
                    successUploadCount = 0;
                    failedUploadCount = 0;
                    newPictures.clear();

                    // 要把列表中的图片路径抽出来
                    CosPhotoUploader uploader = new CosPhotoUploader();
                    // Only the local picks are uploaded; the placeholder after them is left out.
                    List<Picture> tempPics = pictures.subList(0, pictureCount);
                    ArrayList<String> paths = new ArrayList<>();
                    for (Picture picture : tempPics) {
                        paths.add(picture.url);
                    }
                    uploader.startUpload(this, paths, 7);
                    LoadingDialogUtil.showLoading(this);
                } else {
                    // With pictureCount below the limit, a single entry is only the placeholder,
                    // so there is nothing to save.
                    if (pictures.size() <= 1) {
                        showShortToast("请选择要上传的病例");
                        return;
                    }

                    // A direct save sends the local picks as they are, with no upload.
                    saveParams.patientOpenId = caseDetail.patientOpenId;
                    saveParams.caseId = caseDetail.caseId;
                    if (caseDetail.mCaseItem != null) {
                        saveParams.itemId = caseDetail.mCaseItem.itemId;
                    }
                    saveParams.pictures.clear();
                    saveParams.pictures.addAll(pictures.subList(0, pictureCount));
                    SaveCaseItemCallback.submit(saveParams, this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Events with other task types are ignored. Each ret 0 or -11 counts once toward
     * pendingUploadCount, and the save runs only when every pending picture returns ret 0. With 3
     * pending, two 0 results and then one -11 make 2 + 1 = 3, so the failure toast shows and
     * nothing is saved.
     */
    public void onEventMainThread(UploadEvent event) {
            if (event.getTaskType() == 7) {
                synchronized(this) {
                    switch (event.getRet()) {
                        case 0:
                            Picture pi = new Picture();
                            pi.url = event.getUrl();
                            pi.status = 2;
                            newPictures.add(pi);
                            successUploadCount++;
                            if (successUploadCount == pendingUploadCount) {
                                // 全部成功
                                LoadingDialogUtil.hideLoading(UploadOrModifyActivity.this);

                                saveParams.patientOpenId = caseDetail.patientOpenId;
                                saveParams.caseId = caseDetail.caseId;
                                if (caseDetail.mCaseItem != null) {
                                    saveParams.itemId = caseDetail.mCaseItem.itemId;
                                }
                                saveParams.pictures.clear();
                                // The save holds the earlier status 1 pictures plus the new server
                                // urls. Fail pictures and local paths are not included.
                                saveParams.pictures.addAll(successPictures);
                                saveParams.pictures.addAll(newPictures);
                                SaveCaseItemCallback.submit(saveParams, this);
                            } else if (successUploadCount + failedUploadCount == pendingUploadCount) {
                                // 有失败的
                                LoadingDialogUtil.hideLoading(this);
                                showShortToastRes(R.string.upload_fail);
                            }
                            break;
                        case -11:
                            failedUploadCount++;
                            if (failedUploadCount + successUploadCount == pendingUploadCount) {
                                LoadingDialogUtil.hideLoading(this);
                                showShortToastRes(R.string.upload_fail);
                            }
                            break;
                        // Ret -1, 2 and 3 close the loading dialog and show the event message
                        // without touching the counters, so later events of the round are still
                        // counted.
                        case -1:
                            LoadingDialogUtil.hideLoading(this);
                            showShortToast(event.getMsg());
                            break;
                        case 2:
                        case 3:
                            LoadingDialogUtil.hideLoading(this);
                            showShortToast(event.getMsg());
                            break;
                        // Any other ret only closes the loading dialog.
                        default:
                            LoadingDialogUtil.hideLoading(this);
                            break;
                    }
                }
            }
    }

    @Override
    public void onSaveResult(int result) {
        // Zero means success: the caller gets RESULT_OK and the screen closes. Any error code only
        // shows a toast and keeps the picks for another try.
        if (result == 0) {
            this.setResult(RESULT_OK);
            showShortToast("保存成功");
            finish();
        } else {
            showShortToast("保存失败");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice across repeated onStart calls. Unregistering waits
        // for onDestroy, so events keep arriving while the activity is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back pops one fragment back stack entry when there is one, and finishes the activity
        // only when the stack is empty. The back key is always consumed; other keys go to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
                getSupportFragmentManager().popBackStackImmediate();
            } else {
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
