package tv.garvoza.base.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.yixia.base.bean.event.SystemEventBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Screens on the legacy base close when a LOGOUT or EXIT event is posted.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityLogoutTest {

    public static class Screen extends BaseActivity {
        @Override
        protected int getContentView() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected String setTitle() {
            return "screen";
        }

        @Override
        protected void findView() {
        }

        @Override
        protected boolean initData() {
            return true;
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void setListener() {
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Test
    public void logoutClosesTheScreen() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();

        EventBus.getDefault().post(new SystemEventBean(SystemEventBean.Action.EXIT));
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }

    @Test
    public void screenStaysOpenUntilLogout() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        assertFalse(controller.get().isFinishing());
        EventBus.getDefault().post(new SystemEventBean(SystemEventBean.Action.LOGOUT));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
