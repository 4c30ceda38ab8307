/*
 * Shows a single horizontal row of round doctor head images from a list of ColumnDoctorInfo, each
 * with a certification badge. init reads the head size, spacing, default image and maximum count
 * from XML attributes, and setDtaList copies the data and calls setHeaderViews. Each child's id
 * equals its index, so setHeaderViews can reuse child i through findViewById(i), create missing
 * children and hide extra ones. onMeasure then sizes the row to only as many children as fit in
 * the available width.
 */
package cn.lanvelio.doctor.business.common.multiImageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.bean.HeaderBean;
import cn.lanvelio.doctor.business.model.column.homepage.ColumnDetailsBean;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalMultiRoundHeadersView extends LinearLayout {

    /**
     * Field initializers run after the LinearLayout constructor, so getContext() is already set
     * when these dp values are converted to pixels.
     */
    private final int HEADER_DEFAULT_SIZE = ScreenUtils.dp2px(getContext(), 45);
    private final int HEADER_DEFAULT_PADDING = ScreenUtils.dp2px(getContext(), 10);
    private static final int HEADER_DEFAULT_RESOURCE = R.drawable.common_head_icon;

    private int mHeaderPadding;
    private int mHeaderMaxNumber;
    private int mHeaderDefaultResource;
    private HeaderItemOnClickListener mHeaderItemOnClickListener;
    private int mHeaderSize;
    private List<ColumnDetailsBean.ColumnDoctorInfo> mDataList = new ArrayList<>();
    private int mViewWidth;

    /**
     *
     * @param context 在Java代码里new的时候用到
     * @param attrs 一般在xml使用时用到
     */
    public HorizontalMultiRoundHeadersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HorizontalMultiRoundHeadersView(Context context) {
        this(context, null);
    }

    public void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalMultiRoundHeadersView);

        if (typedArray != null) {
            mHeaderSize = typedArray.getDimensionPixelSize(R.styleable.HorizontalMultiRoundHeadersView_horizontal_head_size, HEADER_DEFAULT_SIZE);
            mHeaderDefaultResource = typedArray.getResourceId(R.styleable.HorizontalMultiRoundHeadersView_horizontal_head_default_resource, HEADER_DEFAULT_RESOURCE);
            // The default of Integer.MAX_VALUE means there is no count limit unless the attribute
            // or setMaxNumber sets one.
            mHeaderMaxNumber = typedArray.getInt(R.styleable.HorizontalMultiRoundHeadersView_horizontal_head_max_number, Integer.MAX_VALUE);
            mHeaderPadding = typedArray.getDimensionPixelSize(R.styleable.HorizontalMultiRoundHeadersView_horizontal_head_padding, HEADER_DEFAULT_PADDING);

            typedArray.recycle();
        }

        Log.e("ViewLife", "init: getWidth=" + getWidth());

    }

    public void setMaxNumber(int maxNumber) {
        // Values below 1 are ignored and the previous limit is kept. A new limit takes effect only
        // at the next setDtaList.
        if (maxNumber >= 1) {
            mHeaderMaxNumber = maxNumber;
        }
    }

    /**
     * A null list changes nothing. An empty list clears the data, and setHeaderViews then hides
     * the existing children.
     */
    public void setDtaList(List<ColumnDetailsBean.ColumnDoctorInfo> dataList) {
        if (dataList != null) {
            // The data is copied into this view's own list, so later changes to the caller's list
            // do not affect the shown heads until setDtaList is called again.
            mDataList.clear();
            if (dataList.size() > 0) {
                mDataList.addAll(dataList);
            }

            Log.e("ViewLife", "setDtaList:  size=" + getMeasuredWidth() + ";mViewWidth=" + mViewWidth);

            setHeaderViews();
        }
    }

    private void setHeaderViews() {
        int dataListSize = mDataList.size();
        if (dataListSize == 0) {
            // Hides children from id 0 upward and stops at the first missing id, which relies on
            // ids running consecutively from 0.
            for (int j = 0; findViewById(j) != null; j++) {
                findViewById(j).setVisibility(View.GONE);
            }
            return;
        }

        int i = 0;

        // 预估处理逻辑, 屏幕宽度可以显示多少个, 如果不到头像显示最大个数, 则以预估个数来显示头像, 如果到头像显示最大个数, 则以预定的个数来显示头像
        int realHeaderNumber = Math.min(mHeaderMaxNumber, dataListSize);// 实际比较数量
        // The count is the smallest of three values: the maximum, the data size, and how many
        // head-plus-padding slots fit the screen width. For example, a 1080 px screen with 135 px
        // heads and 30 px padding fits 1080 / 165 = 6, so 10 items with no maximum show 6.
        realHeaderNumber = Math.min(realHeaderNumber, ScreenUtils.getScreenWidth(getContext()) / (mHeaderSize + mHeaderPadding));// 根据屏幕实际大小再比较一次


        for (; i < realHeaderNumber; i++) {
            View viewChild = findViewById(i);
            if (viewChild == null) {
                createChildView(i);
            } else {
                resetChildView(viewChild);
            }
        }

        // Continues from the first unused index and hides leftover children from an earlier,
        // longer list, stopping at the first missing id.
        for (; ; i++) {
            View viewChild = findViewById(i);
            if (viewChild == null) {
                break;
            } else {
                viewChild.setVisibility(View.GONE);
            }
        }

    }

    private void resetChildView(View viewChild) {
        // 保留View仅做数据填充处理
        viewChild.setVisibility(View.VISIBLE);
        RoundedImageView headerImage = viewChild.findViewById(R.id.riv_header);
        ImageView verifyFlag = viewChild.findViewById(R.id.iv_verify_flag);
        // The child's id equals its data index, so it also serves as the position passed to
        // setData.
        setData(viewChild.getId(), headerImage, verifyFlag);
    }

    private void createChildView(int i) {
        // 创建新View
        final View childView = LayoutInflater.from(getContext()).inflate(R.layout.round_header_view_layout, null);
        // Setting the id to the index is what lets setHeaderViews find this child again with
        // findViewById(i).
        childView.setId(i);

        final int finalI = i;
        childView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHeaderItemOnClickListener != null) {
                    // finalI is looked up in mDataList at tap time, so a reused child reports the
                    // data that is currently at its position.
                    mHeaderItemOnClickListener.onClick(childView, (HeaderBean) mDataList.get(finalI), finalI);
                }
            }
        });

        RoundedImageView headerImage = childView.findViewById(R.id.riv_header);
        // Using half the head size as the corner radius makes the image a circle.
        headerImage.setCornerRadius(mHeaderSize / 2);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerImage.getLayoutParams();
        layoutParams.width = mHeaderSize;
        layoutParams.height = mHeaderSize;

        ImageView verifyFlag = childView.findViewById(R.id.iv_verify_flag);

        Log.e("ViewLife", "createChildView:  size=" + getMeasuredWidth());

        // Only children after the first get a left margin, so the padding appears between heads
        // but not before the first one.
        if (i == 0) {
            addView(childView);
        } else {
            LayoutParams headerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            headerLayoutParams.leftMargin = mHeaderPadding;
            addView(childView, headerLayoutParams);

        }

        setData(i, headerImage, verifyFlag);
    }

    private void setData(int i, RoundedImageView headerImage, ImageView verifyFlag) {
        ColumnDetailsBean.ColumnDoctorInfo headerBean = mDataList.get(i);
        if (!TextUtils.isEmpty(headerBean.getHead())) {
            ImageUtils.displayWithPlaceholder(getContext(), headerImage,
                    headerBean.getHead(), mHeaderSize, mHeaderSize, mHeaderDefaultResource, mHeaderDefaultResource);
        } else {
            headerImage.setImageResource(mHeaderDefaultResource);
        }

        // Only certified == 1 shows the badge. Any other value hides it, so a reused child does
        // not keep a stale badge.
        if (headerBean.getCertified() == 1) {
            verifyFlag.setVisibility(View.VISIBLE);
        } else {
            verifyFlag.setVisibility(View.GONE);
        }

    }

    public void setHeaderItemOnClickListener(HeaderItemOnClickListener headerItemOnClickListener) {
        mHeaderItemOnClickListener = headerItemOnClickListener;
    }

    public interface HeaderItemOnClickListener {
        void onClick(View view, HeaderBean headerBean, int position);
    }

    @Override
    public void setOrientation(int orientation) {
        // Whatever orientation is passed in is ignored; the row is always horizontal.
        super.setOrientation(LinearLayout.HORIZONTAL);
    }


    /**************************************************************************
     *                      布局标准测量过程
     */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取模式与宽高
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        //储存遍历计算的宽与高
        int height = 0, width = 0;
        //行宽与行高
        int lHeight = 0, lWidth = 0;

        int cCount = getChildCount();

        //遍历所有的childView
        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);

            //【执行measure，之后才能通过getMeasuredWidth获取尺寸】
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            LayoutParams lParams = (LayoutParams) childView.getLayoutParams();

            // Margins count toward each child's width and height. The cast expects
            // LinearLayout.LayoutParams, which both addView paths in createChildView give.
            int cWidth = childView.getMeasuredWidth() + lParams.leftMargin + lParams.rightMargin;
            int cHeight = childView.getMeasuredHeight() + lParams.topMargin + lParams.bottomMargin;

            //超出可用宽度就停止添加
            if (lWidth + cWidth > selfWidth - getPaddingLeft() - getPaddingRight()) {
                break;
            } else {
                //叠加宽度
                lWidth += cWidth;
                //记录最大的Height（图文）
                lHeight = Math.max(lHeight, cHeight);
            }
        }

        // In EXACTLY mode the given size is used; otherwise the width wraps the children that fit,
        // plus padding.
        width = widthMode == MeasureSpec.EXACTLY ?
                selfWidth : getPaddingLeft() + lWidth + getPaddingRight();

        // Unless the spec is EXACTLY, the height wraps the tallest fitting child plus vertical
        // padding.
        height = heightMode == MeasureSpec.EXACTLY ?
                selfHeight : getPaddingTop() + lHeight + getPaddingBottom();

        setMeasuredDimension(width, height);

        Log.e("ViewLife", "onMeasure: lineWidth=" + lWidth + ";sizeWidth =" + selfWidth);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = new Rect();
        canvas.getClipBounds(rect);
        Log.e("ViewLife", "onDraw: bounds.left=" + rect.left + ";bounds.right =" + rect.right);
        super.onDraw(canvas);
    }

}
