/*
 * Checks, under Robolectric, that the OpenWeChatMiniProgram action reached through ILinkApi passes
 * its id, path and type to the WeChat SDK. With no WeChat package, the SDK's log shows its
 * signature check refusing the request. The test then installs a fake package carrying the
 * signature the SDK expects, and places a cursor on the SDK's mini program provider URI that
 * records the arguments of each query. The recorded list shows which later calls reached the
 * provider and with what values.
 */
package com.quaviro.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import bingo.link.api.ILinkApi;

import com.quaviro.utils.ServiceLoaderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OpenWeChatMiniProgramActionInvokerTest {

    @Test
    public void invokeActionSendsMiniProgramRequestThroughWeChatSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The action is invoked by name with a parameter map, through the ILinkApi implementation
        // that ServiceLoaderHelper finds.
        ILinkApi linkApi = ServiceLoaderHelper.load(ILinkApi.class);

        // WeChat absent: the SDK takes the request and refuses it at its signature check.
        linkApi.invokeAction("OpenWeChatMiniProgram", Map.of("id", "gh_1a2b", "type", "1"));
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.contains("signature check failed")));

        // WeChat installed with the signature the SDK checks; its SDK provider records the queries.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The signature is read by reflection from the SDK's own constant, so the fake package
        // passes the check whatever that value is.
        weChat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        List<String> requests = new ArrayList<>();
        // Each launch the SDK sends to this URI arrives as one setQuery call, so each one leaves
        // one entry in requests.
        shadowOf(app.getContentResolver()).setCursor(Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram"), new BaseCursor() {
            @Override
            public void setQuery(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                // args: appId, userName, path, miniprogramType, extData
                requests.add(args[1] + "|" + args[2] + "|" + args[3]);
            }

            // An empty close lets the SDK close the cursor after its query without reaching
            // BaseCursor's default.
            @Override
            public void close() {
            }
        });

        // The type is an Integer here and a String elsewhere; the record ends in 2, so the integer
        // reaches the SDK unchanged.
        linkApi.invokeAction("OpenWeChatMiniProgram", Map.of("id", "gh_1a2b", "path", "pages/index?from=app", "type", 2));
        // An empty type becomes miniprogramType 0 and a missing path an empty string, which gives
        // the record "gh_1a2b||0".
        linkApi.invokeAction("OpenWeChatMiniProgram", Map.of("id", "gh_1a2b", "type", ""));
        // a non-numeric type is printed and swallowed; an unknown action does nothing
        linkApi.invokeAction("OpenWeChatMiniProgram", Map.of("id", "gh_1a2b", "type", "beta"));
        linkApi.invokeAction("NoSuchAction", Map.of("id", "gh_1a2b"));

        // Only two records: the "beta" call and the unknown action never reached the provider, and
        // the first call ran before the cursor was set.
        assertEquals(List.of("gh_1a2b|pages/index?from=app|2", "gh_1a2b||0"), requests);
    }
}
