/*
 * Binds consultation records to the rows of a RecyclerView. Each row shows the patient's name,
 * avatar, latest message, display time and an unread badge. Creating a view is split into three
 * overridable steps: inflate the content view, wrap it, and build the holder. Binding then casts
 * back to the concrete holder type. The record list is held by reference, so its owner changes it
 * and calls the notify methods. Each row's clickable item view carries its record as a tag for the
 * shared click listener.
 */
package cn.lanvelio.doctor.business.studio.consultation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.workbench.ConsultPage;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.util.date.DateUtils;

import java.util.List;

/**
 * @ClassName: ConsultationAdapter
 * @PackageName: cn.lanvelio.doctor.business.studio.consultation
 */
class ConsultationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * The same list instance the activity fills. The adapter never copies it, so changes made
     * there show up after a notify call.
     */
    List<ConsultPage.ConsultRecord> consultations;
    View.OnClickListener itemClickListener;

    ConsultationAdapter(Context context, List<ConsultPage.ConsultRecord> consultations,
                        View.OnClickListener itemClickListener) {
        this.context = context;
        this.consultations = consultations;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates through onCreateContentView and onCompatCreateViewHolder so a subclass can
        // replace the layout or the holder without touching this override.
        return onCompatCreateViewHolder(onCreateContentView(parent, viewType), viewType);
    }

    public View onCreateContentView(ViewGroup parent, int viewType) {
        // Every viewType gets the same layout. It is inflated without a parent, so the root's
        // layout_* attributes are not applied.
        return View.inflate(context, R.layout.item_consultation_list, null);
    }

    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        ConsultationViewHolder holder = newViewHolder(realContentView, viewType);
        return holder;
    }

    public ConsultationViewHolder newViewHolder(View realContentView, int viewType) {
        return new ConsultationViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because newViewHolder always returns a ConsultationViewHolder.
        bindConsultation((ConsultationViewHolder) holder, position);
    }

    /**
     * Expects every record to have a non-null patient, since its name and head are read directly.
     */
    public void bindConsultation(ConsultationViewHolder viewHolder, int position) {
        ConsultPage.ConsultRecord consultation = consultations.get(position);
        viewHolder.nameText.setText(consultation.patient.name);
        viewHolder.messageText.setText(consultation.msg);
        viewHolder.timeText.setText(DateUtils.getDisplayDate(consultation.created));
        ImageUtils.displayWithPlaceholder(context, viewHolder.headImage, consultation.patient.head, -1, -1, R.drawable.common_head_icon, R.drawable.common_head_icon);
        // The badge is capped at 99. A count of 150 shows "99" and 7 shows "7". A count of 0 or
        // less hides the badge with INVISIBLE, not GONE, so the row layout keeps its space.
        if (consultation.msgNum > 0) {
            viewHolder.qualityText.setText((consultation.msgNum > 99 ? 99 : consultation.msgNum) + "");
            viewHolder.qualityText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.qualityText.setVisibility(View.INVISIBLE);
        }
        // Only the last row shows its divider. In a 5-item list, position 4 gets VISIBLE and
        // positions 0 to 3 get GONE. Every bind sets it explicitly, so a reused holder does not
        // keep a divider from an earlier position.
        if (position == consultations.size() - 1) {
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dividerView.setVisibility(View.GONE);
        }
        // The tag is how the activity's onClick finds the record that was tapped. The listener is
        // set on every bind because holders are reused.
        viewHolder.contentView.setTag(consultation);
        viewHolder.contentView.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        return consultations.size();
    }

    /**
     * Looks up the row's child views once, when the holder is created. contentView is the inner
     * item view, not the row root, and it is the view that receives clicks.
     */
    class ConsultationViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView messageText;
        TextView timeText;
        TextView qualityText;
        ImageView headImage;
        View contentView;
        View dividerView;

        public ConsultationViewHolder(View realContentView) {
            super(realContentView);
            nameText = realContentView.findViewById(R.id.tvName);
            messageText = realContentView.findViewById(R.id.tvMessage);
            timeText = realContentView.findViewById(R.id.tvTime);
            qualityText = realContentView.findViewById(R.id.tvQuality);
            headImage = realContentView.findViewById(R.id.rivHead);
            contentView = realContentView.findViewById(R.id.item);
            dividerView = realContentView.findViewById(R.id.vDivider);
        }

    }
}
