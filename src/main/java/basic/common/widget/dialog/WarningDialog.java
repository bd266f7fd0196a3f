/*
 * Shows a rating prompt as a dialog fragment. The positive button runs rate(), which records the
 * google_comment flag in private preferences and then opens this app's store listing. The negative
 * button only dismisses, so the flag stays unset.
 */
package basic.common.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import basic.common.log.LoggerUtil;

import com.kx.android.mxtsj.R;

/**
 * 评分提示：去 Google Play 评分后记下 google_comment，不再提示
 */
public class WarningDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> rate())
                .setNegativeButton(R.string.rate_later, (dialog, which) -> dismiss())
                .create();
    }

    private void rate() {
        Context ctx = getActivity();
        // The flag is saved before the store is opened, so it is set even when no store app is
        // present and the catch below only logs.
        ctx.getSharedPreferences("myAccountPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("google_comment", true).apply();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName()));
        // Limiting the intent to the Play Store package keeps other market: handlers from being
        // offered; if that app is absent, startActivity throws ActivityNotFoundException.
        intent.setPackage("com.android.vending");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LoggerUtil.e("WarningDialog", "Play Store not found");
        }
        dismiss();
    }
}
