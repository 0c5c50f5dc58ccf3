/*
 * Base activity for provider login screens: it packs an outcome code plus either an account and
 * token or an error text into the launch intent's extras, returns them as the activity result, and
 * can finish.
 */
package com.seldavex.Core.Accounts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BasicActivity extends Activity
{
    /**
     * Outcome codes sent under the "Result" key; each value equals its ordinal, which the receiver
     * relies on when it decodes with values()[n], e.g. 2 gives EM_SA_USERABORT.
     */
    public enum SelResultCode
    {
        EM_SA_SUCCESS(0),
        EM_SA_FAILED(1),
        EM_SA_USERABORT(2),
        EM_SA_LOGOUT(3);

        private int val;
        SelResultCode(int value)
        {
            this.val = value;
        }

        public int value() {return this.val;}
    };

    protected void SendResult(
            SelResultCode inResult,
            String inAccount,
            String inAuthToken,
            boolean bFinish)
    {
        Intent returnIntent = new Intent();
        // Starting from the launch extras sends the launcher's "CustomReqID" back with the result.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        bundle.putInt("Result", inResult.value());
        bundle.putString("Account", inAccount);
        bundle.putString("AuthToken", inAuthToken);
        returnIntent.putExtras(bundle);
        // The code is always RESULT_OK; the real outcome travels in the "Result" extra.
        setResult(Activity.RESULT_OK, returnIntent);
        if (bFinish)
            finish();
    }

    protected void SendResult(SelResultCode inResult,
                              String inError,
                              boolean bFinish)
    {
        Intent returnIntent = new Intent();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        bundle.putInt("Result", inResult.value());
        bundle.putString("Error", inError);
        returnIntent.putExtras(bundle);
        setResult(Activity.RESULT_OK, returnIntent);
        if (bFinish)
            finish();
    }
}
