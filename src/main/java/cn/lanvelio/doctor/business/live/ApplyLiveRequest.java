/*
 * Plain request body whose public fields are filled by ApplyLiveActivity.submitApply before
 * commitApplyLive sends it.
 */
package cn.lanvelio.doctor.business.live;

/**
 * Description: 申请直播请求体
 */

public class ApplyLiveRequest {
    public int subType;
    public int liveType;
    public String name;
    public String code;
    public String startTime;
}
