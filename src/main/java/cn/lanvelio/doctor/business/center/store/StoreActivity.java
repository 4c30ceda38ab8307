/*
 * Hosts fragments chosen by a page_flag extra, so one activity serves the store home, the column
 * page, a certificate status page and referral creation.
 */
package cn.lanvelio.doctor.business.center.store;

import android.content.Intent;
import android.os.Bundle;

import cn.lanvelio.doctor.business.center.store.column.ColumnIntegrationFragment;
import cn.lanvelio.doctor.business.center.store.task.certificate.CertificateStatusFragment;
import cn.lanvelio.doctor.business.model.store.GetLvDouModel;
import cn.lanvelio.doctor.business.workroom.referral.create.CreateReferralFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

public class StoreActivity extends BaseActivity{

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    showPage(getIntent());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // A new intent delivered to a running instance goes through the same dispatch, adding another
    // fragment on top of those already shown.
    showPage(intent);
  }

  public void showPage(Intent intent) {
    int flag = intent.getIntExtra("page_flag", -1);
    int certified = intent.getIntExtra("certified", -1);
    switch (flag) {
      case 10241:
        FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new StoreFragment(), "StoreFragment");
        break;
      case 10249:
        FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new ColumnIntegrationFragment(), "ColumnIntegrationFragment");
        break;
      case 10250:
        // certified is forwarded as read, or -1 when the extra is absent, together with the Task
        // parcelled under data.
        FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), CertificateStatusFragment.newInstance((GetLvDouModel.Task)intent.getParcelableExtra("data"), certified), "CertificateStatusFragment");
        break;
      case 12546:
        FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new CreateReferralFragment(), "CreateReferralFragment");
        break;
      default:
        // A missing or unknown flag (default -1) closes the activity, since nothing would be
        // shown.
        finish();
    }
  }
}
