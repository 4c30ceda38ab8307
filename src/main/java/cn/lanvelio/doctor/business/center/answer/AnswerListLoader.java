/*
 * Fetches one page of answers through CenterApi and reports each stage as an AnswerList posted on
 * the EventBus. Its ret code tells subscribers what happened: 4 when the request starts, 0 for a
 * non-empty page, 5 for a missing or empty page, and the failure code with its message when the
 * call fails.
 */
package cn.lanvelio.doctor.business.center.answer;

import cn.lanvelio.doctor.business.center.CenterApi;
import cn.lanvelio.doctor.business.model.center.AnswerList;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerListLoader implements ServiceCallback {

  public void requestAnswerList(AnswerListRequest request) {
    // A new CenterApi serves each request, and this loader receives its callbacks.
    CenterApi centerApi = new CenterApi();
    centerApi.getTopicList(request, this);
  }

  @Override
  public void onSuccess(JSONObject response) {
    try {
      AnswerList answerList =
          JSON.parseObject(response.getString("data"), AnswerList.class);

      if (answerList != null && answerList.getList() != null
          && answerList.getList().size() > 0) {
        answerList.setRet(0);
      } else {
        // A missing or empty page is posted as a fresh AnswerList so subscribers only have to
        // check ret.
        answerList = new AnswerList();
        answerList.setRet(5);
      }
      EventBus.getDefault().post(answerList);
    } catch (JSONException e) {

      e.printStackTrace();
    }
  }

  @Override
  public void onFailed(int failCode, String failInfo) {

    AnswerList answerList = new AnswerList();
    answerList.setRet(failCode);
    answerList.setMsg(failInfo);
    EventBus.getDefault().post(answerList);
  }

  @Override
  public void onStart() {
    AnswerList answerList = new AnswerList();
    answerList.setRet(4);
    EventBus.getDefault().post(answerList);

  }
}
