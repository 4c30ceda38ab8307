/*
 * Shows a list of patients as a vertical stack of horizontal rows of square avatar items with
 * names, followed by an add item. setList copies the list, derives the item size from the width it
 * is given, and rebuilds all children through initView. initView asks createImageView or
 * createEndView for each slot. Until a width is known, only an empty placeholder is added;
 * onMeasure then reads the width and calls setList again.
 */
package cn.lanvelio.doctor.business.common.multiImageView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.study.patient.MyPatientModel;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class MultiImageViewRound extends LinearLayout{

    /**
     * Owned copy of the patients: setList clears it and adds the given entries, and the click
     * handlers read it by position.
     */
    private List<MyPatientModel.PatientList> answers = new ArrayList<>();// 存储患者列表

    /**
     * Width in px used for sizing. Zero makes initView add only a placeholder and makes onMeasure
     * read the width from its measure spec. Being static, it is shared by every instance.
     */
    public static int MAX_WIDTH = 0; // 最大的宽度
    /**
     * Side in px of each square item, computed in setList from MAX_WIDTH.
     */
    private int squareSize = 0;// 测量最大宽度后等分的
    //每个图片子view的宽高
    int width = 0;
    int height = 0;

    //图片之间的间距
    private int pxImagePadding = 3;

    //默认最多子view个数
    private int MAX_PER_ROW_COUNT = 6;
    private int MAX_ROW_COUNT = 1;

    //点击事件
    public interface OnItemClickListener {
        public void onItemClick(View view, MyPatientModel.PatientList info);
    }

    /**
     * The listener is read when a click happens, so it can be set before or after setList.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * @param context
     */
    public MultiImageViewRound(Context context) {
        super(context);
        init();
    }

    /**
     * @param context
     * @param attrs
     */
    public MultiImageViewRound(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
            // Replaces the 3 with the DensityUtil.dpToPx result once, so every margin set later
            // uses that value.
            pxImagePadding = DensityUtil.dpToPx(getContext(), pxImagePadding);
    }

    /**
     * Assigned in setList just before initView builds rows with it.
     */
    private LinearLayout.LayoutParams rowPara;//行布局参数

    /**
     * 根据imageView的数量初始化不同的View布局,还要为每个View作点击效果
     */
    private void initView() {
        this.setOrientation(VERTICAL);
        this.removeAllViews();
        // Placeholder only; onMeasure later supplies the width and rebuilds the content through
        // setList.
        if (MAX_WIDTH == 0) {
            //为了触发onMeasure()来测量MultiImageView的最大宽度，MultiImageView的宽设置为match_parent
            addView(new View(getContext()));

            return;
        }

      // With no patients, the view holds just the add item.
      if (answers == null || answers.size() == 0) {
          View  view = createEndView();
          addView(view);
          return;
        }
        //acount为图片的数量
        int acount = answers.size();

        // Caps the count, e.g. 10 patients with 6 per row and 1 row become 6.
        if (acount > (MAX_PER_ROW_COUNT * MAX_ROW_COUNT)) {
            acount = MAX_PER_ROW_COUNT * MAX_ROW_COUNT;
        }
        int rowCount;// 行数
        // The remainder test holds for any non-negative count, so one row is always added beyond
        // the full rows: 3 patients with 6 per row give 1 row, and 6 patients give 2 rows.
        rowCount = acount / MAX_PER_ROW_COUNT
                + ((acount % MAX_PER_ROW_COUNT >= 0) ? 1 : 0);
        for (int rowCursor = 0; rowCursor < rowCount; rowCursor++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(rowPara);
            // Full rows get MAX_PER_ROW_COUNT slots, and the last row gets the remainder plus one.
            // With 3 patients that is 4 slots: positions 0 to 2 are patients and position 3 equals
            // the list size. With 6 patients, the second row holds only position 6.
            int columnCount = acount % MAX_PER_ROW_COUNT + 1;
            columnCount = rowCursor != (rowCount - 1) ? MAX_PER_ROW_COUNT
                    : columnCount;
            addView(rowLayout);
            // Positions continue from the previous row, so with 6 per row row 1 starts at 6.
            int rowOffset = rowCursor * MAX_PER_ROW_COUNT;
            for (int columnCursor = 0; columnCursor < columnCount; columnCursor++) {
                int position = columnCursor + rowOffset;

                 View newChildView = createImageView(position,true);
                rowLayout.addView(newChildView);

            }
        }

    }

    /*
    设置每行子view的个数
     */
    public void setMaxRowCount(int maxRowCount) {
        // Sets items per row, not rows. It takes effect at the next setList, where squareSize and
        // the layout are computed.
        this.MAX_PER_ROW_COUNT = maxRowCount;
    }

    public void setMaxRow(int maxRow){
        this.MAX_ROW_COUNT = maxRow;
    }

    /**
     * 设置患者列表,此函数会重新创建子View
     *
     * @param list
     * @throws IllegalArgumentException
     *             list为null
     */
    public void setList(List<MyPatientModel.PatientList> list,int width) throws IllegalArgumentException {
        if (list == null) {
            throw new IllegalArgumentException("imageList is null...");
        }

        answers.clear();
        if(list.size() > 0) {
            answers.addAll(list);
        }

        // Overwrites the shared width; a 0 here makes the next initView of any instance add only
        // the placeholder.
        MAX_WIDTH = width;
        int columnSpace =(int) getResources().getDimension(R.dimen.space_edge_internal);
        //最大宽度(均分),在此方法被view的父view调用，未测量前MAX_WIDTH为0，所以在onMeasure中作了再次赋值
        // 知道格子布局， 所以padding * MAX_PER_ROW_COUNT * 2
        // 第二个乘以2  是view的左右padding为2倍的pxImagePadding
        squareSize = (MAX_WIDTH - pxImagePadding * MAX_PER_ROW_COUNT * 2 - columnSpace * 2)/ MAX_PER_ROW_COUNT;

        initImageLayoutParams();
        initView();

    }

    /*
    测量最大宽度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获取测量模式和宽度
        if (MAX_WIDTH == 0) {
            MAX_WIDTH = measureWidth(widthMeasureSpec);
            if (MAX_WIDTH > 0) {
                if (answers != null) {
                    // A copy is passed because setList clears answers before adding the list, so
                    // passing answers itself would leave it empty.
                    setList(new ArrayList<>(answers),MAX_WIDTH);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only EXACTLY yields the spec size. AT_MOST gives min(0, size), which is 0 for any size, and
     * UNSPECIFIED gives 0, so a non-zero width comes only from an EXACTLY spec.
     */
    private int measureWidth(int widthMeasureSpec) {
        int specModel = MeasureSpec.getMode(widthMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        switch (specModel) {
            case MeasureSpec.EXACTLY: {

                break;
            }
            case MeasureSpec.AT_MOST: {
                specWidth = Math.min(0, specWidth);
                break;
            }
            case MeasureSpec.UNSPECIFIED: {
                specWidth = 0;
                break;
            }
        }
        return specWidth;
    }

    /**
     * 由于图片的数量变化后大小会变化，所以对应View的LayoutParams也要变化
     */
    private void initImageLayoutParams() {

        rowPara = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds the add item from the same layout as a patient item, with the verify flag hidden and
     * the add_team drawable. Clicking anywhere on it passes null as the patient.
     */
    private View createEndView() {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_rounded_image,null);
        RoundedImageView headD = itemView.findViewById(R.id.head_img_d);
        View headLayout = itemView.findViewById(R.id.head_layout);
        View verifyImg = itemView.findViewById(R.id.verify_flag);
        verifyImg.setVisibility(View.GONE);
        width = squareSize;
        height = squareSize;
        LinearLayout.LayoutParams layoutParams = new LayoutParams(width, height);
        int marginPadding2 = pxImagePadding * 2;
        // Here the margins go on the head layout, with a top margin twice the side margins.
        layoutParams.setMargins(pxImagePadding, marginPadding2, pxImagePadding,pxImagePadding);
        headLayout.setLayoutParams(layoutParams);


        itemView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v,null);
                }
            }
        });
        headD.setImageResource(R.drawable.add_team);
        return itemView;
    }
    /**
     * //根据position返回圆角图片
     * @param position
     * @return
     */
    private View createImageView(final int position,boolean deleted) {
        View iView = null;
        // The slot one past the last patient becomes the add item; any other position must be
        // below answers.size().
        if (position == answers.size()) {
            iView = createEndView();
        }else{
            String head = answers.get(position).getHead();
            iView = LayoutInflater.from(getContext()).inflate(R.layout.view_rounded_image,null);
            RoundedImageView headD = iView.findViewById(R.id.head_img_d);
            View headLayout = iView.findViewById(R.id.head_layout);
            View verifyImg = iView.findViewById(R.id.verify_flag);
            TextView nameTv = iView.findViewById(R.id.name);
            nameTv.setText(answers.get(position).getName());

            DensityUtil.dpToPx(getContext(), 126);
            width = squareSize;
            height = squareSize;
            LinearLayout.LayoutParams layoutParams = new LayoutParams(width, height);
            LinearLayout.LayoutParams viewParams = new LayoutParams(width,
                    LayoutParams.WRAP_CONTENT);
            int marginPadding2 = pxImagePadding * 2;
            viewParams.setMargins(pxImagePadding, marginPadding2, pxImagePadding,pxImagePadding);
            headLayout.setLayoutParams(layoutParams);
            // Margins sit on the whole item, while the head layout gets the fixed square size.
            iView.setLayoutParams(viewParams);
            // Only http or https addresses are loaded, at the item's square size; for other values
            // no image is set here.
            if (head.contains("http://") || head.contains("https://")) {
                ImageUtils.displaySized(getContext(), headD, head, width, height);
            }
            // Only the verify flag responds to clicks. The final position is read from answers at
            // click time, so it reports whatever entry holds that position then.
            verifyImg.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v,answers.get(position));
                    }
                }
            });
        }
        return iView;
    }

}
