/*
 * Shows short toasts, either with a context passed on each call or with one stored by initial. The
 * context-free show methods do nothing until initial has been called, but make(int, int) uses the
 * stored context directly and needs it set. The make methods build a centered toast from the
 * common_toast_view layout and return it without showing it, so the caller must call show().
 */
package com.example.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mywork.R;

public class ToastUtil {
    /**
     * Shared by every context-free show and make call, and set only by initial.
     */
    private static Context mContext;

    private ToastUtil() {

    }

    public static void initial(Context context) {
        mContext = context;
    }

    public static void show(String msg) {
        if (mContext != null) {
            show(mContext, msg);
        }
    }

    public static void show(int message_id) {
        if (mContext != null) {
            show(mContext, message_id);
        }
    }

    public static void show(Context context, int message_id) {
        // Resolves the string resource, then delegates to the text overload.
        show(context, context.getResources().getString(message_id));
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static Toast make(Context context, int icon_id, int message_id) {
        return make(context, icon_id, context.getResources().getString(message_id));
    }

    public static Toast make(int icon_id, int message_id) {
        // No null check here, unlike show, so initial must have run first.
        return make(mContext, icon_id, mContext.getResources().getString(message_id));
    }

    /**
     * An icon_id of 0 or less, or an empty msg, leaves the layout's default image or text in
     * place.
     */
    public static Toast make(Context context, int icon_id, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_toast_view, null);
        ImageView img_icon = (ImageView) view.findViewById(R.id.img_icon);
        TextView txt_message = (TextView) view.findViewById(R.id.txt_message);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (icon_id > 0) {
            img_icon.setImageResource(icon_id);
        }
        if (!StringUtils.isEmpty(msg)) {
            txt_message.setText(msg);
        }
        toast.setView(view);
        return toast;
    }

}
