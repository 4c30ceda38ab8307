/*
 * Lets the user add or edit one case-record entry for a patient: a record type, a date, text
 * content and up to nine images. initData starts loading the type list. When the entry came with
 * existing data, it refills the form and the image grid from the locally cached CaseItemModel. On
 * submit, newly picked images are uploaded first and their UploadEvent results are counted; once
 * every upload succeeds, or at once when there are none, the entry is sent through saveTask. A
 * successful MyPatientSaveModel event stores the server ids, rewrites the cache in saveDraft,
 * leaves the page and posts a BaseResultEvent; all replies arrive as EventBus events while
 * registered between onStart and onDestroyView.
 */
package cn.lanvelio.doctor.business.study.main.patient;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.ImageBrowserActivity;
import cn.lanvelio.doctor.business.common.UploadImageAdapter;
import cn.lanvelio.doctor.business.model.study.patient.CaseItemModel;
import cn.lanvelio.doctor.business.model.study.patient.MyPatientSaveModel;
import cn.lanvelio.doctor.business.model.study.patient.PatientInfoModel;
import cn.lanvelio.doctor.business.model.study.patient.PatientItemTypeModel;
import cn.lanvelio.doctor.business.tools.grace.PickerPopup;
import cn.lanvelio.doctor.constants.Constants;
import cn.lanvelio.doctor.framework.load.upload.CosPhotoUploader;
import cn.lanvelio.doctor.framework.load.upload.UploadEvent;
import cn.lanvelio.doctor.framework.media.image.ImagePicker;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.ui.listview.noscroll.MyGridView;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.cache.AppCache;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 描述: 添加或编辑病历
 */
public class AddIllnessFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Argument keys read in initData. The case id is read with getLong, so an absent key yields 0.
     */
    public static final String EXTRA_PATIENT_OPENID = "patient_openid";
    public static final String EXTRA_PATIENT_CASEID = "patient_caseid";
    private static final String PAGE_KEY = "AddIllFragment";
    //选择图片的最大数量
    private static final int MAX_IMAGE_COUNT = 9;
    private static final int DELAY_MS = 1000;
    private TextView dateView, typeView;
    //病例类型弹窗盒子
    private PickerPopup typeDialog;
    //病情
    private EditText illContentEdit;
    private String patientOpenId;
    private Long patientCaseId;
    /**
     * Working copy of the whole cached case: loaded from the cache file, filled in before each
     * save request, and serialized back into the same file.
     */
    private CaseItemModel patientCase;
    private AppCache fileCache;
    //缓存json
    private String cacheJson;
    //选中的病历类型编码
    private String itemCode;
    //是否是历史数据
    private boolean hasData = false;
    //保存病历Handler
    private PatientResultHandler saveTask;
    //病历操作Handler
    private PatientResultHandler fetchTask;
    private UploadImageAdapter imageAdapter;
    //图片gridView
    private MyGridView imageGrid;
    //时间选择器DatePickerDialog
    private DatePickerDialog dateDialog;
    //选中的年月日
    private int year, month, dayOfMonth;
    /**
     * Grid contents in display order: local paths of already-uploaded images first, then newly
     * picked ones, then the "add_image_flag" entry whenever fewer than MAX_IMAGE_COUNT images are
     * present.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Remote URLs of images restored from the cache; the first existingCount grid paths are their
     * local copies.
     */
    private List<String> existingUrls = new ArrayList<>();
    /**
     * URLs returned by the current upload batch, in the order their success events arrive. Cleared
     * at the start of each submit that uploads.
     */
    private List<String> newUploadUrls = new ArrayList<>();
    /**
     * Starts as the entry's pics from the constructor. The new URLs are appended when a batch
     * fully uploads, and the result is the image list sent with that save.
     */
    private List<String> allUrls = new ArrayList<>();
    /**
     * existingCount counts uploaded images at the front of imagePaths, imageCount counts all real
     * images (never the add entry), and pendingCount counts picked ones still to upload. Picks,
     * deletions and initData all move these counters together.
     */
    private int existingCount = 0;
    private int imageCount = 0;
    /**
     * Per-batch tallies of success and failure events. A batch is over when their sum reaches
     * pendingCount.
     */
    private int uploadedCount = 0;
    private int pendingCount = 0;
    private int failedCount = 0;
    /**
     * typeTitles and typeCodes are parallel, so a title's code sits at the same index.
     * typeTitleOptions holds the same titles for the picker popup.
     */
    private ArrayList<String> typeTitles = new ArrayList<>();
    private ArrayList<String> typeCodes = new ArrayList<>();
    private ArrayList<String> typeTitleOptions = new ArrayList<>();
    private String itemTitle, content, entryDate;
    private Long itemId;


    public AddIllnessFragment() {
        super(R.layout.add_ill_fragment);
    }

    /**
     * Copies the listed entry's fields; hasData decides whether initData reloads the form from the
     * cache. These values live only in fields, so an instance re-created by the system through the
     * no-argument constructor starts without them.
     */
    @SuppressLint("ValidFragment")
    public AddIllnessFragment(PatientInfoModel.PatientCaseItem patientCaseItem){
        this();
        this.itemId = patientCaseItem.getItemId();
        this.itemCode = patientCaseItem.getItemCode();
        this.itemTitle = patientCaseItem.getItemTitle();
        this.content = patientCaseItem.getContent();
        this.entryDate = patientCaseItem.getEntryDate();
        this.hasData = patientCaseItem.isHasData();
        this.allUrls = patientCaseItem.getPics();
    }

    @Override
    public void initView() {
        //电子病历图片预览
        imageGrid = viewHelper.findView(R.id.grid);
        //选择病历记录时间
        dateView = viewHelper.findView(R.id.date_select);
        //病历类型
        typeView = viewHelper.findView(R.id.type_select);
        //病历内容
        illContentEdit = viewHelper.findView(R.id.et_ill_record);
    }

    @Override
    public void initData() {
        // Both handlers are created before the type load below starts. Type results come back as a
        // PatientItemTypeModel event.
        saveTask = new PatientResultHandler(12562);
        fetchTask = new PatientResultHandler(12563);
        //拉取病历类型
        fetchTask.loadCaseItemTypes();
        Bundle argument = getArguments();
        if (argument != null) {
            patientOpenId = argument.getString(EXTRA_PATIENT_OPENID);
            // getLong returns 0 when the key is missing, and that value is boxed into
            // patientCaseId.
            patientCaseId = argument.getLong(EXTRA_PATIENT_CASEID);
        }
        // Fresh model for a new entry; it is replaced by the cached one below when hasData is set.
        patientCase = new CaseItemModel();
        fileCache = new AppCache(getContext());
        //获取缓存的病例数据
        if (hasData) {
            String patientItemListFileName = fileCache.readFile(Constants.FILE_DIR, "cache_file_default");
            if (!StringUtils.isEmpty(patientItemListFileName)) {
                patientCase = JSON.parseObject(patientItemListFileName, CaseItemModel.class);
                // Only the cached entry whose itemId equals the one passed in refills the form.
                if (patientCase.getExList().size() > 0) {
                    for (PatientInfoModel.PatientCaseItem caseModel : patientCase.getExList()) {
                        if (caseModel.getItemId().equals(itemId)) {
                            illContentEdit.setText(caseModel.getContent());
                            dateView.setText(caseModel.getEntryDate());
                            typeView.setText(caseModel.getItemTitle());
                            //可滚动
                            illContentEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
                            //将光标定位到文字最后
                            illContentEdit.setSelection(illContentEdit.getText().length(), illContentEdit.getText().length());
                            // Images are restored only when the entry kept local paths. Afterwards
                            // existingCount and imageCount both equal the number of remote URLs,
                            // and pendingCount stays 0.
                            if (caseModel.getImgsLocal().size() > 0) {
                                imagePaths.addAll(caseModel.getImgsLocal());
                                existingUrls.addAll(caseModel.getPics());
                                existingCount = existingUrls.size();
                                imageCount = existingUrls.size();
                            }
                        }
                    }
                }
            }
        }
        //设置显示图片和添加图片的格子
        if (imageCount < MAX_IMAGE_COUNT) {
            // The extra entry sits right after the real images, at index imageCount, which
            // onItemClick treats as the add-image cell. With nine images it is left out.
            imagePaths.add("add_image_flag");
        }
        //设置gridView adapter
        imageAdapter = new UploadImageAdapter(getActivity(), imagePaths, MAX_IMAGE_COUNT, new UploadImageAdapter.DeleteImageCallback() {
            @Override
            public void deleteImage(final int position) {
                // An image is removed only after the user confirms in a two-button dialog. The
                // left button just dismisses it.
                new DialogHelper.DialogBuilder(getActivity(), DialogHelper.DialogType.TWO_BUTON)
                        .setConfirmText(getString(R.string.confirm_delete))
                        .setLeftText(getString(R.string.cancel))
                        .setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                            @Override
                            public void onLeftClick(BaseDialogFragment dialogFragment) {
                                dialogFragment.dismiss();
                            }
                        })
                        .setRightText(getString(R.string.ok))
                        .setOnRightClickListener(new DialogHelper.OnRightClickListener() {
                            @Override
                            public void onRightClick(BaseDialogFragment dialogFragment) {
                                removeImage(position);
                                dialogFragment.dismiss();
                            }
                        })
                        .build()
                        .showDialog();
            }
        });
        imageGrid.setAdapter(imageAdapter);
    }

    /**
     * 删除图片
     * @param position
     */
    public void removeImage(int position) {
        // A position below existingUrls.size() is an already-uploaded image; anything further is a
        // newly picked one. The matching counter drops, but never below zero.
        if (position < existingUrls.size()) {
            if (existingCount != 0) {
                existingCount--;
            }
        }else {
            if (pendingCount != 0) {
                pendingCount--;
            }
        }
        // At the limit the add entry is absent, so it is appended before the removal. For example,
        // with nine images, deleting position 3 first adds the entry at index 9, and the removal
        // then leaves eight images with the entry at index 8.
        if (imageCount == MAX_IMAGE_COUNT) {
            imagePaths.add("add_image_flag");
        }
        if (imageCount != 0) {
            imageCount--;
        }
        // allUrls can be shorter than the grid, so its removal is bounds-checked.
        if (position < allUrls.size()) {
            allUrls.remove(position);
        }
        imagePaths.remove(position);
        // Removing an uploaded image rewrites the local cache at once, so the stored entry stops
        // listing it even if the user leaves without saving.
        if (position < existingUrls.size()) {
            existingUrls.remove(position);
            List<PatientInfoModel.PatientCaseItem> caseItems = new ArrayList<>();
            PatientInfoModel.PatientCaseItem patientCaseItem = new PatientInfoModel.PatientCaseItem();
            //读取本地缓存的病历数据
            String patientItemListFileName = fileCache.readFile(Constants.FILE_DIR, "cache_file_default");
            patientCase = JSON.parseObject(patientItemListFileName,CaseItemModel.class);
            //更新本地的病历数据
            patientCaseItem.setContent(illContentEdit.getText().toString());
            // The remaining uploaded images are at the front of imagePaths, so the first
            // existingUrls.size() paths are their local copies. When none remain, the entry is
            // stored without pics or local paths.
            if (existingUrls.size() > 0) {
                patientCaseItem.setPics(existingUrls);
                //重新更新了一份本地的图片的地址
                patientCaseItem.setImgsLocal(imagePaths.subList(0,existingUrls.size()));
            }
            patientCaseItem.setEntryDate(entryDate);
            patientCaseItem.setItemTitle(itemTitle);
            patientCaseItem.setItemId(itemId);
            // When editing, the old cached entry with the same itemId is dropped so the rebuilt
            // one replaces it instead of duplicating it.
            if (hasData) {
                int flag = -1;
                for (int i = 0; i < patientCase.getExList().size(); i++) {
                    if (patientCase.getExList().get(i).getItemId().equals(itemId)) {
                        flag = i;
                        break;
                    }
                }
                if (flag >= 0) {
                    patientCase.getExList().remove(flag);
                }
            }
            // The rebuilt entry is appended after the other cached entries, which are kept as they
            // were.
            caseItems.addAll(patientCase.getExList());
            caseItems.add(patientCaseItem);
            patientCase.setExList(caseItems);
            patientCase.setCaseId(patientCaseId);
            patientCase.setItemId(itemId);
            patientCase.setEntryDate(entryDate);
            patientCase.setPatientOpenId(patientOpenId);
            patientCase.setType(itemTitle);
            patientCase.setContent(illContentEdit.getText().toString());
            cacheJson = JSON.toJSONString(patientCase);
            //将数据缓存到本地
            fileCache.writeFile(cacheJson, Constants.FILE_DIR, "cache_file_default");
        }
        // The adapter is refreshed with the new real-image count after both lists have changed.
        imageAdapter.updateImageGridView(imageCount);
    }

    @Override
    public void initListener() {
        // 添加点击事件
        viewHelper.setOnClickListener(R.id.date_layout, this);
        viewHelper.setOnClickListener(R.id.type_layout, this);
        // 设置按钮点击事件
        viewHelper.setOnClickListener(R.id.finish, this);
        // 设置gridView的点击事件
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without storage permission the tap only requests it (request code 1), and
                // neither the picker nor the browser opens for that tap.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // 添加权限申请
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    // The cell at index imageCount is the add entry. The picker is limited to the
                    // free slots, so for example 6 images allow 3 more.
                    if (imageCount == position && imageCount < MAX_IMAGE_COUNT) {
                        ImagePicker.getInstance().pickFromFragment(AddIllnessFragment.this, MAX_IMAGE_COUNT - imageCount);
                    } else {
                        // 打开大图浏览
                        ArrayList<String> browserPaths = new ArrayList<>();
                        // Only real images are passed to the browser, so the add entry never
                        // appears there.
                        browserPaths.addAll(imagePaths.subList(0, imageCount));
                        ImageBrowserActivity.startFromView(getActivity(), browserPaths, position, view);
                    }
                }
            }
        });
        illContentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.et_ill_record) {
                    // While the text can still scroll, the parent is told not to intercept
                    // touches, so drags scroll the field and not the page. The lock is released on
                    // ACTION_UP, and returning false lets the field handle the event normally.
                    if (ScreenUtils.canScrollText(illContentEdit)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选取图片
        List<String> selectImages = ImagePicker.getInstance().onPickResult(requestCode, resultCode, data);
        // A null or empty pick result leaves everything unchanged.
        if (selectImages != null && selectImages.size() > 0) {
            pendingCount += selectImages.size();
            // New paths go in at index imageCount, before the add entry, and each one counts as a
            // pending upload.
            imagePaths.addAll(imageCount, selectImages);
            //更新图片数量
            imageCount += selectImages.size();
            // Reaching the limit drops the add entry, which now sits at index imageCount. For
            // example, 7 images plus 2 picks put it at index 9, where it is removed.
            if (imageCount == MAX_IMAGE_COUNT) {
                imagePaths.remove(imageCount);
            }
            imageAdapter.updateImageGridView(imageCount);
        }
    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.date_layout:
                showDatePicker();
                break;
            case R.id.type_layout:
                // The picker opens only once the type list has loaded. The cell is disabled while
                // the popup is created and re-enabled when it is shown.
                if (typeTitleOptions.size() > 0) {
                    viewHelper.setClickable(R.id.type_layout, false);
                    typeDialog = new PickerPopup(getActivity(), typeTitleOptions);
                    showTypeDialog();
                }
                break;
            // 提交
            case R.id.finish:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Checks network, type, date and content in that order, and stops at the first gap with a
     * toast. It then either starts the upload batch or saves directly. The loading dialog stays up
     * until a save result or an upload failure hides it.
     */
    private void submit() {
        // 需要等上传成功，得到id，才能执行添加病历列表的操作
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
            showToastShort(R.string.no_network);
            return;
        }

        if (StringUtils.isEmpty(viewHelper.getText(R.id.type_select)) || StringUtils.isBlank(viewHelper.getText(R.id.type_select))) {
            showToastShort(R.string.my_patient_type_content);
            return;
        }
        if (StringUtils.isEmpty(viewHelper.getText(R.id.date_select)) || StringUtils.isBlank(viewHelper.getText(R.id.date_select))) {
            showToastShort(R.string.my_patient_date_content);
            return;
        }
        if (StringUtils.isEmpty(viewHelper.getText(R.id.et_ill_record)) || StringUtils.isBlank(viewHelper.getText(R.id.et_ill_record))) {
            showToastShort(R.string.my_patient_ill_content);
            return;
        }
        hideSoftInput();
        // With new images, the save waits for their upload events; without any, the cached remote
        // URLs are sent at once.
        if (pendingCount > 0) {
            uploadedCount = 0;
            failedCount = 0;
            newUploadUrls.clear();
            // 需要先上传照片, 只上传新增的照片，从existingCount至imageCount-1索引的图片
            CosPhotoUploader uploader = new CosPhotoUploader();
            // Only the new images, indices existingCount to imageCount-1, are uploaded. For
            // example, 2 cached and 3 picked images upload indices 2 to 4. Type 7 is the value the
            // UploadEvent handler filters on.
            uploader.startUpload(getContext(), imagePaths.subList(existingCount, imageCount), 7);
            LoadingDialogUtil.showLoading(getActivity());
        } else {
            patientCase.setEntryDate(entryDate);
            patientCase.setItemId(itemId);
            patientCase.setCaseId(patientCaseId);
            patientCase.setImgs(existingUrls);
            patientCase.setContent(illContentEdit.getText().toString());
            patientCase.setPatientOpenId(patientOpenId);
            patientCase.setItemCode(itemCode);
            saveTask.saveCaseItem(patientCase);
            LoadingDialogUtil.showLoading(getActivity());
        }
    }

    //保存数据
    private void saveDraft() {
        // Runs only after the server confirmed the save, with itemId and patientCaseId already
        // taken from the reply.
        List<PatientInfoModel.PatientCaseItem> caseItems = new ArrayList<PatientInfoModel.PatientCaseItem>();
        PatientInfoModel.PatientCaseItem patientCaseItem = new PatientInfoModel.PatientCaseItem();
        String patientItemListFileName = fileCache.readFile(Constants.FILE_DIR, "cache_file_default");
        // With no draft yet (the first save), the item filled by submit is kept.
        if (!StringUtils.isEmpty(patientItemListFileName)) {
            patientCase = JSON.parseObject(patientItemListFileName,CaseItemModel.class);
        }
        patientCaseItem.setContent(illContentEdit.getText().toString());
        // The stored pics list the cached URLs first, then the new ones. For example, 2 cached and
        // 3 new URLs give 5 pics.
        if (newUploadUrls.size() > 0) {
            if (existingUrls.size() > 0) {
                newUploadUrls.addAll(0, existingUrls);
            }
            patientCaseItem.setPics(newUploadUrls);
        }else if (existingUrls.size() > 0){
            patientCaseItem.setPics(existingUrls);
        }
        //图片信息需要缓存本地
        patientCaseItem.setImgsLocal(imagePaths.subList(0, imageCount));
        patientCaseItem.setEntryDate(entryDate);
        patientCaseItem.setItemTitle(itemTitle);
        patientCaseItem.setItemId(itemId);
        patientCaseItem.setItemCode(itemCode);
        if (hasData) {
            int flag = -1;
            for (int i = 0; i < patientCase.getExList().size(); i++) {
                if (patientCase.getExList().get(i).getItemId().equals(itemId)) {
                    flag = i;
                    break;
                }
            }
            if (flag >= 0) {
                patientCase.getExList().remove(flag);
            }
        }

        // The other cached entries are kept, and this item goes last.
        caseItems.addAll(patientCase.getExList());
        caseItems.add(patientCaseItem);
        patientCase.setExList(caseItems);
        patientCase.setCaseId(patientCaseId);
        patientCase.setItemId(itemId);
        patientCase.setEntryDate(entryDate);
        patientCase.setPatientOpenId(patientOpenId);
        patientCase.setType(itemTitle);
        patientCase.setContent(illContentEdit.getText().toString());
        cacheJson = JSON.toJSONString(patientCase);
        fileCache.writeFile(cacheJson, Constants.FILE_DIR, "cache_file_default");
        // The page is left before the event goes out; subscribers see ret 0 with page flag 5124.
        onBackPressed();
        BaseResultEvent event = new BaseResultEvent();
        event.setRet(0);
        event.setPageFlag(5124);
        EventBus.getDefault().post(event);
    }

    private void showTypeDialog() {
        if (typeDialog != null) {
            // The popup opens on the type currently shown in the form.
            typeDialog.selectValue(typeView.getText().toString());
            typeDialog.setCallback(new PickerPopup.PickerCallback() {

                @Override
                public void onCancel() {

                }

                @Override
                public void onPick(String data) {
                    typeView.setText(data);
                    // The picked title is mapped to its code through the parallel typeTitles and
                    // typeCodes lists.
                    itemCode = typeCodes.get(typeTitles.indexOf(data));
                    itemTitle = data;
                }
            });
        }
        if (!typeDialog.isShowing()) {
            typeDialog.show();
            viewHelper.setClickable(R.id.type_layout,true);
        }
    }

    private void showDatePicker() {
        final Calendar cal = Calendar.getInstance();
        String show_date = dateView.getText().toString();
        int initYear;
        int initMonth;
        int initDay;
        // An empty field opens on today. Otherwise the shown text is split on "-" as
        // year-month-day, and the month is lowered by one because DatePickerDialog counts months
        // from 0.
        if (TextUtils.isEmpty(show_date)) {
            // 初始化参数
            initYear = cal.get(Calendar.YEAR);
            initMonth = cal.get(Calendar.MONTH);
            initDay = cal.get(Calendar.DAY_OF_MONTH);
        } else {
            String[] dates = show_date.split("-");
            initYear = Integer.parseInt(dates[0]);
            initMonth = Integer.parseInt(dates[1]) - 1;
            initDay = Integer.parseInt(dates[2]);
        }
        // A new dialog is built only when none is showing, so a second tap while one is open does
        // nothing.
        if (dateDialog == null || !dateDialog.isShowing()) {
            dateDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    AddIllnessFragment.this.year = year;
                    AddIllnessFragment.this.month = month;
                    AddIllnessFragment.this.dayOfMonth = dayOfMonth;
                    // Month and day are zero-padded to two digits; for example, month index 4 and
                    // day 7 become "05" and "07". This gives the year-month-day text that the
                    // parsing above reads back.
                    String dateString = AddIllnessFragment.this.year + "-"
                            + (AddIllnessFragment.this.month + 1 < 10 ? "0" + (month + 1) : (month + 1)) + "-"
                            + (AddIllnessFragment.this.dayOfMonth < 10 ? "0" + AddIllnessFragment.this.dayOfMonth : AddIllnessFragment.this.dayOfMonth);
                    dateView.setText(dateString);
                    entryDate = dateString ;
                }
            }, initYear, initMonth, initDay);
            dateDialog.show();
        }
    }

    //保存病历之后
    private void onIllnessCreated() {
        LoadingDialogUtil.hideLoading(getActivity());
        saveDraft();
    }

    /**
     * 收到图片上传事件
     */
    public void onEventMainThread(UploadEvent event) {
        // Only type 7 events belong to this page's upload batch. The counters are updated while
        // holding the fragment's lock.
        if (event.getUploadType() == 7) {
            synchronized (AddIllnessFragment.this) {
                switch (event.getRet()) {
                    case 0:
                        // 上传成功
                        newUploadUrls.add(event.getImageUrl());
                        uploadedCount++;
                        // Every upload succeeded, so the new URLs join allUrls and the save
                        // request goes out while the loading dialog stays up.
                        if (uploadedCount == pendingCount) {
                            patientCase.setEntryDate(entryDate);
                            patientCase.setItemId(itemId);
                            patientCase.setCaseId(patientCaseId);
                            allUrls.addAll(newUploadUrls);
                            patientCase.setImgs(allUrls);
                            patientCase.setContent(illContentEdit.getText().toString());
                            patientCase.setPatientOpenId(patientOpenId);
                            patientCase.setItemCode(itemCode);
                            saveTask.saveCaseItem(patientCase);
                        }else if ((uploadedCount + failedCount) == pendingCount) {
                            LoadingDialogUtil.hideLoading(getActivity());
                            showToastShort(R.string.upload_fail);
                        }
                        break;
                    // One image failed. The batch reports only once every event of it has arrived.
                    case -11:
                        // 单个失败
                        failedCount++;
                        // 这里给的提示需要斟酌，不能把其他错误也提示上去
                        if ((failedCount + uploadedCount) == pendingCount) {
                            LoadingDialogUtil.hideLoading(getActivity());
                            showToastShort(R.string.upload_fail);
                        }
                        break;
                    // These codes end the wait at once and show the event's own message.
                    case 2:
                    case 3:
                    case -1:
                        LoadingDialogUtil.hideLoading(getActivity());
                        showToastShort(event.getMsg());
                        break;
                    default:
                        // 其他错误
                        LoadingDialogUtil.hideLoading(getActivity());
                        break;
                }
            }
        }
    }

    /**
     * 收到获取类型列表成功事件通知
     */
    public void onEventMainThread(PatientItemTypeModel model) {
        // On success all three type lists are cleared and rebuilt, so a repeated load does not
        // duplicate titles. The listed error codes only show the message.
        switch (model.getRet()) {
            case 0:
                typeTitles.clear();
                typeCodes.clear();
                typeTitleOptions.clear();
                for (PatientItemTypeModel.PatientItemType typeItem : model.data) {
                    typeTitles.add(typeItem.getItemTitle());
                    typeCodes.add(typeItem.getItemCode());
                    typeTitleOptions.add(typeItem.getItemTitle());
                }
                break;
            case -1:
            case 2:
            case 3:
                showToastShort(model.getMsg());
                break;
        }
    }

    /**
     * 收到添加病历列表项成功事件通知
     */
    public void onEventMainThread(MyPatientSaveModel model) {
        switch (model.getRet()) {
            case 0:
                // The server ids are stored first so that saveDraft writes them into the cached
                // entry.
                itemId = model.getItemId();
                patientCaseId = model.getCaseId();
                // 保存在本地
                onIllnessCreated();
                break;
            case -1:
            case 2:
            case 3:
                // A failed save hides the loading dialog, and the form keeps its contents for
                // another try.
                LoadingDialogUtil.hideLoading(getActivity());
                showToastShort(model.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is checked first because EventBus rejects registering the same subscriber
        // twice. Unregistering in onDestroyView stops events from reaching the fragment once its
        // views are gone.
        if (!EventBus.getDefault().isRegistered(AddIllnessFragment.this)) {
            EventBus.getDefault().register(AddIllnessFragment.this);
        }
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(AddIllnessFragment.this)) {
            EventBus.getDefault().unregister(AddIllnessFragment.this);
        }
        super.onDestroyView();
    }
}
