/*
 * Fetches the user's loyalty history from the V1 base URL with the given request object and
 * reports to the view through one of two callbacks. A 2xx reply passes the parsed body to
 * successFetchingUserData. An HTTP error passes the server's error text, and a network failure the
 * exception message, to errorFetchingUserData, so the view alone decides how to show errors.
 */
package com.obsano.model;

import com.obsano.pojo.LoyaltyHistory.LoyaltyHistoryRequest;
import com.obsano.pojo.LoyaltyHistory.LoyaltyHistoryResponse;
import com.obsano.presenter.LoyaltyPointsPresenter;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.view.LoyaltyPointsView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoyaltyPointsPresenterImpl implements LoyaltyPointsPresenter
{

	private LoyaltyPointsView loyaltyPointsView;

	public LoyaltyPointsPresenterImpl(LoyaltyPointsView loyaltyPointsView) {
		this.loyaltyPointsView = loyaltyPointsView;
	}

	@Override
	public void getUserLoyaltyHistory(LoyaltyHistoryRequest clientLoginTokenParam)
	{
		Call<LoyaltyHistoryResponse> call=RestClient.getApiClient(Constants.baseUrlNewV1).userLoyaltyHistory(clientLoginTokenParam);
		call.enqueue(new Callback<LoyaltyHistoryResponse>()
		{
			@Override
			public void onResponse(Call<LoyaltyHistoryResponse> call, Response<LoyaltyHistoryResponse> response)
			{
				if(response.isSuccessful())
				{
					loyaltyPointsView.successFetchingUserData(response.body());
				}
				else
				{
					loyaltyPointsView.errorFetchingUserData(ConstantMethods.errorText(response));
				}
			}

			@Override
			public void onFailure(Call<LoyaltyHistoryResponse> call, Throwable t)
			{
				// String.valueOf turns a null message into the text "null" rather than passing
				// null.
				loyaltyPointsView.errorFetchingUserData(String.valueOf(t.getLocalizedMessage()));			}
		});
	}
}
