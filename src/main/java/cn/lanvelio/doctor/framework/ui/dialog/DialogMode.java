/*
 * Lists four dialog behaviours, each explained beside its constant.
 */
package cn.lanvelio.doctor.framework.ui.dialog;

public enum DialogMode {

    SINGLE,         // 一个按钮，点击之后自动关闭
    EXCUTE,         // 两个按钮：确认、取消。点击之后自动关闭
    CUSTOMER,       // 用户自己点击之后才关闭，允许有自定义的视图
    PROGRESS;       // 进度条
}
