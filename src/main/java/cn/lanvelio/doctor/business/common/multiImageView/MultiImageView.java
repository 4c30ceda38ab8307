/*
 * Lays out a grid of image thumbnails from a list of image urls, or a single image sized from
 * values read from its url. setList stores the urls and the width, computes the square cell size
 * and rebuilds the children in initView. If the width is still 0, initView adds a placeholder view
 * so that onMeasure can pick up the measured width and call setList again. Each image loads
 * through ImageUtils.displaySized, and when isNeedListen is true, taps reach the
 * OnItemClickListener with the image's position.
 */
package cn.lanvelio.doctor.business.common.multiImageView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿微信朋友圈九宫格图片
 */
public class MultiImageView extends LinearLayout {

	/**
	 * This field is static, so a width stored by any instance is seen by every MultiImageView;
	 * onMeasure measures again only while it is 0.
	 */
	public static int MAX_WIDTH = 0;

	private List<String> imagesList = new ArrayList<String>();

	/** 每张图片view之间的内间距 */
	private int pxImagePadding = DensityUtil.dp2px(getContext(), 3.0F);

	private int current_row_count = 0;
	private int MAX_PER_ROW_COUNT = 3;// 每行显示最大数
	private int MAX_ROW_COUNT =3;// 显示行数

	private LayoutParams rowPara;

	public static final int IMAGE_WIDTH_AND_HEIGHT_DEFAULT = 0;// 默认
	public static final int IMAGE_WIDTH_EQUALS_HEIGHT = 1;// 宽高相等
	/**
	 * IMAGE_WIDTH_EQUALS_HEIGHT forces square cells even for a single image; set it with setState
	 * before setList.
	 */
	private int state = 0;
	private boolean isNeedListen = true;

	public MultiImageView(Context context) {
		super(context);
	}

	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}
	
	/**
	 * 九宫格图片点击事件的接口
	 */
	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	/** 显示行数 */
	public void setRowCount(int rowCount) {
		this.MAX_ROW_COUNT = rowCount;
	}
	/** 每行显示数 */
	public void setColumnCount(int columnCount) {
		this.MAX_PER_ROW_COUNT = columnCount;
	}

	/**传入 数据源list<String> 和父级控件的宽度*/
	public void setList(List<String> lists, int max_width)
			throws IllegalArgumentException {
		if (lists == null)
			throw new IllegalArgumentException("imageList is null...");
		if (imagesList != null) {
			imagesList.clear();
		}
		imagesList.addAll(lists);
		// 返回像素
		this.MAX_WIDTH = max_width;// 适应高度
		//适应宽度
		float widt = getResources().getDimension(R.dimen.space_edge_internal);
		// Three cells per row each take padding on both sides (6 paddings), and the edge spacing
		// is removed twice. For example, width 1080, padding 9 and edge 45 give (1080 - 54 - 90) /
		// 3 = 312 px.
		squareSize = (MAX_WIDTH-pxImagePadding*6-((int)widt*2))/3;
		initImageLayoutParams();
		initView();
	}
	
	public void setState(int state) {
		this.state = state;
	}

	public void setIsNeedListen(boolean isNeedListen) {
		this.isNeedListen = isNeedListen;
	}

	private OnItemClickListener mOnItemClickListener;
	private int squareSize = 0;//图片正方形尺寸
	private OnClickListener mImageViewOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
			}
		}
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if (MAX_WIDTH == 0) {
			int width = measureWidth(widthMeasureSpec);
			if (width > 0) {
				MAX_WIDTH = width;
				if (imagesList != null && imagesList.size() > 0) {
					// A copy is passed because setList clears imagesList before adding the given
					// list back.
					setList(new ArrayList<String>(imagesList), MAX_WIDTH);
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int measureWidth(int widthMeasureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(widthMeasureSpec);
		int specSize = MeasureSpec.getSize(widthMeasureSpec);

		switch (specMode) {
			case MeasureSpec.UNSPECIFIED:
				result = 0;
				break;
			case MeasureSpec.AT_MOST:
				result = Math.min(0, specSize);
				break;
			default:
				result = specSize;
				break;
		}
		return result;
	}

	/** 每张小图的布局参数 */
	private void initImageLayoutParams() {
		//每行的布局参数
		rowPara = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	private void initView() {

		setOrientation(LinearLayout.VERTICAL);
		removeAllViews();

		if (MAX_WIDTH == 0) {
			// 为了触发onMeasure()来测量MultiImageView的最大宽度
			addView(new View(getContext()));
			return;
		}

		if (imagesList == null || imagesList.size() == 0) {
			return;
		}

		if (imagesList.size() == 1) {
			addView(createImageView(0, false));
			return;
		}

		int allCount = imagesList.size();
		// The cap is MAX_PER_ROW_COUNT times MAX_ROW_COUNT, 9 by default; urls beyond it are not
		// shown.
		if (allCount > MAX_PER_ROW_COUNT * MAX_ROW_COUNT) {
			allCount = MAX_PER_ROW_COUNT * MAX_ROW_COUNT;
		}

		// Four images use a 2 x 2 grid; any other count uses three per row, whatever
		// setColumnCount set.
		if(allCount==4){

			current_row_count = 2;

		}else{

			current_row_count = 3;
		}

		// 计算行数
		int rowCount = allCount / current_row_count + (allCount % current_row_count > 0 ? 1 : 0);
		int columnCount = 0;
		int rowOffset = 0;
		LinearLayout rowLayout = null;

		for (int rowCursor = 0; rowCursor < rowCount; rowCursor++) {
			rowLayout = new LinearLayout(getContext());
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setLayoutParams(rowPara);

			columnCount = current_row_count;
			if (allCount % current_row_count != 0 ) {
				if(rowCursor == rowCount - 1) columnCount = allCount % current_row_count;
			}
			addView(rowLayout);
			rowOffset = rowCursor * current_row_count;

			for (int columnCursor = 0; columnCursor < columnCount; columnCursor++) {
				int position = columnCursor + rowOffset;
				rowLayout.addView(createImageView(position, true));
			}
		}
	}

	/**
	 * Shared by every createImageView call; they hold the size of the most recently built image,
	 * which is passed to displaySized.
	 */
	int width = 0;
	int height = 0;

	private ImageView createImageView(int i, boolean isMultiImage) {
		String url = imagesList.get(i);
		ImageView imageView = new ImageView(getContext());
		LayoutParams params ;

		int posW = StringUtils.parseFirstValue(url);
		int posH = StringUtils.parseSecondValue(url);

		int max = DensityUtil.dp2px(getContext(),126.0F);//最大不超过16:9

		// Native sizing applies only to a lone image larger than a cell in either dimension, and
		// only when square mode is off; otherwise the cell is a padded square.
		if(imagesList.size() == 1 && (posW > squareSize || posH > squareSize )&& state != IMAGE_WIDTH_EQUALS_HEIGHT){

			if(posW > posH ){

				// Landscape case: the height is capped at max (126 dp), and the width follows the
				// aspect ratio but never exceeds 16:9 of the height. For example, 2000 x 1000 with
				// max 378 px gives height 378 and width min(756, 672) = 672.
				if(posH > max){

					height = max;

					width = Math.min(max * posW / posH, max * 16 / 9);

				}else{

					height = posH;

					width = Math.min(posW, posH * 16 / 9);

				}

			}else{

				//宽度定死显示区域
				if(posW > max){

					// Portrait or square case: the width is capped at max, and the height follows
					// the ratio, at most 16:9 of the width. The divisions here and above only run
					// when the divisor is greater than max, so they never divide by zero.
					width = max;

					height = Math.min(max * posH / posW, max * 16 / 9);

				}else{

					width = posW;

					height = Math.min(posH, posW * 16 / 9);

				}

			}

			params = new LayoutParams(width,height);
		}else{

			width = height = squareSize;

			params = new LayoutParams(width,height);

			params.setMargins(pxImagePadding, pxImagePadding, pxImagePadding,pxImagePadding);
		}

		if (isMultiImage || state == IMAGE_WIDTH_EQUALS_HEIGHT) { // 多张图片时每个图片按照正方形显示
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(params);
		} else { // 一张图片时按照图片原有宽高比显示
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setMaxHeight(MAX_WIDTH);
			imageView.setLayoutParams(params);
		}
		final int position = i;
		// Ids come from the url's hash code, so two equal urls give views with the same id.
		imageView.setId(url.hashCode());
		if (isNeedListen) {
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(v, position);
					}
				}
			});
		}

		ImageUtils.displaySized(getContext(), imageView, url, width, height);

		return imageView;
	}

}
