// Stand-in for the RecyclerRefreshLayout library (com.dinuscxj.refresh): not served by any registry; only the members this project calls.
package com.dinuscxj.refresh;

/**
 * What a refresh view is told while the user pulls the list down.
 */
public interface IRefreshStatus {
    void reset();

    void refreshing();

    void refreshComplete();

    void pullToRefresh();

    void releaseToRefresh();

    void pullProgress(float pullDistance, float pullProgress);
}
