/*
 * Holds a hint and a value string, both empty by default; checkParams always returns false.
 */
package cn.lanvelio.doctor.framework.media.video;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

public class VideoParams extends BaseViewData {

    public String hintText = "";
    public String valueText = "";

    @Override
    public boolean checkParams() {
        return false;
    }

}
