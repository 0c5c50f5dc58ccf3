/*
 * Drives the remaining-time floating bar against a real Main activity. After init, show and
 * updateTime, the window manager holds a GyRemainView showing the text. After hide and clean, no
 * such view remains, and getInstance returns a different object.
 */
package cn.mividor.gyyxsdk.view.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.seldavex.game.Main;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class GyRemainFloatBarTest {
    private static List<View> windows(Main game) {
        // Robolectric's window-manager shadow lists the views added as windows.
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
    }

    @Test
    public void theBarShowsTheTimeInAnOverlayWindowUntilHiddenAndCleaned() {
        Main game = Robolectric.buildActivity(Main.class).setup().get();
        GyRemainFloatBar bar = GyRemainFloatBar.getInstance();
        bar.init(game);
        bar.show();
        bar.updateTime("剩余时间 09:59");
        // Only GyRemainView windows are kept, and the first one is taken as the bar.
        List<View> shown = windows(game).stream().filter(v -> v instanceof GyRemainView).collect(Collectors.toList());
        assertEquals("剩余时间 09:59", ((GyRemainView) shown.get(0)).getText().toString());
        bar.hide();
        bar.clean();
        assertTrue(windows(game).stream().noneMatch(v -> v instanceof GyRemainView));
        // A new instance after clean shows the singleton was dropped.
        assertNotSame(bar, GyRemainFloatBar.getInstance());
    }
}
