/*
 * Collects a password for the scanned network passed in the "info" argument and hands it to
 * WifiConnectingDialog. Text edits drive whether Connect is enabled. An optional "isPasswordError"
 * argument switches the hint to an error colour. The keyboard is raised once the view is set up
 * and hidden again by both dismiss overrides before the dialog goes. The share toggle's selected
 * state is sent with the password and also decides whether the description text carries a
 * clickable link that opens WebActivity.
 */
package com.ixvirex.mjpet.wifi;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ixvirex.mjpet.MyApplication;
import com.ixvirex.mjpet.R;
import com.ixvirex.mjpet.ui.activity.WebActivity;
import com.ixvirex.mjpet.utils.LogUtils;
import com.ixvirex.mjpet.utils.NetworkUtils;
import com.ixvirex.mjpet.wifi.info.WiFiScanInfo;

import static android.content.Context.INPUT_METHOD_SERVICE;

public class InputWiFiPasswordDialog extends DialogFragment {
    private static final String TAG = "yy";

    private WiFiScanInfo mInfo;
    private boolean isPasswordError;
    TextView mTvTitle;
    EditText mEtPassword;
    TextView mTvConnect;
    ImageView mSharePassword;
    TextView mShareText;
    ImageView mShowPassword;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the dialog content is set, which is why it
        // happens here rather than in onViewCreated. The transparent background lets the inflated
        // layout supply the dialog's visible shape.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.connect_wifi_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments can be absent. Without "info" there is no network to connect to, so the dialog
        // closes and returns before any view lookup or use of mInfo.SSID.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mInfo = bundle.getParcelable("info");
            isPasswordError = bundle.getBoolean("isPasswordError");
        }

        if (mInfo == null) {
            dismissAllowingStateLoss();
            return;
        }

        mTvTitle = view.findViewById(R.id.tv_title);
        mEtPassword = view.findViewById(R.id.et_password);
        mTvConnect = view.findViewById(R.id.tv_connect);
        mSharePassword = view.findViewById(R.id.share_password);
        mShareText = view.findViewById(R.id.sh_checkbox_selected_title);
        mShowPassword = view.findViewById(R.id.show_password_button);
        mTvTitle.setText("连接" + mInfo.scanResult.SSID);
        // A failed earlier attempt is shown only through the hint text and its colour, so the
        // input field itself starts empty in both cases.
        if (isPasswordError) {
            mEtPassword.setHint("输入密码错误");
            mEtPassword.setHintTextColor(getResources().getColor(R.color.colorPasswordError));
        } else {
            mEtPassword.setHint("输入密码");
            mEtPassword.setHintTextColor(getResources().getColor(R.color.gray));
        }
        // Every text change re-checks the password rule through refreshConnectBtn. Until the first
        // edit, the Connect button keeps whatever state the layout gives it.
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshConnectBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //调出输入法
        mEtPassword.setFocusable(true);
        mEtPassword.setFocusableInTouchMode(true);
        // Focus is requested first so the keyboard opened below attaches to this field. The post
        // defers the keyboard call until the view has been laid out. toggleSoftInput shows the
        // keyboard when it is hidden, and any exception from the service lookup is only printed so
        // the dialog still opens.
        mEtPassword.requestFocus();
        mEtPassword.post(() -> {
            try {
                InputMethodManager inputManager = (InputMethodManager) MyApplication.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        //取消
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });
        //连接
        mTvConnect.setOnClickListener(v -> {
            // This dialog closes first, and then the connecting dialog is shown with
            // CONNECT_TYPE_TYPED_PASSWORD. The password is passed exactly as typed; the trim in
            // refreshConnectBtn applies only to the length check.
            dismissAllowingStateLoss();
            WifiConnectingDialog dialog = new WifiConnectingDialog();
            Bundle args = new Bundle();
            args.putParcelable("info", mInfo);
            args.putInt("connectType", WifiConnectingDialog.CONNECT_TYPE_TYPED_PASSWORD);
            // The share choice is the selected state of the share image, which the click listener
            // below toggles.
            args.putBoolean("isShare", mSharePassword.isSelected());
            args.putString("password", mEtPassword.getText().toString());
            dialog.setArguments(args);
            dialog.show(getFragmentManager(), "WifiConnectingDialog");
        });

        //默认为选中状态
        mSharePassword.setSelected(true);
        //分享密码描述
        mShareText.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod is what lets the ClickableSpan inside this text receive taps. The
        // first text is built for the selected state to match the default set just above.
        mShareText.setText(getCheckboxSelectTitle(true));
        //选中分享密码
        mSharePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ImageView's selected flag acts as the checkbox value. The description is
                // rebuilt on each toggle so the link part appears only while sharing is selected.
                boolean select = !mSharePassword.isSelected();
                mSharePassword.setSelected(select);
                mShareText.setText(getCheckboxSelectTitle(select));
            }
        });
        mShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The eye button's selected flag mirrors the visibility mode: selected shows plain
                // text through HideReturnsTransformationMethod, unselected masks the text again.
                boolean select = !mShowPassword.isSelected();
                mShowPassword.setSelected(select);
                // Swapping the transformation method resets the cursor, so after either branch the
                // selection is moved back to the end of the text.
                if (select) {
                    //明文显示
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //移动光标
                mEtPassword.setSelection(mEtPassword.getText().length());
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Touches outside the dialog do not close it, leaving Cancel and Connect as the on-screen
        // ways out.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden through the focused view's window token while the dialog window
        // still exists. This is done only when that view is a TextView, which includes the
        // EditText.
        Dialog dialog = getDialog();
        View view = dialog.getCurrentFocus();
        //关闭输入法
        if (view != null) {
            if (view instanceof TextView) {
                InputMethodManager inputManager = (InputMethodManager) MyApplication.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Same keyboard hiding as dismiss, because the cancel, connect and missing-info paths all
        // go through this variant instead.
        Dialog dialog = getDialog();
        View view = dialog.getCurrentFocus();
        //关闭输入法
        if (view != null) {
            if (view instanceof TextView) {
                InputMethodManager inputManager = (InputMethodManager) MyApplication.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        super.dismissAllowingStateLoss();
    }

    private boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * A password is valid only if it is non-null, non-empty and at least 8 characters long, with
     * no upper bound. For example, "abcdefg" (7 characters) fails and "abcdefgh" passes.
     */
    private boolean isValidPassword(String password) {
        if (isEmpty(password)) {
            return false;
        }

        if (password.length() >= 8) {
            return true;
        }
        return false;
    }

    /**
     * Enabled state, background drawable and text colour are switched together so the button looks
     * disabled whenever it cannot be tapped.
     */
    private void refreshConnectBtn() {
        if (isValidPassword(mEtPassword.getText().toString().trim())) {
            mTvConnect.setEnabled(true);
            mTvConnect.setBackground(getResources().getDrawable(R.drawable.wifi_input_ok_button_corner_bg));
            mTvConnect.setTextColor(getResources().getColor(R.color.white));
        } else {
            mTvConnect.setEnabled(false);
            mTvConnect.setBackground(getResources().getDrawable(R.drawable.wifi_input_cancel_button_corner_bg));
            mTvConnect.setTextColor(getResources().getColor(R.color.list_divider_color));
        }
    }

    /**
     * Builds the share description. When selected, it is the two share strings in gray followed by
     * the plan string, which gets its own colour and a click handler. When unselected, it is only
     * the first share string in gray. For example, a 20-character showTv and a 6-character plan
     * title give gray over 0–20, the link over 20–26 and the size span over 0–26.
     */
    public SpannableStringBuilder getCheckboxSelectTitle(boolean isSelect) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        String shareTitle = this.getResources().getString(R.string.connect_sh_can_click_title);
        String showTv = (isSelect) ? shareTitle + this.getResources().getString(R.string.connect_sh_cannot_click_title) : shareTitle;
        stringBuilder.append(showTv);
        int length = 0;
        if (!TextUtils.isEmpty(showTv)) {
            length = showTv.length();
        }

        // Because the span's end is inclusive, the plan text appended next also falls inside this
        // gray span. The spans added over that range afterwards give it its own colour.
        stringBuilder.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.colorGray2)), 0, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        if (isSelect) {
            String planTitle = this.getResources().getString(R.string.connect_sh_selected_plan);
            stringBuilder.append(planTitle);
            // The link starts where the gray text ends. An empty plan title gives startPoint equal
            // to endPoint, a zero-width span.
            int startPoint = length;
            int endPoint;
            if (!TextUtils.isEmpty(planTitle)) {
                endPoint = startPoint + planTitle.length();
            } else {
                endPoint = startPoint;
            }

            stringBuilder.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.oblevel_primary_dark)), startPoint, endPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Tapping the link opens WebActivity with a "url" extra built by NetworkUtils.server
            // from a fixed page address. updateDrawState sets the link colour and removes the
            // default underline.
            stringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    LogUtils.i(TAG, "onClick");
                    Intent intent = new Intent(MyApplication.getContext(),
                            WebActivity.class);
                    intent.putExtra("url", NetworkUtils.server("http://wx.app.example/html/wz_wifi_share.html"));
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    LogUtils.i(TAG, "updateDrawState");
                    ds.setColor(Color.parseColor("#61ABE8"));
                    ds.setUnderlineText(false);
                }
            }, startPoint, endPoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Applied last, over the full final length, so the gray part and the link part share one
        // 11 dip text size.
        stringBuilder.setSpan(new AbsoluteSizeSpan(11, true), 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return stringBuilder;
    }
}
