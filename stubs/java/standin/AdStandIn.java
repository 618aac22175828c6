/*
 * Shared part of the plain stand-ins for the two outside ad SDKs (com.qq.e and
 * com.bytedance.sdk.openadsdk, not served by any registry): the placeholder view that every
 * stand-in ad shows ("AD" on a solid colour; a tap on it is the ad's click), the dialog that
 * full-screen ads show in, and the main-thread posting their callbacks come on.
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class AdStandIn {

    /** How long a splash ad stays before it is dismissed, in ms. */
    public static final long SPLASH_MILLIS = 3000;

    private AdStandIn() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }

    /**
     * A view showing "AD" whose tap runs onClick.
     */
    public static TextView placeholder(Context context, final Runnable onClick) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextSize(24);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1E, 0x5A, 0xA8));
        view.setGravity(Gravity.CENTER);
        view.setMinHeight((int) (100 * context.getResources().getDisplayMetrics().density));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        return view;
    }

    /**
     * Shows the view in a dialog over the Activity; closing it (back or a tap outside) runs
     * onClosed.
     */
    public static Dialog showDialog(Activity activity, View content, final Runnable onClosed) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(content);
        dialog.setOnDismissListener(d -> onClosed.run());
        dialog.show();
        return dialog;
    }

    /**
     * Runs r once the view is in a window (at once if it already is).
     */
    public static void whenShown(final View view, final Runnable r) {
        if (view.isAttachedToWindow()) {
            post(r);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(r);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
