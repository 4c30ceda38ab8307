/*
 * Reads page_flag (default -1) and OPEN_ID from the launching intent into fields, then finishes
 * straight away in onCreate, so it shows nothing itself.
 */
package cn.lanvelio.doctor.business.doctor;

import android.content.Intent;
import android.os.Bundle;

import cn.lanvelio.doctor.framework.ui.base.BaseActivity;

/**
 * Doctor 相关的 Activity 入口，读取参数后直接关闭。
 */
public class DoctorActivity extends BaseActivity {
    private int pageFlag;
    public static final String OPEN_ID_EXTRA="OPEN_ID";
    public String openId="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()!=null){
            pageFlag=getIntent().getIntExtra("page_flag",-1);
            openId=getIntent().getStringExtra(OPEN_ID_EXTRA);
        }

        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A later intent delivered to a reused instance overwrites the same two fields; nothing
        // else in this class reads them.
        if(intent!=null){
            pageFlag=intent.getIntExtra("page_flag",-1);
            openId=intent.getStringExtra(OPEN_ID_EXTRA);
        }
    }
}
