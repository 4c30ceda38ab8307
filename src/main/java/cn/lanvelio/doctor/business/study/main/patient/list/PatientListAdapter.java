/*
 * Adapts the doctor's patient list for a RecyclerView. It puts one header row at adapter position
 * 0 and each patient at its data index plus one. The header shows a consultation flag driven by
 * setConsultingNum, and each row shows name, age, sex icon, avatar, ID card and registration time.
 * The section methods key each patient by the upper-cased first letter of its short pinyin, or
 * '#', and use that character's code as the section value, so a row shows its letter label only
 * when it is the first patient with that letter. Clicks from both holder kinds go to one
 * OrderItemActionListener.
 */
package cn.lanvelio.doctor.business.study.main.patient.list;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.study.patient.MyPatientModel;
import cn.lanvelio.doctor.business.yigepay.order.list.OrderItemActionListener;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.widget.text.IconfontTextView;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.List;

/**
 * Description 我的患者列表 Adapter
 */
public class PatientListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    private Context context;
    /**
     * Same list instance the fragment fills; after it changes, the adapter must be notified before
     * the rows update.
     */
    private List<MyPatientModel.PatientList> patients;

    public static final int TYPE_HEADER = 0;//表示头视图
    public static final int TYPE_ITEM = TYPE_HEADER + 1;//表示列表项视图
    private OrderItemActionListener itemClickListener;

    /**
     * Only its sign matters: above zero shows the header's consultation flag.
     */
    private int consultingNum;

	/**
	 * Filled by the constructor with each letter and its index, from 'A' to 0 through '#' to 26.
	 */
	private final HashMap<String, Integer> sectionIndexMap = new HashMap<>();// 字母索引表
	public String[] sectionLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};// 索引字母表
    // 获取一个索引值在相同字母第一次出现的位置
	@Override
	public int getPositionForSection(int sectionIndex) {

		// Walks data indexes 0 to patients.size()-1 (item count minus the header) and returns the
		// first patient whose key starts with the char code sectionIndex, or -1 if none does. For
		// example, keys "li", "liu", "wang" with sectionIndex 'W' give 2. The result is a data
		// index, so callers add 1 for the header.
		for (int i = 0; i < getItemCount() - 1; i++) {
			String sortKey;
			if (StringUtils.isEmpty(patients.get(i).getShortPinyin())) {
				sortKey = "#";
			} else {
				char firstChar = patients.get(i).getShortPinyin().charAt(0);
				// Only ASCII letters keep a section of their own; digits, Chinese characters and
				// other symbols all fall into '#'.
				if((firstChar >= 'A' && firstChar <= 'Z') || (firstChar >= 'a' && firstChar <= 'z')){
					sortKey =  patients.get(i).getShortPinyin().toUpperCase();
				}else {
					sortKey = "#";
				}
			}
			if (sortKey.charAt(0) == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

    // 获取字母索引的值
	@Override
	public Object[] getSections() {
		// Returns no section objects; sections here are char codes handed straight to
		// getPositionForSection.
		return new Object[0];
	}

    // 根据位置获取字母索引的值
	@Override
	public int getSectionForPosition(int position) {

		// Takes a data index, not an adapter position, and returns the same key as
		// getPositionForSection as a char code. "zhang" gives 'Z' (90), while an empty pinyin or
		// "3a" gives '#'.
		char firstChar;
        if (StringUtils.isEmpty(patients.get(position).getShortPinyin())) {
            firstChar = '#';
        } else {
            firstChar = patients.get(position).getShortPinyin().charAt(0);

            if((firstChar >= 'A' && firstChar <= 'Z') || (firstChar >= 'a' && firstChar <= 'z')){
                firstChar = patients.get(position).getShortPinyin().toUpperCase().charAt(0);
            }else {
                firstChar = '#';
            }
        }
		return firstChar;
	}

    /**
     * Holder for a patient row; only the row's item_layout reports clicks.
     */
    class PatientViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText;
        TextView ageText;
        RoundedImageView headImage;
        IconfontTextView sexIcon;
        TextView catalogText;
        TextView idCardText;
        TextView registTimeText;
        LinearLayout itemLayout;

        OrderItemActionListener clickListener;
        PatientViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            headImage = itemView.findViewById(R.id.head);
            catalogText = itemView.findViewById(R.id.catalog);
            sexIcon = itemView.findViewById(R.id.sex);
            ageText = itemView.findViewById(R.id.age);
            idCardText = itemView.findViewById(R.id.id_card);
            registTimeText = itemView.findViewById(R.id.regist_time);
            itemLayout = itemView.findViewById(R.id.item_layout);
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Subtracts one from the adapter position to skip the header before reading the
                // patient.
                clickListener.onItemAction(v.getId(), getAdapterPosition(), patients.get(getAdapterPosition() - 1));
            }
        }
    }

    /**
     * Header holder; three views share one click handler and pass null data, so the listener tells
     * them apart by view id.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OrderItemActionListener clickListener;
        private ImageView consultationFlag;
        HeaderViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.recruit_patient).setOnClickListener(this);
            itemView.findViewById(R.id.patient_consultation).setOnClickListener(this);
            itemView.findViewById(R.id.rlPatientConsultation).setOnClickListener(this);
            consultationFlag = itemView.findViewById(R.id.ivConsultationFlag);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemAction(v.getId(), getAdapterPosition(), null);
            }
        }
    }

    /**
     * Keeps the caller's list without copying it, so later changes to it show after a notify.
     */
    PatientListAdapter(Context context, List patients) {
        this.patients = patients;
        this.context = context;
        for (int i = 0; i < 27; i++) {
            sectionIndexMap.put(sectionLetters[i], i);
        }

    }

    /**
     * The listener only reaches holders created after this call.
     */
    public void setItemClickListener(OrderItemActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // SwipeMenuRecyclerView wraps each row in its swipe layout itself.
        return onCompatCreateViewHolder(onCreateContentView(parent, viewType), viewType);
    }

    public View onCreateContentView(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return LayoutInflater.from(context).inflate(R.layout.mypatient_list_header_layout, parent, false);
        } else {
            return LayoutInflater.from(context).inflate(R.layout.center_item_patient, parent, false);
        }
    }

    /**
     * Each holder copies the current listener once when it is built; holders made while it was
     * null ignore clicks.
     */
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View itemView, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            holder = new HeaderViewHolder(itemView);
            ((HeaderViewHolder)holder).clickListener = itemClickListener;
        } else {
            holder = new PatientViewHolder(itemView);
            ((PatientViewHolder)holder).clickListener = itemClickListener;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // On the header row the flag is hidden with INVISIBLE, so it keeps its space in the
        // layout.
        if (holder instanceof HeaderViewHolder) {
            if(consultingNum>0){
                ((HeaderViewHolder) holder).consultationFlag.setVisibility(View.VISIBLE);
            }else{
                ((HeaderViewHolder) holder).consultationFlag.setVisibility(View.INVISIBLE);
            }
        }else {
            // Converts the adapter position to a data index by removing the header offset.
            position=position-1;
            PatientViewHolder patientHolder = (PatientViewHolder) holder;
            MyPatientModel.PatientList tmpPatient = patients.get(position);
            patientHolder.nameText.setText(tmpPatient.getName());
            if (!TextUtils.isEmpty(tmpPatient.getAge())) {
                patientHolder.ageText.setText(tmpPatient.getAge()+"岁");
            } else {
                patientHolder.ageText.setText("");
            }
            if (!TextUtils.isEmpty(tmpPatient.getSex())) {
                // Any non-empty sex other than "男" shows the women icon.
                if("男".equals(tmpPatient.getSex())){
                    patientHolder.sexIcon.setTextColor(ContextCompat.getColor(context, R.color.share_color_wechat));
                    patientHolder.sexIcon.setText(R.string.man);
                }else{
                    patientHolder.sexIcon.setTextColor(ContextCompat.getColor(context,R.color.share_color_collection));
                    patientHolder.sexIcon.setText(R.string.women);
                }
            } else {
                patientHolder.sexIcon.setText("");
            }
            // 头像处理
            ImageUtils.displayWithPlaceholder(
                    context, patientHolder.headImage, tmpPatient.getHead(),
                    -1, -1, R.drawable.common_head_icon, R.drawable.common_head_icon);

            // 拼音首字
            int section = getSectionForPosition(position);
            // The letter label appears only on the first patient of each letter group. With keys
            // "li", "liu", "wang" it shows on indexes 0 (L) and 2 (W). Groups only form if
            // patients with the same first letter are adjacent in the list.
            if (position == getPositionForSection(section)) {
                patientHolder.catalogText.setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(tmpPatient.getShortPinyin())) {
                    patientHolder.catalogText.setText("#");
                }
                else {
                    char firstChar = tmpPatient.getShortPinyin().charAt(0);
                    if((firstChar >= 'A' && firstChar <= 'Z') || (firstChar >= 'a' && firstChar <= 'z')){
                        patientHolder.catalogText.setText(tmpPatient.getShortPinyin().toUpperCase().charAt(0) + "");
                    }else {
                        patientHolder.catalogText.setText("#");
                    }
                }
            } else {
                patientHolder.catalogText.setVisibility(View.GONE);
            }

            patientHolder.idCardText.setText(tmpPatient.idCard);
            patientHolder.registTimeText.setText(tmpPatient.created);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // getItemCount is never below 1, so position 0 is always the header.
        if(position == 0 && getItemCount() != 0){
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so an empty patient list still has one item.
        return patients.size()+1;
    }

    public void setConsultingNum(int consultingNum) {
        this.consultingNum = consultingNum;
        // Redraws every row, which also shows any patient data changed before this call.
        notifyDataSetChanged();
    }
}
