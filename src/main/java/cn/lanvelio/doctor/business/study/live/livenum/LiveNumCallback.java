package cn.lanvelio.doctor.business.study.live.livenum;

import cn.lanvelio.doctor.framework.RequestListener;

/**
 * Receives the count parsed from a response; called only for requests named "catlike".
 */
public interface LiveNumCallback extends RequestListener{
    void onLiveNum(int num);
}
