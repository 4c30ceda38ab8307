/*
 * Compound form widget that pairs a description box capped at 1000 characters with a grid of up to
 * nine picked images. The grid is backed by imageUrls, whose last entry is an add_image_flag tile
 * while fewer than nine images are present, and by uploadUrls, which is kept index-aligned with
 * the real images. A host must call setFrgment before use, because that binds the category, text,
 * touch and grid listeners and supplies the fragment used for dialogs, permissions and navigation.
 * The host then forwards picker results to setOnActivityResult and edited images to
 * setOnEventMainThread, using the two flag getters to tell which flow is pending.
 */
package cn.lanvelio.doctor.framework.ui.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.UploadImageAdapter;
import cn.lanvelio.doctor.business.question.QuestionImageEvent;
import cn.lanvelio.doctor.business.question.QuestionPublishImageFragment;
import cn.lanvelio.doctor.framework.media.image.ImagePicker;
import cn.lanvelio.doctor.framework.media.image.ImageUploader;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.ui.listview.noscroll.MyGridView;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：文字和九宫格图片提交控件
 */
public class TextImageSubmit extends LinearLayout {

    private BaseFragment fragment;
    private Context context;
    private AppCompatCheckBox categoryIcon;
    private LinearLayout detailLayout;
    private LinearLayout categoryLayout;
    private EditText descEditText;
    private String descHint;
    private MyGridView imageGridView;
    private UploadImageAdapter imageAdapter;
    /**
     * Grid index of the last tapped tile; openImage reads it, so it must be set before that call.
     */
    private int selectedPosition;
    private TextView inputCountText;

    /**
     * Paths shown in the grid: imageCount real images followed, while imageCount is below 9, by
     * one add_image_flag tile.
     */
    private List<String> imageUrls = new ArrayList<String> ();
    /**
     * One entry per real image, at the same index as in imageUrls; entries added by this class
     * start as empty strings.
     */
    private List<String> uploadUrls = new ArrayList<String> ();

    /**
     * Number of real images, not counting the add tile.
     */
    private int imageCount = 0;
    private String categoryTitle;

    /**
     * True from launching the picker until setOnActivityResult runs.
     */
    private boolean selectedImage;

    /**
     * True from opening the single-image page until setOnEventMainThread receives its event.
     */
    private boolean editingImage;

    private static final int MAX_IMAGE_COUNT = 9;
    private static final int MAX_TEXT_LENGTH = 1000;

    public TextImageSubmit(Context context) {
        this(context, null);
    }

    public TextImageSubmit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextImageSubmit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextImageSubmit);
        if (a != null) {
            // Attribute index 1 is the category title and index 0 is the hint; both are read
            // before initView, so findViews can use them.
            categoryTitle = a.getString(1);
            descHint = a.getString(0);

            a.recycle();
            initView();
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_text_image_submit,this);
        findViews();
        initAdapter();

    }

    private void findViews() {
        descEditText = findViewById(R.id.disease_desc);
        inputCountText = findViewById(R.id.inputed_number);
        imageGridView = findViewById(R.id.grid);
        categoryLayout = findViewById(R.id.text_category_layout);
        detailLayout = findViewById(R.id.detail_layout);
        categoryIcon = findViewById(R.id.text_category_icon);
        if (!StringUtils.isEmpty(categoryTitle)) { //主题不为空，显示主题，反之显示desc
            findViewById(R.id.text_category_layout).setVisibility(VISIBLE);
            ((TextView)findViewById(R.id.text_category)).setText(categoryTitle);
        }else {
            findViewById(R.id.detail_layout).setVisibility(VISIBLE);
        }
        ((TextView)findViewById(R.id.disease_desc)).setHint(descHint);

    }

    /**
     * 初始化适配器
     */
    public void  initAdapter() {
        // On first setup imageCount is 0, so the list starts with only the add tile.
        if(imageCount < MAX_IMAGE_COUNT) {
            imageUrls.add("add_image_flag");
        }

        imageAdapter = new UploadImageAdapter(context, imageUrls, MAX_IMAGE_COUNT, new UploadImageAdapter.DeleteImageCallback() {
            @Override
            public void deleteImage(final int position) {
                // Needs the fragment set by setFrgment. Only the dialog's right button removes the
                // image; the left button just closes the dialog.
                new DialogHelper.DialogBuilder(fragment.getActivity(), DialogHelper.DialogType.TWO_BUTON)
                        .setConfirmText(fragment.getString(R.string.confirm_delete)).setLeftText(fragment.getString(R.string.cancel)).setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                    @Override
                    public void onLeftClick(BaseDialogFragment dialog) {
                        dialog.dismiss();
                    }
                }).setRightText(fragment.getString(R.string.ok)).setOnRightClickListener(new DialogHelper.OnRightClickListener() {
                    @Override
                    public void onRightClick(BaseDialogFragment dialog) {
                        removeImage(position);
                        dialog.dismiss();
                    }
                }).build().showDialog();

            }
        });

        imageGridView.setAdapter(imageAdapter);
    }
    /**
     * Listeners on the category row, text box and grid are attached only here, and the stored
     * fragment is later used by deletes, permission requests and navigation.
     */
    public void setFrgment(BaseFragment fragment) {
        this.fragment = fragment;
        bindListeners();
    }

    /**
     * 输入的文字是否不为空
     */
    public boolean isContentValid() {


        // True only when the text is neither empty nor whitespace-only.
        if (!StringUtils.isEmpty(descEditText.getText().toString())&&!StringUtils.isBlank(descEditText.getText().toString())) {

            return true;

        }else {
            return false;
        }

    }
    public String getEditTextString() {
        return descEditText.getText().toString();
    }

    /**
     * Returns the live list, including any trailing add_image_flag entry.
     */
    public List<String> getImageUrls() {
        return imageUrls;
    }
    /**
     * Returns the live list, so entries a caller writes into it are what removeImage later reads.
     */
    public List<String> getUploadUrls() {
        return uploadUrls;
    }
    public void setTitle(String title) {
        findViewById(R.id.text_category).setVisibility(VISIBLE);
        ((TextView)findViewById(R.id.text_category)).setText(title);
    }
    /**
     * 获取图片之后的处理
     * @param resultList
     */
    public void setOnActivityResult(List<String> resultList) {
        // Cleared first, so the pending-picker flag resets even when nothing was picked.
        selectedImage = false;
        if(resultList != null && resultList.size() > 0) {
            // Inserts at imageCount, just before the add tile, so the tile stays last.
            imageUrls.addAll(imageCount,resultList);
            // addAll has already copied the paths, so blanking the caller's list changes only that
            // list; the blanks then become the new uploadUrls entries at the same indices.
            for(int i=0;i<resultList.size();i++){
                resultList.set(i,"");
            }
            uploadUrls.addAll(imageCount,resultList);
            imageCount += resultList.size();
            // Example: with 6 images and 3 picked, the paths occupy indices 0 to 8 and the tile
            // sits at 9, which is removed because the grid is full.
            if(imageCount == MAX_IMAGE_COUNT) {
                imageUrls.remove(imageCount);
            }
            imageAdapter.updateImageGridView(imageCount);
        }

    }

    public boolean isCategoryChecked() {
        return categoryIcon.isChecked();
    }

    /**
     * change picture
     * @param event
     */
    public void setOnEventMainThread(QuestionImageEvent event) {
        if(event != null) {
            editingImage = false;
            // Swaps in the edited path at the event's index and resets the matching uploadUrls
            // entry to empty.
            imageUrls.set(event.getPosition(), event.getPath());
            uploadUrls.set(event.getPosition(), "");
            imageAdapter.notifyDataSetChanged();
        }
    }
    public boolean getIsSelectedImage() {
        return selectedImage;
    }
    public boolean getIsEditImage() {
        return editingImage;
    }
    private void bindListeners() {
        categoryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category row toggles the detail section; setChecked also fires the checkbox
                // listener below, which sets the same visibility.
                if (detailLayout.getVisibility() == View.VISIBLE){
                    detailLayout.setVisibility(View.GONE);
                    categoryIcon.setSelected(false);
                    categoryIcon.setChecked(false);
                }else if (detailLayout.getVisibility() == View.GONE){
                    detailLayout.setVisibility(View.VISIBLE);
                    categoryIcon.setSelected(true);
                    categoryIcon.setChecked(true);
                }
            }
        });
        categoryIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    detailLayout.setVisibility(View.VISIBLE);
                }else{
                    detailLayout.setVisibility(View.GONE);
                }
            }
        });
        descEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Over the limit, for example a paste that makes 1005 characters, the text keeps
                // only the first 1000. setText re-enters this method, which then takes the else
                // branch, and the cursor is moved to the end.
                if (s.toString().length() > MAX_TEXT_LENGTH) {
                    s = s.toString().substring(0, MAX_TEXT_LENGTH);
                    descEditText.setText(s);
                    Editable editable = descEditText.getText();
                    int len = editable.length();
                    descEditText.setSelection(len);
                    inputCountText.setText(MAX_TEXT_LENGTH + "/" + MAX_TEXT_LENGTH);
                    Toast.makeText(getContext(), R.string.question_exception_content_length, Toast.LENGTH_SHORT).show();
                } else {
                    inputCountText.setText(s.toString().length() + "/" + MAX_TEXT_LENGTH);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        descEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.disease_desc) {
                    // While the text can scroll, the parent is told not to intercept, so drags
                    // scroll the box; ACTION_UP releases the parent again. Returning false leaves
                    // normal EditText handling in place.
                    if (ScreenUtils.canScrollText(descEditText)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });

        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without storage write permission, a tap only requests it (request code 1, on API
                // 16 and above) and opens nothing, so the user must tap again after granting.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    selectedPosition = position;
                    openImage();
                }
            }
        });
    }


    /**
     * open image picker or preview current image
     */
    public void openImage() {
        String imageUrl = imageUrls.get(selectedPosition);
        // The last position is the add tile only while imageCount is below 9; the picker is then
        // limited to the free slots, so 4 images allow 5 more. Any other tile, including the last
        // one when the grid is full, opens the single-image page with its path and index.
        if (selectedPosition == imageUrls.size() - 1 && imageCount < MAX_IMAGE_COUNT) {
            selectedImage = true;

            ImagePicker.getInstance().pickFromFragment(fragment, MAX_IMAGE_COUNT - imageCount);
        } else {
            editingImage = true;
            FragmentNavigator.addFragmentDefault(fragment.getActivity().getSupportFragmentManager(), QuestionPublishImageFragment.newInstance(imageUrl, selectedPosition), "QuestionFragmentPublishImage");
        }
    }

    public void removeImage(int position) {
        // A full grid has no add tile, so one is appended first. Example: with 9 images, removing
        // index 2 leaves 8 images with the tile at index 8.
        if(imageCount == MAX_IMAGE_COUNT) {
            imageUrls.add("add_image_flag");
        }
        if(imageCount != 0) {
            imageCount --;
        }
        imageUrls.remove(position);
        imageAdapter.notifyDataSetChanged();


        // A non-empty upload entry is passed to ImageUploader only when a network connection is
        // present.
        if (position < uploadUrls.size() && NetworkUtils.getNetworkType() != NetworkUtils.NETWORK_NONE) {
            String uploadUrl = uploadUrls.get(position);
            if (!StringUtils.isEmpty(uploadUrl)) {
                // strip up to three "_" suffixes from the uploaded name
                for (int i = 0; i < 3; i++) {
                    // For "a_b_c_d" the loop yields "a". An underscore at index 0 is never cut,
                    // and names with fewer underscores simply stop shrinking.
                    int index = uploadUrl.lastIndexOf("_");
                    if (index > 0) {
                        uploadUrl = uploadUrl.substring(0, index);
                    }
                }
                new ImageUploader(fragment.getActivity(), uploadUrl).uploadImage(uploadUrl);
            }
        }
        // Removed only after its value is read, so uploadUrls stays aligned with imageUrls.
        uploadUrls.remove(position);
        imageAdapter.updateImageGridView(imageCount);

    }
}
