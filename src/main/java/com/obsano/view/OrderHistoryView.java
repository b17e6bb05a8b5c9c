/*
 * Success hands over the whole Retrofit response, not just its body, so the screen can read both
 * the status code and the body.
 */
package com.obsano.view;

import com.obsano.pojo.OrderHistory.V1.OrderHistoryRespons;

import retrofit2.Response;

/**
 * Order history screen.
 */
public interface OrderHistoryView {
    void onSuccessFetchHistory(Response<OrderHistoryRespons> response);
    void onError();
}
