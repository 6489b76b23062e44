/*
 * AlertDialog subclass whose builder produces a ZiDiYi_Dialog filled from set_sex_dialog, wiring
 * two text views to the stored listeners. A tap on txt_boy reports BUTTON_POSITIVE and a tap on
 * txt_girl reports BUTTON_NEGATIVE, each with the dialog as the interface argument. The texts
 * shown come only from the layout.
 */
package com.ixrora.entity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.yunjiebid.R;

public class ZiDingyi_SetSexDialog extends AlertDialog {
    public ZiDingyi_SetSexDialog(Context context) {
        super(context);
    }

    public ZiDingyi_SetSexDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {


        private Context context;
        DialogInterface.OnClickListener txt_Boy_ClickListener;
        DialogInterface.OnClickListener txt_Girl_ClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Like the other setters, this overwrites the stored listener and returns the builder, so
         * the last setBoy call wins.
         */
        public Builder setBoy(int positiveButtonText,
                              DialogInterface.OnClickListener listener) {

            this.txt_Boy_ClickListener = listener;
            return this;
        }

        public Builder setBoy(DialogInterface.OnClickListener listener) {

            this.txt_Boy_ClickListener = listener;
            return this;
        }


        public Builder setGirl(int negativeButtonText,
                               DialogInterface.OnClickListener listener) {
            this.txt_Girl_ClickListener = listener;
            return this;
        }

        public Builder setGirl(DialogInterface.OnClickListener listener) {
            this.txt_Girl_ClickListener = listener;
            return this;
        }

        @SuppressLint("InflateParams")
        public ZiDiYi_Dialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Built with the Dialog theme and returned unshown, so the caller must call show() on
            // the result.
            final ZiDiYi_Dialog dialog = new ZiDiYi_Dialog(context, R.style.Dialog);
            View customView = inflater.inflate(R.layout.set_sex_dialog, null);
            // Unlike the other builders, the layout is given full width and full height.
            dialog.addContentView(customView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            // 添加按钮按钮响应
            if (txt_Boy_ClickListener != null) {
                ((TextView) customView.findViewById(R.id.txt_boy))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the builder's field when the click happens, so replacing
                                // the listener after create changes what this tap calls.
                                txt_Boy_ClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            }

            // Same rules as txt_boy. A missing listener leaves the view inert, and the field is
            // read when the click happens.
            if (txt_Girl_ClickListener != null) {
                ((TextView) customView.findViewById(R.id.txt_girl))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                txt_Girl_ClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
            }

            dialog.setContentView(customView);
            return dialog;
        }
    }
}
