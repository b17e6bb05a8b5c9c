/*
 * Validates the address form before saving. Only an empty apartment field is checked, and that
 * makes the view report an empty field.
 */
package com.obsano.model;

import com.obsano.presenter.ConfirmAddressPresenter;
import com.obsano.view.ConfirmAddressView;

public class ConfirmAddressPresenterImpl implements ConfirmAddressPresenter
{
	ConfirmAddressView confirmAddressView;

	public ConfirmAddressPresenterImpl(ConfirmAddressView confirmAddressView)
	{
		this.confirmAddressView = confirmAddressView;
	}
	@Override
	public void checkAddress(String apartment, String landmark, String street, String city, String state, String appartmentName, String clientToken, String mobile, int saveAddress)
	{
		// A null apartment would throw here rather than count as empty.
		if(apartment.equals(""))
		{
		 confirmAddressView.emptyField();
		}
	}
}
