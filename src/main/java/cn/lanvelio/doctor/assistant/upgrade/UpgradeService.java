/*
 * Downloads an APK in the background, shows progress in a notification, then offers installation.
 * onHandleIntent reads the URL, and prepareDownloadFile has AppUpdater create the target file,
 * posts the first notification and starts a download thread. That thread streams the reply into
 * the file and sends progress, success or failure messages to a Handler, which updates or replaces
 * the same notification. On success the file is exposed through a content or file Uri and either
 * installed or, on Android 8 and later without install permission, the unknown-sources settings
 * page is opened.
 */
package cn.lanvelio.doctor.assistant.upgrade;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.home.MainActivity;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpgradeService extends IntentService {

    /**
     * 当前通知ID号
     */
    private static final int REQUEST_CODE = 0;

    /**
     * 连接、读取超时时间
     */
    private static final int TIMEOUT_MS = 10 * 1000;

	/**
     *  声明下载通知的对象
     */
    private NotificationManager notificationManager;

    /**
     *  声明下载通知的消息
     */
    private Notification notification;

	/**
	 *  通知渠道ID
	 */
	public static final String CHANNEL_ID = "default";
	
    /**
     *  声明消息句柄的 WHAT 字段值. 0: 刷新进度, 1: 文件下载完毕, -1: 下载失败
     */
    private static final int MSG_PROGRESS = 0;
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAILURE = -1;
    
    /**
     * 下载URL地址
     */
    private String downloadUrl;

    /**
     * 声明下载线程的消息句柄
     */
    private Handler handler = new Handler() {
        // Built without an explicit looper, the Handler runs on the thread that constructed the
        // service. Each message sets the application's push-handled flag: true while progress
        // arrives, false on any other message.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    BaseApplication.getInstance().setPushHandled(true);
                    int progress = msg.arg1;
                    updateProgress(progress);
                    break;
                case MSG_SUCCESS:
                	BaseApplication.getInstance().setPushHandled(false);
                    showDownloadSuccess();
                    break;
                case MSG_FAILURE:
                	BaseApplication.getInstance().setPushHandled(false);
                    showDownloadFailure();
                    break;
                default:
                    BaseApplication.getInstance().setPushHandled(false);
                	break;
            }
        };
    };

    
    public UpgradeService() {
        super("UpgradeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent does nothing; each delivered intent replaces downloadUrl before its
        // download starts.
        if (intent != null) {
        	/** 获取下载 Url 地址 */
            downloadUrl = intent.getStringExtra("download_url");
            
        	/** 准备下载文件 */
            prepareDownloadFile();
        }
    }
    
    /** 准备下载文件 */
    private void prepareDownloadFile() {
		// If the APK file cannot be prepared, neither the notification nor the download thread
		// starts and only a toast is shown.
		try {
			/** 创建 ApkFile */
			AppUpdater.prepareApkFile("doctor");
			
			/** 展示下载通知 */
			showDownloadNotification();
			
			/** 启动下载线程 */
			startDownloadThread();
			
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.create_apk_file_error, Toast.LENGTH_SHORT).show();
		}
    }

	/** 展示下载通知 */
    @SuppressLint("WrongConstant")
    public void showDownloadNotification() {
        /** 创建一个 通知栏中View 的内容 */
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_download);
        // The custom layout starts at 0% with a bar of maximum 100, which updateProgress later
        // advances.
        contentView.setTextViewText(R.id.notificationTitle, getString(R.string.downloading));
        contentView.setTextViewText(R.id.notificationPercent, "0%");

        /** 设置显示进度为0 */
        contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
        
        /** Set up main intent */
        Intent mIndent = new Intent(this, MainActivity.class);
        mIndent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the progress notification brings MainActivity forward; SINGLE_TOP reuses it when
        // it is already on top.
        PendingIntent intent = PendingIntent.getActivity(this, 0, mIndent, 0);
        
        /** New notification builder */
        android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(this,CHANNEL_ID);
        builder.setContent(contentView);
        builder.setAutoCancel(true);

        /** 添加Builder的具体属性,不设置也行 */
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(getString(R.string.download_upgrade));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setContentIntent(intent);

        /** 生成 Notification */
        notification = builder.build();
        
        /** Get notification manager */
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Android 8 and later drops notifications whose channel does not exist, so the channel is
		// created before notify.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "", NotificationManager.IMPORTANCE_LOW);
			notificationManager.createNotificationChannel(channel);
		}
		
        /** 发出通知 */
        notificationManager.notify(REQUEST_CODE, notification);
    }
    
    /** 启动下载线程 */
    public void startDownloadThread() {
    	// A separate thread does the network work and reports its outcome only through handler
    	// messages.
    	new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					/** 开始下载文件 */
					downloadFile(downloadUrl, AppUpdater.apkFile.toString());

					/** 下载成功 */
					handler.sendMessage(handler.obtainMessage(MSG_SUCCESS));
				} catch (Exception e) {
					// Any exception, including the not-found state thrown by downloadFile, ends in
					// the failure notification.
					e.printStackTrace();
					
					/** 下载失败 */
					handler.sendMessage(handler.obtainMessage(MSG_FAILURE));
				}
			}
		}).start();
    }

    /** 从服务器下载文件 */
    public void downloadFile(String url, String fileName) throws Exception {
        URL serverUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) serverUrl.openConnection();
        
        // 设置连接超时
        conn.setConnectTimeout(TIMEOUT_MS);
        
        // 设置读取超时
        conn.setReadTimeout(TIMEOUT_MS);
        
        // 读取应答内容
        long totalSize = conn.getContentLength();
        long completedSize = 0;
        // getContentLength returns -1 when the server sends no length, so such replies are
        // rejected along with 404; a positive totalSize also keeps the percentage division below
        // from dividing by zero.
        if (totalSize <= 0 || conn.getResponseCode() == 404) {
			Logger.debug("404");
			throw new IllegalStateException(getString(R.string.apk_no_found));
		}
        
        InputStream inputStream = conn.getInputStream();
        // Opened without append, so any earlier content of the file is replaced.
        OutputStream outputStream = new FileOutputStream(fileName, false);
        
        /** 缓冲区 */
        byte[] buffer = new byte[1024];
        int count;
        int progress = 0;
        while ((count = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, count);
            completedSize += count;
            
            /** 下载进度 */
            if (progress == 0 || ((100 * completedSize / totalSize) - 1) >= progress) {
            	progress++;
            	
            	/** 发送进度更新消息 */
                Message message = handler.obtainMessage(MSG_PROGRESS);
                message.arg1 = progress;
                handler.sendMessage(message);
            }
        }
        
        /** 释放资源 */
        if (conn != null) {
            conn.disconnect();
        }
        inputStream.close();
        outputStream.close();
    }
    
    /** 更新当前下载进度 */
    private void updateProgress(int progress) {
        // Reuses the RemoteViews of the original notification and posts it again under the same
        // id, which redraws the bar in place.
        RemoteViews contentView = notification.contentView;
        if (contentView != null) {
        	contentView.setTextViewText(R.id.notificationPercent, progress + "%");
        	contentView.setProgressBar(R.id.notificationProgress, 100, progress, false);
        	notificationManager.notify(REQUEST_CODE, notification);
        }
    }

    /** 下载成功的处理 */
    private void showDownloadSuccess() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data;
		// From Android 7, file Uris may not be shared with other apps, so a FileProvider content
		// Uri with a read grant is used; the authority must match the provider the app declares.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			data = FileProvider.getUriForFile(getApplicationContext(), "cn.lanvelio.doctor.provider", AppUpdater.apkFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			data = Uri.fromFile(AppUpdater.apkFile);
		}
		
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        /** 创建下载成功的通知 */
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_download_success);
        contentView.setTextViewText(R.id.download_status, this.getString(R.string.download_success));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,CHANNEL_ID);
        builder.setContent(contentView);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(getString(R.string.apk_download_success));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentIntent(pendingIntent); // 设置PendingIntent
        Notification successNotification = builder.build(); // 获取构建好的Notification
        // Posting under the same id replaces the progress notification with the success one, which
        // opens the installer when tapped.
        notificationManager.notify(REQUEST_CODE, successNotification);
        
        
		// Android 8 and later needs the user to allow installs from this app; the settings page is
		// opened from the top activity with request code 2019, and when no live activity exists
		// nothing further happens here.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
            // 安装应用的路径
            Uri packageURI = Uri.parse("package:" + getPackageName());

            // 注意这个是8.0新API
            Intent unkownIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    packageURI);

            BaseActivity topActivity = BaseApplication.getInstance().getCurrentActivity();
            if (topActivity != null && !topActivity.isFinishing()) {
                topActivity.startActivityForResult(unkownIntent, 2019);
            }
        } else {
            /** 安装APK */
            if (AppUpdater.apkFile != null) {
                AppUpdater.installApk(this, AppUpdater.apkFile);
            }
        }
    }
    
    /** 下载失败的处理 */
    private void showDownloadFailure() {
        // Reuses the success layout with the failure text and no tap action, again replacing the
        // progress notification.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_download_success);
        contentView.setTextViewText(R.id.download_status, this.getString(R.string.download_fail));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,CHANNEL_ID);
        builder.setContent(contentView);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(getString(R.string.apk_download_error));
        builder.setSmallIcon(R.mipmap.ic_launcher);
        Notification successNotification = builder.build(); // 获取构建好的Notification
        notificationManager.notify(REQUEST_CODE, successNotification);
    }
}
