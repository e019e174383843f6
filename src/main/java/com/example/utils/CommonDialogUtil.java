/*
 * Builds a two-button confirmation dialog from the view_common_dialog layout and sizes it to 80%
 * of the screen width. Each button is wired to an internal proxy listener that first dismisses the
 * dialog and then forwards the click to the callback set with setLeftListener or setRightListener,
 * so callbacks can be set any time before the user taps. The four-argument constructor hides the
 * title, and the five-argument one delegates to it and then shows the title. Nothing is displayed
 * until showDialog is called.
 */
package com.example.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.mywork.R;

@SuppressLint("InflateParams")
public class CommonDialogUtil {
    private Context mContext;
    private TextView txt_title;
    private TextView txt_message;
    private Button btn_left;
    private Button btn_right;
    private Dialog mDialog;
    private View.OnClickListener mLeftListener;
    private View.OnClickListener mRightListener;

    /**
     * Dismisses before forwarding, so the dialog is already closed when the caller's callback
     * runs. With no right listener set, a tap only closes the dialog.
     */
    private View.OnClickListener mRightProxyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mDialog.dismiss();
            if (mRightListener != null) {
                mRightListener.onClick(v);
            }
        }
    };

    /**
     * Same dismiss-then-forward order as the right proxy, for the left button.
     */
    private View.OnClickListener mLeftProxyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mDialog.dismiss();
            if (mLeftListener != null) {
                mLeftListener.onClick(v);
            }
        }
    };

    /**
     * A null leftText or rightText keeps the button label defined in the layout. The context must
     * be an Activity, because its window manager is read for the screen width and the cast below
     * fails for any other Context.
     */
    public CommonDialogUtil(Context context, String message, String leftText, String rightText) {
        mDialog = new Dialog(context, R.style.tvlist_dialog);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_common_dialog, null);
        Window window = mDialog.getWindow();
        window.setContentView(view);

        txt_title = (TextView) view.findViewById(R.id.dialog_title);
        txt_title.setVisibility(View.GONE);

        txt_message = (TextView) view.findViewById(R.id.dialog_message);
        txt_message.setText(message);

        btn_left = (Button) view.findViewById(R.id.dialog_btn_left);
        if (leftText != null) {
            btn_left.setText(leftText);
        }
        btn_left.setOnClickListener(mLeftProxyListener);

        btn_right = (Button) view.findViewById(R.id.dialog_btn_right);
        if (rightText != null) {
            btn_right.setText(rightText);
        }
        btn_right.setOnClickListener(mRightProxyListener);

        WindowManager windowManager = ((Activity) mContext).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // Example: a display 1080 pixels wide gives a dialog width of (int)(1080 * 0.8) = 864
        // pixels. The height keeps whatever the dialog style sets.
        lp.width = (int) (display.getWidth() * 0.8);
        mDialog.getWindow().setAttributes(lp);
    }

    public CommonDialogUtil(Context context, String title, String message, String leftText, String rightText) {
        this(context, message, leftText, rightText);
        // The delegated constructor has just hidden the title, so it is made visible again here.
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
    }

    public void setRightListener(View.OnClickListener rightListener) {
        this.mRightListener = rightListener;
    }

    public void setLeftListener(View.OnClickListener leftListener) {
        this.mLeftListener = leftListener;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void showDialog() {
        mDialog.show();
    }
}
