package tv.garvoza.base.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvivio.framework.bean.NobleInfoBean;
import com.valvivio.framework.member.MemberStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The member session: login keeps and saves the member and hands id, token and noble level to the
 * SDK stack's MemberStore; a new process reads it back; logout clears both.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberSessionTest {

    @Test
    public void loginIsSavedSharedAndCleared() throws Exception {
        MemberBean member = new MemberBean();
        member.setMemberid(1234L);
        member.setAccesstoken("tok-1234");
        member.setNickname("nick");
        NobleInfoBean noble = new NobleInfoBean();
        noble.setNobleLevel(3);
        member.setNobleInfo(noble);
        MemberBean.login(member);

        assertTrue(MemberBean.isLogin());
        assertTrue(MemberStore.isLoggedIn());
        assertEquals(1234L, MemberStore.getMember().getId());
        assertEquals("tok-1234", MemberStore.getMember().getAccessToken());
        assertEquals(3, MemberStore.getMember().getNobleInfo().getNobleLevel());

        // a new process: nothing in memory, the saved member is read back
        Field instance = MemberBean.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals(1234L, MemberBean.getInstance().getMemberid());
        assertEquals("nick", MemberBean.getInstance().getNickname());

        MemberBean.logout();
        assertFalse(MemberBean.isLogin());
        assertFalse(MemberStore.isLoggedIn());
        instance.set(null, null);
        assertEquals(0L, MemberBean.getInstance().getMemberid());
    }
}
