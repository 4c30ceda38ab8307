package cn.lanvelio.doctor.business.study.main.patient.disease.uploadormodify;

import cn.lanvelio.doctor.framework.RequestListener;

/**
 * 保存病例回调
 */
public interface UploadOrModifyView extends RequestListener {

    /**
     * 保存病例的结果
     * @param result 0 表示成功，否则为错误码
     */
    public void onSaveResult(int result);
}
