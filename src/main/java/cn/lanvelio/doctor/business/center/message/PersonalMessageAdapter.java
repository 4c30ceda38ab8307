/*
 * Binds a mixed list of CaseTopic messages into four row layouts. getItemType maps each topic's
 * refType to a view type, getLayoutRes picks the layout for that type, and bindItem calls the
 * matching bind method, which fills the row's views by id and wires its handlers. Clicks go to the
 * inherited itemClickListener with the row layout's id and the topic; long presses go to the
 * ItemActionListener given to setItemListener with the position and topic. Every bind method sets
 * the unread flag from isReadable and the time text from the topic's created value.
 */
package cn.lanvelio.doctor.business.center.message;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.center.CaseTopic;
import cn.lanvelio.doctor.business.model.center.PatientMessage;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.MultiTypeRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.widget.text.IconfontTextView;
import cn.lanvelio.doctor.framework.util.FormValidator;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class PersonalMessageAdapter extends MultiTypeRecyclerAdapter<CaseTopic> {
    /**
     * View type ids produced by getItemType; their values only have to be distinct and agree with
     * getLayoutRes and bindItem.
     */
    public static final int TYPE_PERSONAL = 1;
    public static final int TYPE_CHAT = 2;
    public static final int TYPE_SMALL = 3;
    public static final int TYPE_CASE = 4;
    /**
     * May stay unset; every long-click handler checks it for null and still returns true, so a
     * long press is consumed with no action.
     */
    private ItemActionListener itemListener;

    public PersonalMessageAdapter(Context mcontext, List<CaseTopic> list) {
        super(mcontext, list, -1);
    }

    @Override
    public int getItemType(int position) {
        int type;
        // Example: refType 1105 falls in the 1101 to 1110 group and becomes TYPE_SMALL, refType 9
        // becomes TYPE_CHAT, and refType 4 or 7 is not listed, so it becomes TYPE_PERSONAL. A
        // refType added to the TYPE_CASE group also needs a case in bindCaseMessage's switch to
        // set the jump-link visibility.
        switch (getItem(position).getRefType()) {
            case 10:
            case 1101:
            case 1102:
            case 1103:
            case 1104:
            case 1105:
            case 1106:
            case 1107:
            case 1108:
            case 1109:
            case 1110:
                type = TYPE_SMALL;
                break;
            case 9:
                type = TYPE_CHAT;
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                type = TYPE_CASE;
                break;
            default:
                type = TYPE_PERSONAL;
        }
        return type;
    }

    /**
     * The -1 default cannot occur from getItemType, which returns only the four types above.
     */
    @Override
    public int getLayoutRes(int viewType) {
        int layoutRes;
        switch (viewType) {
            case TYPE_CHAT:
                layoutRes = R.layout.center_item_personal_message_chat;
                break;
            case TYPE_SMALL:
                layoutRes = R.layout.center_item_small_layout_message;
                break;
            case TYPE_PERSONAL:
                layoutRes = R.layout.center_item_personal_message;
                break;
            case TYPE_CASE:
                layoutRes = R.layout.center_item_personal_message_case;
                break;
            default:
                layoutRes = -1;
                break;
        }
        return layoutRes;
    }

    /**
     * Dispatch must stay in step with getItemType and getLayoutRes, or a row is bound against the
     * wrong layout's ids.
     */
    @Override
    public void bindItem(CommentViewHolder holder, int position, int viewType) {
        switch (viewType) {
            case TYPE_CHAT:
                bindChatMessage(holder, position);
                break;
            case TYPE_SMALL:
                bindSmallMessage(holder, position);
                break;
            case TYPE_PERSONAL:
                bindPersonalMessage(holder, position);
                break;
            case TYPE_CASE:
                bindCaseMessage(holder, position);
                break;
            default:
                break;
        }
    }

    public void bindPersonalMessage(final CommentViewHolder holder, final int position) {
        // A personal row combines three separate decisions: which content blocks show (by
        // refType), whose identity is shown (anonymous, none, or the doctor), and how the
        // referenced item appears (deleted, with image, or without).
        final CaseTopic topic = getItem(position);
        holder.setText(R.id.time, DateUtils.getRelativeDayTime(DateUtils.toMillis(topic.getCreated())));
        if (topic.isReadable()) {
            holder.setVisibility(R.id.no_read_flag, View.GONE);
        } else {
            holder.setVisibility(R.id.no_read_flag, View.VISIBLE);
        }
        // The certified badge needs a docInfo whose certified value is 1; a missing docInfo hides
        // the badge.
        if (topic.getDocInfo() != null && topic.getDocInfo().getCertified() == 1) {
            holder.setVisibility(R.id.verify_flag, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.verify_flag, View.GONE);
        }
        // refTypes 4 and 5 show the portrait block and a fixed string instead of the topic
        // content; 7 and 8 show the origin block and the content without the portrait; any other
        // refType shows both blocks and, when voice is non-empty, hides the text in favour of the
        // voice view.
        if (topic.getRefType() == 4) {// 我的求助
            holder.setVisibility(R.id.portrait_layout, View.VISIBLE);
            holder.setVisibility(R.id.origin_layout, View.GONE);
            holder.setVisibility(R.id.message_content, View.VISIBLE);
            holder.setText(R.id.message_content, context.getString(R.string.my_message_need_help));
            holder.setVisibility(R.id.voice, View.GONE);
        } else if (topic.getRefType() == 5) {// 专家会诊
            holder.setVisibility(R.id.portrait_layout, View.VISIBLE);
            holder.setVisibility(R.id.origin_layout, View.GONE);
            holder.setVisibility(R.id.message_content, View.VISIBLE);
            holder.setText(R.id.message_content, context.getString(R.string.my_message_expert_answer));
            holder.setVisibility(R.id.voice, View.GONE);
        } else if (topic.getRefType() == 7 || topic.getRefType() == 8) {
            holder.setVisibility(R.id.origin_layout, View.VISIBLE);
            holder.setVisibility(R.id.portrait_layout, View.GONE);
            holder.setVisibility(R.id.message_content, View.VISIBLE);
            holder.setText(R.id.message_content, topic.getContent());
            holder.setVisibility(R.id.voice, View.GONE);

        } else {
            holder.setVisibility(R.id.origin_layout, View.VISIBLE);
            holder.setVisibility(R.id.portrait_layout, View.VISIBLE);
            if (StringUtils.isEmpty(topic.getVoice())) {
                holder.setText(R.id.message_content, topic.getContent());
                holder.setVisibility(R.id.message_content, View.VISIBLE);
                holder.setVisibility(R.id.voice, View.GONE);
            } else {
                holder.setVisibility(R.id.message_content, View.GONE);
                holder.setVisibility(R.id.voice, View.VISIBLE);
            }
        }

        // The anonymous branch needs all four conditions: refType 4, refOpenable 0, a cached user,
        // and a level that FormValidator.isLevelSufficient rejects. With no cached user the
        // condition fails and the doctor's own details are shown.
        User user = BaseApplication.getInstance().getUserCache();
        if (topic.getRefType() == 4 && topic.getRefOpenable() == 0 && user != null
                && !FormValidator.isLevelSufficient(user.getLevel())) {
            //匿名医生 低等级不显示
            holder.setVisibility(R.id.head_img, View.VISIBLE);
            // Shows the default head and a fixed anonymous name, and sets title and hospital to
            // empty text so a recycled row shows none of the previous doctor's text.
            holder.setImageResource(R.id.head_img, R.drawable.common_head_icon);
            holder.setVisibility(R.id.doctor_name, View.VISIBLE);
            holder.setVisibility(R.id.doctor_title, View.VISIBLE);
            holder.setVisibility(R.id.doctor_hospital, View.VISIBLE);
            holder.setText(R.id.doctor_name, context.getString(R.string.anonymity_user));
            holder.setText(R.id.doctor_title, "");
            holder.setText(R.id.doctor_hospital, "");
        } else {
            if (topic.getRefType() == 7
                    || topic.getRefType() == 8) {
                // For 7 and 8 the name and hospital are INVISIBLE, so they keep their space in the
                // layout, while the title and head are GONE.
                holder.setVisibility(R.id.doctor_name, View.INVISIBLE);
                holder.setVisibility(R.id.doctor_hospital, View.INVISIBLE);
                holder.setVisibility(R.id.doctor_title, View.GONE);
                holder.setVisibility(R.id.head_img, View.GONE);
            } else {
                holder.setVisibility(R.id.doctor_name, View.VISIBLE);
                holder.setVisibility(R.id.doctor_title, View.VISIBLE);
                holder.setVisibility(R.id.doctor_hospital, View.VISIBLE);
                // Name, title, hospital and head image all come from docInfo.
                if (topic.getDocInfo() != null) {
                    holder.setText(R.id.doctor_name, topic.getDocInfo().getDocName());
                    holder.setText(R.id.doctor_title, topic.getDocInfo().getPostName());
                    holder.setText(R.id.doctor_hospital, topic.getDocInfo().getHosName());
                    holder.setVisibility(R.id.head_img, View.VISIBLE);
                    holder.loadImage(R.id.head_img, topic.getDocInfo().getHead(),
                            R.drawable.common_head_icon, R.drawable.common_head_icon);
                }
            }

            // An empty refOpenId marks the referenced content as deleted, so a placeholder image
            // and a fixed title replace the reference.
            if (StringUtils.isEmpty(topic.getRefOpenId())) {
                holder.setImageResource(R.id.detail_image, R.drawable.common_content_del_img);
                holder.setText(R.id.detail_title, context.getString(R.string.content_has_deleted));
            } else {
                // Without a refImg, types 7 and 8 show the launcher icon and other types hide the
                // image; with a refImg the image is loaded from it.
                if (StringUtils.isEmpty(topic.getRefImg())) {
                    if (topic.getRefType() == 7
                            || topic.getRefType() == 8) {
                        holder.setVisibility(R.id.detail_image, View.VISIBLE);
                        holder.setImageResource(R.id.detail_image, R.mipmap.ic_launcher);
                    } else {
                        holder.setVisibility(R.id.detail_image, View.GONE);
                    }
                } else {
                    holder.setVisibility(R.id.detail_image, View.VISIBLE);
                    holder.loadImage(R.id.detail_image, topic.getRefImg());
                }
                // For 7 and 8 the message and origin blocks get 5dp side margins and the origin
                // block a 10dp bottom margin. Both casts require the views' parent to be a
                // RelativeLayout; any other parent in the layout file makes them throw
                // ClassCastException.
                if (topic.getRefType() == 7
                        || topic.getRefType() == 8) {
                    LinearLayout messageLayout = holder.findItemView(R.id.message);
                    LinearLayout imageLayout = holder.findItemView(R.id.origin_layout);

                    RelativeLayout.LayoutParams messageLayoutParams = (RelativeLayout.LayoutParams) messageLayout
                            .getLayoutParams();
                    RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageLayout
                            .getLayoutParams();

                    messageLayoutParams.leftMargin = DensityUtil.dpToPx(context, 5.0F);
                    imageLayoutParams.leftMargin = DensityUtil.dpToPx(context, 5.0F);

                    messageLayoutParams.rightMargin = DensityUtil.dpToPx(context, 5.0F);
                    imageLayoutParams.rightMargin = DensityUtil.dpToPx(context, 5.0F);
                    imageLayoutParams.bottomMargin = DensityUtil.dpToPx(context, 10.0F);
                    messageLayout.setLayoutParams(messageLayoutParams);
                    imageLayout.setLayoutParams(imageLayoutParams);
                }
                holder.setText(R.id.detail_title, topic.getRefTitle());
            }
        }

        // The click passes the row layout's id along with the topic, so one listener can tell the
        // four row kinds apart by id.
        holder.setOnClickListener(R.id.item_layout_old, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(R.id.item_layout_old, topic);
                }
            }
        });

        // Uses the position captured when the row was bound; returning true consumes the long
        // press so no click follows it.
        holder.setOnLongClickListener(R.id.item_layout_old, new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemAction(position, topic);
                }

                return true;
            }
        });
    }

    public void bindChatMessage(final CommentViewHolder holder, final int position) {
        final CaseTopic topic = getItem(position);
        // The chat row reads name, head, sex and age from the patient, so getPatient must return
        // non-null for a topic with refType 9.
        final PatientMessage patient = topic.getPatient();
        holder.setText(R.id.time, DateUtils.getRelativeDayTime(DateUtils.toMillis(topic.getCreated())));
        RoundedImageView headImageView = holder.findItemView(R.id.head);
        ImageUtils.displayWithPlaceholder(context, headImageView, patient.getHead(), -1, -1,
                R.drawable.common_head_icon, R.drawable.common_head_icon);
        if (topic.isReadable()) {
            holder.setVisibility(R.id.no_read_flag, View.GONE);
        } else {
            holder.setVisibility(R.id.no_read_flag, View.VISIBLE);
        }
        holder.setText(R.id.name, patient.getName());
        IconfontTextView sex = holder.findItemView(R.id.sex);
        // An empty sex clears the icon text; a value equal to the literal shown selects the man
        // icon and colour, and any other non-empty value selects the women icon and colour.
        if (!TextUtils.isEmpty(patient.getSex())) {
            if ("男".equals(patient.getSex())) {
                sex.setTextColor(ContextCompat.getColor(context, R.color.share_color_wechat));
                sex.setText(R.string.man);
            } else {
                sex.setTextColor(ContextCompat.getColor(context, R.color.share_color_collection));
                sex.setText(R.string.women);
            }
        } else {
            sex.setText("");
        }
        // A non-empty age is shown with the literal suffix appended, so "45" is displayed as 45
        // followed by the suffix; an empty age clears the field.
        if (!TextUtils.isEmpty(patient.getAge())) {
            holder.setText(R.id.age, patient.getAge() + "岁");
        } else {
            holder.setText(R.id.age, "");
        }
        holder.setOnClickListener(R.id.item_layout_patient_chat, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(R.id.item_layout_patient_chat, topic);
                }
            }
        });
        holder.setOnLongClickListener(R.id.item_layout_patient_chat, new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemAction(position, topic);
                }
                return true;
            }
        });
    }

    public void bindSmallMessage(final CommentViewHolder holder, final int position) {
        final CaseTopic topic = getItem(position);
        if (topic.isReadable()) {
            holder.setVisibility(R.id.no_read_flag, View.GONE);
        } else {
            holder.setVisibility(R.id.no_read_flag, View.VISIBLE);
        }
        // Small rows show only content, time and unread state, with no sender or referenced item.
        holder.setText(R.id.small_content, topic.getContent());
        // 发布日期
        holder.setText(R.id.time, DateUtils.getRelativeDayTime(DateUtils.toMillis(topic.getCreated())));
        holder.setOnClickListener(R.id.small_layout, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(R.id.small_layout, topic);
                }
            }
        });

        holder.setOnLongClickListener(R.id.small_layout, new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemAction(position, topic);
                }
                return true;
            }
        });
    }

    public void bindCaseMessage(final CommentViewHolder viewHolder, final int position) {
        final CaseTopic topic = getItem(position);
        //病例标题
        viewHolder.setText(R.id.case_message_title, topic.getRefTitle());
        //消息内容
        viewHolder.setText(R.id.case_message_content, topic.getContent());
        //消息时间
        viewHolder.setText(R.id.time, DateUtils.getRelativeDayTime(DateUtils.toMillis(topic.getCreated())));
        if (topic.isReadable()) {
            viewHolder.setVisibility(R.id.no_read_flag, View.GONE);
        } else {
            viewHolder.setVisibility(R.id.no_read_flag, View.VISIBLE);
        }
        //获取类别信息
        switch (topic.getRefType()) {
            // refTypes 11 to 14 show the jump link with the topic's rmk text, and 15 hides it. The
            // default is never reached from getItemType, which sends only 11 to 15 to this binder.
            case 11:
            case 12:
            case 13:
            case 14:
                viewHolder.setVisibility(R.id.case_message_jump_link, View.VISIBLE);
                viewHolder.setText(R.id.case_message_jump_link, topic.rmk);
                break;
            case 15:
                viewHolder.setVisibility(R.id.case_message_jump_link, View.GONE);
                break;
            default:
                break;
        }

        // Follows the same pattern as the other rows: the click reports this layout's id with the
        // topic, and the long press reports position and topic.
        viewHolder.setOnClickListener(R.id.item_layout_case_message, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(R.id.item_layout_case_message, topic);
                }
            }
        });

        viewHolder.setOnLongClickListener(R.id.item_layout_case_message, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemAction(position, topic);
                }
                return true;
            }
        });

    }

    /**
     * Replaces any earlier listener; passing null switches long-press actions off, while rows
     * still consume the press.
     */
    public void setItemListener(ItemActionListener listener) {
        this.itemListener = listener;
    }
}
