package com.oblatix.utility;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;

import com.oblatix.R;
import com.oblatix.networkcall.Errors;

import java.util.Locale;

/**
 * Shared helpers for the screens: the request progress dialog, message dialogs, the connection
 * check, the text of a failed request, email checks and rating formatting.
 */
public class Utils {

    public static ProgressDialog progressDialog(Context context) {
        ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        return pDialog;
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows the message with an OK button that only closes it.
     */
    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.app_name))
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Shows the message with an OK button that closes it and then runs listener.
     */
    public static void showDialogAction(Context context, String message, final View.OnClickListener listener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.app_name))
                .setMessage(message)
                .setCancelable(false)
                .create();
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onClick(alertDialog.getButton(which));
            }
        });
        alertDialog.show();
    }

    public static void dialog(Context context, String message) {
        showDialog(context, message);
    }

    /**
     * error is VolleyError.toString(), which starts with the error's class name, the names that
     * Errors holds.
     */
    public static void getErrors(Context context, String error) {
        if (error.startsWith(Errors.TIME_OUT)) {
            showDialog(context, Errors.NO_INTERNET);
        } else if (error.startsWith(Errors.SERVER_ERROR)) {
            showDialog(context, "Server error, please try again later");
        } else {
            showDialog(context, "Something went wrong, please try again");
        }
    }

    public static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * "3.456" gives "3.5" and "4" gives "4.0". Text that is not a number is returned as it is.
     */
    public static String forOneDecimal(String value) {
        try {
            return String.format(Locale.US, "%.1f", Double.parseDouble(value));
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
