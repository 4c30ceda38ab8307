/*
 * Form for choosing an invoice: paper, electronic or VAT special type, unit or personal title, and
 * a content type. It starts from the fields in its arguments, then asks PayResponseHandler for the
 * invoice config. The reply arrives as an InvoiceInfo event while the fragment is registered on
 * EventBus between onStart and onStop. That reply enables the allowed types and builds the
 * content-type list. Clicks and text changes keep the confirm button state current. Confirm checks
 * the active type's fields in order and gathers them into resultArgs. When opened from My Orders
 * it passes the result to the order detail fragment, and then it goes back.
 */
package cn.lanvelio.doctor.business.yigepay.invoice;

import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.pay.InvoiceInfo;
import cn.lanvelio.doctor.business.model.pay.PaymentOption;
import cn.lanvelio.doctor.business.model.pay.PaymentStatusOption;
import cn.lanvelio.doctor.business.yigepay.PayResponseHandler;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderFragment;
import cn.lanvelio.doctor.business.yigepay.order.detail.OrderDetailFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.widget.materialedittext.MaterialEditText;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class InvoiceSettingFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    private TextView paperInvoiceView;  //普票view
    private TextView electronicInvoiceView; //电子票view
    private TextView vatInvoiceView;//增值税专用发票
    private AppCompatRadioButton unitRadio; //单位
    private AppCompatRadioButton personRadio;   //个人
    private EditText headerEdit; //发票抬头
    private MaterialEditText headEdit; //发票抬头(增值税)
    private MaterialEditText taxCodeEdit; //纳税人识别码
    private MaterialEditText addressEdit; //注册地址
    private MaterialEditText phoneEdit; //财务电话
    private MaterialEditText bankNameEdit; //开户银行
    private MaterialEditText bankAccountEdit; //银行账户
    private ViewStub progressStub;
    private LYRecyclerView contentList;//发票内容
    private LinearLayout detailsLayout;
    private LinearLayout headerLayout;
    private InvoiceTypeAdapter contentTypeAdapter;
    /**
     * Result being built; created in initView and filled step by step: "type" on each type choice,
     * "contentType" on list clicks, and the rest on confirm.
     */
    private Bundle resultArgs;
    /**
     * Empty until the config reply arrives, so saveInvoiceType stores nothing before then.
     */
    private List<PaymentStatusOption> invoiceTypes = new ArrayList<>();
    private boolean fromMyOrder;

    public InvoiceSettingFragment() {
        super(R.layout.fragment_invoice_setting);
    }

    /**
     * Copies the caller's fields (type, title, titleType, contentTypeName, VAT fields) and adds
     * the isFromMyOrder flag.
     */
    public static InvoiceSettingFragment newInstance(Bundle args, boolean isFromMyOrder) {
        InvoiceSettingFragment invoiceSettingFragment = new InvoiceSettingFragment();
        Bundle bundle = new Bundle();
        if (args != null) {
            bundle.putAll(args);
        }
        bundle.putBoolean("isFromMyOrder", isFromMyOrder);
        invoiceSettingFragment.setArguments(bundle);
        return invoiceSettingFragment;
    }

    @Override
    public void initView() {
        resultArgs = new Bundle();
        //提示框
        progressStub = (ViewStub) findViewById(R.id.progress_bar);
        // The stub is inflated once here and hidden; after inflation, setVisibility on the stub is
        // passed on to the inflated view, which the event handler uses to show and hide it.
        progressStub.setLayoutResource(R.layout.view_progress);
        progressStub.inflate();
        progressStub.setVisibility(View.GONE);
        contentList = viewHelper.findView(R.id.recylerview_invoice_content);
        contentList.setLayoutManager(new LinearLayoutManager(getActivity()));

        paperInvoiceView = viewHelper.findView(R.id.tv_pager_invoice);
        electronicInvoiceView = viewHelper.findView(R.id.tv_eletric_invoice);
        vatInvoiceView = viewHelper.findView(R.id.tv_add_value_tax_invoice);
        headerEdit = viewHelper.findView(R.id.et_invoice_header);
        headEdit = viewHelper.findView(R.id.met_invoice_head);
        phoneEdit = viewHelper.findView(R.id.met_phone_num);
        taxCodeEdit = viewHelper.findView(R.id.met_code);
        bankNameEdit = viewHelper.findView(R.id.met_opened_bank);
        bankAccountEdit = viewHelper.findView(R.id.met_bank_account);
        addressEdit = viewHelper.findView(R.id.met_registered_address);
        detailsLayout = viewHelper.findView(R.id.layout_invoice_details);
        headerLayout = viewHelper.findView(R.id.layout_invoice_header);
        unitRadio = viewHelper.findView(R.id.radio_group);
        personRadio = viewHelper.findView(R.id.radio_person);

        // All seven inputs share this watcher, so typing in any of them re-evaluates the confirm
        // button.
        headerEdit.addTextChangedListener(this);
        headEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        taxCodeEdit.addTextChangedListener(this);
        bankNameEdit.addTextChangedListener(this);
        bankAccountEdit.addTextChangedListener(this);
        addressEdit.addTextChangedListener(this);
    }

    @Override
    public void initData() {
        PayResponseHandler invoiceRes = new PayResponseHandler(9476);
        new InvoicePage();
        // The config reply comes back as an InvoiceInfo event handled in onEventMainThread.
        invoiceRes.getInvoiceConfig();
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromMyOrder = bundle.getBoolean("isFromMyOrder");
            String invoidType = bundle.getString("type");
            // A VAT invoice pre-fills the six VAT fields and swaps the header block for the
            // details block. Any other type shows the header block and selects paper for
            // "regular", null or unknown types, and electronic only for "electronic".
            if (invoidType != null && "addedValueTax".equals(invoidType)) {
                vatInvoiceView.setSelected(true);
                headEdit.setText(bundle.getString("title"));
                taxCodeEdit.setText(bundle.getString("taxpayerCode"));
                addressEdit.setText(bundle.getString("registerAddr"));
                phoneEdit.setText(bundle.getString("financePhone"));
                bankNameEdit.setText(bundle.getString("bankName"));
                bankAccountEdit.setText(bundle.getString("bankAccount"));
                detailsLayout.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.GONE);
            } else {
                detailsLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
                headerEdit.setText(bundle.getString("title"));
                if (invoidType != null && "regular".equals(invoidType)) {
                    paperInvoiceView.setSelected(true);
                } else if ("electronic".equals(invoidType)) {
                    electronicInvoiceView.setSelected(true);
                } else {
                    paperInvoiceView.setSelected(true);
                }
            }
            // Bundle.getInt returns 0 for a missing key, so arguments without titleType select the
            // unit title.
            if (bundle.getInt("titleType") == 0) {
                unitRadio.setChecked(true);
                personRadio.setChecked(false);
                headerEdit.setVisibility(View.VISIBLE);
                viewHelper.setVisibility(R.id.et_invoice_header_line, View.VISIBLE);
                headerEdit.setText(bundle.getString("title"));
            } else if (1 == bundle.getInt("titleType")) {
                unitRadio.setChecked(false);
                personRadio.setChecked(true);
                headerEdit.setText(bundle.getString("title"));
                headerEdit.setVisibility(View.GONE);
                viewHelper.setVisibility(R.id.et_invoice_header_line, View.GONE);
            }
        } else {
            // With no arguments at all, paper is the default type.
            paperInvoiceView.setSelected(true);
        }

        // Pre-filled values may already satisfy the rules, so the button state is set once here.
        updateConfirmButton();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Events stop arriving while the fragment is stopped; a config reply sent then is not
        // seen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void initListener() {
        viewHelper.setOnClickListener(R.id.tv_pager_invoice, this);
        viewHelper.setOnClickListener(R.id.tv_eletric_invoice, this);
        viewHelper.setOnClickListener(R.id.tv_add_value_tax_invoice, this);
        viewHelper.setOnClickListener(R.id.radio_group, this);
        viewHelper.setOnClickListener(R.id.radio_person, this);
        viewHelper.setOnClickListener(R.id.btn_ok, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                PayOrderFragment payOrderFragment = (PayOrderFragment) getActivity().getSupportFragmentManager().findFragmentByTag("PayOrderFragment");
                OrderDetailFragment detailFragment = (OrderDetailFragment) getActivity().getSupportFragmentManager().findFragmentByTag("OrderDetailsFragment");

                // Type code is saved first, then each field is checked in order; the first empty
                // one shows a toast and the break leaves the switch, so nothing is confirmed and
                // the fields before it stay in resultArgs.
                if (vatInvoiceView.isSelected()) { //增值税专用发票
                    saveInvoiceType(vatInvoiceView.getText().toString());
                    if (StringUtils.isEmpty(headEdit.getText().toString())) {
                        showToastShort(getString(R.string.invoice_please_write_invoice_head));
                        break;
                    }
                    resultArgs.putString("title", headEdit.getText().toString());
                    if (StringUtils.isEmpty(taxCodeEdit.getText().toString())) {
                        showToastShort(getString(R.string.invoice_please_write_ratepayer_discern_code));
                        break;
                    }
                    resultArgs.putString("taxpayerCode", taxCodeEdit.getText().toString());
                    if (StringUtils.isEmpty(addressEdit.getText().toString())) {
                        showToastShort(getString(R.string.invoice_please_write_register_address));
                        break;
                    }
                    resultArgs.putString("registerAddr", addressEdit.getText().toString());
                    if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
                        showToastShort(getString(R.string.invoice_please_write_financing_phone));
                        break;
                    }
                    resultArgs.putString("financePhone", phoneEdit.getText().toString());
                    if (StringUtils.isEmpty(bankNameEdit.getText().toString())) {
                        showToastShort(getString(R.string.invoice_please_write_open_account_bank));
                        break;
                    }
                    resultArgs.putString("bankName", bankNameEdit.getText().toString());
                    if (StringUtils.isEmpty(bankAccountEdit.getText().toString())) {
                        showToastShort(getString(R.string.invoice_please_write_bank_account));
                        break;
                    }
                    resultArgs.putString("bankAccount", bankAccountEdit.getText().toString());

                } else if (paperInvoiceView.isSelected() || electronicInvoiceView.isSelected()) { //普票或电子发票
                    // Paper and electronic need a title type: unit maps to titleType 0, person to
                    // 1.
                    if (!unitRadio.isChecked() && !personRadio.isChecked()) {
                        showToastShort(getString(R.string.invoice_please_select_personage_invoice_or_unit_invoice));
                        break;
                    }
                    if (unitRadio.isChecked()) {
                        resultArgs.putInt("titleType", 0);
                    } else if (personRadio.isChecked()) {
                        resultArgs.putInt("titleType", 1);
                    }
                    if (unitRadio.isChecked()) {
                        if (StringUtils.isEmpty(headerEdit.getText().toString())) {
                            showToastShort(getString(R.string.invoice_please_write_invoice_head));
                            break;
                        }
                        resultArgs.putString("title", headerEdit.getText().toString());
                    } else {
                        resultArgs.putString("title", getString(R.string.invoice_personage));
                    }
                    if (paperInvoiceView.isSelected()) {
                        saveInvoiceType(paperInvoiceView.getText().toString());
                    } else if (electronicInvoiceView.isSelected()) {
                        saveInvoiceType(electronicInvoiceView.getText().toString());
                    }

                } else {
                    // No type selected: nothing is confirmed.
                    showToastShort(getString(R.string.invoice_please_select_invoice_type));
                    break;
                }
                // Name and code come from the adapter's current selection, so nothing is confirmed
                // before the config response has built the adapter; this also replaces any
                // contentType set by a list click.
                if (contentTypeAdapter == null) {
                    break;
                }
                resultArgs.putString("contentTypeName", contentTypeAdapter.getItem(contentTypeAdapter.getSelectedPosition()).name);
                resultArgs.putString("contentType", contentTypeAdapter.getItem(contentTypeAdapter.getSelectedPosition()).code);
                // The result goes to the order detail screen only when opened from My Orders; in
                // every case that reaches here the page then closes.
                if (fromMyOrder) {
                    detailFragment.updateInvoice(resultArgs);
                }
                onBackPressed();
                break;
            // Unit title: the header input comes back, refilled with the original title only if
            // the arguments already had a unit title (titleType 0), else emptied.
            case R.id.radio_group: //单位
                headerEdit.setVisibility(View.VISIBLE);
                viewHelper.setVisibility(R.id.et_invoice_header_line, View.VISIBLE);
                if (getArguments().getInt("titleType") == 0) {
                    headerEdit.setText(getArguments().getString("title"));
                } else {
                    headerEdit.setText("");
                }
                updateConfirmButton();
                break;
            case R.id.radio_person: //个人
                // Personal title needs no header text; updateConfirmButton enables the button for
                // it.
                headerEdit.setVisibility(View.GONE);
                viewHelper.setVisibility(R.id.et_invoice_header_line, View.GONE);
                updateConfirmButton();
                break;
            case R.id.tv_add_value_tax_invoice:
                // The three type views act as one choice: picking one deselects the other two,
                // shows the matching input block and stores its code.
                vatInvoiceView.setSelected(true);
                electronicInvoiceView.setSelected(false);
                paperInvoiceView.setSelected(false);
                headerLayout.setVisibility(View.GONE);
                detailsLayout.setVisibility(View.VISIBLE);
                saveInvoiceType(vatInvoiceView.getText().toString());
                updateConfirmButton();
                break;
            case R.id.tv_eletric_invoice:
                electronicInvoiceView.setSelected(true);
                paperInvoiceView.setSelected(false);
                vatInvoiceView.setSelected(false);
                headerLayout.setVisibility(View.VISIBLE);
                detailsLayout.setVisibility(View.GONE);
                saveInvoiceType(electronicInvoiceView.getText().toString());
                updateConfirmButton();
                break;
            case R.id.tv_pager_invoice:
                paperInvoiceView.setSelected(true);
                electronicInvoiceView.setSelected(false);
                vatInvoiceView.setSelected(false);
                headerLayout.setVisibility(View.VISIBLE);
                detailsLayout.setVisibility(View.GONE);
                saveInvoiceType(paperInvoiceView.getText().toString());
                updateConfirmButton();
                break;
        }
    }

    /**
     * 保存发票类型
     */
    private void saveInvoiceType(String invoiceType) {
        // Matches the view's displayed text against the config names; a match stores its code
        // under "type". With no match, any earlier "type" is kept, and with several matches the
        // last one wins.
        for (PaymentStatusOption paymentStatusOption : invoiceTypes) {
            if (invoiceType.equals(paymentStatusOption.name)) {
                resultArgs.putString("type", paymentStatusOption.code);
            }
        }
    }

    /**
     * VAT needs all six fields non-empty. For any other type the button is enabled for a unit
     * title with non-empty header text or for any personal title, whatever the header holds.
     * Otherwise it is disabled.
     */
    public void updateConfirmButton() {
        if (vatInvoiceView.isSelected()) {
            if (!StringUtils.isNullOrEmpty(headEdit.getText().toString())
                    && !StringUtils.isNullOrEmpty(taxCodeEdit.getText().toString())
                    && !StringUtils.isNullOrEmpty(addressEdit.getText().toString())
                    && !StringUtils.isNullOrEmpty(phoneEdit.getText().toString())
                    && !StringUtils.isNullOrEmpty(bankNameEdit.getText().toString())
                    && !StringUtils.isNullOrEmpty(bankAccountEdit.getText().toString())) {
                viewHelper.findView(R.id.btn_ok).setEnabled(true);
            } else {
                viewHelper.findView(R.id.btn_ok).setEnabled(false);
            }
        } else if (unitRadio.isChecked() && !StringUtils.isNullOrEmpty(headerEdit.getText().toString())) {
            viewHelper.findView(R.id.btn_ok).setEnabled(true);
        } else if (personRadio.isChecked()) {
            viewHelper.findView(R.id.btn_ok).setEnabled(true);
        } else {
            viewHelper.findView(R.id.btn_ok).setEnabled(false);
        }
    }

    public void onEventMainThread(InvoiceInfo invoiceInfo) {

        // ret 0 is the config, 4 means loading, and -1, 2 or 3 show the server message; other
        // codes are ignored, and only ret 0 hides the progress view.
        switch (invoiceInfo.getRet()) {
            case -1:
            case 2:
            case 3:
                showToastShort(invoiceInfo.getMsg());
                break;
            case 0:
                progressStub.setVisibility(View.GONE);
                // Each config entry enables or disables the type view whose localized name it
                // matches; entries with other names change nothing.
                invoiceTypes = JSON.parseArray(invoiceInfo.type.toString(), PaymentStatusOption.class);
                for (int i = 0; i < invoiceTypes.size(); i++) {
                    PaymentStatusOption paymentStatusOption = invoiceTypes.get(i);
                    if (getString(R.string.invoice_common_invoice).equals(paymentStatusOption.name)) {//普通发票
                        if (paymentStatusOption.status) {
                            paperInvoiceView.setEnabled(true);
                        } else {
                            paperInvoiceView.setEnabled(false);
                        }
                    } else if (getString(R.string.invoice_electron_invoice).equals(paymentStatusOption.name)) {//电子发票
                        if (paymentStatusOption.status) {
                            electronicInvoiceView.setEnabled(true);
                        } else {
                            electronicInvoiceView.setEnabled(false);
                        }


                    } else if (getString(R.string.invoice_appreciation_tallage_invoice).equals(paymentStatusOption.name)) {//增值税发票
                        if (paymentStatusOption.status) {
                            vatInvoiceView.setEnabled(true);
                        } else {
                            vatInvoiceView.setEnabled(false);
                        }
                    }
                }


                List<PaymentOption> invoiceContentType = JSON.parseArray(invoiceInfo.contentType.toString(), PaymentOption.class);
                // List height is fixed at 46dp per option, for example 3 options give 138dp
                // converted to pixels.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), (invoiceContentType.size()) * 46));
                contentList.setLayoutParams(param);
                contentTypeAdapter = new InvoiceTypeAdapter(getActivity(), invoiceContentType, R.layout.item_invoice_content_type);
                contentList.setAdapter(contentTypeAdapter);
                contentTypeAdapter.setOnItemClickListener(new GroupedRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, Object object) {
                        // Stores the clicked code, but confirm overwrites it with the adapter's
                        // selected item.
                        PaymentOption object1 = (PaymentOption) object;
                        resultArgs.putString("contentType", object1.code);
                    }
                });
                if (contentTypeAdapter != null) {
                    // Every option is flagged isChoosed, and the option whose name equals the
                    // argument contentTypeName becomes the selected one; with several matches the
                    // last wins, and with none the adapter keeps its own selection.
                    for (int i = 0; i < contentTypeAdapter.getItemCount(); i++) {
                        PaymentOption paymentOption = contentTypeAdapter.getItem(i);
                        paymentOption.isChoosed = true;
                        if (paymentOption.name.equals(getArguments().getString("contentTypeName"))) {
                            contentTypeAdapter.setSelectedPosition(i);
                        }
                    }
                }
                break;
            case 4: //加载中...
                progressStub.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    @Override
    protected String getPageKey() {
        return "InvoiceSettingFragment";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateConfirmButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
