package com.obsano.model;

import com.obsano.presenter.MobileVerificationPresenter;
import com.obsano.view.MobileVerificationView;

/**
 * Keeps the MobileVerificationView passed in at construction for the life of the presenter.
 */
public class MobileVerificationPresenterImpl implements MobileVerificationPresenter
{
	private MobileVerificationView mobileVerificationView;

	public MobileVerificationPresenterImpl(MobileVerificationView mobileVerificationView)
	{
		this.mobileVerificationView = mobileVerificationView;
	}


	@Override
	public void verifyOtp(String otpCode, String client_id)
	{
	}
}
