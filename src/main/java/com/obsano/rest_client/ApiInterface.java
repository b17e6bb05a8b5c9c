/*
 * Declares every backend call here as a Retrofit method. Each method becomes a POST whose reply
 * the Gson converter maps into the declared response type. RestClient.getApiClient builds an
 * implementation of this interface for one base URL, and the caller runs the returned Call with
 * enqueue or execute to send it. A form method sends one field per @Field parameter under that
 * key. A body method serialises its single argument to JSON.
 */
package com.obsano.rest_client;

import com.obsano.pojo.ForgotPassword.ForgotPasswordPojo;
import com.obsano.pojo.LoadCartItems.LoadCartItemsInJsonObject;
import com.obsano.pojo.LoadCartItems.ReceiveLoadCartItems;
import com.obsano.pojo.LoyaltyHistory.LoyaltyHistoryRequest;
import com.obsano.pojo.LoyaltyHistory.LoyaltyHistoryResponse;
import com.obsano.pojo.Map.ValidateAddress;
import com.obsano.pojo.NewLogin.ResendMobileOtp.ResendMobileOtp;
import com.obsano.pojo.NewLogin.V1.LoginResponseNewLoginFlow;
import com.obsano.pojo.NewLogin.V1.OtpResponseNewLoginFlow;
import com.obsano.pojo.NewLogin.V1.ParamsForNewLoginFlow;
import com.obsano.pojo.NewLogin.V1.ParamsForOtpNewLoginFlow;
import com.obsano.pojo.Noti_Fication.Param_Notification;
import com.obsano.pojo.Noti_Fication.Response_Notification;
import com.obsano.pojo.OrderHistory.V1.OrderHistoryRequest;
import com.obsano.pojo.OrderHistory.V1.OrderHistoryRespons;
import com.obsano.pojo.OtpVerificationResponse.OtpVerificationResponse;
import com.obsano.pojo.PlaceOrder.Pojo_PlaceOrder;
import com.obsano.pojo.RegisterMobileRes.RegisterMobileRes;
import com.obsano.pojo.RestaurantMenuList.RestaurantMenuList;
import com.obsano.pojo.SignInResponse.SignInResponse;
import com.obsano.pojo.addressBookResponse.AddressBookDialog;
import com.obsano.pojo.login_register.LoginOrRegister;
import com.obsano.pojo.restarurantlist.V1.Param_FindRestaurantListById;
import com.obsano.pojo.restarurantlist.V1.Response_FindRestaurantListById;
import com.obsano.pojo.signupresponse.SignUpResponse;
import com.obsano.pojo.versioncode.SendInputParamsForVer_Code;
import com.obsano.pojo.versioncode.V1.VersionCode;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The merchant backend. Calls made on Constants.baseUrl post their arguments as form fields; calls
 * made on Constants.baseUrlNewV1 post their one object as a JSON body. Each path is the method name.
 */
public interface ApiInterface {

    /* Form calls (Constants.baseUrl) */

    @FormUrlEncoded
    @POST("validateAddress")
    Call<ValidateAddress> validateAddress(@Field("api_key") String apiKey, @Field("hack_api_key") String hackApiKey,
                                          @Field("client_token") String clientToken, @Field("merchant_id") String merchantId,
                                          @Field("address") String address);

    /**
     * The only form call with a single field: it sends the client token and no merchant id or key
     * fields.
     */
    @FormUrlEncoded
    @POST("getAddressBook")
    Call<AddressBookDialog> getAddressBook(@Field("client_token") String clientToken);

    /**
     * upDateFirebaseTokenIdToServer fills this with "Android" as device_platform and
     * Constants.MERCHANT_ID_Major as merchant_id; no api_key fields are sent.
     */
    @FormUrlEncoded
    @POST("getRegisterMobileResponse")
    Call<RegisterMobileRes> getRegisterMobileResponse(@Field("device_token") String deviceToken, @Field("device_platform") String devicePlatform,
                                                      @Field("merchant_id") String merchantId, @Field("client_token") String clientToken);

    /**
     * Fetches the menu of one merchant id. The reply is mapped into RestaurantMenuList.
     */
    @FormUrlEncoded
    @POST("getRestaurantMenu")
    Call<RestaurantMenuList> getRestaurantMenu(@Field("api_key") String apiKey, @Field("hack_api_key") String hackApiKey,
                                               @Field("merchant_id") String merchantId);

    @FormUrlEncoded
    @POST("getLoginOrReigster")
    Call<LoginOrRegister> getLoginOrReigster(@Field("api_key") String apiKey, @Field("mobile") String mobile,
                                             @Field("merchant_id") String merchantId, @Field("hack_api_key") String hackApiKey);

    /**
     * Takes the same six fields in the same order as VerifyForgotPasswordCode, and returns the
     * same reply type. Only the path differs, so the flow is chosen by which method is called.
     */
    @FormUrlEncoded
    @POST("getOtpVerfication")
    Call<OtpVerificationResponse> getOtpVerfication(@Field("api_key") String apiKey, @Field("hack_api_key") String hackApiKey,
                                                    @Field("merchant_id") String merchantId, @Field("client_id") String clientId,
                                                    @Field("code") String code, @Field("mobile") String mobile);

    /**
     * Needs only the keys, the merchant and the mobile number; no client id or code is sent.
     */
    @FormUrlEncoded
    @POST("resendMobileCode")
    Call<ResendMobileOtp> resendMobileCode(@Field("api_key") String apiKey, @Field("hack_api_key") String hackApiKey,
                                           @Field("merchant_id") String merchantId, @Field("mobile") String mobile);

    /**
     * The field order is api_key, merchant_id, hack_api_key, mobile, password. getSignupResponse
     * starts the same way, but the OTP calls do not.
     */
    @FormUrlEncoded
    @POST("getSignInResponse")
    Call<SignInResponse> getSignInResponse(@Field("api_key") String apiKey, @Field("merchant_id") String merchantId,
                                           @Field("hack_api_key") String hackApiKey, @Field("mobile") String mobile,
                                           @Field("password") String password);

    /**
     * The form has one password field, so a confirmation entry taken by the sign-up screen has no
     * field of its own here.
     */
    @FormUrlEncoded
    @POST("getSignupResponse")
    Call<SignUpResponse> getSignupResponse(@Field("api_key") String apiKey, @Field("merchant_id") String merchantId,
                                           @Field("hack_api_key") String hackApiKey, @Field("mobile") String mobile,
                                           @Field("name") String name, @Field("email") String email,
                                           @Field("password") String password);

    /**
     * Returns ForgotPasswordPojo, the same reply model setNewPassword uses.
     */
    @FormUrlEncoded
    @POST("reqOtpForgotPassword")
    Call<ForgotPasswordPojo> reqOtpForgotPassword(@Field("api_key") String apiKey, @Field("hack_api_key") String hackApiKey,
                                                  @Field("merchant_id") String merchantId, @Field("mobile") String mobile);

    /**
     * Shares getOtpVerfication's fields and OtpVerificationResponse reply; only the path string
     * differs.
     */
    @FormUrlEncoded
    @POST("VerifyForgotPasswordCode")
    Call<OtpVerificationResponse> VerifyForgotPasswordCode(@Field("api_key") String apiKey, @Field("hack_api_key") String hackApiKey,
                                                           @Field("merchant_id") String merchantId, @Field("client_id") String clientId,
                                                           @Field("code") String code, @Field("mobile") String mobile);

    /**
     * Keyed by client_token, with no merchant_id or mobile. ResetPasswordPresenter takes two
     * passwords, but only one password field goes out.
     */
    @FormUrlEncoded
    @POST("setNewPassword")
    Call<ForgotPasswordPojo> setNewPassword(@Field("api_key") String apiKey, @Field("hack_api_key") String hackApiKey,
                                            @Field("client_token") String clientToken, @Field("password") String password);

    /* JSON body calls (Constants.baseUrlNewV1) */

    @POST("getVersionCode")
    Call<VersionCode> getVersionCode(@Body SendInputParamsForVer_Code params);

    /**
     * Gson by default leaves null fields out of the JSON, so an unset String in the body object is
     * absent rather than sent as null.
     */
    @POST("getRestaurantList")
    Call<Response_FindRestaurantListById> getRestaurantList(@Body Param_FindRestaurantListById params);

    /**
     * getCartDetails and placeOrder post the same LoadCartItemsInJsonObject type, as built by
     * ConstantMethods.getCartItemsFormatInJson, so one built object can go to both.
     */
    @POST("getCartDetails")
    Call<ReceiveLoadCartItems> getCartDetails(@Body LoadCartItemsInJsonObject cart);

    /**
     * A Retrofit Call runs only once; a retry needs call.clone() or a new Call from this method.
     */
    @POST("placeOrder")
    Call<Pojo_PlaceOrder> placeOrder(@Body LoadCartItemsInJsonObject cart);

    /**
     * Posts ParamsForNewLoginFlow as JSON. The reply model, LoginResponseNewLoginFlow, is separate
     * from the LoginOrRegister that getLoginOrReigster returns.
     */
    @POST("getOtpResponse")
    Call<LoginResponseNewLoginFlow> getOtpResponse(@Body ParamsForNewLoginFlow params);

    /**
     * Its body type, ParamsForOtpNewLoginFlow, is the one
     * OtpVerificationPresenter.verifyOtpNewLoginFlow receives.
     */
    @POST("otpVerificationResponse")
    Call<OtpResponseNewLoginFlow> otpVerificationResponse(@Body ParamsForOtpNewLoginFlow params);

    /**
     * LoyaltyPointsPresenter.getUserLoyaltyHistory receives this same request type, so it can be
     * passed through unchanged.
     */
    @POST("userLoyaltyHistory")
    Call<LoyaltyHistoryResponse> userLoyaltyHistory(@Body LoyaltyHistoryRequest params);

    /**
     * OrderHistoryPresenter.getAllOrderHistory takes a token and a merchant id as Strings, while
     * this call takes an OrderHistoryRequest body.
     */
    @POST("getOrderHistory")
    Call<OrderHistoryRespons> getOrderHistory(@Body OrderHistoryRequest params);

    /**
     * A non-2xx reply has no body model; its text can be read with ConstantMethods.errorText.
     */
    @POST("getAllNotifications")
    Call<Response_Notification> getAllNotifications(@Body Param_Notification params);
}
