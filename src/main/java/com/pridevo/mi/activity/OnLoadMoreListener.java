package com.pridevo.mi.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoading once per item count when a downward scroll shows the last row.
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager layoutManager;
    private int loadedCount = -1;

    protected abstract void onLoading(int countItem, int lastItem);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int countItem = layoutManager.getItemCount();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (dy > 0 && lastItem == countItem - 1 && countItem != loadedCount) {
            loadedCount = countItem;
            onLoading(countItem, lastItem);
        }
    }

    /**
     * 列表是否已铺满屏幕（有行在屏幕之外）
     */
    public boolean isAllScreen() {
        if (layoutManager == null) {
            return false;
        }
        return layoutManager.findFirstCompletelyVisibleItemPosition() > 0
                || layoutManager.findLastCompletelyVisibleItemPosition() < layoutManager.getItemCount() - 1;
    }
}
