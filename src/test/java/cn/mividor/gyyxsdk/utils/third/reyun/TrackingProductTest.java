/*
 * Checks that TrackingProduct passes each report on to the tracking library only when the manifest
 * holds the tracking key. It reads back the messages Robolectric's ShadowLog captured under the
 * "Tracking" tag. reportAll calls init and then one call of each report in a fixed order. The
 * first test compares the whole captured sequence, and the second removes the key from the package
 * metadata beforehand and expects nothing at all.
 */
package cn.mividor.gyyxsdk.utils.third.reyun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackingProductTest {
    /**
     * A login reply that carries a user mask. The expected sequence shows actionAccountJson
     * reporting both register and login for "m7", not for an account name.
     */
    private static final String LOGIN_REPLY = "{\"code\":0,\"data\":{\"user_mask\":\"m7\",\"is_register\":true}}";

    /**
     * Keeps only the message text of each Tracking-tagged entry, in logged order, so assertions
     * compare whole call sequences.
     */
    private static List<String> tracked() {
        return ShadowLog.getLogsForTag("Tracking").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static void reportAll() {
        // init comes first; in the expected list its setDebugMode and initWithKeyAndChannelId
        // lines lead all the others.
        TrackingProduct.init(RuntimeEnvironment.getApplication());
        TrackingProduct.register("u1");
        TrackingProduct.login("u1");
        TrackingProduct.payment("o1", "alipay", 6f);
        TrackingProduct.order("o1", 6f);
        TrackingProduct.sendEvent("open");
        TrackingProduct.actionAccountJson(LOGIN_REPLY);
        // This reply has no user_mask, and the expected list shows nothing for it after the m7
        // pair.
        TrackingProduct.actionAccountJson("{\"code\":0,\"data\":{\"is_register\":true}}");
        TrackingProduct.exit();
    }

    @Test
    public void withTheManifestsKeyEachReportReachesTracking() {
        reportAll();
        // Payment and order lines gain "CNY", and the float 6f prints as 6.0.
        assertEquals(List.of("setDebugMode(false)", "initWithKeyAndChannelId(seldavex-tracking-key, _default_)",
                "setRegisterWithAccountID(u1)", "setLoginSuccessBusiness(u1)", "setPayment(o1, alipay, CNY, 6.0)",
                "setOrder(o1, CNY, 6.0)", "setEvent(open)", "setRegisterWithAccountID(m7)",
                "setLoginSuccessBusiness(m7)", "exitSdk()"), tracked());
    }

    @Test
    public void withoutAKeyNothingIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        // Removing the key from the mutable package info before reportAll means init finds no key,
        // and no report is logged.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("cn.flypig.tracking.key");
        reportAll();
        assertEquals(List.of(), tracked());
    }
}
