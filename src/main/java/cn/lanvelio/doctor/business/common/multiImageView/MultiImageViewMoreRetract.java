/*
 * Lays out up to twelve images in rows of three, or in two rows of two when there are exactly
 * four. The first three rows are always visible; a fourth row lives in the reused fourthRowLayout,
 * starts hidden and is toggled by a TextView that swaps between the more_spread and retract
 * strings. setList copies the paths, derives the cell side from the width and the
 * space_edge_internal dimension, and rebuilds through initView and createImageView. A lone image
 * may be sized from the width and height that StringUtils reads from its path, unless setState
 * chose IMAGE_WIDTH_EQUALS_HEIGHT.
 */
package cn.lanvelio.doctor.business.common.multiImageView;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 显示图片时，最多显示12张(4行3列)
 */
public class MultiImageViewMoreRetract extends LinearLayout {

    /**
     * Values for state: the default lets a lone oversized image take its own aspect ratio, while
     * IMAGE_WIDTH_EQUALS_HEIGHT keeps it square.
     */
    public static final int IMAGE_WIDTH_AND_HEIGHT_DEFAULT = 0;
    public static final int IMAGE_WIDTH_EQUALS_HEIGHT = 1;
    private List<String> imagesList = new ArrayList<String>();
    /**
     * Static, shared by every instance of this class. onMeasure measures while it is zero or this
     * instance has no cell size yet.
     */
    public static int MAX_WIDTH = 0;
    private int squareSize = 0;
    private OnItemClickListener mOnItemClickListener;
    private LayoutParams rowPara;

    int width = 0;
    int height = 0;

    private int pxImagePadding = DensityUtil.dip2px(getContext(), 3);
    /**
     * Cells per row for the current build: 2 when there are exactly four images, otherwise 3.
     */
    private int current_row_count = 0;

    private int MAX_PER_ROW_COUNT = 3;// 每行显示最大数

    private int MAX_ROW_COUNT = 4;// 显示行数

    private int state = IMAGE_WIDTH_AND_HEIGHT_DEFAULT;
    // 收起状态
    private static final Integer SHRINK_UP_STATE = 1;
    // 展开状态
    private static final Integer SPREAD_STATE = 2;
    // 展开和收起的textview的状态初始占位为收起
    private Integer morecontentState = SHRINK_UP_STATE;
    private TextView mMoreOrRetract;
    /**
     * Built once per instance and reused by every rebuild, so its visibility and children carry
     * over until initView resets them.
     */
    LinearLayout fourthRowLayout = new LinearLayout(getContext());
    public MultiImageViewMoreRetract(Context context) {
        super(context);
    }

    public MultiImageViewMoreRetract(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 展开或收起的点击事件
     */
    private OnClickListener mMoreRetractOnClickListener = new OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Identity comparison works because morecontentState only ever holds one of these two
            // constants.
            if(morecontentState == SPREAD_STATE){//展开状态点击则收起
                fourthRowLayout.setVisibility(View.GONE);
                mMoreOrRetract.setText(getResources().getString(R.string.more_spread));
                morecontentState = SHRINK_UP_STATE;
            }else{//收起状态触发则显示更多
                fourthRowLayout.setVisibility(View.VISIBLE);
                mMoreOrRetract.setText(getResources().getString(R.string.retract));
                morecontentState = SPREAD_STATE;
            }
        }
    };

    public void setOnItemClickListener(
            final OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 每个item的点击事件
     */
    private OnClickListener mImageViewOnClickListener = new OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view,
                        (Integer) view.getTag());
            }
        }
    };

    public void setList(final List<String> lists, int maxWidth)
            throws IllegalArgumentException {
        if (lists == null) {
            throw new IllegalArgumentException("imageList is null...");
        }
        // 先复制，lists可能就是imagesList本身
        List<String> source = new ArrayList<String>(lists);
        // After the copy, later changes to the caller's list do not reach this view.
        if(imagesList != null) {
            imagesList.clear();
        }
        this.imagesList.addAll(source);
        MAX_WIDTH = maxWidth;
        float dimension = getResources().getDimension(R.dimen.space_edge_internal);
        // 图片之间都有padding，图片总宽度
        squareSize = (MAX_WIDTH - pxImagePadding * 6 - ((int)dimension) * 2)  / MAX_PER_ROW_COUNT;
        initImageLayoutParams();
        initView();
    }
    /**
     * 有图片横竖比例一样需求的调用此方法
     * @param state
     */
    public void setState(int state) {
        this.state = state;
    }
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if(MAX_WIDTH == 0 || squareSize <= 0){
            int width = measureWidth(widthMeasureSpec);
            // If the width is too small for the paddings, squareSize stays at or below zero and
            // each measure pass rebuilds again.
            if (width > 0) {
                MAX_WIDTH = width;
                if (imagesList != null && imagesList.size() > 0) {
                    setList(imagesList, MAX_WIDTH);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The exact width from measureSpec, otherwise 0
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(0, specSize);
        } else {
            // No width constraint: nothing is measured
            result = 0;
        }

        return result;
    }

    private void initImageLayoutParams() {
        int wrap = LayoutParams.WRAP_CONTENT;
        int match = LayoutParams.MATCH_PARENT;

        rowPara = new LayoutParams(match, wrap);
    }

    private void initView() {
        int allCount = imagesList.size();
        // This local 5dp value hides the 3dp field, and only pads the toggle text; cell margins
        // still use the field.
        int pxImagePadding = ScreenUtils.dp2px(getContext(),5);
        // 竖直排列各行
        this.setOrientation(LinearLayout.VERTICAL);
        // 清除此容器内所有的view
        this.removeAllViews();
        if (MAX_WIDTH == 0) {
            // 占位，等待onMeasure()测量出最大宽度
            addView(new View(getContext()));
            return;
        }
        if (imagesList == null || imagesList.size() == 0) {
            return;
        }

        // 只有一张图片
        if (imagesList.size() == 1) {
            addView(createImageView(0, false));
            return;
        }

        // 优化显示 总数
        if (allCount > MAX_PER_ROW_COUNT * MAX_ROW_COUNT)
            allCount = MAX_PER_ROW_COUNT * MAX_ROW_COUNT;// 最多12张
        //只有4张图片时两行两列换行展示
        if(allCount  == 4){
            current_row_count = 2;
        } else {
            current_row_count = 3;
        }
        // Twelve images give four rows; ten give four rows, with the last holding one cell.
        int columnCount = allCount / current_row_count;
        columnCount += (allCount % current_row_count > 0 ? 1 : 0);
        // 根据imageView的数量初始化显示内容
        for (int line = 0; line < columnCount; line++) {
            // Only rows 0 to 2 are built fresh; row 3, the last possible after the cap of twelve,
            // goes into fourthRowLayout.
            if(line < 3) { //前三行直接显示
                // 创建每行
                LinearLayout rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(rowPara);
                // Every row but the last is full; with ten images the last row gets 10 % 3 = 1
                // cell.
                int r_allCount = allCount % current_row_count == 0 ? current_row_count: allCount
                        % current_row_count;// 最后一行的列数
                int item_columnCount = line != columnCount - 1 ? current_row_count
                        : r_allCount;// 用于判断每行有几列
                this.addView(rowLayout);
                // 加载每行数据
                int currCount = line * current_row_count;
                for (int cosIndex = 0; cosIndex < item_columnCount; cosIndex++) {

                    ImageView image = createImageView(currCount + cosIndex, true);
                  rowLayout.addView(image);
                }
                
            }else {    
                // The removeAllViews above already detached fourthRowLayout from this view, so
                // adding it again does not throw. Its own old images still need clearing here.
                fourthRowLayout.removeAllViews();
                fourthRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                fourthRowLayout.setLayoutParams(rowPara);
                int r_allCount = allCount % current_row_count == 0 ? current_row_count: allCount
                        % current_row_count;// 最后一行的列数
                int item_columnCount = line != columnCount - 1 ? current_row_count
                        : r_allCount;// 用于判断每行有几列
                this.addView(fourthRowLayout);
                // 加载每行数据
                int currCount = line * current_row_count;
                for (int cosIndex = 0; cosIndex < item_columnCount; cosIndex++) {

                    ImageView image = createImageView(currCount + cosIndex, true);
                    fourthRowLayout.addView(image);
                }
                // 设置为收起状态
                fourthRowLayout.setVisibility(View.GONE);
                // Each rebuild with a fourth row resets the toggle to collapsed, whatever state
                // the user left it in.
                morecontentState = SHRINK_UP_STATE;
                // A new toggle is made on each such rebuild; mMoreOrRetract stays null until a
                // build has a fourth row.
                mMoreOrRetract = new TextView(this.getContext());
                mMoreOrRetract.setText(getResources()
                        .getString(R.string.more_spread));
                mMoreOrRetract.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                mMoreOrRetract.setTextColor(ContextCompat.getColor(this.getContext(),R.color.textview_more_retract));
                mMoreOrRetract.setGravity(Gravity.RIGHT);
                mMoreOrRetract.setPadding(pxImagePadding, pxImagePadding * 2,
                pxImagePadding, pxImagePadding * 2);
              this.addView(mMoreOrRetract,
                        new LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT));
                mMoreOrRetract.setOnClickListener(mMoreRetractOnClickListener);
            }
            
        }
    }

    private ImageView createImageView(final int index, boolean isItemImage) {

        final String url = imagesList.get(index);
        ImageView image = new ImageView(getContext());

        LayoutParams imageParams = null;
        // Width and height come from the path string through StringUtils, not from the loaded
        // image.
        int spaceWidth = StringUtils.getImageWidth(url);
        int spaceHeight = StringUtils.getImageHeight(url);
        int border = DensityUtil.dp2px(getContext(), 126);
        
        //只有一张图且宽高超过限界
       
		if (imagesList.size() ==1 && (spaceWidth > squareSize || spaceHeight > squareSize) && state != IMAGE_WIDTH_EQUALS_HEIGHT) {
			if(spaceWidth> spaceHeight){//横图
				if(spaceHeight >border ){
					height = border;
					// Wide case, with a border of 378px (126dp at 3x): 2000x1000 gives height 378
					// and width min(756, 672) = 672, so the width never exceeds 16:9 of the
					// height.
					width = Math.min(spaceWidth*border/spaceHeight, border*16/9);
				}else{
					height = spaceHeight;
					width = Math.min(spaceWidth, spaceHeight*16/9);
				}
			}else{//竖图
				// Equal sides also land here. A 600x1200 image gives width 378 and height min(756,
				// 672) = 672.
				if(spaceWidth >border){
					width = border;
					height = Math.min(spaceHeight*border/spaceWidth, border*16/9);
				}else{
					width = spaceWidth;
					height = Math.min(spaceHeight, spaceWidth*16/9);
				}
			}
			// This branch sets no margins, unlike the square one.
			imageParams = new LinearLayout.LayoutParams(width, height);
		} else {
			// The shared width and height fields are overwritten on each call, so they only hold
			// the last cell's size.
			width = squareSize;
			height = squareSize;
			imageParams = new LayoutParams(width, height);
			imageParams.setMargins(pxImagePadding, pxImagePadding, pxImagePadding, pxImagePadding); 
		}		

		// Adjusted bounds apply only to a lone image whose state is not IMAGE_WIDTH_EQUALS_HEIGHT;
		// a max height of MAX_WIDTH caps its measured height at the container width.
		if (!isItemImage && state != IMAGE_WIDTH_EQUALS_HEIGHT) {
			image.setAdjustViewBounds(true);
	        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        // 设置最大的可测量高度
            image.setMaxHeight(MAX_WIDTH);
            image.setLayoutParams(imageParams);
        }else {
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(imageParams);
        }
        // 显示图片的id要用路径的hash值
        image.setId(url.hashCode());
        // Read from the params, so the loader receives whichever size the branches above chose.
        final int finalWidth = imageParams.width;
        final int finalHeight = imageParams.height;
        image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, index);
                }
            }
        });
        
        // Local and remote paths alike go through displaySized here.
        ImageUtils.displaySized(getContext(), image, url,finalWidth, finalHeight);
        
        return image;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

}
