/*
 * Result event with a public resultCode field; CODE_100 and CODE_200 are the two codes it names.
 */
package cn.lanvelio.doctor.business.center.verify;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 点击提交按钮的事件
 */
public class VerifyEvent extends BaseResultEvent {

    public static final int CODE_100 = 100;
    public static final int CODE_200 = 200;

    public int resultCode;

}
