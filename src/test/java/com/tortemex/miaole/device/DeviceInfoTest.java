/*
 * Checks where the device id is kept and how it comes back, and where IMEI and OAID come from.
 * IdCodec encodes the id, and it is stored in an app file, in an external-storage file and through
 * IdentifierHelper. Tests delete some of these stores and expect the same id back. IMEI depends on
 * READ_PHONE_STATE, and OAID goes through ChannelSdkRegistry unless JL_NOT_MDID_OAID is true.
 */
package com.tortemex.miaole.device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.tortemex.SdkTestBase;
import com.tortemex.clogic.in.SdkDispatcher;
import com.tortemex.clogic.out.JiuLiApplication;
import com.tortemex.miaole.channel.ChannelSdkRegistry;
import com.tortemex.miaole.request.InitRequest;
import com.tortemex.miaole.request.NetworkExecutor;

import org.junit.Test;

import java.io.File;

import standin.oaid.IdentifierService;

public class DeviceInfoTest extends SdkTestBase {

    @Test
    public void deviceIdIsKeptInThreeStoresAndSurvivesAReinstall() {
        String id = DeviceInfo.getDeviceId(app);
        assertFalse(id.isEmpty());
        // The stores hold the encoded form, so each read is compared with encode(id), not with id.
        String stored = new IdCodec().encode(id);
        assertEquals(stored, AppFileStore.read(app, DeviceIdKeys.getAppKey()));
        assertEquals(stored, SdCardStore.read(app, DeviceIdKeys.getSdCardKey(app)));
        assertEquals(stored, IdentifierHelper.read(app, DeviceIdKeys.getAppKey()));
        assertEquals(id, DeviceInfo.getDeviceId(app));

        // Removing the app file and the jiuli_sdk preferences acts as a reinstall. The id must
        // come back from a remaining store, and the app file is written again.
        assertTrue(new File(app.getFilesDir(), DeviceIdKeys.getAppKey()).delete());
        app.getSharedPreferences("jiuli_sdk", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals(id, DeviceInfo.getDeviceId(app));
        assertEquals(stored, AppFileStore.read(app, DeviceIdKeys.getAppKey()));
    }

    @Test
    public void deviceIdComesFromThePreferencesWhenBothFilesAreGone() {
        String id = DeviceInfo.getDeviceId(app);
        new File(app.getFilesDir(), DeviceIdKeys.getAppKey()).delete();
        // With both files gone, only the non-file store is left to give back the same id.
        new File(Environment.getExternalStorageDirectory(), DeviceIdKeys.getSdCardKey(app)).delete();
        assertEquals(id, DeviceInfo.getDeviceId(app));
    }

    @Test
    public void imeiOnlyWithThePhoneStatePermission() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setImei(0, "861234567890123");
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Without the permission the result is an empty string, not null, even though the shadow
        // has an IMEI set.
        assertEquals("", DeviceInfo.getImei(activity));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("861234567890123", DeviceInfo.getImei(activity));
    }

    @Test
    public void oaidComesThroughTheRegistryForTheDefaultChannel() throws Exception {
        JiuLiApplication.sdkDispatcher.onCreate(activity, null);
        assertSame(activity, IdentifierService.startedWith);
        assertEquals(IdentifierService.oaid, IdentifierHelper.getOaid(activity));
        // The OAID read at onCreate must reach the server as the oaid parameter of the first
        // signed request.
        NetworkExecutor.execute(new InitRequest(activity), null, false);
        settle();
        assertEquals(IdentifierService.oaid, server.requests.get(0).getString("oaid"));
    }

    @Test
    public void oaidComesThroughTheIdentifierHelperWhenMdidIsOff() {
        setMeta("JL_NOT_MDID_OAID", "true");
        new SdkDispatcher(app).onCreate(activity, null);
        // With the flag set the dispatcher creates no registry, yet the OAID still matches the
        // identifier service's.
        assertNull(ChannelSdkRegistry.getInstance());
        assertEquals(IdentifierService.oaid, IdentifierHelper.getOaid(activity));
    }
}
