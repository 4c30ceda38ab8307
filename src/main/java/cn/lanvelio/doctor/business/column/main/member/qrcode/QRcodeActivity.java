/*
 * Shows a column's QR code card from the QRcodeBean passed as the "data" parcelable extra: title,
 * owner name and hospital as text, the owner's avatar, the QR image and a discount line. onCreate
 * routes the first load through onRetryClick, so a retry re-reads the same intent and rebinds
 * every view.
 */
package cn.lanvelio.doctor.business.column.main.member.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.bitmap.BitmapUtils;

/**
 * 二维码界面
 */
public class QRcodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_column);
        onRetryClick();
    }

    @Override
    protected void onRetryClick() {
        Intent intent = getIntent();
        if (intent != null) {
            // showCardInfo reads the bean's fields directly, so the sender must put a non-null
            // QRcodeBean under "data".
            QRcodeBean bean = intent.getParcelableExtra("data");
            showCardInfo(bean);
        }
    }

    private void showCardInfo(QRcodeBean data) {
        TextView name = findViewById(R.id.tvTitle);
        name.setText(data.name);
        TextView nickName = findViewById(R.id.tvName);
        nickName.setText(data.ownerName);
        TextView hospital = findViewById(R.id.tvHospital);
        hospital.setText(data.hospital);

        ImageView userHead = findViewById(R.id.rivHead);
        ImageUtils.display(this, userHead, data.ownerHead);

        ImageView dimenCode = findViewById(R.id.ivQRCode);
        BitmapUtils.displayWithSize(this, dimenCode, data.qrCodeUrl, getResources().getDimensionPixelSize(R.dimen.spaceX260));

        // Only the first discount entry is shown, parsed as HTML; a null or empty list hides the
        // label instead.
        if(data.discount!=null&&data.discount.size()>0){
            findViewById(R.id.free_of_charge_text).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.free_of_charge_text)).setText(Html.fromHtml(data.discount.get(0)));
        }else {
            findViewById(R.id.free_of_charge_text).setVisibility(View.GONE);
        }
    }
}
