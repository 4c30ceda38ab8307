/*
 * Handles Xiaomi push callbacks. Pass-through message content goes as UTF-8 bytes to an
 * AgooFactory tagged "xiaomi". Register results update the stored regId and hand it to
 * PushTokenManager. On a successful register, the token is also reported through NotifManager and
 * broadcast. Click and arrival callbacks are only logged.
 */
package cn.lanvelio.doctor.business.imchat.thirdpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.lanvelio.doctor.business.imchat.config.ChatLog;

import com.taobao.accs.utl.ALog;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.android.agoo.control.AgooFactory;
import org.android.agoo.control.NotifManager;

public class XiaomiMsgReceiver extends PushMessageReceiver {
	private static final String TOKEN_TYPE = "MI_TOKEN";
	private static final String TAG = XiaomiMsgReceiver.class.getSimpleName();
	/**
	 * Created on the first pass-through message and reused for later messages on the same receiver
	 * instance.
	 */
	private AgooFactory agooFactory;
	/**
	 * Only a successful "register" result overwrites this, so any other command result re-sends
	 * whatever value was stored before, which may be null.
	 */
	private String regId;

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
		ChatLog.logDebug(TAG, "onNotificationMessageClicked miPushMessage " + miPushMessage.toString());
	}

	@Override
	public void onNotificationMessageArrived(Context arg0, MiPushMessage miPushMessage) {
		ChatLog.logDebug(TAG, "onNotificationMessageArrived is called. ");
	}

	@Override
	public void onCommandResult(final Context context, MiPushCommandMessage message) {
		super.onCommandResult(context, message);
	}

	@Override
	public void onReceivePassThroughMessage(final Context context, final MiPushMessage message) {
		ChatLog.logDebug(TAG, "onReceivePassThroughMessage is called. ");
		try {
			String data = message.getContent();
			if (agooFactory == null) {
				agooFactory = new AgooFactory();
				agooFactory.init(context, null, null);
			}
			// If getContent returns null, getBytes throws, and the catch below logs it instead of
			// letting it escape the receiver.
			agooFactory.msgRecevie(data.getBytes("UTF-8"), "xiaomi", null);
		} catch (Throwable throwable) {
			ALog.e("MiPushBroadcastReceiver", "onReceivePassThroughMessage", throwable);
		}
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		ChatLog.logDebug(TAG, "onReceiveRegisterResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// A missing or empty argument list gives null; on a successful register the first argument
		// is the id stored as regId.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		ChatLog.logDebug(TAG, "cmd: " + command + " | arg: " + cmdArg1 + " | result: " + message.getResultCode()
				+ " | reason: " + message.getReason());
		String token = null;
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				regId = cmdArg1;
			}
		}
		ChatLog.logDebug(TAG, "regId: " + regId);
		// setToken and syncToken run for every command result, including failures, with the last
		// stored regId.
		PushTokenManager.getInstance().setToken(regId);
		PushTokenManager.getInstance().syncToken();

		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				token = cmdArg1;
			}
		}
		// token stays null unless this result is a successful register, so reporting and the
		// broadcast happen only then; an empty id is skipped too.
		if (!TextUtils.isEmpty(token)) {
			NotifManager notifManager = new NotifManager();
			notifManager.init(context.getApplicationContext());
			notifManager.reportThirdPushToken(token, TOKEN_TYPE);
			Intent intent = new Intent("com.taobao.android.mipush.token");
			intent.putExtra("token", token);
			context.sendBroadcast(intent);
		}
	}
}
