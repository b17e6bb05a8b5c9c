/*
 * Requests the restaurant list for the given search parameters from the V1 base URL and passes the
 * parsed reply to the view. No loading dialog is shown. An HTTP error shows a "Response Error"
 * alert with the server's error text, and a network failure shows a "Response Failure" alert with
 * the exception message; neither reaches the view.
 */
package com.obsano.model;

import android.content.Context;

import com.obsano.pojo.restarurantlist.V1.Param_FindRestaurantListById;
import com.obsano.pojo.restarurantlist.V1.Response_FindRestaurantListById;
import com.obsano.presenter.FindRastaurantPresenter;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.Dialogs;
import com.obsano.view.FindRastaurantView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindRastaurantPresenterImpl implements FindRastaurantPresenter
{
	private FindRastaurantView findRastaurantView;
	private Context mCtx;

	public FindRastaurantPresenterImpl(FindRastaurantView findRastaurantView, Context mCtx)
	{
		this.findRastaurantView=findRastaurantView;
		this.mCtx=mCtx;
	}

	@Override
	public void FindRastaurantList(Param_FindRestaurantListById params)
	{
		Call<Response_FindRestaurantListById> call=RestClient.getApiClient(Constants.baseUrlNewV1).getRestaurantList(params);
		call.enqueue(new Callback<Response_FindRestaurantListById>()
		{
			@Override
			public void onResponse(Call<Response_FindRestaurantListById> call, Response<Response_FindRestaurantListById> response)
			{
				if(response.isSuccessful())
				{
					// Success here means only a 2xx status; any result code inside the body is
					// left for the view to check.
					findRastaurantView.SuccessFindRastaurant(response.body());
				}
				else
				{
					Dialogs.showSimpleAlertWithDisMissBtn(mCtx,"Response Error",ConstantMethods.errorText(response),"OK");
				}
			}

			@Override
			public void onFailure(Call<Response_FindRestaurantListById> call, Throwable t)
			{
				Dialogs.showSimpleAlertWithDisMissBtn(mCtx,"Response Failure",String.valueOf(t.getLocalizedMessage()),"OK");
			}
		});
	}
}
