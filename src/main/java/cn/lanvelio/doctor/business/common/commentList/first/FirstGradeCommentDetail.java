/*
 * Shows one top-level comment in a header (author, text or voice, praise, source link) above a
 * paged list of its replies, and lets the user post text or voice replies, resend failed ones,
 * delete, praise and share. Requests go out through CommentListPresenter, CourseResponseHandler
 * and CommonPresenter, and their results come back as EventBus events to the onEventMainThread
 * overloads, which update data, the adapter and the header. A reply appears in the list at once as
 * a local item, sendingComent tracks the one in flight, and isSendCommentIng blocks a second send
 * until a result arrives. Failed replies are stored as LitePal Reply rows and restored on the
 * first page.
 */
package cn.lanvelio.doctor.business.common.commentList.first;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.activity.ctsc.CaseActivity;
import cn.lanvelio.doctor.business.common.CommonConstantData;
import cn.lanvelio.doctor.business.common.CommonPresenter;
import cn.lanvelio.doctor.business.common.commentList.CommentListPresenter;
import cn.lanvelio.doctor.business.common.commentList.EventResultDelete;
import cn.lanvelio.doctor.business.common.commentList.EventResultPraise;
import cn.lanvelio.doctor.business.common.commentList.PageBeanCommentMain;
import cn.lanvelio.doctor.business.common.commentList.second.SecondGradeCommentDetail;
import cn.lanvelio.doctor.business.common.event.EventServiceResultPraise;
import cn.lanvelio.doctor.business.common.praise.PageBeanPraise;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.model.comment.Comment;
import cn.lanvelio.doctor.business.model.comment.FirstGradeCommentDetailList;
import cn.lanvelio.doctor.business.model.comment.FirstGradeCommentDetailModel;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.question.QuestionActivity;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.course.CourseResponseHandler;
import cn.lanvelio.doctor.business.study.course.events.CourseCommentReplyEvent;
import cn.lanvelio.doctor.business.study.course.events.EventServiceResultCourse;
import cn.lanvelio.doctor.db.model.Reply;
import cn.lanvelio.doctor.framework.media.audio.ListAudioPlayer;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.ui.widget.comment.CommentPublishView;
import cn.lanvelio.doctor.framework.util.AppStateUtils;
import cn.lanvelio.doctor.framework.util.FormValidator;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.link.ContentLinkifier;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Implements View.OnClickListener so the scroll-to-top button, praise button, comment layout and
 * share button all go through onClick. Clicks on views inside reply rows are routed through
 * onItemClickListenerPosition, which initListener registers on the adapter.
 */
public class FirstGradeCommentDetail extends BaseFragment implements View.OnClickListener , GroupedRecyclerAdapter
        .OnItemClickPositionListener<Comment> {
    /**
     * 评论点赞标志
     */
    public static final String PRAISE_NUMBER = "praise_number";
    /**
     * Result code set on the host activity after a successful praise, with the new praise count
     * under PRAISE_NUMBER.
     */
    public static final int PRAISE_OK = 1234;
    /**
     * Used as this fragment's page key and compared with the name of the top back-stack entry to
     * tell whether this screen is on top; an empty back stack counts as this screen.
     */
    private static final String UMENG_KEY = "FirstGradeCommentDetail";
    /**
     * Edit text inside mCommentPublishView; the mention logic rewrites its content directly.
     */
    EditText commentEditText;
    private LYRecyclerView recyclerView;
    private FirstGradeCommentDetailListAdapter adapter;
    private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener;
    /**
     * Paging request: id is the topic id, nextId the id of the last loaded reply used as a cursor,
     * and nextIdTemp the cursor for the request in flight, where 0 means first page and makes the
     * result handler rebuild the list.
     */
    private CommonCommentDetailPageBean mPageBean = new CommonCommentDetailPageBean();// 一级评论详情入参
    private CommentListPresenter commentListPresenter;// 一级评论详情
    private CommentListPresenter commentListPresenterMoreList;
    private FirstGradeCommentDetailModel firstGradeCommentDetailModel;
    /**
     * Adapter's backing list: after a first-page load, stored unsent replies come first, then
     * server replies in load order, then replies posted during this visit.
     */
    private ArrayList<Comment> data = new ArrayList<>();
    /**
     * Local replies not yet confirmed by the server plus those posted here; each is also in data,
     * and onStop uses this list to drop pending or failed items from the list it posts back.
     */
    private ArrayList<Comment> localData = new ArrayList<>();
    private boolean isNeedLinkToSource = false;
    /**
     * Id of the top-level comment shown; also the key for stored Reply rows, for the send and
     * paging requests and for the share url.
     */
    private long topicId;
    private int discussNum = 0;// 讨论区的总条数
    private int titleNameType = 0;// 1.课程 2.病例 3.提问
    private int sourcePosition;// 上个界面过来的点击位置
    /**
     * Adapter position saved when a delete dialog opens, because the server result arrives later
     * and the 6402 branch removes data at this index.
     */
    protected int deleteItemPosition = 0;// 删除位置
    private String currentToUserOpenId = "";// @某人id，回复时用到
    private boolean isNeedBackFresh = false;// 关闭界面时是否广播给详情
    private boolean isNeedscollToEnd = false;// 是否是评论成功，成功加载更多到底部时有用
    /**
     * Incremented on each successful post and decremented on each successful reply delete, but
     * only when discussNum is not -1.
     */
    private int isNeedAddTotalNum = 0;// 回退到上个界面时评论总数的增量
    private boolean isSendCommentIng = false;//是否正在发送评论，防止多次重复发送评论
    /**
     * True while paused or while another back-stack entry is on top; it keeps the back-stack
     * listener from stopping audio and recording twice.
     */
    protected boolean isFragmentPaused = false;
    protected CommentPublishView mCommentPublishView;
    /**
     * Local reply whose send or upload is in progress; the reply, upload-failure and resend paths
     * all update its state, and sendComment reads its mention fields, so it must be set before a
     * send starts.
     */
    private Comment sendingComent;
    private String currentToNameString = "";// 被@某人名字
    /**
     * Reply count shown in the header, taken from each server result and adjusted by one on a
     * local post or delete.
     */
    protected int mDiscussCount; // 评论数量
    protected boolean isDataReceived = false;// 数据是否获取成功
    private ListAudioPlayer mAudioPlayer;
    private ViewTitle mViewTitle;
    private TextView centerView;
    /**
     * Header holder captured on each header bind; it is null until the header has been bound once,
     * and later count and empty-prompt updates write through it.
     */
    private CommentViewHolder mHolder;
    /**
     * 评论头部item 初始化监听
     */
    private GroupedRecyclerAdapter.HeaderBinder initListHeader = new GroupedRecyclerAdapter.HeaderBinder() {
        @Override
        public void onBindHeader(final CommentViewHolder holder) {
            // Keep the holder so result handlers can update the count and empty prompt later
            // without a rebind.
            mHolder = holder;
            updateDiscussCount(mHolder);
            if (firstGradeCommentDetailModel.getDoctor() != null) {
                // Avatar is loaded at the spaceX35 size for both dimensions, with the default head
                // icon as placeholder and error image.
                holder.loadImageResized(R.id.head_img_d, firstGradeCommentDetailModel.getDoctor().getHead(),
                        getResources().getDimensionPixelSize(R.dimen.spaceX35), getResources().getDimensionPixelSize(R
                                .dimen.spaceX35), R.drawable.common_head_icon, R.drawable.common_head_icon);
            }
            // A verified badge and a tap-through to the doctor's profile are given only when
            // certified is 1; other authors get neither.
            if (firstGradeCommentDetailModel.getDoctor() != null && firstGradeCommentDetailModel.getDoctor()
                    .getCertified() == 1) {
                holder.setVisibility(R.id.verify_flag, View.VISIBLE);
                holder.setOnClickListener(R.id.head_img_d, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), DocDetailActivity.class);
                        intent.putExtra("OPEN_ID", firstGradeCommentDetailModel.getDoctor().getDocOpenId());
                        startActivity(intent);
                    }
                });
            } else {
                holder.setVisibility(R.id.verify_flag, View.GONE);
            }
            if (firstGradeCommentDetailModel.getDoctor() != null) {
                holder.setText(R.id.doctor_name_d, firstGradeCommentDetailModel.getDoctor().getDocName());
                holder.setText(R.id.hospital_d, firstGradeCommentDetailModel.getDoctor().getHosName());
            } else {
                holder.setText(R.id.doctor_name_d, "");
                holder.setText(R.id.hospital_d, "");
            }

            // Praise look follows the loaded praised flag; afterwards onClick and the praise
            // result change it through viewHelper.
            if (firstGradeCommentDetailModel.getPraised()) {
                holder.setTextFromResource(R.id.itv_praise_icon, R.string.common_has_praised);
                holder.setTextColor(R.id.itv_praise_icon, ContextCompat.getColor(getContext(), R.color.color_has_praised));
                holder.setBackgroundResource(R.id.itv_praise_icon_layout, R.drawable.praise_shape_round_ca5200);
            } else {
                holder.setTextFromResource(R.id.itv_praise_icon, R.string.common_no_praised);
                holder.setTextColor(R.id.itv_praise_icon, ContextCompat.getColor(getContext(), R.color.color_no_praised));
                holder.setBackgroundResource(R.id.itv_praise_icon_layout, R.drawable.praise_shape_round_52504f);
            }
            holder.setText(R.id.tv_praise_number, StringUtils.formatCount(firstGradeCommentDetailModel.getPraiseNum()) + getString(R.string.common_praise));
            holder.setOnClickListener(R.id.linear_layout_praise, FirstGradeCommentDetail.this);
            final String voice = firstGradeCommentDetailModel.getVoice();
            if (!TextUtils.isEmpty(voice)) {
                holder.setVisibility(R.id.leave_play_voice, View.VISIBLE);
                // The voice string is the audio url, optionally followed by ?key=seconds; e.g.
                // a.amr?len=12 splits into [a.amr, len=12], then [len, 12], and the label shows
                // 12″. Without a query part or an = sign the duration label is hidden.
                final String[] array = voice.split("\\?");
                if (array.length > 1) {
                    String[] primary = array[1].split("=");
                    if (primary.length > 1) {
                        holder.setVisibility(R.id.leave_voicetime, View.VISIBLE);
                        holder.setText(R.id.leave_voicetime, primary[1] + "″");
                    } else {
                        holder.setVisibility(R.id.leave_voicetime, View.GONE);
                    }
                } else {
                    holder.setVisibility(R.id.leave_voicetime, View.GONE);
                }
                View audioView = holder.findItemView(R.id.leave_audio_bg_image);
                // The view is tagged with the comment id and -1 is passed to refreshView and play
                // alike for the header, so the player can tie this view to the clip it plays.
                audioView.setTag(firstGradeCommentDetailModel.getId());
                mAudioPlayer.refreshView(audioView, -1);
                holder.setOnLongClickListener(R.id.leave_play_voice, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Long press opens the audio mode toggle; returning true consumes it so no
                        // click fires as well.
                        mAudioPlayer.showAudioModeToggle(holder.findItemView(R.id.leave_play_voice));
                        return true;
                    }
                });
                holder.setOnClickListener(R.id.leave_play_voice, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the part before ? is played; an empty url part shows an error toast
                        // instead.
                        if (array.length > 0 && !TextUtils.isEmpty(array[0])) {
                            mAudioPlayer.play(array[0], holder.findItemView(R.id.leave_audio_bg_image), -1);
                        } else {
                            Toast.makeText(getContext(), getString(R.string.wrong_audio_url), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
            } else {
                holder.setVisibility(R.id.leave_play_voice, View.GONE);
                holder.setVisibility(R.id.leave_voicetime, View.GONE);
            }
            // Time is shown in friendly form, or blank when missing.
            if (!StringUtils.isEmpty(firstGradeCommentDetailModel.getTime())) {
                holder.setText(R.id.question_add_time_d, DateUtils.getFriendlyDate(firstGradeCommentDetailModel.getTime()));
            } else {
                holder.setText(R.id.question_add_time_d, "");
            }
            // Delete is offered only when the author's open id equals the signed-in doctor's open
            // id.
            String openId = BaseApplication.getInstance().getDocOpenId();
            if (firstGradeCommentDetailModel.getDoctor() != null && firstGradeCommentDetailModel.getDoctor().getDocOpenId().equals(openId)) {
                holder.setVisibility(R.id.question_delete, View.VISIBLE);
                holder.setOnClickListener(R.id.question_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a cached token the tap goes to login; without network it only
                        // toasts; otherwise a confirm dialog sends the whole-comment delete.
                        if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            getContext().startActivity(intent);
                        } else {
                            if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
                                FirstGradeCommentDetail.this.showToastShort(R.string.no_network);
                            } else {
                                new DialogHelper.DialogBuilder(getActivity(), DialogHelper.DialogType.TWO_BUTON)
                                        .setConfirmText(getString(R.string.confirm_delete))
                                        .setLeftText(getString(R.string.cancel))
                                        .setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                                            @Override
                                            public void onLeftClick(BaseDialogFragment dialog) {
                                                dialog.dismiss();
                                            }
                                        }).setRightText(getString(R.string.ok)).setOnRightClickListener(new DialogHelper.OnRightClickListener() {
                                    @Override
                                    public void onRightClick(BaseDialogFragment dialog) {
                                        // 4107 is the page flag the BaseResultEvent handler
                                        // matches to treat the result as deletion of this whole
                                        // comment; the open id sent is the comment's numeric id as
                                        // text.
                                        CourseResponseHandler responseHandler = new CourseResponseHandler(4107);
                                        PageBeanCommentMain pageBeanCommentMain = new PageBeanCommentMain();
                                        pageBeanCommentMain.setOpenId(firstGradeCommentDetailModel.getId() + "");
                                        responseHandler.requestDeleteTopic(pageBeanCommentMain);
                                        dialog.dismiss();
                                    }
                                }).build().showDialog();
                            }
                        }
                    }
                });
            }
            if (!StringUtils.isEmpty(firstGradeCommentDetailModel.getContent())) {
                holder.setVisibility(R.id.course_comment_content, View.VISIBLE);
                // 统一换行符
                holder.setText(R.id.course_comment_content, firstGradeCommentDetailModel.getContent().replace("\r\n", "\n").replace("\r", "\n"));
                // Linkify runs after setText so it works on the text just set.
                new ContentLinkifier(getContext()).linkify(((TextView) holder.findItemView(R.id.course_comment_content)));
            } else {
                holder.setVisibility(R.id.course_comment_content, View.GONE);
                holder.setText(R.id.course_comment_content, "");
            }
            // source
            if (!StringUtils.isEmpty(firstGradeCommentDetailModel.getRefImg())) {
                int dimen = getContext().getResources().getDimensionPixelSize(R.dimen.spaceX45_doctor_head);
                holder.setVisibility(R.id.father_course_image, View.VISIBLE);
                holder.loadImageResized(R.id.father_course_image, firstGradeCommentDetailModel.getRefImg(), R.drawable
                        .question_default_icon, dimen, dimen, dimen, dimen);
            }
            holder.setText(R.id.father_course_title, firstGradeCommentDetailModel.getRefTitle());
            holder.setOnClickListener(R.id.source_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the screen was opened without a source link, tapping the source just
                    // goes back; otherwise it opens the source by refType, and only when
                    // doAuthControl returns false.
                    if (isNeedLinkToSource) {
                        // 跳转到所属主题
                        if (!doAuthControl(firstGradeCommentDetailModel.isRefNeedLogin(), firstGradeCommentDetailModel.isRefNeedVertify())) {
                            Intent intent = new Intent(getActivity(), StudyActivity.class);
                            // refType 1 and 2 both open StudyActivity and differ only in
                            // page_flag, 3 opens QuestionActivity and 4 CaseActivity; any other
                            // type opens nothing.
                            if (firstGradeCommentDetailModel.getRefType() == 1) {
                                intent.putExtra("page_flag", 4100);
                                intent.putExtra("question_openid", firstGradeCommentDetailModel.getRefOpenId());
                                startActivity(intent);
                            } else if (firstGradeCommentDetailModel.getRefType() == 2) {
                                intent.putExtra("page_flag", 4099);
                                intent.putExtra("question_openid", firstGradeCommentDetailModel.getRefOpenId());
                                startActivity(intent);
                            } else if (firstGradeCommentDetailModel.getRefType() == 3) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("page_flag", 5129);
                                // For type 3 the ref open id must be numeric, since Long.parseLong
                                // throws NumberFormatException on other text.
                                bundle.putLong("question_openid", Long.parseLong(firstGradeCommentDetailModel.getRefOpenId()));
                                goNextActivity(QuestionActivity.class, bundle);
                            } else if (firstGradeCommentDetailModel.getRefType() == 4) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("page_flag", 8450);
                                bundle.putString("openId", firstGradeCommentDetailModel.getRefOpenId());
                                goNextActivity(CaseActivity.class, bundle);
                            }
                        }
                    } else {
                        FirstGradeCommentDetail.this.onBackPressed();
                    }
                }
            });
            // The empty-list prompt inside the header shows only when data holds no replies, local
            // or from the server.
            if (data.size() > 0) {
                holder.setVisibility(R.id.prompt_image_layout, View.GONE);
            } else {
                ((TextView) mHolder.findItemView(R.id.prompt_image_layout)
                        .findViewById(R.id.no_data_text)).setText(StringUtils.getString(R.string.hint_data_empty_for_no_comment));
                holder.setVisibility(R.id.prompt_image_layout, View.VISIBLE);
            }
        }
    };
    /**
     * Called when a reply's author name is tapped: makes that author the reply target and puts the
     * mention s at the start of the editor, replacing any earlier mention while keeping what the
     * user typed after it.
     */
    private GroupedRecyclerAdapter.OnInnerItemViewClickHeightListener onInnerItemViewClickListenerHeightPosition = new GroupedRecyclerAdapter.OnInnerItemViewClickHeightListener<String>() {
        @Override
        public void onInnerItemViewClickHeight(int position, String s, int what, long bindObject,String toUserOpenId, int groudPosition) {
            // An empty open id clears the target, so the reply goes to the comment itself.
            if (!StringUtils.isEmpty(toUserOpenId)) {
                currentToUserOpenId = toUserOpenId;
            } else {
                currentToUserOpenId = "";
            }
            mCommentPublishView.setFilterContent(s + " ");
            mCommentPublishView.openCommentEditor();
            // E.g. with old mention @abc and text "@abc hello" (10 > 4), tapping @xy gives "@xy "
            // + substring(5) = "@xy hello" with the cursor at the end; otherwise the box is reset
            // to "@xy " with the cursor after the space.
            if (!StringUtils.isEmpty(currentToNameString) && (commentEditText.getText().length() >
                    currentToNameString.length())) {
                commentEditText.setText(s + " " + commentEditText.getText().toString()
                        .substring(currentToNameString.length() + 1));
                commentEditText.setSelection(commentEditText.getText().toString().length());
            } else {
                commentEditText.setText(s + " ");
                commentEditText.setSelection(s.length() + 1);
            }
            // Stored only after setText, so the old mention's length is used for trimming above
            // and the text watcher, which setText fires, cannot leave the new mention cleared.
            currentToNameString = s;
        }
    };
    /**
     * Dispatches clicks on child views of reply rows by view id; the object is cast to Comment.
     */
    private GroupedRecyclerAdapter.OnItemClickPositionListener onItemClickListenerPosition = new GroupedRecyclerAdapter.OnItemClickPositionListener() {
        @Override
        public void onItemClickPosition(int itemId, Object object, int position) {
            handleItemAction(itemId, (Comment) object, position);
        }

        public void handleItemAction(int itemId, final Comment comment, final int position) {
            switch (itemId) {
                // Resend applies to local items only and is ignored while another send runs. The
                // item is marked as already stored so a second failure does not save a duplicate
                // Reply row. Only text is sent here; voice retries use voice_failed.
                case R.id.resend:
                    if (comment.isLocalData() && !isSendCommentIng) {
                        isSendCommentIng = true;
                        sendingComent = comment;
                        sendingComent.setRecordedInDb(true);
                        comment.setRecordedInDb(true);
                        comment.setSendState(1);
                        sendComment(comment.getContent(), null);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Voice retry uploads the audio again; onAudioUploaded then sends it and
                // onAudioUploadFailed marks it failed.
                case R.id.voice_failed:
                    if (comment.isLocalData() && !isSendCommentIng) {
                        isSendCommentIng = true;
                        sendingComent = comment;
                        mCommentPublishView.uploadAudio(comment.getVoice(), comment.getVoiceTime());
                        comment.setSendState(1);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.leave_play_voice:
                    mAudioPlayer.onCallStateChanged(2);
                    break;
                case R.id.comment_all:
                    // Opens the reply's second-level screen on the back stack under the name
                    // SecondGradeCommentDetail, so the back-stack listener sees this screen is no
                    // longer on top.
                    FragmentNavigator.addFragmentDefault(getFragmentManager(), SecondGradeCommentDetail.newInstance(comment), "SecondGradeCommentDetail");
                    break;
                case R.id.topic_delete:
                    // A local reply still being sent (state 1) cannot be deleted.
                    if (comment.isLocalData() && comment.getSendState() == 1) {
                        break;
                    }
                    deleteItemPosition = position;
                    new DialogHelper.DialogBuilder(getActivity(), DialogHelper.DialogType.TWO_BUTON)
                            .setConfirmText(getString(R.string.confirm_delete))
                            .setLeftText(getString(R.string.cancel))
                            .setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                                @Override
                                public void onLeftClick(BaseDialogFragment dialog) {
                                    dialog.dismiss();
                                }
                            }).setRightText(getString(R.string.ok)).setOnRightClickListener(new DialogHelper.OnRightClickListener() {
                        @Override
                        public void onRightClick(BaseDialogFragment dialog) {
                            // Local items not confirmed by the server (state other than 3) are
                            // removed on the device only: from both lists and, if stored, from the
                            // Reply table. Confirmed and server items go through the server
                            // delete.
                            if (comment.isLocalData() && comment.getSendState() != 3) {
                                data.remove(comment);
                                localData.remove(comment);
                                adapter.notifyDataSetChanged();
                                if (comment.isRecordedInDb()) {
                                    // 清除本地数据
                                    User user = BaseApplication.getInstance().getUserCache();
                                    if (StringUtils.isEmpty(comment.getVoice())) {
                                        // The stored row is found by user, topic and content, or
                                        // by voice path for voice replies; only the first match is
                                        // deleted.
                                        List<Reply> replys = DataSupport.where("userOpenId = ? and topicid = ? and content = ?", user.getOpenId(), "" + topicId, comment.getContent()).find(Reply.class);
                                        if (replys != null && replys.size() > 0) {
                                            replys.get(0).delete();
                                        }
                                    } else {
                                        List<Reply> replys = DataSupport.where("userOpenId = ? and topicid = ? and voice = ?", user.getOpenId(), "" + topicId, comment.getVoice()).find(Reply.class);
                                        if (replys != null && replys.size() > 0) {
                                            replys.get(0).delete();
                                        }
                                    }
                                }
                            } else {
                                // 调用接口：请求删除一级评论
                                CourseResponseHandler responseHandler = new CourseResponseHandler(6402);
                                // Marks the list as changed so onStop posts it back.
                                isNeedBackFresh = true;
                                PageBeanCommentMain pageBeanCommentMain = new PageBeanCommentMain();
                                pageBeanCommentMain.setOpenId(comment.getId() + "");
                                responseHandler.requestDeleteComment(pageBeanCommentMain);
                            }
                            dialog.dismiss();
                        }
                    }).build().showDialog();
                    break;
            }
        }
    };

    /**
     * Only sets the layout; topicId stays 0 unless a constructor with arguments is used.
     */
    public FirstGradeCommentDetail() {
        super(R.layout.common_fragment_first_grade_comment_detail);
    }

    /**
     * Used when the caller has no total count: discussNum -1 turns off tracking of the count
     * delta, and sourcePosition stays 0.
     */
    public FirstGradeCommentDetail(long getTopicId, boolean getIsNeedLinkToSource, int getTitleNameType) {
        this();
        topicId = getTopicId;
        isNeedLinkToSource = getIsNeedLinkToSource;
        titleNameType = getTitleNameType;
        discussNum = -1;
    }

    /**
     * Used with the caller's list position and total count, both echoed back in the event posted
     * from onStop.
     */
    public FirstGradeCommentDetail(long getTopicId, int getSourcePosition, int getDiscussNum, boolean getIsNeedLinkToSource, int getTitleNameType) {
        this();
        topicId = getTopicId;
        isNeedLinkToSource = getIsNeedLinkToSource;
        discussNum = getDiscussNum;
        sourcePosition = getSourcePosition;
        titleNameType = getTitleNameType;
    }

    @Override
    public void initView() {
        mViewTitle = viewHelper.getView(R.id.title);
        centerView = mViewTitle.getCenterTextView();
        // Only the question type (3) replaces the title text; other types keep the layout's title.
        if (titleNameType == 3) {
            mViewTitle.setCenterText(getContext().getText(R.string.question_first_grade_title).toString());
        }
        recyclerView = viewHelper.getView(R.id.comment_list);
        mCommentPublishView = viewHelper.getView(R.id.comment_layout);
        commentEditText = mCommentPublishView.getEditText();
        mCommentPublishView.setTitleHint("评论");
        ((TextView) viewHelper.getView(R.id.tvAnswer)).setHint("评论");
        mCommentPublishView.setPageFlag(getClass().getName());
        setRecordBtnState();
        // Shows the scroll-to-top button while the list can still scroll up, that is, while it is
        // not at its top.
        recyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.canScrollVertically(-1)) {
                    viewHelper.setVisibility(R.id.top_layout, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.top_layout, View.GONE);
                }
            }
        });
        viewHelper.setOnClickListener(R.id.top_layout, this);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Start from the first page: both cursors are 0 so the first result rebuilds the list.
        mPageBean.setId(topicId);
        mPageBean.setNextId(0L);
        mPageBean.setNextIdTemp(0L);
        // The first presenter fetches a page together with the header model; the second loads
        // further pages and reports with flag 4376, which the FirstGradeCommentDetailList handler
        // checks.
        commentListPresenter = new CommentListPresenter(4375);
        commentListPresenterMoreList = new CommentListPresenter(4376);
        // 设置AppState为后台状态
        AppStateUtils.updateAppState(BaseApplication.getContext(), false);
        // The player redraws the audio-mode icon on the title's centre text each time its mode
        // changes.
        mAudioPlayer = new ListAudioPlayer(BaseApplication.getContext()) {
            @Override
            public void onAudioModeChanged(int audioMode) {
                mAudioPlayer.updateAudioModeIcon(centerView);
            }
        };
        mAudioPlayer.updateAudioModeIcon(centerView);
        // Layout manager that catches IndexOutOfBoundsException in onLayoutChildren, printing it
        // and skipping that layout pass instead of letting it propagate.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.getRecyclerView().setVerticalScrollBarEnabled(false);
        // The adapter is built on data itself; the result handlers also pass data to
        // setCommentList before notifying.
        adapter = new FirstGradeCommentDetailListAdapter(getActivity(), data, R.layout.common_item_topic_detail, mAudioPlayer);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds "评论（n条）" and colours and resizes everything from index 2 on, the bracketed count;
     * e.g. n = 5 gives "评论（5条）", length 6, spans 2..6 at 12dp. Nothing happens if the holder has
     * no tv_discuss_des view.
     */
    protected void updateDiscussCount(CommentViewHolder mHolder) {
        TextView textDiscuss = mHolder.findItemView(R.id.tv_discuss_des);
        if (textDiscuss != null) {
            String discussStr = "评论（" + mDiscussCount + "条）";
            SpannableString spannableString = new SpannableString(discussStr);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat
                    .getColor(getContext(), R.color.color_e48930)), 2, discussStr.length(), Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 2, discussStr.length(), Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            textDiscuss.setText(spannableString);
        }
    }

    /**
     * Sends a back key-down to the host BaseActivity so its own back handling runs; other hosts
     * are left alone.
     */
    @Override //返回按钮事件
    public void onBackPressed() {
        if (getContext() instanceof BaseActivity) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((BaseActivity) getContext()).onKeyDown(KeyEvent.KEYCODE_BACK, event);
        }
    }

    @Override
    protected void onInitResume() {
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
            recyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable
                    .error_net, StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFirstGradeCommentDetail();
                }
            });
        } else {
            getFirstGradeCommentDetail();
            recyclerView.showLoading();
        }
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        setRecordBtnState();
        isSendCommentIng = false;
        mAudioPlayer.updateAudioModeIcon(centerView);
        if (adapter.IsLoginUserChanged()) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 一级评论详情
     */
    public void getFirstGradeCommentDetail() {
        // Offline, the full error image is shown only when a model with id 0 is loaded and the
        // list is empty; before any load (model null) or with data present, only a toast. The
        // indicators are stopped either way.
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
            if (firstGradeCommentDetailModel != null && firstGradeCommentDetailModel.getId() == 0 && data.size() == 0) {
                recyclerView.showMessageWithImage(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net);
            } else {
                showToastShort(R.string.no_network);
            }
            recyclerView.hideLoading();
            recyclerView.onRefreshComplete();
        } else {
            // Uses mPageBean as it stands; callers set nextIdTemp first, 0 for a full reload.
            commentListPresenter.sendGetFirstGradeCommentDetailService(mPageBean);
        }
    }

    /**
     * 一级评论详情加载更多
     */
    public void getFirstGradeCommentDetailMoreList() {
        // Same offline handling as getFirstGradeCommentDetail, but online it asks for the page
        // after nextId.
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
            if (firstGradeCommentDetailModel != null && firstGradeCommentDetailModel.getId() == 0 && data.size() == 0) {
                recyclerView.showMessageWithImage(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net);
            } else {
                showToastShort(R.string.no_network);
            }
            recyclerView.hideLoading();
            recyclerView.onRefreshComplete();
        } else {
            commentListPresenterMoreList.sendGetFirstGradeCommentDetailMoreListService(mPageBean);
        }
    }

    @Override
    public void initListener() {
        adapter.setonInnerItemViewClickListenerHeightPosition(onInnerItemViewClickListenerHeightPosition);
        adapter.setonItemClickListenerPosition(onItemClickListenerPosition);
        // Touching the list hides the keyboard; returning false lets the list still handle the
        // touch.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });
        recyclerView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int lastVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loading more stops once data holds over 1000 items; otherwise the cursor for
                // this request is the last loaded id.
                if (data.size() <= 1000) {
                    mPageBean.setNextIdTemp(mPageBean.getNextId());
                    getFirstGradeCommentDetailMoreList();
                } else {
                    recyclerView.hideLoading();
                    recyclerView.onRefreshComplete();
                }
            }
        });
        recyclerView.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public boolean canRefresh(PullDownRefreshLayout pullDownRefreshLayout, View view, View view2) {
                // Pull-to-refresh starts only at the top of the list.
                return recyclerView.isAtTop();
            }

            @Override
            public void onRefresh(PullDownRefreshLayout pullDownRefreshLayout) {
                // 0 makes the result handler clear both lists and reload stored failed replies.
                mPageBean.setNextIdTemp(0L);
                getFirstGradeCommentDetail();
            }
        });
        mCommentPublishView.setShareOnClickListener(this);
        mCommentPublishView.setCommentPublishListener(new CommentPublishView.PublishListener() {
            @Override
            public void onRecordStart() {
                // Recording start sends the player the same CALL_STATE_IDLE signal used on pause
                // and share.
                mAudioPlayer.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE);
            }

            @Override
            public boolean interceptAudio(String audioPath, int second) {
                // One send at a time: the first recording becomes a local item and false is
                // returned; while a send runs, true is returned.
                if (!isSendCommentIng) {
                    isSendCommentIng = true;
                    insertLocalComment(null, audioPath, second);
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public void onCommentSubmit(String comment) {
                // With a mention, the text after "@name " must not be empty: e.g. mention @abc and
                // input "@abc " (5 ≥ 5) leaves "" and is refused. Input shorter than the mention
                // plus one skips this check.
                if (!StringUtils.isEmpty(currentToNameString) && (comment.length() >= (currentToNameString.length() + 1))) {
                    String eddittext = comment.substring(currentToNameString.length() + 1);
                    if (StringUtils.isEmpty(eddittext)) {
                        showToastShort(R.string.topic_publish_comment_is_empty);
                        return;
                    }
                }
                if (!isSendCommentIng) {
                    isSendCommentIng = true;
                    // insertLocalComment must run first: it sets sendingComent, whose mention
                    // fields sendComment reads, and then resets the mention state.
                    insertLocalComment(comment, null, 0);
                    sendComment(comment, null);
                }
            }

            @Override
            public boolean isSubscribed() {
                return true;
            }

            @Override
            public void onAudioUploaded(String voice) {
                // After upload, the server voice url is sent as a reply for sendingComent.
                sendComment(null, voice);
            }

            @Override
            public void onAudioUploadFailed(String voice, int seconds) {
                // Upload failure unlocks sending, stores the reply once and marks it failed with
                // state 2.
                isSendCommentIng = false;
                if (!sendingComent.isRecordedInDb()) {
                    saveSendFailedComment();
                    sendingComent.setRecordedInDb(true);
                }
                sendingComent.setSendState(2);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void requestPermission(String permission) {
                // Request code 3 is the one matched in onRequestPermissionsResult.
                requestPermissions(new String[]{permission}, 3);
            }
        });
        // Tracks whether this screen is on top of the back stack: when another entry is on top,
        // playback gets CALL_STATE_IDLE and recording is aborted once, guarded by
        // isFragmentPaused; when this screen is back on top the flag clears and the icon
        // refreshes. It is added in onResume and removed in onPause.
        mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    int count = activity.getSupportFragmentManager().getBackStackEntryCount();
                    String name = count == 0 ? UMENG_KEY
                            : activity.getSupportFragmentManager().getBackStackEntryAt(count - 1).getName();
                    if (!UMENG_KEY.equals(name)) {
                        if (!isFragmentPaused) {
                            mAudioPlayer.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE);
                            if (mCommentPublishView != null) {
                                mCommentPublishView.abortRecording();
                            }
                            isFragmentPaused = true;
                        }
                    } else {
                        isFragmentPaused = false;
                        mAudioPlayer.updateAudioModeIcon(centerView);
                    }
                }
            }
        };
        mCommentPublishView.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the mention target when it is broken: a deletion starting right after the
                // mention (e.g. the space after @abc, start 4), an edit at a non-zero index inside
                // the mention, or a change at index 0 that leaves text not starting with @.
                // Clearing the box (start 0, empty text) therefore resets it too.
                if ((currentToNameString.length() == start && start != 0 && before > 0 && count == 0) || (start != 0 && start < currentToNameString.length()) || (start == 0 && s != null && !s.toString().startsWith("@"))) {
                    currentToNameString = "";
                    currentToUserOpenId = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Builds the share title, url and image from the loaded model and opens the share popup;
     * without a loaded model or author it only toasts. An analytics event is logged by
     * titleNameType in both cases.
     */
    private void doShareAction() {
        // 分享标题为 [{用户名}：文字回复信息/'发表了一段语音回复']
        if ((firstGradeCommentDetailModel != null) && (firstGradeCommentDetailModel.getDoctor() != null)) {
            String shareTitle = "";
            DoctorInfo doctor = firstGradeCommentDetailModel.getDoctor();
            // For questions, the expert label is used when the author's level passes
            // isLevelSufficient or, failing that, when the first item in data does; otherwise the
            // discussing label. Other types use the author's name with the text, or a fixed phrase
            // for voice replies.
            if (titleNameType == 3) {
                // 提问
                if (FormValidator.isLevelSufficient(doctor.getLevel())) {
                    shareTitle = getString(R.string.share_question_expert_discuss) + firstGradeCommentDetailModel.getRefTitle();
                } else {
                    if (data.size() > 0) {
                        if (FormValidator.isLevelSufficient(data.get(0).getDoctor().getLevel())) {
                            shareTitle = getString(R.string.share_question_expert_discuss) + firstGradeCommentDetailModel.getRefTitle();
                        } else {
                            shareTitle = getString(R.string.share_question_discussing) + firstGradeCommentDetailModel.getRefTitle();
                        }
                    } else {
                        shareTitle = getString(R.string.share_question_discussing) + firstGradeCommentDetailModel.getRefTitle();
                    }
                }
                ShareUtils.setRefInfo(topicId + "", "Share_QuestReply");
            } else {
                if (StringUtils.isEmpty(firstGradeCommentDetailModel.getVoice())) {
                    shareTitle = doctor.getDocName() + ": " + firstGradeCommentDetailModel.getContent();
                } else {
                    shareTitle = doctor.getDocName() + "发表了一段语音回复";
                }
                ShareUtils.setRefInfo(topicId + "", "Share_CourDiscuss");
            }
            String refTypeName = "";
            // refType maps to the url type name: 1 video, 2 imgtxt, 3 ask, 4 ctsc; other values
            // leave it empty.
            if (firstGradeCommentDetailModel.getRefType() == 1) {
                refTypeName = "video";
            } else if (firstGradeCommentDetailModel.getRefType() == 2) {
                refTypeName = "imgtxt";
            } else if (firstGradeCommentDetailModel.getRefType() == 3) {
                refTypeName = "ask";
            } else if (firstGradeCommentDetailModel.getRefType() == 4) {
                refTypeName = "ctsc";
            }
            String shareUrl = ShareUtils.buildDiscussUrl(firstGradeCommentDetailModel.getRefOpenId(), topicId, refTypeName, firstGradeCommentDetailModel.getRefActivityId());
            PopupHelper.showSharePopupDefault(rootView, getActivity(), shareTitle,
                    shareUrl, firstGradeCommentDetailModel.getShareImg());
        } else {
            showToastShort(getContext().getString(R.string.share_error_tip));
        }
        if (titleNameType == 3) {
            MobclickAgent.onEvent(getActivity(), "question_details_level2_share");//问题二级详情页Level2分享：统计点
        } else if (titleNameType == 1) {
            MobclickAgent.onEvent(getActivity(), "college_details_level2_share");//讨论号Level2分享
        } else if (titleNameType == 2) {
            MobclickAgent.onEvent(getActivity(), "ctsc_details_comment_share");//病例详情评论分享
        }
    }

    /**
     * Creates the pending local reply from the current mention, makes it sendingComent with state
     * 1, appends it to data and localData, scrolls to it and clears the editor. The mention is
     * read into the comment before it is reset here.
     */
    private void insertLocalComment(String content, String newAudioUrl, int seconds) {
        Comment localComment = createComment(content, newAudioUrl, seconds, currentToUserOpenId, currentToNameString, false);
        sendingComent = localComment;
        sendingComent.setSendState(1);
        data.add(localComment);
        localData.add(localComment);
        recyclerView.scrollToItem(data.size());
        adapter.notifyDataSetChanged();
        EditText editText = mCommentPublishView.getEditText();
        editText.setHint("");
        editText.setText("");
        currentToNameString = "";
        currentToUserOpenId = "";
    }

    private Comment createComment(String content, String newAudioUrl, int seconds, String toUserOpenId, String
            toUserName, boolean isRecordedInDb) {
        Comment localComment = new Comment();
        localComment.setLocalData(true);
        localComment.setRecordedInDb(isRecordedInDb);
        if (StringUtils.isEmpty(newAudioUrl)) {
            localComment.setContent(content);
        }
        localComment.setVoice(newAudioUrl);
        localComment.setVoiceTime(seconds);
        localComment.setToUserOpenId(toUserOpenId);
        localComment.setToUserName(toUserName);
        User user = BaseApplication.getInstance().getUserCache();
        String nickName = toUserName;
        if (!StringUtils.isEmpty(nickName)) {
            nickName = nickName.substring(1);
        }
        if (nickName.equals(user.getName()) || nickName.equals(user.getNick())) {
            localComment.setToName("");
        } else {
            localComment.setToName(nickName);
        }
        localComment.getDoctor().setHead(user.getHead());
        localComment.getDoctor().setDocOpenId(user.getDocOpenId());
        // Display name prefers the real name and falls back to the nick.
        if (!StringUtils.isEmpty(user.getName())) {
            localComment.getDoctor().setDocName(user.getName());
        } else {
            localComment.getDoctor().setDocName(user.getNick());
        }
        localComment.getDoctor().setPostName(user.getPost());
        localComment.getDoctor().setHosDeptName(user.getHosDept());
        localComment.getDoctor().setSex(user.getSex());
        localComment.getDoctor().setLevel(user.getLevel());
        localComment.getDoctor().setHosName(user.getHospital());
        localComment.getDoctor().setCertified(user.getIsAuthed());
        localComment.setTime(DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        return localComment;
    }

    /**
     * Stores sendingComent as a Reply row keyed by topic and signed-in user; the first-page load
     * restores such rows as failed local items. Callers then set recordedInDb so each reply is
     * saved once.
     */
    private void saveSendFailedComment() {
        Reply reply = new Reply();
        reply.setContent(sendingComent.getContent());
        reply.setRecordTime(sendingComent.getVoiceTime());
        reply.setToUserOpenId(sendingComent.getToUserOpenId());
        reply.setToUserName(sendingComent.getToUserName());
        reply.setVoice(sendingComent.getVoice());
        reply.setTopicId(topicId);
        User user = BaseApplication.getInstance().getUserCache();
        if (user != null) {
            reply.setUserOpenId(user.getOpenId());
        }
        reply.save();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        if (requestCode == 3) {
            // Only a denial of the first requested permission shows a toast; a grant needs no
            // action.
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                showToastShort(R.string.permission_denied);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            mCommentPublishView.registerEventBus();
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            mCommentPublishView.unregisterEventBus();
        }
        if (isNeedBackFresh && !isNeedLinkToSource) {
            FirstGradeCommentDetailList fgcdEvent = new FirstGradeCommentDetailList();
            ArrayList<Comment> secondGradeCommentDetailModels = new ArrayList<Comment>();
            secondGradeCommentDetailModels.addAll(data);
            for (Comment comment : localData) {
                // Pending (1) and failed (2) local replies are left out of the posted list.
                if (comment.getSendState() == 2 || comment.getSendState() == 1) {
                    secondGradeCommentDetailModels.remove(comment);
                }
            }
            fgcdEvent.setDiscuss(secondGradeCommentDetailModels);
            fgcdEvent.setPageFlag(4615);
            fgcdEvent.setSourcePosition(sourcePosition);
            // E.g. discussNum 10 with two posts and one reply delete gives a delta of 1 and posts
            // 11; with discussNum -1 no total is set.
            if (discussNum != -1) {
                fgcdEvent.setDiscussNum(discussNum + isNeedAddTotalNum);
            }
            EventBus.getDefault().post(fgcdEvent);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops playback and recording before pausing, and detaches the back-stack listener so it only
     * runs while resumed.
     */
    @Override
    public void onPause() {
        mAudioPlayer.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE);
        if (mCommentPublishView != null) {
            mCommentPublishView.abortRecording();
        }
        if (mOnBackStackChangedListener != null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.getSupportFragmentManager().removeOnBackStackChangedListener
                        (mOnBackStackChangedListener);
            }
        }
        isFragmentPaused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mOnBackStackChangedListener != null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.getSupportFragmentManager().addOnBackStackChangedListener
                        (mOnBackStackChangedListener);
            }
        }
        isFragmentPaused = false;
        super.onResume();
    }


    /**
     * 事件总线接收回调：
     * 接收一级评论详情列表
     *
     * @param FirstGradeCommentDetailModel
     */
    public void onEventMainThread(FirstGradeCommentDetailModel FirstGradeCommentDetailModel) {
        switch (FirstGradeCommentDetailModel.getRet()) {
            case -1:
            case 2:
            case 3:
                recyclerView.hideLoading();
                recyclerView.onRefreshComplete();
                showToastShort(FirstGradeCommentDetailModel.getMsg());
                break;
            case 0:
                isDataReceived = true;
                // Only a first-page load or refresh (cursor 0) resets the lists; otherwise the
                // page is appended.
                if (mPageBean.getNextIdTemp() == 0) {
                    data.clear();
                    localData.clear();
                    // Stored replies are read only when a token is cached, for the cached user's
                    // open id.
                    if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache
                            ())) {
                        List<Reply> replys = DataSupport.where("userOpenId = ? and " +
                                "topicId = ?", BaseApplication.getInstance().getUserCache().getOpenId(),
                                topicId + "").find(Reply.class);
                        for (Reply reply : replys) {
                            // 语音文件被删除时清除记录
                            if (StringUtils.isEmpty(reply.getVoice()) ||
                                    new File(reply.getVoice()).exists()) {
                                Comment localComment = createComment(reply.getContent(), reply.getVoice(), reply.getRecordTime(),
                                        reply.getToUserOpenId(), reply.getToUserName(), true);
                                localComment.setSendState(2);
                                localData.add(localComment);
                            } else {
                                reply.delete();
                            }
                        }

                    }
                    // Restored replies go ahead of the server page.
                    data.addAll(localData);
                }
                recyclerView.hideLoading();
                mDiscussCount = FirstGradeCommentDetailModel.getDiscussNum();
                recyclerView.onRefreshComplete();
                if (FirstGradeCommentDetailModel.getDiscuss() != null && FirstGradeCommentDetailModel.getDiscuss().size() > 0) {
                    data.addAll(FirstGradeCommentDetailModel.getDiscuss());
                    adapter.setCommentList(data);
                    // Both cursors become the id of the last reply in this page.
                    mPageBean.setNextId(FirstGradeCommentDetailModel.getDiscuss().get(FirstGradeCommentDetailModel
                            .getDiscuss().size() - 1).getId());
                    mPageBean.setNextIdTemp(FirstGradeCommentDetailModel.getDiscuss().get(FirstGradeCommentDetailModel
                            .getDiscuss().size() - 1).getId());
                }
                // Keeps the model for the header and the other handlers, then installs the header
                // binder.
                if (FirstGradeCommentDetailModel != null) {
                    this.firstGradeCommentDetailModel = FirstGradeCommentDetailModel;
                    adapter.setListHeader(R.layout.common_header_first_grade_comment_detail, initListHeader);
                }
                adapter.notifyDataSetChanged();
                break;
            case 4:
                if (data.size() == 0) {
                    recyclerView.showLoading();
                }
                break;
            case 5:
                recyclerView.hideLoading();
                recyclerView.onRefreshComplete();
                break;
            default:
                break;
        }
    }

    /**
     * 事件总线接收回调：
     * 一级评论详情列表加载更多
     *
     * @param fgcdEvent
     */
    public void onEventMainThread(FirstGradeCommentDetailList fgcdEvent) {
        // Only results tagged 4376, the load-more presenter's flag, are handled here; the event
        // this fragment posts from onStop uses 4615 and is ignored.
        if (fgcdEvent.getPageFlag() == 4376) {
            switch (fgcdEvent.getRet()) {
                case -1:
                case 2:
                case 3:
                    recyclerView.hideLoading();
                    recyclerView.onRefreshComplete();
                    showToastShort(fgcdEvent.getMsg());
                    break;
                case 0:
                    if (fgcdEvent.getDiscuss() != null && fgcdEvent.getDiscuss().size() > 0) {
                        data.addAll(fgcdEvent.getDiscuss());
                        adapter.setCommentList(data);
                        // Cursors come from the last element of data after the page is appended.
                        mPageBean.setNextId(data.get(data.size() - 1).getId());
                        mPageBean.setNextIdTemp(data.get(data.size() - 1).getId());
                        // After a successful post, the next loaded page is scrolled to the end
                        // once.
                        if (isNeedscollToEnd) {
                            recyclerView.scrollToItem(data.size());
                            isNeedscollToEnd = false;
                        }
                    }
                    recyclerView.hideLoading();
                    recyclerView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                    // Count comes from the page result and is redrawn through mHolder.
                    mDiscussCount = fgcdEvent.getDiscussNum();
                    updateDiscussCount(mHolder);
                    break;
                case 4:
                    if (data.size() == 0) {
                        recyclerView.showLoading();
                    }
                    break;
                case 5:
                    recyclerView.hideLoading();
                    recyclerView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 事件总线接收回调：
     * 一级评论回复
     *
     * @param FirstGradeCommentDetailReplyEvent
     */
    public void onEventMainThread(CourseCommentReplyEvent FirstGradeCommentDetailReplyEvent) {
        switch (FirstGradeCommentDetailReplyEvent.getRet()) {
            case -1:
            case 2:
            case 3:
                isSendCommentIng = false;
                sendingComent.setSendState(2);
                if (!sendingComent.isRecordedInDb()) {
                    saveSendFailedComment();
                    sendingComent.setRecordedInDb(true);
                }
                adapter.notifyDataSetChanged();
                recyclerView.hideLoading();
                recyclerView.onRefreshComplete();
                showToastShort(FirstGradeCommentDetailReplyEvent.getMsg());
                break;
            case 0:
                isNeedBackFresh = true;
                isSendCommentIng = false;
                if (discussNum != -1) {
                    isNeedAddTotalNum++;
                }
                isNeedscollToEnd = true;
                recyclerView.hideLoading();
                recyclerView.onRefreshComplete();
                mPageBean.setNextId(FirstGradeCommentDetailReplyEvent.getId());
                mPageBean.setNextIdTemp(FirstGradeCommentDetailReplyEvent.getId());
                sendingComent.setId(FirstGradeCommentDetailReplyEvent.getId());
                sendingComent.setSendState(3);
                adapter.notifyDataSetChanged();
                mDiscussCount++;
                updateDiscussCount(mHolder);
                // A resent reply had a stored row; it is matched by user, topic and content or
                // voice, and the first match is deleted.
                if (sendingComent.isRecordedInDb()) {
                    // 清除本地数据
                    User user = BaseApplication.getInstance().getUserCache();
                    if (StringUtils.isEmpty(sendingComent.getVoice())) {
                        List<Reply> replys = DataSupport.where("userOpenId = ? and topicid = ? and content = ?", user.getOpenId(), "" + topicId, sendingComent.getContent()).find(Reply.class);
                        if (replys != null && replys.size() > 0) {
                            replys.get(0).delete();
                        }
                    } else {
                        List<Reply> replys = DataSupport.where("userOpenId = ? and topicid = ? and voice = ?", user.getOpenId(), "" + topicId, sendingComent.getVoice()).find(Reply.class);
                        if (replys != null && replys.size() > 0) {
                            replys.get(0).delete();
                        }
                    }
                }
                break;
            case 4:
                // Ret 4 keeps the send lock; only the loading view may change.
                if (data.size() == 0) {
                    recyclerView.showLoading();
                }
                break;
            default:
                // Unknown ret values only unlock sending; placing default ahead of case 5 does not
                // change which branch matches.
                isSendCommentIng = false;
                break;
            case 5:
                isSendCommentIng = false;
                recyclerView.hideLoading();
                recyclerView.onRefreshComplete();
                break;
        }
    }

    /**
     * 删除结果
     *
     * @param baseResultEvent
     */
    public void onEventMainThread(BaseResultEvent baseResultEvent) {
        if (baseResultEvent.getPageFlag() == 4107) {
            switch (baseResultEvent.getRet()) {
                case -1:
                case 2:
                case 3:
                    showToastShort(baseResultEvent.getMsg());
                    break;

                case 0:
                    // delete ok
                    showToastShort(getResources().getString(R.string.delete_success));
                    // Count drops by one, then EventResultDelete with flag 4107 is posted, the
                    // host gets result code 100 and back is pressed.
                    mDiscussCount--;
                    updateDiscussCount(mHolder);
                    EventResultDelete eventResultDelete = new EventResultDelete();
                    eventResultDelete.setPageFlag(4107);
                    EventBus.getDefault().post(eventResultDelete);
                    getActivity().setResult(100);
                    onBackPressed();
                    break;

                default:
                    break;
            }
        } else if (baseResultEvent.getPageFlag() == 6402) {
            switch (baseResultEvent.getRet()) {
                case -1:
                case 2:
                case 3:
                    showToastShort(baseResultEvent.getMsg());
                    break;

                case 0:
                    // delete ok
                    showToastShort(getResources().getString(R.string.delete_success));
                    // The caller's total changes only when discussNum is known.
                    if (discussNum != -1) {
                        isNeedAddTotalNum--;
                    }
                    mDiscussCount--;
                    updateDiscussCount(mHolder);
                    // Removes by the index saved when the dialog opened.
                    data.remove(deleteItemPosition);
                    updatePromptImage();
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    }

    public void onEventMainThread(EventServiceResultCourse result) {
        // A successful result with code 4363 reloads from the first page.
        if (result.getCodeValue() == 4363 && result.isSuccess()) {
            mPageBean.setNextIdTemp(0L);
            getFirstGradeCommentDetail();
        }
    }

    /**
     * Shows or hides the header's empty prompt by the size of data; nothing happens before the
     * header has been bound.
     */
    public void updatePromptImage() {
        if (data != null && mHolder != null) {
            if (data.size() > 0) {
                mHolder.setVisibility(R.id.prompt_image_layout, View.GONE);
            } else {
                mHolder.setText(R.id.no_data_text, StringUtils.getString(R.string.hint_data_empty_for_no_comment));
                mHolder.setVisibility(R.id.prompt_image_layout, View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_layout:
                // Jumps to the top and hides the button at once; the scroll listener shows it
                // again on the next scroll away.
                recyclerView.getRecyclerView().scrollToPosition(0);
                viewHelper.setVisibility(R.id.top_layout, View.GONE);
                break;
            case R.id.linear_layout_praise:
                // Praise needs a cached token (else login) and network; isPraising blocks repeat
                // taps until the praise result clears it, and an already praised comment only gets
                // a toast.
                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    goNextActivity(LoginActivity.class);
                } else if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
                    showToastShort(R.string.no_network);
                } else {
                    if (!isPraising) {
                        if (!firstGradeCommentDetailModel.getPraised()) {
                            // The button changes look and animates before the request is sent; a
                            // failed result resets the look.
                            startPraiseAnim(viewHelper.getView(R.id.add_1));
                            CommonPresenter commonPresenter = new CommonPresenter(CommonConstantData.PRAISE_TYPE_TOPIC);
                            PageBeanPraise pageBeanPraise = new PageBeanPraise();
                            pageBeanPraise.setType(CommonConstantData.PRAISE_TYPE_TOPIC);
                            pageBeanPraise.setRefId(firstGradeCommentDetailModel.getId());
                            commonPresenter.sendPraiseService(pageBeanPraise);
                            isPraising = true;
                        } else {
                            Toast.makeText(getContext(), R.string.common_praised, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.comment_layout:
                mCommentPublishView.setInputContent("", "讨论", true);
                break;
            case R.id.itvShare:
                // Sharing first sends playback CALL_STATE_IDLE and hides the keyboard.
                mAudioPlayer.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE);
                hideSoftInput();
                doShareAction();
                break;
        }
    }

    private void sendComment(String newCommentContent, String newAudioUrl) {
        CommentListPresenter presenter = new CommentListPresenter(4364);
        PageBeanCourseCommentAdd pageBeanCourseCommentAdd = new PageBeanCourseCommentAdd();
        pageBeanCourseCommentAdd.setTopicId(topicId);
        if (!TextUtils.isEmpty(newCommentContent)) {
            String eddittext = newCommentContent;
            if (!StringUtils.isEmpty(sendingComent.getToUserName())) {
                if (newCommentContent.length() > sendingComent.getToUserName().length()) {
                    eddittext = eddittext.substring(sendingComent.getToUserName().length() + 1);
                }
            }
            pageBeanCourseCommentAdd.setContent(eddittext);
        }
        if (!TextUtils.isEmpty(newAudioUrl)) {
            pageBeanCourseCommentAdd.setVoice(newAudioUrl);
        }
        if (!StringUtils.isEmpty(sendingComent.getToUserOpenId())) {
            pageBeanCourseCommentAdd.setToUserOpenId(sendingComent.getToUserOpenId());
        }
        presenter.sendCourseCommentReplyService(pageBeanCourseCommentAdd);
    }

    @Override
    protected String getPageKey() {
        return UMENG_KEY;
    }

    @Override
    public void onItemClickPosition(int which, Comment object, int rank) {

    }

    /**
     * Voice recording is offered only when the cached user exists and isAuthed is 1.
     */
    private void setRecordBtnState() {
        User user = BaseApplication.getInstance().getUserCache();
        if (user != null) {
            if (user.getIsAuthed() == 1) {
                mCommentPublishView.setIsShowRecorderView(true);
            } else {
                mCommentPublishView.setIsShowRecorderView(false);
            }
        } else {
            mCommentPublishView.setIsShowRecorderView(false);
        }
    }

    /**
     * True from sending a praise until its result event arrives.
     */
    private boolean isPraising;

    /**
     * 处理点赞事件
     */
    public void onEventMainThread(EventServiceResultPraise praise) {
        // Cleared first so any result, success or failure, allows another tap.
        isPraising = false;
        switch (praise.getRet()) {
            case -1:
            case 2:
            case 3:
                viewHelper.setBackgroundResource(R.id.itv_praise_icon_layout, R.drawable.praise_shape_round_52504f);
                viewHelper.setTextColor(R.id.itv_praise_icon, ContextCompat.getColor(getContext(), R.color.color_52504f));
                showToastShort(praise.getMsg());
                break;

            case 0:
                // praise ok
                firstGradeCommentDetailModel.setPraised(true);
                viewHelper.setTextRes(R.id.itv_praise_icon, R.string.common_has_praised);
                // The count comes from the result rather than from adding one locally.
                viewHelper.setText(R.id.tv_praise_number, StringUtils.formatCount(praise.getPraiseNum()) + getString(R.string.common_praise));
                EventResultPraise eventResultPraise = new EventResultPraise();
                // Posts EventResultPraise with flag 4618 and returns PRAISE_OK with the new count
                // to the host activity.
                eventResultPraise.setPageFlag(4618);
                eventResultPraise.isPraised = true;
                EventBus.getDefault().post(eventResultPraise);
                Intent intent = new Intent();
                intent.putExtra(PRAISE_NUMBER, praise.getPraiseNum());
                getActivity().setResult(PRAISE_OK, intent);
                break;

            default:
                break;
        }

    }

    /**
     * Sets the praised colours, shows add_1 and plays scale 0.8→1 and alpha 0.7→1 together for 800
     * ms on view; at the end add_1 becomes INVISIBLE, which keeps its space in the layout.
     */
    private void startPraiseAnim(View view) {
        viewHelper.setBackgroundResource(R.id.itv_praise_icon_layout, R.drawable.praise_shape_round_ca5200);
        viewHelper.setTextColor(R.id.itv_praise_icon, ContextCompat.getColor(getContext(), R.color.color_has_praised));
        viewHelper.setVisibility(R.id.add_1, View.VISIBLE);
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f);
        ObjectAnimator animA = ObjectAnimator.ofFloat(view, "alpha", 0.7f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(800);
        animatorSet.play(animX).with(animY).with(animA);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                viewHelper.setVisibility(R.id.add_1, View.INVISIBLE);
                super.onAnimationEnd(animation);
            }
        });
        animatorSet.start();
    }
}
