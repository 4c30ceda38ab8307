package cn.lanvelio.doctor.business.study.live.livenum;

import cn.lanvelio.doctor.framework.RequestListener;

/**
 * Receives the count parsed from a response; called only for requests named "liveNum".
 */
public interface LiveNumCallback extends RequestListener{
    void onLiveNum(int num);
}
