package cn.lanvelio.doctor.business.imchat.callback;

/**
 * The member listener handed to GroupManagerPresenter; the presenter keeps it and calls nothing
 * on it.
 */
public interface ImListener {
}
