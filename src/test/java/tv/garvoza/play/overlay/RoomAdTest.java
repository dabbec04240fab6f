package tv.garvoza.play.overlay;

import static com.valvivio.im.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.valvivio.im.MsgServer;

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
}
