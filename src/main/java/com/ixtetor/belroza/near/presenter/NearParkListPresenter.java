/*
 * Searches car parks by the keyword the view supplies and pages through the results. Every loaded
 * page goes into one cached list, and that whole list is handed back to the view. onLoadData
 * starts a fresh query at page 1 and turns failures or an empty result into an empty-state screen.
 * onRefreshData asks for the next page and appends it; on an empty page or an error it steps the
 * page counter back, so the next refresh asks for that same page again. Each request is registered
 * with pendingRequests, and the callbacks check that the view is still attached before touching
 * it.
 */
package com.ixtetor.belroza.near.presenter;

import android.app.Activity;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.near.contract.NoticeContract;
import com.ixtetor.belroza.near.parking.NearbyPark;
import com.ixtetor.belroza.publics.api.AppApi;
import com.ixtetor.belroza.publics.util.NetworkUtils;
import com.ixtetor.http.exception.ApiException;
import com.ixtetor.http.subscriber.ApiSubscriber;
import com.ixtetor.rx.RxTransformers;

import java.util.ArrayList;
import java.util.List;

public class NearParkListPresenter extends NoticeContract.NoticePresenter {

    private static final String TAG = "com.ixtetor.belroza.near.c.e";

    //请求页码
    private int pageIndex;
    //缓存列表数据
    private List<NearbyPark> parkList = new ArrayList<>();


    public NearParkListPresenter(Activity activity,
                                 NoticeContract.NoticeView view) {
        super(activity, view);
    }

    @Override
    public void onLoadData() {
        // Without a connection no request is made, and the empty state is shown at once.
        if(!NetworkUtils.isNetworkConnected()){
            view.showEmpty();
            return;
        }
        // Keywords shorter than two characters start no search and leave the current list and page
        // as they are.
        if (view.getKeyword().length() < 2)
            return;
        // A new search always restarts at page 1 and clears cached results, so pages from an
        // earlier query never mix with the new one; requests still in flight are cancelled.
        pageIndex = 1;
        parkList.clear();
        pendingRequests.clear();
        // Callbacks can arrive after the view has been detached, so each one returns early when
        // the presenter's view is null.
        ApiSubscriber<NearbyPark> subscriber = new ApiSubscriber<NearbyPark>(context, view) {
            @Override
            public void onSuccess(NearbyPark entity) {
                if (NearParkListPresenter.this.view == null)
                    return;
                appendParks(entity);
            }

            @Override
            protected void showApiFailure(ApiException e) {
                if (NearParkListPresenter.this.view == null)
                    return;
                NearParkListPresenter.this.showEmpty();
            }

            @Override
            protected void showApiError(ApiException e) {
                if (NearParkListPresenter.this.view == null)
                    return;
                NearParkListPresenter.this.showEmpty();
            }
        };


        // Registering the subscription lets the next new search clear it along with any other
        // pending request.
        pendingRequests.addSubscription(AppApi.getInstance().
                queryParkInfo(view.getKeyword(), String.valueOf(pageIndex))
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber));
    }

    /**
     * Fills the cache with the first page's items; a null item list only shows the empty state and
     * skips showData.
     */
    private void appendParks(NearbyPark entity){
        if (view == null)
            return;
        if (entity.getNested().getItems()==null) {
            showEmpty();
            return;
        }
        List<NearbyPark> list = entity.getNested().getItems();
        // An empty page shows the empty state and still passes the cache to showData.
        if (list == null || list.size() == 0)
            showEmpty();
        else
            parkList.addAll(list);
        view.showData(parkList);
    }

    /**
     * Loads the next page for the same keyword. When offline it only shows a toast and re-shows
     * the cached list, and pageIndex stays unchanged.
     */
    @Override
    protected void onRefreshData() {
        if (!NetworkUtils.isNetworkConnected()){
            view.showToast(R.string.net_empty_tip_2);
            view.showData(parkList);
            return;
        }
        ApiSubscriber<NearbyPark> subscriber = new ApiSubscriber<NearbyPark>(context, view) {
            @Override
            public void onSuccess(NearbyPark entity) {
                appendNextPage(entity);
            }

            @Override
            protected void showApiFailure(ApiException e) {
                // The pre-increment in the request has already moved pageIndex on, so a failure
                // undoes it. For example, if page 3 fails, pageIndex goes back to 2 and the next
                // refresh asks for page 3 again. The decrement runs before the view check, so the
                // counter is restored even when the view is gone.
                pageIndex--;
                if (NearParkListPresenter.this.view == null)
                    return;
                NearParkListPresenter.this.view.showToast(R.string.common_none_more_data);
                NearParkListPresenter.this.view.showList(parkList, true);
            }

            @Override
            protected void showApiError(ApiException e) {
                pageIndex--;
                if (NearParkListPresenter.this.view == null)
                    return;
                // When results are already cached, codes 1002 and 10021 add a network tip before
                // the no-more-data toast.
                if (!parkList.isEmpty() && (e.getCode() == 1002 || e.getCode() == 10021)){
                    NearParkListPresenter.this.view.showToast(R.string.net_empty_tip_2);
                }
                NearParkListPresenter.this.view.showToast(R.string.common_none_more_data);
                NearParkListPresenter.this.view.showList(parkList, true);
            }
        };


        // ++pageIndex advances the counter before the call, so the request asks for the page after
        // the last one loaded.
        pendingRequests.addSubscription(AppApi.getInstance()
                .queryParkInfo(view.getKeyword(), String.valueOf(++pageIndex))
                .compose(RxTransformers.transformer(true, view))
                .subscribeWith(subscriber));
    }

    /**
     * Appends a later page to the cache. A null or empty item list means no more data: pageIndex
     * is stepped back and the unchanged cache is shown through showList with true. Otherwise the
     * full cache, not only the new page, goes to showData.
     */
    private void appendNextPage(NearbyPark entity) {
        if (view == null)
            return;
        if (entity.getNested().getItems()==null) {
            pageIndex--;
            view.showToast(R.string.common_none_more_data);
            view.showList(parkList, true);
            return;
        }
        List<NearbyPark> list = entity.getNested().getItems();
        if (list == null || list.size() == 0) {
            pageIndex--;
            view.showToast(R.string.common_none_more_data);
            view.showList(parkList, true);
        } else {
            parkList.addAll(list);
            view.showData(parkList);
        }
    }

    /**
     * Shows the no-data status, used when starting offline, on API failures of the first page and
     * for an empty first page.
     */
    public void showEmpty(){
        if (view == null)
            return;
        view.showStatus(R.mipmap.ic_no_data, R.string.data_empty_tip, R.string.empty);
    }


}
