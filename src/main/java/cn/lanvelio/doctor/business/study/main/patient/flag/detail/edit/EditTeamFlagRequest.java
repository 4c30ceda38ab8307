/*
 * Callback and entry points for the edit screen's requests. Each static method passes a fresh
 * instance, tagged with its request kind, to a LabelService call. onSuccess runs the base
 * handling, then switches on requestName to route the reply: the member list goes to
 * onPatientsLoaded, setLabel replies go to onSaveSuccess, and every modifyLabel reply (create,
 * rename or delete) goes to onDeleteSuccess.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag.detail.edit;

import cn.lanvelio.doctor.business.model.study.patient.MyPatientModel;
import cn.lanvelio.doctor.business.study.main.patient.flag.LabelService;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分组标签编辑框界面 网络请求
 */
public class EditTeamFlagRequest extends BaseRequestCallback {

    private static final String INIT_EDIT_TAG = "init_edit"; // 初次进入编辑界面刷新头像列表

    private static final String SET_LABEL_TAG = "commit_setLabel"; // 删除某个成员（刷新头像列表）
    private static final String MODIFY_LABEL_TAG = "commit_labelModify"; // 修改成功 或者 删除成功
    private EditTeamFlagView listener;

    protected EditTeamFlagRequest(String tag, EditTeamFlagView listener) {
        super(listener);
        this.requestName = tag;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        switch (requestName) {
            case INIT_EDIT_TAG: // 分组成员列表
                // A missing "data" key throws JSONException out of onSuccess, and the view is
                // never told.
                MyPatientModel model = JSON.parseObject(response.getJSONObject("data").toString(), MyPatientModel.class);
                if (model != null) {
                    listener.onPatientsLoaded(model.getList());
                }
                break;
            case SET_LABEL_TAG: // 批量修改标签成功回调
                // getInt and getString throw JSONException when code or msg is absent, which skips
                // the view callback.
                int code = response.getInt("code");
                String msg = response.getString("msg");
                this.listener.onSaveSuccess(code,msg);
                break;
            case MODIFY_LABEL_TAG:  // 修改成功 或者 删除成功
                int codex = response.getInt("code");
                String msgx = response.getString("msg");
                this.listener.onDeleteSuccess(codex,msgx);
                break;
        }
    }

    /**
     * 获取分组中的成员列表
     *
     * @param labelId  分组的id
     */
    public static void loadEdit(long labelId, EditTeamFlagView listener) {
        // queryAll is false and the label id is set; LabelService adds a fixed pageSize of 500.
        LabelService.create().getMyPatients(labelId, false, new EditTeamFlagRequest(INIT_EDIT_TAG, listener));
    }

    /**
     * 批量修改分组中成员
     *
     * @param opt         0:删除
     * @param openIds    成员openId列表
     * @param labelId  分组ID
     */
    public static void setLabel(int opt, List<String> openIds, long labelId, EditTeamFlagView listener) {
        // openIds must be non-null, because LabelService.setLabel iterates it without a check.
        LabelService.create().setLabel(opt, openIds, labelId, new EditTeamFlagRequest(SET_LABEL_TAG, listener));
    }

    /**
     * 新建、修改或者删除分组
     * @param name 分组名称
     * @param id 分组id
     * @param opt 修改类型 0=删除 1=新建分组 2=修改分组名
     * @param patientOpenIds 分组成员
     */
    public static void modifyLabel(String name, Long id, int opt, ArrayList<String> patientOpenIds, EditTeamFlagView listener) {
        // id is null when opt is 1; patientOpenIds may be null for opt 0 and 2.
        LabelService.create().modifyLabel(name, id, opt, patientOpenIds, new EditTeamFlagRequest(MODIFY_LABEL_TAG, listener));
    }
}
