/* Stand-in for the game's native library: its side of ClientNotify (see NativeGame). */
package com.seldavex.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

@Implements(className = "com.seldavex.Core.GcmService.ClientNotify")
public class ShadowClientNotify extends ShadowBroadcastReceiver {
    @Implementation
    public void Init() { NativeGame.record("Init"); }

    @Implementation
    public void OnRecv() { NativeGame.record("OnRecv"); }
}
