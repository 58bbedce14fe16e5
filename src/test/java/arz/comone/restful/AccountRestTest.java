package arz.comone.restful;

import android.content.Context;

import arz.comone.app.MemoryCache;
import arz.comone.beans.BeanCustomer;
import arz.comone.beans.UserJson;
import arz.comone.restful.v0.IDeviceRestful;
import arz.comone.restful.v0.UURequest;
import arz.comone.restful.v0.UUResponse;
import arz.comone.utils.StrUtil;

import cn.weltavex.uush.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class AccountRestTest {
    private Backend backend;

    @Before
    public void start() {
        backend = Backend.start();
        MemoryCache.setToken(null);
    }

    @After
    public void stop() {
        backend.stop();
    }

    private static UserJson account(String name, String password) {
        UserJson user = new UserJson();
        user.setUser_name(name);
        user.setPassword(StrUtil.md5L32(password));
        user.setLogin_type("vsnm");
        return user;
    }

    private static <T> UURequest<T> request(T obj) {
        UURequest<T> request = new UURequest<>();
        request.setObj(obj);
        return request;
    }

    @Test
    public void registersUnknownUserLogsInAndReadsCustomer() {
        IDeviceRestful api = UUService.getInstance().createService(IDeviceRestful.class);
        UserJson user = account("alice", "secret");

        assertEquals(ErrorCodeUtil.ERROR_USER_NOT_EXISTED, api.login(request(user)).toBlocking().first().getErrorCode());
        assertEquals(0, api.register(request(user)).toBlocking().first().getErrorCode());

        UUResponse<UserJson> login = api.login(request(user)).toBlocking().first();
        assertEquals(0, login.getErrorCode());
        assertNotNull(login.getToken());
        MemoryCache.setToken(login.getToken());

        UUResponse<BeanCustomer> customer = api.getCustomerInfo(request(login.getObj().getUser_id())).toBlocking().first();
        assertEquals(0, customer.getErrorCode());
        assertEquals("alice", customer.getObj().getUser_name());

        UserJson wrong = account("alice", "guess");
        assertEquals(ErrorCodeUtil.USERNAME_OR_PASSWORD_WRONG, api.login(request(wrong)).toBlocking().first().getErrorCode());
    }

    @Test
    public void errorTextForKnownCodeNumberForUnknown() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.error_code_msg_9), ErrorCodeUtil.getMessageByErrorCode(app, 9));
        assertEquals("4242", ErrorCodeUtil.getMessageByErrorCode(app, 4242));
    }
}
