/*
 * Asks the server to send a password-reset OTP to a mobile number under the major merchant id,
 * using the older base URL. An empty number is rejected locally through the view, and no request
 * is made. On a 2xx reply the body goes to the view, while HTTP errors and network failures are
 * only written to the log.
 */
package com.obsano.model;

import android.util.Log;

import com.obsano.pojo.ForgotPassword.ForgotPasswordPojo;
import com.obsano.presenter.ForgotPasswordPresenter;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.Constants;
import com.obsano.view.ForgotPasswordView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordPresenterImpl implements ForgotPasswordPresenter
{

	ForgotPasswordView forgotPasswordView;
	public ForgotPasswordPresenterImpl(ForgotPasswordView forgotPasswordView)
	{
		this.forgotPasswordView=forgotPasswordView;
	}
	@Override
	public void requestOtp(String mobile)
	{
		// Only the exact empty string counts as empty, so a number of spaces is sent; a null
		// mobile would throw here.
		if(mobile.equals(""))
		{
			forgotPasswordView.emptyFields();
		}
		else
		{
			Call<ForgotPasswordPojo> call=RestClient.getApiClient(Constants.baseUrl).reqOtpForgotPassword(Constants.API_KEY,Constants.Hack_api_key,Constants.MERCHANT_ID_Major,mobile);
			call.enqueue(new Callback<ForgotPasswordPojo>()
			{
				@Override
				public void onResponse(Call<ForgotPasswordPojo> call, Response<ForgotPasswordPojo> response)
				{
					if(response.isSuccessful())
					{
						forgotPasswordView.SuccessRequestOtp(response.body());
					}
					else
					{
						Log.i("errorBody", String.valueOf(response.errorBody()));
					}
				}

				@Override
				public void onFailure(Call<ForgotPasswordPojo> call, Throwable t)
				{
					Log.i("errorBody", String.valueOf(t.getMessage()));
				}
			});
		}
	}
}
