package tv.garvoza.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.valvivio.framework.device.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.nativelib.LibGarvoza;
import tv.garvoza.base.network.ApiRequest;

/**
 * The kind of network in use, as every legacy request carries it in its security data
 * (_network) and as the SDK stack gets it (DeviceInfo).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTypeTest {

    private void connect(Application app, int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void wifiMobileAndOffline() {
        Application app = RuntimeEnvironment.getApplication();

        connect(app, ConnectivityManager.TYPE_WIFI, 0);
        assertEquals("wifi", NetworkUtil.getNetworkType(app));
        assertEquals(ConnectivityManager.TYPE_WIFI, new DeviceInfo(app).getNetworkType());
        assertTrue(LibGarvoza.open375(ApiRequest.getSecData()).contains("&_network=wifi&"));

        connect(app, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("4g", NetworkUtil.getNetworkType(app));
        connect(app, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("2g", NetworkUtil.getNetworkType(app));
        assertTrue(LibGarvoza.open375(ApiRequest.getSecData()).contains("&_network=2g&"));

        connect(app, -1, 0);
        assertEquals("none", NetworkUtil.getNetworkType(app));
        assertEquals(-1, new DeviceInfo(app).getNetworkType());
        assertEquals("none", new DeviceInfo(app).getNetworkName());
    }
}
