package cn.lanvelio.doctor.framework.ui.listview.recyclerview.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Touch listener of the items of an LYRecyclerView's list.
 */
public interface ItemTouchListener extends RecyclerView.OnItemTouchListener {
}
