/*
 * Loads the user's saved addresses from the server for the address book screen and hands the
 * parsed reply to the view. A loading dialog is shown before the asynchronous Retrofit call and is
 * dismissed in both callbacks. An HTTP error or a network failure shows an alert with the server's
 * error text or the exception message, and the view is not called.
 */
package com.obsano.model;

import android.app.ProgressDialog;
import android.content.Context;

import com.obsano.R;
import com.obsano.activity.AddressBook;
import com.obsano.pojo.addressBookResponse.AddressBookDialog;
import com.obsano.presenter.AddressBookPresenter;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.Dialogs;
import com.obsano.view.AddressBookView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressBookPresenterIml implements AddressBookPresenter
{

	private AddressBookView addressBookView;
	private Context mCtx;
	/**
	 * Holds the dialog opened by the latest fetch so the callbacks can dismiss it; each fetch
	 * overwrites it.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Keeps the activity as the Context for the loading dialog, the alerts and string lookups.
	 */
	public AddressBookPresenterIml(AddressBookView addressBookView,AddressBook ctx)
	{
		this.addressBookView=addressBookView;
		this.mCtx=ctx;
	}
	@Override
	public void checkForSavedAddressBook(String clientToken)
	{
		progressDialog = ConstantMethods.ShowLoading(mCtx,"Fetching Address...");
		Call<AddressBookDialog> call = RestClient.getApiClient(Constants.baseUrl).getAddressBook(clientToken);
		call.enqueue(new Callback<AddressBookDialog>()
		{
			@Override
			public void onResponse(Call<AddressBookDialog> call, Response<AddressBookDialog> response)
			{
				progressDialog.dismiss();
				if(response.isSuccessful())
				{
					addressBookView.successGetAddressbook(response.body());
				}
				else
				{
					Dialogs.showSimpleAlertWithDisMissBtn(mCtx,mCtx.getString(R.string.responseError),ConstantMethods.errorText(response),"OK");
				}
			}

			@Override
			public void onFailure(Call<AddressBookDialog> call, Throwable t)
			{
				Dialogs.showSimpleAlertWithDisMissBtn(mCtx,mCtx.getString(R.string.responseError),String.valueOf(t.getLocalizedMessage()),"OK");
				progressDialog.dismiss();
			}
		});
	}
}
