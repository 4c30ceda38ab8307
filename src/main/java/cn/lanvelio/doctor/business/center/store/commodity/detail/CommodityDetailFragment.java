/*
 * Shows one store item. It loads the item's details by the "gcode" argument, then fills an image
 * banner, the name, price and description fields, an HTML note in a WebView, and an exchange
 * button whose state follows the item's flags. The fragment is its own banner auto-play Runnable,
 * posted on the pager every three seconds while resumed and removed on pause. Tapping exchange
 * either prompts for verification or commits the purchase, and onCommit then opens a form fragment
 * or the order activity. A VerifyEvent reloads the item, and result code 100 from the order
 * activity closes the page.
 */
package cn.lanvelio.doctor.business.center.store.commodity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.auth.AuthFirstActivity;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.center.store.exchange.order.info.nonentity.view.page.NonEntityInfoFragment;
import cn.lanvelio.doctor.business.center.verify.VerifyEvent;
import cn.lanvelio.doctor.business.common.JavascriptInterface;
import cn.lanvelio.doctor.business.model.store.CommodityInfo;
import cn.lanvelio.doctor.business.yigepay.PayCommitCallback;
import cn.lanvelio.doctor.business.yigepay.PayCommitRequest;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderActivity;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.view.Indicator.CirclePageIndicator;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.html.HtmlImageUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommodityDetailFragment extends BaseFragment implements View.OnClickListener, CommodityDetailView, PayCommitCallback, Runnable {

	private ViewPager bannerPager;

	private CirclePageIndicator pageIndicator;
	private BannerPagerAdapter bannerAdapter;
	private ImageView bannerImage;
	/**
	 * The BannerPagerAdapter holds this list by reference, so showCommodity clears and refills it
	 * in place.
	 */
	private ArrayList<String> imageUrls = new ArrayList<>();
	private boolean autoPlaying;
	/**
	 * This index is advanced by the auto-play timer and also set by manual swipes through
	 * pageChangeListener, so auto-play continues from the page the user left.
	 */
	private int currentPage = 0;
	private final int autoPlayDelay = 3000;

	private String goodsCode;

	private WebView descWebView;

	private JavascriptInterface jsInterface;

	/**
	 * It starts as an empty CommodityInfo, so a tap on exchange before the details arrive reads
	 * default values instead of a null reference.
	 */
	private CommodityInfo commodity = new CommodityInfo();

	public CommodityDetailFragment() {
		super(R.layout.fragment_commodity_detail);
	}

	@Override
	public void initView() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Without arguments, goodsCode stays null and is sent as the gcode anyway.
			goodsCode = bundle.getString("gcode");
		}
		bannerPager = viewHelper.findView(R.id.viewpager_banner);
		pageIndicator = viewHelper.findView(R.id.indicator);
		bannerImage = viewHelper.findView(R.id.image_view_banner);
		findViewById(R.id.button_exchange).setOnClickListener(this);
		jsInterface = new JavascriptInterface(getContext());
	}

	@Override
	public void initData() {
		CommodityDetailCallback.load(goodsCode, this);
	}

	@Override
	public void initListener() {
	}

	@Override
	protected String getPageKey() {
		return "CommodityDetailFragment";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_exchange:
				// For certified items the auth state is checked first. States 3 and 0 open a
				// dialog leading to the verification screen, and state 2 shows a dialog that can
				// only be acknowledged. Every other case, including uncertified items, commits the
				// exchange.
				if (commodity.isCertified() && (commodity.getIsAuthed() == 3 || commodity.getIsAuthed() == 0)) {
					PopupHelper.getInstance().showTwoButtonDialogSimple(getActivity(), 0,
							getString(R.string.lvdou_auth_state_desc), null,
							getString(R.string.cancel), getString(R.string.go_to_verify), new PopupHelper.ConfirmCallback() {
								@Override
								public void onConfirm() {
									goNextActivity(AuthFirstActivity.class);
								}
							});
				} else if (commodity.isCertified() && commodity.getIsAuthed() == 2) {
					PopupHelper.getInstance().showTwoButtonDialogSimple(getActivity(), 0,
							getString(R.string.lvdou_auth_state_desc), null,
							null, getString(R.string.know), new PopupHelper.ConfirmCallback() {
								@Override
								public void onConfirm() {

								}
							});
				} else {
					PayCommitRequest.commit(commodity.getGcode(), this);
				}
				break;
		}
	}

	@Override
	public void onCommit() {
		// "bill" and "dataflow" goods open the form fragment in place with form_where set to 1.
		// All other types start the order activity with request code 1890, which onActivityResult
		// checks.
		if ("bill".equals(commodity.getType()) || "dataflow".equals(commodity.getType())) {
			NonEntityInfoFragment nonEntityInfoFragment = new NonEntityInfoFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("form_where", 1);
			bundle.putString("goodsId", goodsCode);
			nonEntityInfoFragment.setArguments(bundle);
			FragmentNavigator.addFragmentDefault(getFragmentManager(), nonEntityInfoFragment, "NonEntityInfoFragment");
		} else{
			Intent intent = new Intent(getActivity(), PayOrderActivity.class);
			Bundle b = new Bundle();
			b.putInt("page_flag", 9473);
			b.putString("goodsId", goodsCode);
			intent.putExtras(b);
			startActivityForResult(intent, 1890);
		}
	}

	@Override
	protected void onUpdateResume() {
		super.onUpdateResume();
		startAutoPlay();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopAutoPlay();
	}

	private void startAutoPlay() {
		// Auto-play needs at least two images and is skipped if a tick is already scheduled.
		// Repeated resumes or reloads therefore post only one timer.
		if (imageUrls.size() > 1 && !autoPlaying) {
			autoPlaying = true;
			bannerPager.postDelayed(this, autoPlayDelay);
		}
	}

	private void stopAutoPlay() {
		// Clearing the flag lets the next startAutoPlay schedule again. removeCallbacks drops the
		// pending tick, and that tick is the only thing keeping the loop alive.
		autoPlaying = false;
		bannerPager.removeCallbacks(this);
	}

	@Override
	public void run() {
		// The page wraps to the first after the last; with 3 images, starting at 0, the pages go
		// 1, 2, 0, 1. Each tick reposts itself, so the loop runs until stopAutoPlay.
		if (++currentPage >= imageUrls.size()) {
			currentPage = 0;
		}
		bannerPager.setCurrentItem(currentPage);
		bannerPager.postDelayed(this, autoPlayDelay);
	}

	@Override
	public void showCommodity(CommodityInfo commodityInfo) {
		// The later onClick and onCommit read the commodity set here.
		commodity = commodityInfo;
		imageUrls.clear();
		List<String> imageUrls1 = commodityInfo.getImgs();
		if (imageUrls1 != null && imageUrls1.size() > 0) {
			imageUrls.addAll(imageUrls1);

			// A single image skips the pager and indicator and shows a static image at the same
			// 4:3 size. Two or more images build a new adapter each time data arrives.
			if (imageUrls.size() == 1) {
				ImageUtils.displayWithPlaceholder(getContext(), bannerImage, imageUrls.get(0),
						ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenWidth(getContext()) * 3 / 4,
						R.drawable.common_placeholder_error_4_3, R.drawable.common_placeholder_error_4_3);
				bannerImage.setVisibility(View.VISIBLE);
				bannerPager.setVisibility(View.GONE);
				pageIndicator.setVisibility(View.GONE);
			} else {
				bannerImage.setVisibility(View.GONE);
				bannerPager.setVisibility(View.VISIBLE);
				pageIndicator.setVisibility(View.VISIBLE);
				// The pager height is set in code to match the 4:3 page size computed in
				// BannerPagerAdapter.
				ViewGroup.LayoutParams layoutParams = bannerPager.getLayoutParams();
				layoutParams.height = ScreenUtils.getScreenWidth(getContext()) * 3 / 4;
				bannerPager.setLayoutParams(layoutParams);
				bannerAdapter = new BannerPagerAdapter(imageUrls);
				bannerPager.setAdapter(bannerAdapter);
				pageIndicator.setViewPager(bannerPager);
				pageIndicator.setOnPageChangeListener(pageChangeListener);
				startAutoPlay();
			}
		}

		viewHelper.setText(R.id.name, commodityInfo.getName());
		viewHelper.setText(R.id.lvdou_amount, commodityInfo.getShowAmount());
		viewHelper.setText(R.id.pinkage, commodityInfo.getDescription());
		viewHelper.setText(R.id.tv_pay_amount, commodityInfo.getShowAmount());
		viewHelper.setVisibility(R.id.exchange_layout, View.VISIBLE);
		if (!TextUtils.isEmpty(commodityInfo.getNote())) {
			viewHelper.setVisibility(R.id.web_line, View.VISIBLE);
			viewHelper.setVisibility(R.id.web_desc, View.VISIBLE);
			loadDescription(commodityInfo.getNote());
		} else {
			viewHelper.setVisibility(R.id.web_line, View.GONE);
			viewHelper.setVisibility(R.id.web_desc, View.GONE);
		}
		// The button state is chosen in this order: purchasable, offline, out of stock (count zero
		// or below), then a general not-exchangeable label. Only the first case leaves the button
		// enabled.
		if(commodityInfo.isCanBuy()) {
			updateExchangeButton(true, getString(R.string.lvdou_exchange), R.drawable.common_btn_bg, R.color.white);
		}else if(!commodityInfo.isOnlineStatus()){
			updateExchangeButton(false, getString(R.string.lvdou_goods_no_online), R.drawable.common_btn_bg_gray, R.color.white);
		}else if(commodityInfo.getNum() <= 0){
			updateExchangeButton(false, getString(R.string.lvdou_goods_no_num), R.drawable.common_btn_bg_gray, R.color.white);
		}else {
			updateExchangeButton(false, getString(R.string.lvdou_no_exchange), R.drawable.common_btn_bg_gray, R.color.white);
		}
	}

	private void updateExchangeButton(boolean enavble, String label, int backGroundId, int textColorId){
		viewHelper.setEnabled(R.id.button_exchange, enavble);
		viewHelper.setText(R.id.button_exchange, label);
		viewHelper.setBackgroundResource(R.id.button_exchange, backGroundId);
		viewHelper.setTextColor(R.id.button_exchange, ContextCompat.getColor(getContext(), textColorId));
	}

	/**
	 * Keeps currentPage in step with manual swipes. It is registered through the indicator rather
	 * than directly on the pager.
	 */
	private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener(){
		@Override
		public void onPageSelected(int position) {
			currentPage = position;
		}
	};

	private void loadDescription(String description) {
		descWebView = (WebView) findViewById(R.id.web_desc);
		descWebView.setWebChromeClient(new WebChromeClient());
		WebSettings webSettings = descWebView.getSettings();
		// Network images are blocked during the first load and unblocked in
		// DetailWebViewClient.onPageFinished. The image URLs taken from the HTML are passed to the
		// JavaScript interface named "bandroid".
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(true);
		descWebView.addJavascriptInterface(jsInterface, "bandroid");
		ArrayList<String> imageUrls = HtmlImageUtil.extractImageUrls(description);
		jsInterface.setImgs(imageUrls);
		descWebView.setWebViewClient(new DetailWebViewClient());
		// A null base URL loads the note as inline HTML, decoded as UTF-8.
		descWebView.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroyView() {
		// Unregistration happens when the view is destroyed rather than on stop. A VerifyEvent
		// posted while another screen, such as verification, is in front therefore still reloads
		// this item.
		super.onDestroyView();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	public void onEventMainThread(VerifyEvent e) {
		// The reload runs the full detail request again, and showCommodity then reads the new auth
		// state.
		initData();
	}

	private class DetailWebViewClient extends HtmlImageUtil.ImageWebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// Images are re-enabled once the page has loaded, and the image click handling is
			// attached after that.
			view.getSettings().setJavaScriptEnabled(true);
			view.getSettings().setBlockNetworkImage(false);
			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
			HtmlImageUtil.setupImageClick(view);
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any link inside the note opens in WebActivity instead of in this WebView. Returning
			// true stops the WebView from loading the link itself.
			Intent intent = new Intent(getActivity(), WebActivity.class);
			intent.putExtra("h5_url", url);
			startActivity(intent);
			return true;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 100 from the order activity started in onCommit closes this page.
		if (requestCode == 1890) {
			if (resultCode == 100) {
				onBackPressed();
			}
		}
	}
}
