/*
 * Verifies the one-time code sent to a new client's mobile and requests a fresh code, both against
 * the older base URL with the API keys and the major merchant id. Each call is asynchronous, and
 * success is reported to the view. Rejected codes, HTTP errors and network failures are only
 * logged under the "errorBody" tag, so the view gets no failure callback.
 */
package com.obsano.model;

import android.util.Log;

import com.obsano.pojo.NewLogin.ResendMobileOtp.ResendMobileOtp;
import com.obsano.pojo.OtpVerificationResponse.OtpVerificationResponse;
import com.obsano.presenter.MobileVerificationPresenter;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.Constants;
import com.obsano.view.MobileVerificationView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileVerificationPresenterImpl implements MobileVerificationPresenter
{
	private MobileVerificationView mobileVerificationView;

	public MobileVerificationPresenterImpl(MobileVerificationView mobileVerificationView)
	{
		this.mobileVerificationView = mobileVerificationView;
	}


	/**
	 * Checks the OTP of the new client with the old-flow verification call, by its client id
	 * alone (no mobile is sent). Only code "1" reaches the view; other replies are only logged.
	 */
	@Override
	public void verifyOtp(String otpCode, String client_id)
	{
		// An empty code stops here with onEmptyField and no request; a null code would throw.
		if (otpCode.equals(""))
		{
			mobileVerificationView.onEmptyField();
		}
		else
		{
			Call<OtpVerificationResponse> call = RestClient.getApiClient(Constants.baseUrl).getOtpVerfication(Constants.API_KEY, Constants.Hack_api_key, Constants.MERCHANT_ID_Major, client_id, otpCode, null);
			call.enqueue(new Callback<OtpVerificationResponse>()
			{
				@Override
				public void onResponse(Call<OtpVerificationResponse> call, Response<OtpVerificationResponse> response)
				{
					// The status check runs first, so body().getCode() is read only for 2xx
					// replies. A code of "0" or any other value falls to the log branch.
					if (response.isSuccessful() && "1".equals(response.body().getCode()))
					{
						mobileVerificationView.onSuccess();
					}
					else
					{
						// For a 2xx reply the server's message is logged; otherwise the error body
						// object is logged through String.valueOf.
						Log.i("errorBody", String.valueOf(response.isSuccessful() ? response.body().getMsg() : response.errorBody()));
					}
				}

				@Override
				public void onFailure(Call<OtpVerificationResponse> call, Throwable t)
				{
					Log.i("errorBody", String.valueOf(t.getMessage()));
				}
			});
		}
	}

	/** Asks for a new code for the mobile; the reply's message reaches the view. */
	@Override
	public void resendOtp(String uMobile)
	{
		Call<ResendMobileOtp> call = RestClient.getApiClient(Constants.baseUrl).resendMobileCode(Constants.API_KEY, Constants.Hack_api_key, Constants.MERCHANT_ID_Major, uMobile);
		call.enqueue(new Callback<ResendMobileOtp>()
		{
			@Override
			public void onResponse(Call<ResendMobileOtp> call, Response<ResendMobileOtp> response)
			{
				if (response.isSuccessful())
				{
					// Any 2xx reply counts as success here; unlike verifyOtp, no result code is
					// checked.
					mobileVerificationView.successResendOtp(response.body());
				}
				else
				{
					Log.i("errorBody", String.valueOf(response.errorBody()));
				}
			}

			@Override
			public void onFailure(Call<ResendMobileOtp> call, Throwable t)
			{
				Log.i("errorBody", String.valueOf(t.getMessage()));
			}
		});
	}
}
