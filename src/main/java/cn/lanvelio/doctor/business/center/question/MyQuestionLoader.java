/*
 * Fetches one page of the user's questions through CenterApi and turns each callback into a
 * MyQuestionList event on the default EventBus. The subscribing fragment can then handle start,
 * data, empty and failure in one place by the event's ret code.
 */
package cn.lanvelio.doctor.business.center.question;

import cn.lanvelio.doctor.business.center.CenterApi;
import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.question.MyQuestionList;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestionLoader implements ServiceCallback {

  /**
   * 加载问题列表
   */
  public void loadQuestions(BasePageBean basePageBean) {
    new CenterApi().getMyQuestionList(basePageBean, this);
  }

  @Override
  public void onStart() {
    MyQuestionList myQuestionList = new MyQuestionList();
    // ret 4 tells the fragment that a request has begun.
    myQuestionList.setRet(4);
    EventBus.getDefault().post(myQuestionList);
  }

  @Override
  public void onSuccess(JSONObject obj) {
    try {
      // Parses the "data" member with fastjson; a missing member throws JSONException, which is
      // only printed, so no event is posted for that response.
      MyQuestionList myQuestionList = JSON.parseObject(obj.getString("data"), MyQuestionList.class);
      if (myQuestionList != null && myQuestionList.getList() != null && myQuestionList.getList().size() > 0) {
        myQuestionList.setRet(0);
      } else {
        // A null or empty list becomes a fresh object with ret 5, which carries no page counts.
        myQuestionList = new MyQuestionList();
        myQuestionList.setRet(5);
      }
      EventBus.getDefault().post(myQuestionList);
    } catch (JSONException exception) {
      exception.printStackTrace();
    }
  }

  @Override
  public void onFailed(int errorID, String msg) {
    MyQuestionList myQuestionList = new MyQuestionList();
    // The error id becomes ret, so the fragment's switch on ret also covers failure codes.
    myQuestionList.setRet(errorID);
    myQuestionList.setMsg(msg);
    EventBus.getDefault().post(myQuestionList);
  }
}
