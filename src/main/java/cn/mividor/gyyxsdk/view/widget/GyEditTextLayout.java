/*
 * Base for the SDK's form fields: it inflates the named layout into itself and keeps that layout's
 * gy_et_edittext EditText for subclasses.
 */
package cn.mividor.gyyxsdk.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.mividor.gyyxsdk.utils.RHelper;

/**
 * A field built from its layout, whose EditText has the id gy_et_edittext.
 */
public class GyEditTextLayout extends RelativeLayout {
    EditText mEtEditText;

    public GyEditTextLayout(Context context, AttributeSet attrs, String layoutName) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(RHelper.getLayoutResIDByName(context, layoutName), this);
        // A layout without that id leaves this null, and every later call that touches the field
        // throws.
        mEtEditText = (EditText) findViewById(RHelper.getIdResIDByName(context, "gy_et_edittext"));
    }

    public void setEditHint(String txt) {
        mEtEditText.setHint(txt);
    }

    public String getEditTextTxt() {
        // Returns the text untrimmed.
        return mEtEditText.getText().toString();
    }
}
