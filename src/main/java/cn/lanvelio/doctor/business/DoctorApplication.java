/*
 * Application class that installs MultiDex right after the base context is attached, so classes in
 * secondary dex files can load.
 */
package cn.lanvelio.doctor.business;

import android.content.Context;
import android.support.multidex.MultiDex;

import cn.lanvelio.doctor.app.BaseApplication;

public class DoctorApplication extends BaseApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
}
