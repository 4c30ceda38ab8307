/*
 * Runs the column home page requests and turns each outcome into an EventBus event. Each load
 * method creates a ColumnHomeService and passes this object as the callback. pageFlag, fixed at
 * construction, decides how onStart, onSuccess and onFailed shape the event, so an instance must
 * be used for the request kind its flag matches. onStart posts an empty event of the matching
 * class, onSuccess a parsed one, and onFailed one carrying the status and message.
 */
package cn.lanvelio.doctor.business.column.homepage.columnHomePage;

import android.text.TextUtils;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.column.homepage.ColumnCourseListEvent;
import cn.lanvelio.doctor.business.model.column.homepage.ColumnDetailsBean;
import cn.lanvelio.doctor.business.model.column.homepage.ColumnDynamicListEvent;
import cn.lanvelio.doctor.business.model.column.homepage.ColumnQuestionListEvent;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class ColumnHomeCallback implements ServiceCallback{

    /**
     * Selects the response handling; a given value picks the same event class in all three
     * callbacks.
     */
    private int pageFlag;

    public ColumnHomeCallback(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    //加载详情数据
    public void loadFamilyDetail(long familyId){
        ColumnHomeService columnHomeService = new ColumnHomeService();
        columnHomeService.loadFamilyDetail(familyId, this);
    }

    //加载课程列表数据
    public void loadCourseList(long familyId, BasePageBean basePageBean){
        ColumnHomeService columnHomeService = new ColumnHomeService();
        // Query type 1 here versus 0 in loadAllCourses is the only difference between the two
        // course loads.
        columnHomeService.loadCourses(familyId, 1, basePageBean, this);
    }

    //加载动态列表数据
    public void loadDynamicList(long familyId, BasePageBean basePageBean){
        ColumnHomeService columnHomeService = new ColumnHomeService();
        columnHomeService.loadDynamics(familyId, basePageBean, this);
    }

    //加载问答列表数据
    public void loadQuestionList(long familyId, BasePageBean basePageBean){
        ColumnHomeService columnHomeService = new ColumnHomeService();
        columnHomeService.loadQuestions(familyId, basePageBean, this);
    }

    //添加动态
    private String successMessage;
    public void addDynamic(long familyId, String content){
        successMessage = content;
        ColumnHomeService columnHomeService = new ColumnHomeService();
        columnHomeService.addDynamic(familyId, content, this);
    }

    //删除动态
    public void deleteDynamic(long dynamicId){
        ColumnHomeService columnHomeService = new ColumnHomeService();
        columnHomeService.deleteDynamic(dynamicId, this);
    }
    //加载全部课程列表数据
    public void loadAllCourses(long familyId, BasePageBean basePageBean){
        ColumnHomeService columnHomeService = new ColumnHomeService();
        columnHomeService.loadCourses(familyId, 0, basePageBean, this);
    }

    /**
     * Each branch converts the data object and posts the result on the default EventBus. Flags
     * without a case post nothing.
     */
    @Override
    public void onSuccess(JSONObject json) {
        //分析数据
        switch (pageFlag){
            case 9264:
            case 9267: {    //专栏详情
                try {
                    // The data object is parsed into ColumnDetailsBean, tagged with pageFlag and
                    // ret 0, and posted. A missing data key or a null parse result throws inside
                    // the try and ends in onFailed(-1).
                    ColumnDetailsBean familyDetail = JSON.parseObject(json.getJSONObject("data").toString(), ColumnDetailsBean.class);
                    familyDetail.setPageFlag(pageFlag);
                    familyDetail.setRet(0);
                    EventBus.getDefault().post(familyDetail);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed(-1, "数据解析失败");
                }
                break;
            }

            // ret is chosen first and pageFlag is copied afterwards, so the replacement event for
            // an empty list also carries the flag.
            case 9265:
            case 9271: {    //课程列表,全部课程列表
                try {
                    ColumnCourseListEvent dataList = JSON.parseObject(json.getJSONObject("data").toString(), ColumnCourseListEvent.class);
                    // A null result, null list or empty list is replaced by a fresh event with ret
                    // 5, so subscribers get ret 0 only when there is at least one item.
                    if(dataList != null && dataList.getList() != null && dataList.getList().size()>0){
                        dataList.setRet(0);
                    }else {
                        dataList = new ColumnCourseListEvent();
                        dataList.setRet(5);
                    }
                    dataList.setPageFlag(pageFlag);
                    EventBus.getDefault().post(dataList);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed(-1, "数据解析失败");
                }
                break;
            }

            case 9266: {   //问答列表
                try {
                    ColumnQuestionListEvent questionList = JSON.parseObject(json.getJSONObject("data").toString(), ColumnQuestionListEvent.class);
                    // Same empty-list rule as the course branch: ret 0 with items, ret 5
                    // otherwise.
                    if(questionList != null && questionList.getList() != null && questionList.getList().size()>0){
                        questionList.setRet(0);
                    }else {
                        questionList = new ColumnQuestionListEvent();
                        questionList.setRet(5);
                    }
                    EventBus.getDefault().post(questionList);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed(-1, "数据解析失败");
                }
                break;
            }

            case 9268: {    //动态列表
                try {
                    ColumnDynamicListEvent dynamicList = JSON.parseObject(json.getJSONObject("data").toString(), ColumnDynamicListEvent.class);
                    if(dynamicList != null && dynamicList.getList() != null && dynamicList.getList().size()>0){
                        dynamicList.setRet(0);
                    }else {
                        dynamicList = new ColumnDynamicListEvent();
                        dynamicList.setRet(5);
                    }
                    EventBus.getDefault().post(dynamicList);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed(-1, "数据解析失败");
                }
                break;
            }

            case 9269:
            case 9270: {  //删除动态也需要返回结果
                // Add and delete both succeed without parsing the body. The event carries
                // pageFlag, ret 0 and, when set, the text passed to addDynamic.
                BaseResultEvent dynamicAdd = new BaseResultEvent();
                dynamicAdd.setPageFlag(pageFlag);
                dynamicAdd.setRet(0);
                if (!TextUtils.isEmpty(successMessage)) {
                    dynamicAdd.setMsg(successMessage);
                }
                EventBus.getDefault().post(dynamicAdd);
                break;
            }
        }
    }

    @Override
    public void onFailed(int status, String msg) {
        // The event class matches onSuccess for each flag, so subscribers of that class also see
        // the failure. Unknown flags fall back to BaseResultEvent.
        BaseResultEvent event;
        switch (pageFlag){
            case 9264:
            case 9267:
                event = new ColumnDetailsBean();
                break;
            case 9265:
            case 9271:
                event = new ColumnCourseListEvent();
                break;
            case 9266:
                event = new ColumnQuestionListEvent();
                break;
            case 9268:
                event = new ColumnDynamicListEvent();
                break;
            case 9269:
            case 9270:
            default:
                event = new BaseResultEvent();
                break;
        }
        event.setPageFlag(pageFlag);
        event.setRet(status);
        // status and msg pass through unchanged; parse failures from onSuccess arrive here as -1.
        event.setMsg(msg);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onStart() {
        // Posts an event of the same class as the eventual result, marked with ret 4 and carrying
        // no message.
        BaseResultEvent event;
        switch (pageFlag){
            case 9264:
            case 9267:
                event = new ColumnDetailsBean();
                break;
            case 9265:
            case 9271:
                event = new ColumnCourseListEvent();
                break;
            case 9266:
                event = new ColumnQuestionListEvent();
                break;
            case 9268:
                event = new ColumnDynamicListEvent();
                break;
            case 9269:
            case 9270:
            default:
                event = new BaseResultEvent();
                break;
        }
        event.setPageFlag(pageFlag);
        event.setRet(4);
        EventBus.getDefault().post(event);
    }
}
