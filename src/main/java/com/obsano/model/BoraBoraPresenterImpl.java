/*
 * Fetches a restaurant's menu by merchant id from the older base URL. The menu reaches the view
 * only when the reply has a body whose code is "1".
 */
package com.obsano.model;

import com.obsano.pojo.RestaurantMenuList.RestaurantMenuList;
import com.obsano.presenter.BoraBoraPresenter;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.Constants;
import com.obsano.view.BoraBoraView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoraBoraPresenterImpl implements BoraBoraPresenter
{
	private BoraBoraView boraBoraView;

	public BoraBoraPresenterImpl(BoraBoraView boraBoraView)
	{
		this.boraBoraView = boraBoraView;
	}

	@Override
	public void FetchMenu(String mID)
	{
		Call<RestaurantMenuList> call = RestClient.getApiClient(Constants.baseUrl).getRestaurantMenu(Constants.API_KEY,Constants.Hack_api_key, mID);
		call.enqueue(new Callback<RestaurantMenuList>()
		{
			@Override
			public void onResponse(Call<RestaurantMenuList> call, Response<RestaurantMenuList> response)
			{
				// Retrofit gives a null body for a non-2xx reply, so the null check also filters
				// HTTP errors. Any other code is dropped without notifying the view.
				if (response.body() != null && "1".equals(response.body().getCode()))
				{
					boraBoraView.fetchMenuSuccess(response.body());
				}
			}
			@Override
			public void onFailure(Call<RestaurantMenuList> call, Throwable t)
			{

			}
		});
	}
}
