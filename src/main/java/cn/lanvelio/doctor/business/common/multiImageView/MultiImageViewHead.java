/*
 * Shows a list of image paths as a vertical stack of horizontal rows of square image views, capped
 * at MAX_PER_ROW_COUNT times MAX_ROW_COUNT cells (six by one by default). setList stores the list
 * and width, derives the square side, then initView clears the children and builds rows through
 * createImageView. While the static MAX_WIDTH is zero, initView adds only a placeholder, and
 * onMeasure later passes an EXACTLY-measured width back into setList. Each image view reports its
 * list index to the registered OnItemClickListener.
 */
package cn.lanvelio.doctor.business.common.multiImageView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 单行显示多张图片，默认每行最多6张
 */
public class MultiImageViewHead extends LinearLayout {

	private List<String> imagesList = new ArrayList<String>();
	/**
	 * Static, so every instance shares it: once any instance stores a nonzero width, onMeasure in
	 * every other instance skips its own measuring.
	 */
	public static int MAX_WIDTH = 0;
	private int squareSize = 0;
	private OnItemClickListener mOnItemClickListener;
	private LinearLayout.LayoutParams rowPara;

	int width = 0;
	int height = 0;

	/**
	 * Three dp in pixels, used as the margin on each side of every cell and as the padding of rows
	 * after the first.
	 */
	private int pxImagePadding = DensityUtil.dip2px(getContext(), 3);
	private int MAX_PER_ROW_COUNT = 6;// 每行显示最大数

	private int MAX_ROW_COUNT = 1;// 显示行数

	public MultiImageViewHead(Context context) {
		super(context);
	}

	public MultiImageViewHead(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(
			final OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	/**
	 * Despite its name, this sets how many cells go in one row; it only takes effect at the next
	 * setList, which derives squareSize from it.
	 */
	public void setMaxRowCount(int maxRowCount){
		MAX_PER_ROW_COUNT = maxRowCount;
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
		this.imagesList = lists;
		MAX_WIDTH = maxWidth;
		// Each cell takes a margin on both sides. With a 600px width, 9px padding and six per row:
		// (600 - 108) / 6 = 82, and six cells of 82 + 18 fill exactly 600.
		squareSize = (MAX_WIDTH - pxImagePadding * MAX_PER_ROW_COUNT * 2)
				/ MAX_PER_ROW_COUNT;
		initImageLayoutParams();
		initView();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Only the first measure with a usable width triggers a rebuild; setList then stores a
		// nonzero width and later passes skip this block.
		if(MAX_WIDTH == 0){
			int width = measureWidth(widthMeasureSpec);
			if (width > 0) {
				MAX_WIDTH = width;
				if (imagesList != null && imagesList.size() > 0) {
					// Re-runs setList with the list already stored, so images set before the view
					// had a width are laid out now.
					setList(imagesList, MAX_WIDTH);
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Determines the width of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The exact width from measureSpec, otherwise 0
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// Only EXACTLY yields a positive width: under AT_MOST, Math.min(0, size) gives 0 for any
		// non-negative size, and the onMeasure caller then does nothing.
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

		rowPara = new LinearLayout.LayoutParams(match, wrap);
	}

	private void initView() {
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
		int allCount = imagesList.size();
		// With the default six per row and one row, eight images are cut to six and the last two
		// are not shown.
		if (allCount > MAX_PER_ROW_COUNT * MAX_ROW_COUNT)
			allCount = MAX_PER_ROW_COUNT * MAX_ROW_COUNT;// 超出部分不显示
		// Ceiling division: four images with six per row give 0 + 1 = 1 row.
		int columnCount = allCount / MAX_PER_ROW_COUNT
				+ (allCount % MAX_PER_ROW_COUNT > 0 ? 1 : 0);// 行数

		// 根据imageView的数量初始化显示内容
		for (int line = 0; line < columnCount; line++) {

			// 创建每行
			LinearLayout rowLayout = new LinearLayout(getContext());
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setLayoutParams(rowPara);
			// Reached only when more than one row is built.
			if (line != 0) {
				rowLayout.setPadding(pxImagePadding, pxImagePadding,
						pxImagePadding, pxImagePadding);
			}
			int item_allCount = columnCount;
			int r_allCount = allCount % MAX_PER_ROW_COUNT == 0 ? MAX_PER_ROW_COUNT
					: allCount % MAX_PER_ROW_COUNT;// 最后一行的列数
			// Every row but the last is full; for four images the single row is also the last, so
			// it gets 4 % 6 = 4 cells.
			int item_columnCount = line != item_allCount - 1 ? MAX_PER_ROW_COUNT
					: r_allCount;// 用于判断每行有几列
			this.addView(rowLayout);
			// 加载每行数据
			int currCount = line * MAX_PER_ROW_COUNT;
			for (int cosIndex = 0; cosIndex < item_columnCount; cosIndex++) {

				ImageView image = createImageView(currCount + cosIndex, true);

				rowLayout.addView(image);

			}
		}
	}

	private ImageView createImageView(final int index, boolean isItemImage) {

		final String url = imagesList.get(index);
		ImageView imageView = new ImageView(getContext());
		DensityUtil.dp2px(getContext(), 126);

		width = squareSize;
		height = squareSize;

		LayoutParams imageParams = new LayoutParams(width, height);
		imageParams.setMargins(pxImagePadding, pxImagePadding, pxImagePadding, pxImagePadding); 
		if (isItemImage) {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(imageParams);
		} else {
			imageView.setAdjustViewBounds(true);

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// 设置最大的可测量高度
			imageView.setMaxHeight(MAX_WIDTH);
			imageView.setLayoutParams(imageParams);
		}

		// 显示图片的id要用路径的hash值
		imageView.setId(url.hashCode());
		final int finalWidth = width;
		final int finalHeight = height;
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(view, index);
				}
			}
		});
		
		// Any path containing either scheme is handed to ImageUtils.displaySized at the square
		// size; anything else is treated as a local file.
		if (url.contains("http://") || url.contains("https://")) {
			ImageUtils.displaySized(getContext(), imageView, url,finalWidth, finalHeight);
			
		} else {
			// Local files are decoded here on the calling thread, and the result's bitmap field is
			// set directly.
			imageView.setImageBitmap(ImageUtils.decodeScaled(url, finalWidth, finalWidth,finalWidth,finalWidth).bitmap);
		}
		return imageView;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}
}
