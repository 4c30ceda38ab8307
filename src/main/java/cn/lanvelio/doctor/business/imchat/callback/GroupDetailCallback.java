package cn.lanvelio.doctor.business.imchat.callback;

/**
 * The group detail view handed to GroupManagerPresenter; the presenter keeps it and calls nothing
 * on it.
 */
public interface GroupDetailCallback {
}
