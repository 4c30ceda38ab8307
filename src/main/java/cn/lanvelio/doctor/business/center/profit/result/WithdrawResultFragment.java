/*
 * Shows the outcome of a withdrawal using a WithdrawResult passed in through the fragment
 * arguments. The icon colour, title, detail text and bottom button switch between a success layout
 * and a failure layout. The fragment should be created through newInstance so that initView finds
 * the result. The same resultCode check then decides, in onLeftClick, whether the title's back
 * action closes the whole activity or only pops this page.
 */
package cn.lanvelio.doctor.business.center.profit.result;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.center.profit.WithdrawResult;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

/**
 * Description：提现结果界面，提现成功或失败
 */
public class WithdrawResultFragment extends BaseFragment implements ViewTitle
    .OnLeftTitleClickListener {

  public static final String WITHDRAW_INFO_KEY = "withdraw_info";
  public static final String RESULT_FRAGMENT_TAG = "WithdrawResultFragmentResult";

  /**
   * Starts as an empty WithdrawResult so onLeftClick has an object to read when the fragment was
   * created without arguments. initView replaces it with the parcelled result.
   */
  private WithdrawResult withdrawInfo = new WithdrawResult();

  public WithdrawResultFragment() {
    super(R.layout.withdraw_result_fragment);
  }

  public static WithdrawResultFragment newInstance(WithdrawResult withdrawResult){
    WithdrawResultFragment fragment = new WithdrawResultFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable(WITHDRAW_INFO_KEY, withdrawResult);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void initView() {
    Bundle bundle = this.getArguments();
    if(bundle != null){
      withdrawInfo = bundle.getParcelable(WITHDRAW_INFO_KEY);
      viewHelper.setVisibility(R.id.withdraw_result_top_layout, View.VISIBLE);
      viewHelper.setVisibility(R.id.bottom_btn, View.VISIBLE);
      // The literal comes first, so a null resultCode falls into the failure branch instead of
      // throwing.
      if("success".equals(withdrawInfo.resultCode)){
        viewHelper.setText(R.id.title_iconfont_text_left, getString(R.string.common_pop_left_icon));
        viewHelper.setTextColor(R.id.title_iconfont_text_left, ContextCompat.getColor(activity, R.color.color_88ae12));
        viewHelper.setText(R.id.title_text_right, getString(R.string.profit_withdraw_success));
        viewHelper.setText(R.id.bottom_btn, getString(R.string.profit_withdraw_to_wechat_btn));
        viewHelper.setVisibility(R.id.sub_content, View.GONE);
        viewHelper.setOnClickListener(R.id.bottom_btn, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            launchWeChat();
          }
        });

      }else{
        viewHelper.setText(R.id.title_iconfont_text_left, getString(R.string.common_pop_left_icon));
        viewHelper.setTextColor(R.id.title_iconfont_text_left, ContextCompat.getColor(activity, R.color.color_e48930));
        viewHelper.setText(R.id.title_text_right, getString(R.string.profit_withdraw_fail));
        // The failure detail comes from resultInfo of the server result and is shown only in this
        // branch. The success branch hides sub_content.
        viewHelper.setText(R.id.sub_content, withdrawInfo.resultInfo);
        viewHelper.setVisibility(R.id.sub_content, View.VISIBLE);
        viewHelper.setText(R.id.bottom_btn, getString(R.string.profit_withdraw_retry_later));
        viewHelper.setOnClickListener(R.id.bottom_btn, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onBackPressed();
          }
        });
      }
    }
  }

  @Override
  public void initData() {
  }

  @Override
  public void initListener() {
    ((ViewTitle) findViewById(R.id.view_title)).setOnLeftTitleClickListener(this);
  }

  @Override
  protected String getPageKey() {
    return RESULT_FRAGMENT_TAG;
  }

  @Override
  public void onLeftClick() {
    // Mirrors the branch taken in initView. After a success the hosting activity is finished
    // outright; after a failure this page is only popped, as the retry button does.
    if("success".equals(withdrawInfo.resultCode)){
      // 成功了就直接关闭提现页面
      getActivity().finish();
    }else{
      onBackPressed();
    }
  }

  public void launchWeChat(){
    try {
      PackageManager packageManager = getActivity()
          .getPackageManager();
      Intent intent = packageManager
          .getLaunchIntentForPackage("com.tencent.mm");
      if (intent != null) {
        startActivity(intent);
      } else {
        showToastShort(R.string.problem_not_install);
      }
    } catch (Exception e) {
      e.printStackTrace();
      showToastShort(R.string.problem_open_fail);
    }
  }
}
