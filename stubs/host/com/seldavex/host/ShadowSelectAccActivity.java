/* Stand-in for the game's native library: its side of SelectAccActivity (see NativeGame). */
package com.seldavex.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Replaces SelectAccActivity's native methods, including static OnLogout, with records in
 * NativeGame's log; the Init record is what MainTest checks.
 */
@Implements(className = "com.seldavex.Core.Accounts.SelectAccActivity")
public class ShadowSelectAccActivity extends ShadowActivity {
    @Implementation
    protected void OnResult(String inAcc, String inAuth, int reqID) { NativeGame.record("OnResult", inAcc, inAuth, reqID); }

    @Implementation
    protected void Init(String fileDir, String androidID) { NativeGame.record("Init", fileDir, androidID); }

    @Implementation
    protected void OnError(int reqID, String inError) { NativeGame.record("OnError", reqID, inError); }

    @Implementation
    protected void OnCancel(int reqID) { NativeGame.record("OnCancel", reqID); }

    @Implementation
    protected static void OnLogout(int reqID) { NativeGame.record("OnLogout", reqID); }

    @Implementation
    public void SimulateClicked(int reqID) { NativeGame.record("SimulateClicked", reqID); }
}
