/*
 * Fetches a merchant's order history for a client token and routes the outcome either to the view
 * or to an alert dialog. getAllOrderHistory builds one request object and sends it asynchronously
 * through the API client at the V1 base URL. A 2xx reply hands the whole Response to the view. An
 * error status shows a dismissible alert with the server's error text, and a network failure shows
 * an alert and also calls the view's onError.
 */
package com.obsano.model;

import android.content.Context;

import com.obsano.activity.OrderHistory;
import com.obsano.pojo.OrderHistory.V1.OrderHistoryRequest;
import com.obsano.pojo.OrderHistory.V1.OrderHistoryRespons;
import com.obsano.presenter.OrderHistoryPresenter;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.Dialogs;
import com.obsano.view.OrderHistoryView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderHistoryPresenterImpl implements OrderHistoryPresenter {
    OrderHistoryView orderHistoryView;
    private Context mCtx;

    /**
     * The activity is stored as the context that both callbacks use to show alert dialogs.
     */
    public OrderHistoryPresenterImpl(OrderHistoryView orderHistoryView, OrderHistory ctx) {
        this.orderHistoryView = orderHistoryView;
        this.mCtx = ctx;
    }

    @Override
    public void getAllOrderHistory(String token, String mId) {
        OrderHistoryRequest orderHistoryRequest = new OrderHistoryRequest();
        orderHistoryRequest.setMerchant_id(mId);
        orderHistoryRequest.setClient_token(token);
        Call<OrderHistoryRespons> call = RestClient.getApiClient(Constants.baseUrlNewV1).getOrderHistory(orderHistoryRequest);
        // enqueue returns at once, so the activity and view must still be usable when one of these
        // callbacks runs.
        call.enqueue(new Callback<OrderHistoryRespons>() {
            @Override
            public void onResponse(Call<OrderHistoryRespons> call, Response<OrderHistoryRespons> response) {
                if (response.isSuccessful()) {
                    orderHistoryView.onSuccessFetchHistory(response);
                } else {
                    // Here the view itself gets no call, unlike a network failure, which also
                    // calls onError.
                    Dialogs.showSimpleAlertWithDisMissBtn(mCtx, "Response Error", ConstantMethods.errorText(response), "OK");
                }

            }

            @Override
            public void onFailure(Call<OrderHistoryRespons> call, Throwable t) {
                orderHistoryView.onError();
                Dialogs.showSimpleAlertWithDisMissBtn(mCtx, "Response Faliure", String.valueOf(t.getLocalizedMessage()), "OK");
            }
        });


    }
}
