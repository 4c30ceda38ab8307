/*
 * Renews a column subscription. It reads the cover, remaining days and a goods list from the
 * launching intent, shows them, and lets the user pick one item before paying. bindGoods keeps one
 * item selected and stores its code in selectedGoodsCode. The renew button passes that code to
 * goToPay, which opens the payment page and closes this screen.
 */
package cn.lanvelio.doctor.business.column.homepage.columnHomePage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.ColumnExpireTagAdapter;
import cn.lanvelio.doctor.business.model.column.homepage.ColumnDetailsBean;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderActivity;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.noscroll.MyGridView;

import java.util.List;

public class RenewSubscribeActivity extends BaseActivity {
    /**
     * These keys are read from the nested bundle that loadIntentData takes from
     * huitiBaseFragmentKey, so the launcher must store them there.
     */
    public static final String EXPIRE_DAYS_KEY = "expireDays";
    public static final String COLUMN_COVER_KEY = "columnCover";
    public static final String GOODS_LIST_KEY = "goodsList";

    private ImageView coverImage;
    //显示过期时间
    private TextView expireText;
    //显示续费价格
    private TextView priceText;
    private MyGridView gridView;
    //续费按钮
    private Button renewButton;

    //续费显示列表
    private List<ColumnDetailsBean.ColumnGoods> goods;
    private TextView messageText;
    //订阅服务的code
    final String[] selectedGoodsCode = new String[1];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renew_subscribe_layout);
        // Views must be found before loadIntentData, which writes into them.
        findViews();

        loadIntentData();
        initListener();
    }

    /**
     * 点击续费按钮
     */
    private void initListener() {
        renewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPay(selectedGoodsCode[0]);
            }
        });

    }

    /**
     * 加载初始数据
     */
    private void loadIntentData() {
        Bundle bundle = getIntent().getBundleExtra("huitiBaseFragmentKey");
        String columnCover = bundle.getString(RenewSubscribeActivity.COLUMN_COVER_KEY);
        String expireDays = bundle.getString(RenewSubscribeActivity.EXPIRE_DAYS_KEY);
        // Unchecked cast of the serialized list. A null or empty list skips binding, and goToPay
        // then shows a toast instead of paying.
        goods = (List<ColumnDetailsBean.ColumnGoods>) bundle.getSerializable(RenewSubscribeActivity.GOODS_LIST_KEY);
        //设置续费显示内容（包括过期时间，续费价格）
        showExpireDays(expireDays);
        //设置专栏图标
        ImageUtils.displayWithPlaceholder(this, coverImage, columnCover, -1, -1, R.drawable.column_expert_head, R.drawable.column_expert_head);
        if (goods != null && goods.size() > 0) {
            //将服务列表显示至页面上面
            bindGoods(goods);
        }
    }

    /**
     * 将服务列表显示至页面上面
     */
    private void bindGoods(final List<ColumnDetailsBean.ColumnGoods> goods) {
        final ColumnExpireTagAdapter adapter = new ColumnExpireTagAdapter(this,
                goods, R.layout.subscribe_date_item_tag);
        // The first item starts selected so a code and price exist before any tap. Every other
        // item is cleared, leaving exactly one selected.
        for (int i = 0; i < goods.size(); i++) {
            if (i == 0) {
                goods.get(i).setSelected(true);
            } else {
                goods.get(i).setSelected(false);
            }
        }
        selectedGoodsCode[0] = goods.get(0).getGcode();
        // The price text is the amount followed by the literal 绿豆; amount 30 shows 30绿豆.
        priceText.setText(goods.get(0).getAmount() + "绿豆");
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedGoodsCode[0] = goods.get(position).getGcode();
                // Selection flags are rewritten for the whole list, and the adapter is notified so
                // each cell redraws its state.
                for (int i = 0; i < goods.size(); i++) {
                    if (i == position) {
                        goods.get(i).setSelected(true);
                    } else {
                        goods.get(i).setSelected(false);
                    }
                }
                priceText.setText(goods.get(position).getAmount() + "绿豆");
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void findViews() {
        gridView = findViewById(R.id.grid);
        priceText = findViewById(R.id.goods_price);
        expireText = findViewById(R.id.expireDays);
        coverImage = findViewById(R.id.subscribe_img);
        renewButton = findViewById(R.id.renew_subscribe);
        messageText = findViewById(R.id.tv_msg);
    }

    public void showExpireDays(String days) {
        // Any value other than the string "0" takes the countdown branch.
        if (!"0".equals(days)) {
            String head_value = getResources().getString(R.string.column_renew_desc_first);
            String end_value = getResources().getString(R.string.column_renew_desc_second);
            String show = head_value + days + end_value;
            SpannableString spStr = new SpannableString(show);
            // Colors characters from offset 9 to 9 plus the length of days. With days "12" that is
            // offsets 9 to 11, which covers the number when the leading text is nine characters
            // long.
            spStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_e48930)), 9, days.length() + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            expireText.setText(spStr);
            messageText.setText("还剩" + days + "天到期");
        } else {
            expireText.setText(getResources().getString(R.string.column_renew_desc_zero));
            messageText.setText(getResources().getString(R.string.column_renew_desc_zero));
        }
    }

    /**
     * 去支付
     */
    public void goToPay(String gcode) {
        // Paying needs a non-empty goods list. The chosen code goes in goodsId with page_flag
        // 9473, and this screen finishes so that going back skips it.
        if (goods != null && goods.size() > 0) {
            Intent intent = new Intent(this, PayOrderActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("page_flag", 9473);
            bundle.putString("goodsId", gcode);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {
            showShortToast(getResources().getString(R.string.column_desc_no_data));
        }
    }
}
