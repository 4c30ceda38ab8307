/*
 * Image view for chat avatars that is always drawn as an oval and scaled with center crop,
 * whichever constructor creates it.
 */
package cn.lanvelio.doctor.business.imchat.tencent.qcloud.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Round head image of a chat row.
 */
public class AvatarView extends RoundedImageView {

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
