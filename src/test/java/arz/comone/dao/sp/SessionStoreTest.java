/*
 * Checks that AppCache saves the token and user and can bring them back. After the in-memory token
 * is wiped, load restores both, and after clear, a load finds no session and no user. The order
 * matters, because each load reads what the update or clear before it wrote.
 */
package arz.comone.dao.sp;

import arz.comone.app.AppCache;
import arz.comone.app.MemoryCache;
import arz.comone.beans.BeanCustomer;
import arz.comone.beans.UserJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {

    @Test
    public void appCacheKeepsUserAndTokenAcrossReload() {
        UserJson user = new UserJson();
        user.setUser_id("u1");
        user.setUser_name("bob");
        AppCache.getInstance().update("tok-1", user, new BeanCustomer());

        // Wiping the memory copy first shows that the token checked next comes from load and not
        // from memory left over from update.
        MemoryCache.setToken(null);
        AppCache.getInstance().load();
        assertEquals("tok-1", MemoryCache.getToken());
        assertEquals("bob", AppCache.getInstance().getUser().getUser_name());

        AppCache.getInstance().clear();
        AppCache.getInstance().load();
        assertTrue(!MemoryCache.isLogined());
        assertNull(AppCache.getInstance().getUser());
    }
}
