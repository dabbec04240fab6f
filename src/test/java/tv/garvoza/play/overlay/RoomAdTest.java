package tv.garvoza.play.overlay;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.valvivio.im.MsgServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.garvoza.base.util.ContextUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.fragment.ChatFragment;
import tv.garvoza.play.fragment.ChatFragmentTest;
import tv.garvoza.play.view.pay.AdvertisingView;

/** Room ads: the chat column's ad widget loads the room ad config and shows the ad picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoomAdTest {

    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        new ChatFragmentTest().setUp();
        ContextUtil.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (activity != null) {
            activity.finish();
        }
        MsgServer.getInstance().release();
    }

    @Test
    public void roomAdShowsItsPicture() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatFragment chat = ChatFragmentTest.openChat(activity);
        ViewGroup adParent = (ViewGroup) chat.getView().findViewById(R.id.layout_ad_parent);
        assertEquals(1, adParent.getChildCount());
        final AdvertisingView ad = (AdvertisingView) adParent.getChildAt(0);
        assertTrue(waitFor(() -> ad.isAdLoaded()
                && ad.findViewById(R.id.add_subscript_top_iv).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, ad.findViewById(R.id.add_subscript_bottom_iv).getVisibility());
    }

    /** The ad's page on the app's host opens with the member's secdata; the page's link to another site without. */
    @Test
    public void adLinkSendsSecdataOnlyToTheAppsHosts() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatFragment chat = ChatFragmentTest.openChat(activity);
        final AdvertisingView ad = (AdvertisingView) ((ViewGroup) chat.getView().findViewById(R.id.layout_ad_parent)).getChildAt(0);
        assertTrue(waitFor(() -> ad.isAdLoaded()
                && ad.findViewById(R.id.add_subscript_top_iv).getVisibility() == View.VISIBLE));
        ad.findViewById(R.id.add_subscript_top_iv).performClick();
        String own = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url");
        assertTrue(own, own.contains("/res/ad/7.html?scid=") && own.contains("&secdata="));
        ad.onAdClick(new JSONObject("{\"link_data\":{\"t\":\"0\",\"d\":\"https://shop.other.example/item\"}}"));
        String other = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url");
        assertTrue(other, other.startsWith("https://shop.other.example/item?scid=") && !other.contains("secdata"));
    }
}
