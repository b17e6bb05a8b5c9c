/*
 * Fetches a restaurant's menu by merchant id from the older base URL for the menu page.
 * OnSuccessFetchMenu is called only for a reply with a body whose code is "1".
 */
package com.obsano.model;

import com.obsano.pojo.RestaurantMenuList.RestaurantMenuList;
import com.obsano.presenter.MenuPagePresenter;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.Constants;
import com.obsano.view.MenuPageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MenuPagePresenterImpl implements MenuPagePresenter
{
	private MenuPageView menuPageView;

	public MenuPagePresenterImpl(MenuPageView menuPageView)
	{
		this.menuPageView = menuPageView;
	}

	@Override
	public void CheckForMenuList(String mID)
	{
		Call<RestaurantMenuList> call = RestClient.getApiClient(Constants.baseUrl).getRestaurantMenu(Constants.API_KEY, Constants.Hack_api_key, mID);
		call.enqueue(new Callback<RestaurantMenuList>()
		{
			@Override
			public void onResponse(Call<RestaurantMenuList> call, Response<RestaurantMenuList> response)
			{
				// A null body, as on any non-2xx reply, or any code other than "1" leaves the view
				// uncalled, and so does a network failure.
				if (response.body() != null && "1".equals(response.body().getCode())) {
					menuPageView.OnSuccessFetchMenu(response.body());
				}
			}

			@Override
			public void onFailure(Call<RestaurantMenuList> call, Throwable t)
			{

			}
		});

	}
}
