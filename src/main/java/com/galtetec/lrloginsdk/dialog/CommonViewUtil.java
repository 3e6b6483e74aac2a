/*
 * Static helpers that find named items inside an inflated dialog layout through UIManager,
 * configure them (input type, icon, visibility, click handlers) and return the widget the caller
 * needs to read. Two static fields carry state between calls: the agreement check state toggled by
 * setAgreement's listener, and the code button bound by setCode and read back with getCodeBtn.
 * Because both are static, the latest setAgreement or setCode call replaces whatever state an
 * earlier dialog left behind.
 */
package com.galtetec.lrloginsdk.dialog;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtetec.lrloginsdk.utils.BaseUtil;
import com.galtetec.lrsmallsdk.res.UIManager;

public class CommonViewUtil {

    /**
     * Shared by every layout configured through setAgreement and holds only the latest checked
     * state.
     */
    private static boolean isAgreement;
    private static Button mCodeBtn;

    /**
     * Returns null until setCode has run; after that it returns the button from the latest call.
     */
    public static Button getCodeBtn() {
        return mCodeBtn;
    }

    public static void setAgreement(Activity context, View mainLayout, boolean isRegisterAgreement, final Callable<Boolean> call) {
        View itemView = mainLayout.findViewById(UIManager.getID(context, "item_agreement"));
        itemView.setVisibility(View.VISIBLE);
        final ImageView checkImage = itemView.findViewById(UIManager.getID(context, "agreement_btn"));

        View clickTextView = itemView.findViewById(UIManager.getID(context, "agreement_text"));
        TextView protocolTextView = itemView.findViewById(UIManager.getID(context, "protocol_text"));
        View privacyTextView = itemView.findViewById(UIManager.getID(context, "privacy_policy_text"));

        // The argument sets the starting state and resets the static flag. For example, false
        // shows "ic_check_normal", and the first tap then flips the state to checked.
        if (isRegisterAgreement) {
            isAgreement = true;
            checkImage.setImageResource(UIManager.getDrawable(context, "ic_check_click"));
        } else {
            isAgreement = false;
            checkImage.setImageResource(UIManager.getDrawable(context, "ic_check_normal"));
        }

        // The same toggle is attached to the check image and to the agreement text, so tapping
        // either one flips the flag, swaps the icon and passes the new state to call.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgreement) {
                    isAgreement = false;
                    checkImage.setImageResource(UIManager.getDrawable(context, "ic_check_normal"));
                    call.call(false);
                } else {
                    isAgreement = true;
                    checkImage.setImageResource(UIManager.getDrawable(context, "ic_check_click"));
                    call.call(true);
                }
            }
        };
        checkImage.setOnClickListener(clickListener);
        clickTextView.setOnClickListener(clickListener);
        protocolTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns without opening anything while BaseUtil.isFastClick() is true; the two
                // links both open PrivacyPolicyDialog and differ only in the second argument to
                // show.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(context);
                privacyPolicyDialog.show(false, 2, null);
            }
        });
        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) {
                    return;
                }
                PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(context);
                privacyPolicyDialog.show(false, 1, null);
            }
        });
    }

    public static EditText setCode(Activity context, View mainLayout, final View.OnClickListener onClickListener) {
        View itemView = mainLayout.findViewById(UIManager.getID(context, "item_code"));
        EditText editText = itemView.findViewById(UIManager.getID(context, "et_content"));

        // Limits the code field to numeric input; the button is kept in the static field so other
        // code can reach it through getCodeBtn.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCodeBtn = itemView.findViewById(UIManager.getID(context, "code_btn"));
        mCodeBtn.setOnClickListener(onClickListener);

        return editText;
    }


    public static EditText setCommonEdit(Activity context, View mainLayout, String tips, String resId) {
        View customItemView = mainLayout.findViewById(UIManager.getID(context, resId));
        ImageView ivIcon = customItemView.findViewById(UIManager.getID(context, "iv_icon"));
        EditText editText = customItemView.findViewById(UIManager.getID(context, "et_content"));
        ImageView ivOption = customItemView.findViewById(UIManager.getID(context, "iv_option"));

        editText.setHint(tips);
        // The item id picks the input type and icon. "item_phone_num" gets phone input, either
        // password id gets password text input with the key icon, and the real-name and ID-card
        // ids get plain text. Any other id falls back to plain text with the user icon, and every
        // branch hides the option icon.
        if ("item_phone_num".equals(resId)) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            ivIcon.setImageResource(UIManager.getDrawable(context, "ic_phone_black"));
            ivOption.setVisibility(View.GONE);
        } else if ("item_password".equals(resId) || "item_password2".equals(resId)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivIcon.setImageResource(UIManager.getDrawable(context, "ic_key_black"));
            ivOption.setImageResource(UIManager.getDrawable(context, "ic_password_enable"));
            ivOption.setVisibility(View.GONE);
        } else if ("item_reaName".equals(resId)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            ivIcon.setImageResource(UIManager.getDrawable(context, "ic_name_black"));
            ivOption.setVisibility(View.GONE);
        } else if ("item_idCard".equals(resId)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            ivIcon.setImageResource(UIManager.getDrawable(context, "ic_id_black"));
            ivOption.setVisibility(View.GONE);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            ivIcon.setImageResource(UIManager.getDrawable(context, "ic_user_black"));
            ivOption.setVisibility(View.GONE);
        }
        return editText;
    }

    public static EditText setPhoneWithBtn(Activity context, View mainLayout, int visibility, final View.OnClickListener onClickListener) {
        View itemView = mainLayout.findViewById(UIManager.getID(context, "item_phone_with_btn"));
        EditText editText = itemView.findViewById(UIManager.getID(context, "et_content"));

        // Numeric input; the side button's visibility comes from the caller, so the same item
        // works with or without it.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button phoneBtn = itemView.findViewById(UIManager.getID(context, "phone_btn"));
        phoneBtn.setOnClickListener(onClickListener);
        phoneBtn.setVisibility(visibility);

        return editText;
    }



    /**
     * The named view must be present in mainLayout, since the lookup result is used directly; it
     * is returned so callers can keep configuring it.
     */
    public static View setViewVisibility(Activity context, View mainLayout, String resId, int visibility) {
        View customItemView = mainLayout.findViewById(UIManager.getID(context, resId));
        customItemView.setVisibility(visibility);
        return customItemView;
    }
}
