/*
 * Stand-in for the merchant's ordering platform: the client accounts. Both login flows (mobile
 * check, OTP, password sign-in, sign-up, forgot and new password), the device token and the
 * address book. OTPs are random, kept per client and written to the log (the SMS gateway is a
 * host); a verified OTP or a right password answers the client's token, which identifies the
 * client in the other calls.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static backend.BackendServer.obj;
import static backend.BackendServer.str;

final class AccountApi {

    /** The messages the app's old-flow OTP screen takes as a failed check. */
    private static final String WRONG_CODE = "verification code is invalid";
    private static final String UNKNOWN_CLIENT = "validation type unrecognize";

    private final Store store;

    AccountApi(BackendServer server) {
        store = server.store;
        server.form("getLoginOrReigster", this::loginOrRegister);
        server.form("getOtpVerfication", this::otpVerification);
        server.form("resendMobileCode", this::resendMobileCode);
        server.form("getSignInResponse", this::signIn);
        server.form("getSignupResponse", this::signUp);
        server.form("reqOtpForgotPassword", this::resendMobileCode);
        server.form("VerifyForgotPasswordCode", this::verifyForgotPasswordCode);
        server.form("setNewPassword", this::setNewPassword);
        server.form("getRegisterMobileResponse", this::registerMobile);
        server.form("getAddressBook", this::addressBook);
        server.json("getOtpResponse", this::otpRequest);
        server.json("otpVerificationResponse", this::otpCheck);
    }

    private static boolean isMobile(String mobile) {
        return mobile.matches("\\d{10}");
    }

    /**
     * Old flow: "login" for a verified client with a password, "mobile_verification" (with a new
     * OTP) for another known client, "register" for an unknown mobile.
     */
    private Object loginOrRegister(JsonObject in) {
        String mobile = str(in, "mobile");
        if (!isMobile(mobile)) {
            return obj("code", "2", "msg", "Enter a valid 10 digit mobile number", "details", obj("client_id", "", "next_step", ""));
        }
        Store.Client client = store.clientsByMobile.get(mobile);
        if (client == null) {
            return obj("code", "1", "msg", "New mobile number", "details", obj("client_id", "", "next_step", "register"));
        }
        if (client.verified && !client.password.isEmpty()) {
            return obj("code", "1", "msg", "Enter your password", "details", obj("client_id", client.id, "next_step", "login"));
        }
        store.sendOtp(client);
        return obj("code", "1", "msg", "A verification code has been sent to " + mobile,
                "details", obj("client_id", client.id, "next_step", "mobile_verification"));
    }

    /** Old flow: checks the client's OTP; a right one verifies the mobile and answers the token. */
    private Object otpVerification(JsonObject in) {
        Store.Client client = store.clientById(str(in, "client_id"));
        if (client == null) {
            client = store.clientsByMobile.get(str(in, "mobile"));
        }
        if (client == null) {
            return obj("code", "3", "msg", UNKNOWN_CLIENT);
        }
        if (!store.checkOtp(client, str(in, "code"))) {
            return obj("code", "2", "msg", WRONG_CODE);
        }
        client.verified = true;
        return obj("code", "1", "msg", "Your mobile number is verified", "details", obj("token", client.token));
    }

    /** A new OTP for a known mobile: the old flow's resend, and the forgot-password request. */
    private Object resendMobileCode(JsonObject in) {
        Store.Client client = store.clientsByMobile.get(str(in, "mobile"));
        if (client == null) {
            return obj("code", "2", "msg", "This mobile number is not registered");
        }
        store.sendOtp(client);
        return obj("code", "1", "msg", "A new verification code has been sent to " + client.mobile);
    }

    private Object signIn(JsonObject in) {
        Store.Client client = store.clientsByMobile.get(str(in, "mobile"));
        if (client == null) {
            return obj("code", "2", "msg", "This mobile number is not registered");
        }
        if (client.password.isEmpty() || !client.password.equals(str(in, "password"))) {
            return obj("code", "2", "msg", "The password is incorrect");
        }
        return obj("code", "1", "msg", "Welcome back " + client.name, "details", obj("token", client.token));
    }

    /** Creates the client (unverified) with its name and password and sends it an OTP. */
    private Object signUp(JsonObject in) {
        String mobile = str(in, "mobile");
        if (!isMobile(mobile)) {
            return obj("code", "2", "msg", "Enter a valid 10 digit mobile number");
        }
        if (str(in, "name").isEmpty() || str(in, "password").isEmpty()) {
            return obj("code", "2", "msg", "Name and password are required");
        }
        Store.Client client = store.clientsByMobile.get(mobile);
        if (client != null && client.verified) {
            return obj("code", "2", "msg", "This mobile number is already registered. Please sign in.");
        }
        if (client == null) {
            client = store.newClient(mobile);
        }
        client.name = str(in, "name");
        client.password = str(in, "password");
        store.sendOtp(client);
        return obj("code", "1", "msg", "A verification code has been sent to " + mobile, "details", obj("client_id", client.id));
    }

    /** Checks the forgot-password OTP; a right one allows one new password and answers the token setNewPassword takes. */
    private Object verifyForgotPasswordCode(JsonObject in) {
        Store.Client client = store.clientsByMobile.get(str(in, "mobile"));
        if (client == null) {
            client = store.clientById(str(in, "client_id"));
        }
        if (client == null) {
            return obj("code", "2", "msg", "This mobile number is not registered");
        }
        if (!store.checkOtp(client, str(in, "code"))) {
            return obj("code", "2", "msg", WRONG_CODE);
        }
        client.verified = true;
        client.passwordResetAllowed = true;
        return obj("code", "1", "msg", "Code verified. Choose a new password.", "details", obj("token", client.token));
    }

    private Object setNewPassword(JsonObject in) {
        Store.Client client = store.clientByToken(str(in, "client_token"));
        if (client == null) {
            return obj("code", "3", "msg", "Your session has expired. Please try again.");
        }
        if (!client.passwordResetAllowed) {
            return obj("code", "2", "msg", "Verify the code sent to your mobile first");
        }
        if (str(in, "password").isEmpty()) {
            return obj("code", "2", "msg", "Enter a new password");
        }
        client.password = str(in, "password");
        client.passwordResetAllowed = false;
        return obj("code", "1", "msg", "Your password has been changed");
    }

    /** Keeps the device's push token for the client. */
    private Object registerMobile(JsonObject in) {
        Store.Client client = store.clientByToken(str(in, "client_token"));
        if (client == null) {
            return obj("code", 3, "msg", "Unknown client token");
        }
        if (str(in, "device_token").isEmpty()) {
            return obj("code", 2, "msg", "No device token");
        }
        client.deviceToken = str(in, "device_token");
        return obj("code", 1, "msg", "Device registered");
    }

    /** The client's saved addresses (the delivery addresses of its orders); an empty list when none. */
    private Object addressBook(JsonObject in) {
        Store.Client client = store.clientByToken(str(in, "client_token"));
        JsonArray details = new JsonArray();
        if (client == null) {
            return obj("code", 3, "msg", "Unknown client token", "details", details);
        }
        for (Store.Address address : client.addresses) {
            details.add(obj("id", address.id, "address", address.text));
        }
        return obj("code", 1, "msg", "Saved addresses of " + client.name, "details", details);
    }

    /** New flow: sends an OTP to the mobile, creating the client when it is new. */
    private Object otpRequest(JsonObject in) {
        String mobile = str(in, "mobile");
        if (!isMobile(mobile)) {
            return obj("code", 2, "msg", "Enter a valid 10 digit mobile number");
        }
        Store.Client client = store.clientsByMobile.get(mobile);
        if (client == null) {
            client = store.newClient(mobile);
        }
        store.sendOtp(client);
        return obj("code", 1, "msg", "An OTP has been sent to " + mobile,
                "details", obj("client_id", client.id, "name", client.name, "is_referral", client.mayBeReferred));
    }

    /**
     * New flow: checks the OTP; a right one verifies the mobile, keeps the name, credits the
     * referrer of a new client and answers the token.
     */
    private Object otpCheck(JsonObject in) {
        Store.Client client = store.clientById(str(in, "client_id"));
        if (client == null) {
            return obj("code", 3, "msg", "Unknown client. Please enter your mobile number again.");
        }
        String referralCode = str(in, "referral_code");
        Store.Client referrer = null;
        if (!referralCode.isEmpty() && client.mayBeReferred) {
            referrer = store.clientByReferralCode(referralCode);
            if (referrer == null || referrer == client) {
                return obj("code", 2, "msg", "The referral code is not valid");
            }
        }
        if (!store.checkOtp(client, str(in, "otp"))) {
            return obj("code", 2, "msg", "The OTP is incorrect");
        }
        if (!str(in, "name").isEmpty()) {
            client.name = str(in, "name");
        }
        client.verified = true;
        client.mayBeReferred = false;
        if (referrer != null) {
            referrer.points += store.loyaltyRule().get("referral_points").getAsInt();
        }
        return obj("code", 1, "msg", "Welcome " + client.name, "details", obj("token", client.token));
    }
}
