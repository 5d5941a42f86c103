package com.bravitec.emro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravitec.emro.model.CouponItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The {code, msg, data} envelope that every server reply is read through. */
@RunWith(RobolectricTestRunner.class)
public class ResponseUtilsTest {

    @Test
    public void successCodeAndData() {
        // Code 0 is success. Data is an array here, so getArrayData yields two items.
        String json = "{\"code\":0,\"msg\":\"ok\",\"data\":[{\"id\":\"7\"},{\"id\":\"8\"}]}";
        assertTrue(ResponseUtils.isSuccess(json));
        assertFalse(ResponseUtils.isDataEmpty(json));
        assertEquals("ok", ResponseUtils.getMessage(json));
        assertEquals(2, ResponseUtils.getArrayData(json, CouponItem.class).size());
    }

    @Test
    public void failureCodeKeepsTheServersMessage() {
        String json = "{\"code\":1,\"msg\":\"密码错误\",\"data\":null}";
        assertFalse(ResponseUtils.isSuccess(json));
        assertTrue(ResponseUtils.isDataEmpty(json));
        assertEquals("1", ResponseUtils.getStatus(json));
        assertEquals("密码错误", ResponseUtils.getMessage(json));
        // isLoadFail holds for code 4004 even when msg is empty.
        assertTrue(ResponseUtils.isLoadFail("{\"code\":4004,\"msg\":\"\"}"));
    }

    @Test
    public void bodyThatIsNotJson() {
        // A body that is not JSON never throws. It reads as status "-1", a null message and an
        // empty list, and a null body gives null data.
        assertFalse(ResponseUtils.isSuccess("<html>502</html>"));
        assertEquals("-1", ResponseUtils.getStatus("<html>502</html>"));
        assertNull(ResponseUtils.getMessage("<html>502</html>"));
        assertTrue(ResponseUtils.getArrayData("<html>502</html>", CouponItem.class).isEmpty());
        assertNull(ResponseUtils.getData(null, CouponItem.class));
    }
}
