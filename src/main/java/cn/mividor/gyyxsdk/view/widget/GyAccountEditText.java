/*
 * Wraps the inherited EditText with a dropdown of saved accounts, shown in a ListPopupWindow.
 * Every text change sends message 2 with the trimmed text, including changes made by setText in
 * this class. A pick from the dropdown fills the field and then sends message 1. The screen must
 * call setHandler, because until then both messages are dropped, and setShowPhoneEditText supplies
 * the list.
 */
package cn.mividor.gyyxsdk.view.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;

import cn.mividor.gyyxsdk.utils.RHelper;

import java.util.List;

/**
 * Account field with a dropdown of the saved accounts. Typing sends message 2 and a pick from the
 * dropdown message 1, each with the account, to the handler set by the screen.
 */
public class GyAccountEditText extends GyEditTextLayout {
    ImageView mIvDropdown;
    ListPopupWindow mPopup;
    Handler mHandler;

    public GyAccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs, "flypig_widget_account_edittext");
        mIvDropdown = (ImageView) findViewById(RHelper.getIdResIDByName(context, "gy_iv_dropdown"));
        mPopup = new ListPopupWindow(context);
        // Anchoring to the whole layout opens the list under the field rather than under the
        // dropdown image alone.
        mPopup.setAnchorView(this);
        mEtEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also fires on programmatic setText, so picking "abc" first sends 2 with
                // "abc" and then 1 with "abc".
                sendMessage(2, s.toString().trim());
            }
        });
        mIvDropdown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup.show();
            }
        });
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String account = (String) parent.getItemAtPosition(position);
                mEtEditText.setText(account);
                sendMessage(1, account);
                dismiss();
            }
        });
    }

    private void sendMessage(int what, String account) {
        // Without a handler the message is dropped.
        if (mHandler != null) {
            mHandler.obtainMessage(what, account).sendToTarget();
        }
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Offers the accounts in the dropdown and fills in the first, the last one logged in.
     */
    public void setShowPhoneEditText(List<String> accounts, String hint) {
        setEditHint(hint);
        mPopup.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, accounts));
        // An empty list hides the dropdown image and leaves the field's text as it was.
        mIvDropdown.setVisibility(accounts.isEmpty() ? View.GONE : View.VISIBLE);
        if (!accounts.isEmpty()) {
            // This setText itself sends message 2 with the first account.
            mEtEditText.setText(accounts.get(0));
        }
    }

    /**
     * A saved user whose token still holds shows the field selected.
     */
    public void setTokenValidState(boolean isTokenValid) {
        mEtEditText.setSelected(isTokenValid);
    }

    public void dismiss() {
        mPopup.dismiss();
    }

    public void setEditImeOptions(int imeOptions) {
        mEtEditText.setImeOptions(imeOptions);
    }

    /**
     * Returns the raw text, untrimmed, unlike the messages.
     */
    public String getSpinnerText() {
        return getEditTextTxt();
    }
}
