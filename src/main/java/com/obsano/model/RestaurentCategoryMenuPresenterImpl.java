/*
 * Loads a restaurant's category menu for a merchant id and passes the list, or an error string, to
 * the view. One asynchronous request is made, and its reply counts as a menu only when the body
 * exists and carries the code "1".
 */
package com.obsano.model;

import com.obsano.pojo.RestaurantMenuList.RestaurantMenuList;
import com.obsano.presenter.RestaurentCategoryMenuPresenter;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.Constants;
import com.obsano.view.RestaurentCategoryMenuView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RestaurentCategoryMenuPresenterImpl implements RestaurentCategoryMenuPresenter {



    private RestaurentCategoryMenuView restaurentCategoryMenuView;
    public RestaurentCategoryMenuPresenterImpl(RestaurentCategoryMenuView restaurentCategoryMenuView) {
        this.restaurentCategoryMenuView=restaurentCategoryMenuView;
    }

    @Override
    public void checkForCategoryMenu(final String mID) {

        Call<RestaurantMenuList> call= RestClient.getApiClient(Constants.baseUrl).getRestaurantMenu(Constants.API_KEY,Constants.Hack_api_key,mID);
        call.enqueue(new Callback<RestaurantMenuList>() {
            @Override
            public void onResponse(Call<RestaurantMenuList> call, Response<RestaurantMenuList> response) {
                // Writing "1".equals(...) tolerates a null code. The body check covers error
                // statuses, whose body is null, so both cases fall to onErrorFetchMenu.
                if(response.body() != null && "1".equals(response.body().getCode())){
                    restaurentCategoryMenuView.onSuccessFetchMenu(response.body());
                }else{
                    // errorBody() is null for a successful response with a non-"1" code
                    restaurentCategoryMenuView.onErrorFetchMenu(String.valueOf(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<RestaurantMenuList> call, Throwable t) {
                // A network failure reaches the same view method as a rejected reply, carrying the
                // exception's message.
                restaurentCategoryMenuView.onErrorFetchMenu(t.getMessage());

            }
        });

    }
}
