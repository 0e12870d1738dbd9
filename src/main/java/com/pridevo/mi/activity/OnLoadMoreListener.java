package com.pridevo.mi.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoading once per item count when a downward scroll shows the last row. Whether the rows
 * fill the screen is taken after each scroll or layout, when the visible range is settled.
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {
    private boolean allScreen = false;
    private int loadedCount = -1;

    protected abstract void onLoading(int countItem, int lastItem);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int countItem = layoutManager.getItemCount();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        allScreen = layoutManager.findFirstCompletelyVisibleItemPosition() > 0
                || layoutManager.findLastCompletelyVisibleItemPosition() < countItem - 1;
        if (dy > 0 && lastItem == countItem - 1 && countItem != loadedCount) {
            loadedCount = countItem;
            onLoading(countItem, lastItem);
        }
    }

    /**
     * 列表是否已铺满屏幕（有行在屏幕之外）
     */
    public boolean isAllScreen() {
        return allScreen;
    }
}
