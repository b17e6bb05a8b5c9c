package com.obsano.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.util.List;

/**
 * Dialogs and outgoing intents shared by the screens.
 */
public class Dialogs {

    /**
     * An alert whose only button closes it.
     */
    public static void showSimpleAlertWithDisMissBtn(Context mCtx, String title, String msg, String btnText) {
        standardDialogShow_1btn(mCtx, title, msg, btnText, "false");
    }

    /**
     * An alert with one button. finishActivity "true" also closes the calling screen when the
     * button is pressed; any other value only closes the alert.
     */
    public static void standardDialogShow_1btn(final Context mCtx, String title, String msg, String btnText, final String finishActivity) {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(mCtx);
        aBuilder.setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if ("true".equals(finishActivity) && mCtx instanceof Activity) {
                            ((Activity) mCtx).finish();
                        }
                    }
                });
        aBuilder.show();
    }

    public static void showErrorDialogBox(Context mCtx, String msg) {
        showSimpleAlertWithDisMissBtn(mCtx, "Error", msg, "OK");
    }

    /**
     * Lists the selected outlet's offers, one per line.
     */
    public static void ShowOffersDialog(Context mCtx, List<String> offers) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < offers.size(); i++) {
            if (i > 0) {
                stringBuilder.append("\n\n");
            }
            stringBuilder.append(offers.get(i));
        }
        showSimpleAlertWithDisMissBtn(mCtx, "Offers", stringBuilder.toString(), "OK");
    }

    /**
     * Opens this app's page in the store app, or in the browser when no store app is installed.
     */
    public static void GoToPlayStore(Context mCtx) {
        String packageName = mCtx.getPackageName();
        try {
            mCtx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            mCtx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Shares the app's store link, with the user's referral code when there is one.
     */
    public static void shareApp(Context mCtx, String referralCode) {
        String shareText = "Order your food with our app: https://play.google.com/store/apps/details?id=" + mCtx.getPackageName();
        if (!TextUtils.isEmpty(referralCode)) {
            shareText = shareText + "\nUse my referral code " + referralCode + " when you sign up.";
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        mCtx.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
