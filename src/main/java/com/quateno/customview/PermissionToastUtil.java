/*
 * Builds custom-view toasts from the application context and centres them on screen. show wraps a
 * drawable in an ImageView. showTxt builds a padded TextView with white text on a dark background
 * and colours the highlight words. Both end in the private show, which sets the view, duration and
 * gravity.
 */
package com.quateno.customview;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.android.library_common.application.SApplication;
import com.dewu.cjldx.R;

import java.util.List;

/**
 * Hints shown as toasts while the user is in a system settings page: a picture, or a text with
 * some words highlighted.
 */
public class PermissionToastUtil {

    public static void show(int drawableRes) {
        Context context = SApplication.getContext();
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(drawableRes);
        show(imageView, Toast.LENGTH_LONG);
    }

    public static void showTxt(String text, boolean isLong) {
        showTxt(text, isLong, null);
    }

    /**
     * isLong: shown for the long toast duration; highlights: words of text to show in colour.
     */
    public static void showTxt(String text, boolean isLong, List<String> highlights) {
        Context context = SApplication.getContext();
        SpannableString content = new SpannableString(text);
        if (highlights != null) {
            for (String word : highlights) {
                // Only the first occurrence of each word is coloured, and a word that does not
                // appear in the text is skipped.
                int start = text.indexOf(word);
                // An empty word would match at index 0 with zero length, so it is skipped as well.
                if (start >= 0 && !word.isEmpty()) {
                    content.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.protocl_color)),
                            start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        TextView textView = new TextView(context);
        // 12 dp in pixels, e.g. 36 px at density 3.0.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundColor(context.getResources().getColor(R.color.transparent_75));
        textView.setTextColor(context.getResources().getColor(R.color.white));
        textView.setText(content);
        show(textView, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    private static void show(View view, int duration) {
        Toast toast = new Toast(SApplication.getContext());
        toast.setView(view);
        toast.setDuration(duration);
        // Centred with no offset, so the hint appears mid-screen instead of at the toast's usual
        // position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
