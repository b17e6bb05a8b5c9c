/*
 * Robolectric tests for the login screens. Each test types into fields, clicks a button, and waits
 * for the toast, dialog or started activity that follows. A test backend supplies the OTP it
 * issued to a number and can be stopped. The flag KEY_IS_NEW_LOGIN_AVAILABLE, saved before
 * LoginRegister launches, selects the new or the old flow. proceed chains the flag, the mobile
 * number and the click, and follows the started intent to whichever screen the flow opens next.
 * Success is judged from stored preferences: the login flag, a 32-character token, and the
 * client's mobile and name.
 */
package com.obsano;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obsano.activity.FindRestaurant;
import com.obsano.activity.ForgotPassword;
import com.obsano.activity.LoginRegister;
import com.obsano.activity.MobileVerification;
import com.obsano.activity.OtpVerification;
import com.obsano.activity.ResetPassword;
import com.obsano.activity.SignIn;
import com.obsano.activity.SignUp;
import com.obsano.rest_client.RestClient;
import com.obsano.utils.Constants;
import com.obsano.utils.PreferenceStorage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mobile number, the OTP in the new and the old flow, password sign-in, sign-up
 * with mobile verification, forgot and reset password.
 */
public class LoginTest extends AppTestCase {
    /**
     * Two numbers the backend already knows. In the tests, ASHA has client id 1001 and password
     * asha1234, and RAVI has client id 1002 and reaches the OTP screen in the old flow. The
     * 90000000xx numbers are new clients.
     */
    static final String ASHA = "9876543210", RAVI = "9123456780";

    void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks the view and answers the text of the toast that follows. */
    String toast(Activity screen, int id) throws Exception {
        // The count is read before the click, so only a toast shown after the click can end the
        // wait.
        final int shown = ShadowToast.shownToastCount();
        screen.findViewById(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return toast();
    }

    /** Clicks the view and answers the message of the dialog that follows. */
    String dialog(Activity screen, int id) throws Exception {
        // The dialog shown before the click is remembered, so the wait ends only on a different
        // dialog that is showing.
        final Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(id).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        // Reads the standard android.R.id.message view of the dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Clicks the view and waits for the screen to open another. */
    void clickAndWait(final Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        // peekNextStartedActivity leaves the intent queued so that follow can use it. A finishing
        // screen also ends the wait, for flows that close instead of starting another screen.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null || screen.isFinishing());
    }

    /** LoginRegister as the menu opens it (the flow as Splash stored it), after the outlet pick. */
    LoginRegister login(boolean newFlow, Intent intent) {
        prefs.saveBooleanData(PreferenceStorage.KEY_IS_NEW_LOGIN_AVAILABLE, newFlow);
        prefs.saveStringData(PreferenceStorage.KEY_SELECTED_MERCHANTID, "101");
        // Callers pass their own intent to add extras, such as the cart checkpoint.
        return launch(LoginRegister.class, intent == null ? new Intent(app, LoginRegister.class) : intent);
    }

    Activity proceed(boolean newFlow, String mobile, Class<? extends Activity> next) throws Exception {
        LoginRegister login = login(newFlow, null);
        type(login, R.id.etEnterMobile, mobile);
        clickAndWait(login, R.id.btnProceed);
        return follow(login, next);
    }

    /** Resend is refused during the 30 s countdown and sends a new OTP after it. */
    String resendAfterCountdown(Activity otp) throws Exception {
        // The first resend is refused during the countdown. Idling the main looper for 30 seconds
        // runs out the countdown, so the second resend reaches the backend.
        assertEquals("Please wait..", toast(otp, R.id.btnResendOtp));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        return toast(otp, R.id.btnResendOtp);
    }

    void passwords(Activity screen, int first, String one, int second, String two) {
        type(screen, first, one);
        type(screen, second, two);
    }

    void assertLoggedIn(String mobile) {
        assertTrue(prefs.isLoggedIN(PreferenceStorage.KEY_ISLOGGEDIN));
        // Only the length is checked, because the token's value comes from the backend.
        assertEquals(32, prefs.getStringData(PreferenceStorage.KEY_CLIENT_TOKEN).length());
        assertEquals(mobile, prefs.getStringData(PreferenceStorage.KEY_CLIENT_MOBILE));
    }

    /** Signs in at SignIn and waits for the outlets to open. */
    void signIn(Activity signIn, String password) throws Exception {
        type(signIn, R.id.etSignInPassword, password);
        clickAndWait(signIn, R.id.btnSignIn);
        follow(signIn, FindRestaurant.class);
    }

    /** From SignIn to the OTP screen of the forgotten password. */
    Activity forgotPassword(Activity signIn) throws Exception {
        signIn.findViewById(R.id.txtForgotPassword).performClick();
        Activity forgot = follow(signIn, ForgotPassword.class);
        // The mobile field is not edited here, so the OTP is requested for the number carried over
        // from SignIn.
        clickAndWait(forgot, R.id.btnRequestOtp);
        return follow(forgot, OtpVerification.class);
    }

    @Test
    public void mobileNumberStartsEitherFlow() throws Exception {
        // In the new flow, a known number goes straight to the OTP screen with the name filled in
        // and the referral field hidden. In the old flow, the same number goes to SignIn with the
        // mobile passed on and filled in.
        Activity otp = proceed(true, ASHA, OtpVerification.class);
        assertEquals("1001", prefs.getStringData(PreferenceStorage.KEY_CLIENT_ID));
        assertEquals("Asha Rao", ((EditText) otp.findViewById(R.id.etUserName)).getText().toString());
        assertEquals(View.GONE, otp.findViewById(R.id.etReferalCode).getVisibility());
        Activity signIn = proceed(false, ASHA, SignIn.class);
        assertEquals(ASHA, signIn.getIntent().getStringExtra("user_mobile"));
        assertEquals(ASHA, ((EditText) signIn.findViewById(R.id.etSignInMobile)).getText().toString());
    }

    @Test
    public void newFlowOtpLogsIn() throws Exception {
        String mobile = "9000000002";
        Activity otp = proceed(true, mobile, OtpVerification.class);
        // A new number in the new flow gets the referral field, and its resend message differs
        // from the old flow's message at 650.
        assertEquals(View.VISIBLE, otp.findViewById(R.id.etReferalCode).getVisibility());
        assertEquals("OTP has been sent successfully", resendAfterCountdown(otp));
        type(otp, R.id.etUserName, "Meera");
        type(otp, R.id.etOtpEntered, backend.otp(mobile));
        clickAndWait(otp, R.id.btnOtpVerify);
        follow(otp, FindRestaurant.class);
        assertTrue(otp.isFinishing());
        assertLoggedIn(mobile);
        assertEquals("Meera", prefs.getStringData(PreferenceStorage.KEY_CLIENT_NAME));
    }

    @Test
    public void oldFlowOtpLogsIn() throws Exception {
        Activity otp = proceed(false, RAVI, OtpVerification.class);
        assertEquals(RAVI, otp.getIntent().getStringExtra("u_mobile"));
        assertEquals("1002", prefs.getStringData(PreferenceStorage.KEY_CLIENT_ID));
        // The old flow hides the name field on the OTP screen.
        assertEquals(View.GONE, otp.findViewById(R.id.etUserName).getVisibility());
        assertEquals("A new verification code has been sent to " + RAVI, resendAfterCountdown(otp));
        type(otp, R.id.etOtpEntered, backend.otp(RAVI));
        clickAndWait(otp, R.id.btnOtpVerify);
        follow(otp, FindRestaurant.class);
        assertLoggedIn(RAVI);
    }

    @Test
    public void signInWithPassword() throws Exception {
        signIn(proceed(false, ASHA, SignIn.class), "asha1234");
        assertLoggedIn(ASHA);
    }

    @Test
    public void signUpThenMobileVerification() throws Exception {
        String mobile = "9000000003";
        Activity signUp = proceed(false, mobile, SignUp.class);
        // An unknown number in the old flow opens SignUp with the mobile passed in "u_mobile" and
        // filled in.
        assertEquals(mobile, signUp.getIntent().getStringExtra("u_mobile"));
        assertEquals(mobile, ((EditText) signUp.findViewById(R.id.etSignUpMobile)).getText().toString());
        type(signUp, R.id.etSignUpName, "Kiran");
        type(signUp, R.id.etSignUpEmail, "kiran@example.com");
        passwords(signUp, R.id.etSignUpPassword, "kiran6", R.id.etSignUpConfirmPassword, "kiran6");
        clickAndWait(signUp, R.id.btnSignUp);
        Activity verify = follow(signUp, MobileVerification.class);
        // The new client's id 1003 is passed to the verification screen.
        assertEquals("1003", verify.getIntent().getStringExtra("client_id"));
        // Resend OTP: a new code; the old one no longer verifies
        String old = backend.otp(mobile);
        assertEquals("A new verification code has been sent to " + mobile, toast(verify, R.id.btnResendOtp));
        // Calls the verification API directly with the superseded code; the backend answers code
        // "2" instead of accepting it.
        assertEquals("2", RestClient.getApiClient(Constants.baseUrl).getOtpVerfication(Constants.API_KEY, Constants.Hack_api_key,
                Constants.MERCHANT_ID_Major, "1003", old, null).execute().body().getCode());
        type(verify, R.id.etEnterOTP, backend.otp(mobile));
        assertEquals("Success", toast(verify, R.id.btnSubmitOtp));

        // verified, the new client signs in with the password it chose
        signIn(proceed(false, mobile, SignIn.class), "kiran6");
        assertLoggedIn(mobile);
    }

    @Test
    public void forgotAndResetPassword() throws Exception {
        Activity signIn = proceed(false, ASHA, SignIn.class);
        Activity otp = forgotPassword(signIn);
        type(otp, R.id.etOtpEntered, backend.otp(ASHA));
        clickAndWait(otp, R.id.btnOtpVerify);
        Activity reset = follow(otp, ResetPassword.class);
        // Reset checks for empty fields first, then that the passwords match, and only then calls
        // the backend; success finishes the screen.
        assertEquals("Please enter all fields", toast(reset, R.id.btnResetPassword));
        passwords(reset, R.id.etPassword_1, "asha5678", R.id.etPassword_2, "asha5679");
        assertEquals("Password do not matched", toast(reset, R.id.btnResetPassword));
        type(reset, R.id.etPassword_2, "asha5678");
        assertEquals("Your password has been changed", toast(reset, R.id.btnResetPassword));
        assertTrue(reset.isFinishing());
        String token = prefs.getStringData(PreferenceStorage.KEY_CLIENT_TOKEN);

        // The SignIn screen under the reset flow is still open and is reused. The old password is
        // now refused, and the new one signs in.
        type(signIn, R.id.etSignInPassword, "asha1234");
        assertEquals("The password is incorrect", dialog(signIn, R.id.btnSignIn));
        signIn(signIn, "asha5678");
        // Signing in with the new password leaves the stored token unchanged.
        assertEquals(token, prefs.getStringData(PreferenceStorage.KEY_CLIENT_TOKEN));
    }

    @Test
    public void forgotPasswordForAnEditedNumber() throws Exception {
        Activity signIn = proceed(false, ASHA, SignIn.class);
        signIn.findViewById(R.id.txtForgotPassword).performClick();
        Activity forgot = follow(signIn, ForgotPassword.class);
        // The number is edited on the forgot-password screen, so the OTP goes to RAVI and RAVI's
        // code is the one that verifies.
        type(forgot, R.id.etUserMobile, RAVI);
        clickAndWait(forgot, R.id.btnRequestOtp);
        Activity otp = follow(forgot, OtpVerification.class);
        type(otp, R.id.etOtpEntered, backend.otp(RAVI));
        clickAndWait(otp, R.id.btnOtpVerify);
        follow(otp, ResetPassword.class);
    }

    /** Every call answered 404 "Not found", then no server at all: each screen reports it. */
    @Test
    public void serverErrorsAreReported() throws Exception {
        // All three screens are opened and filled in while the backend is reachable, so only their
        // final clicks meet the errors.
        Activity otp = proceed(false, RAVI, OtpVerification.class);
        type(otp, R.id.etOtpEntered, backend.otp(RAVI));
        Activity signIn = proceed(false, ASHA, SignIn.class);
        type(signIn, R.id.etSignInPassword, "asha1234");
        Activity signUp = proceed(false, "9000000005", SignUp.class);
        type(signUp, R.id.etSignUpName, "Kiran");
        type(signUp, R.id.etSignUpEmail, "kiran@example.com");
        passwords(signUp, R.id.etSignUpPassword, "kiran6", R.id.etSignUpConfirmPassword, "kiran6");
        // Changing "/api/" to "/gone/" in the base URL makes calls reach the server at a path it
        // doesn't serve. OTP verify then shows the server's "Not found", while sign-in and sign-up
        // show Constants.errorMessage.
        Constants.baseUrl = Constants.baseUrl.replace("/api/", "/gone/");
        assertEquals("Not found", dialog(otp, R.id.btnOtpVerify));
        assertEquals(Constants.errorMessage, dialog(signIn, R.id.btnSignIn));
        assertEquals(Constants.errorMessage, dialog(signUp, R.id.btnSignUp));
        backend.stop();
        // After the backend stops, a failed connection also produces Constants.errorMessage.
        assertEquals(Constants.errorMessage, dialog(signUp, R.id.btnSignUp));
    }

    @Test
    public void presentersCheckTheFieldsInOrder() throws Exception {
        LoginRegister login = login(false, null);
        TextView err = login.findViewById(R.id.txtLoginErr);
        login.findViewById(R.id.btnProceed).performClick();
        // An empty mobile shows the error inline in txtLoginErr, not in a toast.
        assertEquals(login.getString(R.string.errEnterMobile), err.getText().toString());
        type(login, R.id.etEnterMobile, "987654321");
        login.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please enter correct mobile number", err.getText().toString());
        // A 9-digit number is rejected before any request is made, so no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        Activity otp = proceed(true, "9000000004", OtpVerification.class);
        assertEquals(Constants.noEmptyFieldMsg, toast(otp, R.id.btnOtpVerify));
        type(otp, R.id.etOtpEntered, backend.otp("9000000004"));
        // For a new number, entering the OTP alone is not enough; the name field is still empty.
        assertEquals(Constants.noEmptyFieldMsg, toast(otp, R.id.btnOtpVerify));

        Activity signIn = proceed(false, ASHA, SignIn.class);
        assertEquals(Constants.noEmptyFieldMsg, toast(signIn, R.id.btnSignIn));
        type(signIn, R.id.etSignInPassword, "asha1");
        assertEquals("Password must have at least 6 characters", toast(signIn, R.id.btnSignIn));

        Activity signUp = proceed(false, "9000000005", SignUp.class);
        assertEquals(Constants.noEmptyFieldMsg, toast(signUp, R.id.btnSignUp));
        type(signUp, R.id.etSignUpName, "Kiran");
        // The email is checked before the password length, and the length before the match: the
        // passwords "abc" and "abd" fail on length once the email is valid.
        type(signUp, R.id.etSignUpEmail, "kiran.example.com");
        passwords(signUp, R.id.etSignUpPassword, "abc", R.id.etSignUpConfirmPassword, "abd");
        assertEquals("Please enter a valid email", toast(signUp, R.id.btnSignUp));
        type(signUp, R.id.etSignUpEmail, "kiran@example.com");
        assertEquals("Password must have at least 6 characters", toast(signUp, R.id.btnSignUp));
        passwords(signUp, R.id.etSignUpPassword, "kiran6", R.id.etSignUpConfirmPassword, "kiran7");
        assertEquals("Passwords do not match", toast(signUp, R.id.btnSignUp));

        signIn.findViewById(R.id.txtForgotPassword).performClick();
        Activity forgot = follow(signIn, ForgotPassword.class);
        type(forgot, R.id.etUserMobile, "");
        // The spelling "Plese" is what the screen shows.
        assertEquals("Plese enter Mobile", toast(forgot, R.id.btnRequestOtp));
    }

    @Test
    public void wrongCodesAndPasswordsAreRefused() throws Exception {
        Activity otp = proceed(true, "9000000002", OtpVerification.class);
        type(otp, R.id.etUserName, "Meera");
        type(otp, R.id.etOtpEntered, "x");
        // In the new flow, a wrong OTP and an unknown referral code are reported in toasts.
        assertEquals("The OTP is incorrect", toast(otp, R.id.btnOtpVerify));
        type(otp, R.id.etOtpEntered, backend.otp("9000000002"));
        type(otp, R.id.etReferalCode, "NOSUCH");
        assertEquals("The referral code is not valid", toast(otp, R.id.btnOtpVerify));

        otp = proceed(false, RAVI, OtpVerification.class);
        type(otp, R.id.etOtpEntered, "x");
        // In the old flow, a wrong OTP is reported in a dialog with Constants.inCorrectOtp
        // instead.
        assertEquals(Constants.inCorrectOtp, dialog(otp, R.id.btnOtpVerify));

        Activity signIn = proceed(false, ASHA, SignIn.class);
        type(signIn, R.id.etSignInPassword, "asha12345");
        assertEquals("The password is incorrect", dialog(signIn, R.id.btnSignIn));
        otp = forgotPassword(signIn);
        type(otp, R.id.etOtpEntered, "x");
        // A wrong code in the forgot-password flow gets yet another message, and no step in this
        // test logs the user in.
        assertEquals("verification code is invalid", toast(otp, R.id.btnOtpVerify));
        assertFalse(prefs.isLoggedIN(PreferenceStorage.KEY_ISLOGGEDIN));
    }

    @Test
    public void loginBegunAtTheCartReturnsThere() throws Exception {
        // Runs the cart-started login in the old flow and then the new flow with the same number.
        for (boolean newFlow : new boolean[]{false, true}) {
            // The checkpoint is saved both in the preferences and as an intent extra before each
            // launch.
            prefs.saveStringData(PreferenceStorage.KEY_LOGIN_CHECKPOINT, Constants.checkPoint);
            LoginRegister login = login(newFlow, new Intent(app, LoginRegister.class)
                    .putExtra(Constants.checkPoint, Constants.checkPoint));
            type(login, R.id.etEnterMobile, RAVI);
            clickAndWait(login, R.id.btnProceed);
            Activity otp = follow(login, OtpVerification.class);
            type(otp, R.id.etUserName, "Ravi");
            type(otp, R.id.etOtpEntered, backend.otp(RAVI));
            clickAndWait(otp, R.id.btnOtpVerify);
            assertTrue(otp.isFinishing());
            // Logging in from the cart finishes the OTP screen without starting anything, so the
            // user goes back to the cart, and the stored checkpoint is cleared.
            assertNull(shadowOf(otp).getNextStartedActivity());
            assertEquals("", prefs.getStringData(PreferenceStorage.KEY_LOGIN_CHECKPOINT));
        }
    }
}
