/*
 * Declares the three results the certification requests report back to a screen: commit success,
 * referrer-check outcome and previously uploaded images.
 */
package cn.lanvelio.doctor.assistant.auth;

import cn.lanvelio.doctor.business.model.certification.CertificationImages;
import cn.lanvelio.doctor.framework.RequestListener;

public interface AuthCallback extends RequestListener {
    void onCommitSuccess();

    void onCheckResult(int code, String message);

    void onInitData(CertificationImages result);
}
