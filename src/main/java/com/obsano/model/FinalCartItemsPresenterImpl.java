/*
 * Drives the checkout screen's two server calls against the V1 base URL. One reloads cart details
 * from the cart object given at construction; the other places an order from a cart object passed
 * with each call. Both show a loading dialog first, enqueue the Retrofit request and dismiss the
 * dialog in either callback. They then hand the parsed body to the view or show an "Alert" with
 * the error text, and the request or reply is also logged as JSON.
 */
package com.obsano.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obsano.pojo.LoadCartItems.LoadCartItemsInJsonObject;
import com.obsano.pojo.LoadCartItems.ReceiveLoadCartItems;
import com.obsano.pojo.PlaceOrder.Pojo_PlaceOrder;
import com.obsano.presenter.FinalCartItemsPresenter;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.ConstantMethods;
import com.obsano.utils.Constants;
import com.obsano.utils.Dialogs;
import com.obsano.utils.PreferenceStorage;
import com.obsano.view.FinalCartItemsView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FinalCartItemsPresenterImpl implements FinalCartItemsPresenter
{
	private FinalCartItemsView finalCartItemsView;
	/**
	 * Shared by both requests: each request stores its dialog here, and whichever callback runs
	 * dismisses the dialog stored at that moment.
	 */
	private ProgressDialog progressDialog;
	Context mCtx;
	PreferenceStorage preferenceStorage;
	/**
	 * Cart payload sent by getCartDetails; it stays fixed for the presenter's lifetime.
	 */
	LoadCartItemsInJsonObject cartItemsInJsonObject;

	public FinalCartItemsPresenterImpl(FinalCartItemsView finalCartItemsView, Context mCtx,
									   LoadCartItemsInJsonObject cartItemsInJsonObject)
	{
		this.finalCartItemsView = finalCartItemsView;
		this.mCtx = mCtx;
		preferenceStorage = new PreferenceStorage(mCtx);
		this.cartItemsInJsonObject = cartItemsInJsonObject;
	}

	@Override
	public void getCartDetails()
	{
		progressDialog = ConstantMethods.ShowLoading(mCtx, "Updating your cart...");
		Call<ReceiveLoadCartItems> call = RestClient.getApiClient(Constants.baseUrlNewV1).getCartDetails(cartItemsInJsonObject);
		call.enqueue(new Callback<ReceiveLoadCartItems>()
		{
			@Override
			public void onResponse(Call<ReceiveLoadCartItems> call, Response<ReceiveLoadCartItems> response)
			{
				progressDialog.dismiss();
				if (response.isSuccessful())
				{
					finalCartItemsView.successLoadingCartDetails(response.body());
					// Logged after the view callback, so the log shows the body the view just
					// received.
					Log.i("successLoadingCart", new GsonBuilder().create().toJson(response.body()));
				} else
				{
					Dialogs.showSimpleAlertWithDisMissBtn(mCtx, "Alert", ConstantMethods.errorText(response), "OK");
				}
			}

			@Override
			public void onFailure(Call<ReceiveLoadCartItems> call, Throwable t)
			{
				progressDialog.dismiss();
				Dialogs.showSimpleAlertWithDisMissBtn(mCtx, "Alert", String.valueOf(t.getLocalizedMessage()), "OK");
			}
		});
	}

	@Override
	public void placeOrder(LoadCartItemsInJsonObject cartItemsInJsonObject)
	{
		// The argument shadows the field, so the order is placed from this object, not from the
		// one given to the constructor.
		progressDialog = ConstantMethods.ShowLoading(mCtx, "Placing your order...");
		Call<Pojo_PlaceOrder> call = RestClient.getApiClient(Constants.baseUrlNewV1).placeOrder(cartItemsInJsonObject);
		Gson gson = new GsonBuilder().create();
		String json = gson.toJson(cartItemsInJsonObject);
		Log.i("gsonToJson", json);
		call.enqueue(new Callback<Pojo_PlaceOrder>()
		{
			@Override
			public void onResponse(Call<Pojo_PlaceOrder> call, Response<Pojo_PlaceOrder> response)
			{
				progressDialog.dismiss();
				if (response.isSuccessful())
				{
					finalCartItemsView.isOrderPlaced(response.body());
				} else
				{
					String errorText = ConstantMethods.errorText(response);
					Dialogs.showSimpleAlertWithDisMissBtn(mCtx, "Alert", errorText, "OK");
					// The error text shown in the alert is also written to the log under a fixed
					// tag.
					ConstantMethods.printResponse("responseErrorBody", errorText);
				}
			}

			@Override
			public void onFailure(Call<Pojo_PlaceOrder> call, Throwable t)
			{
				progressDialog.dismiss();
				Dialogs.showSimpleAlertWithDisMissBtn(mCtx, "Alert", String.valueOf(t.getLocalizedMessage()), "OK");
				ConstantMethods.printResponse("responseErrorFalure", String.valueOf(t.getLocalizedMessage()));
			}
		});
	}
}
