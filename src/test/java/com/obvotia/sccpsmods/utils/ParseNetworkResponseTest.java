/*
 * Checks that ParseNetworkResponse reads only successful envelopes. With code 20000 the object
 * under the given key becomes an instance of the requested class, or its raw JSON text when that
 * class is String. A 40004 reply and an empty string are both expected to give null.
 */
package com.obvotia.sccpsmods.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.obvotia.sccpsmods.downloadmod.ModLanguageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParseNetworkResponseTest {
    private static final String KEY = "overseas_glc_response";

    /**
     * data is spliced in as raw JSON, so it can be the object or a sub_code block.
     */
    private static String reply(int code, String data) {
        return "{\"" + KEY + "\":" + data + ",\"public_response\":{\"code\":" + code + ",\"msg\":\"ok\"},\"sign\":\"\"}";
    }

    @Test
    public void parsesTheDataOfASuccessfulReplyOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ParseNetworkResponse beans = new ParseNetworkResponse(context, ModLanguageBean.class, KEY);
        ModLanguageBean bean = (ModLanguageBean) beans.parseResponse(reply(20000, "{\"lang\":\"tr\"}"), 1);
        assertEquals("tr", bean.getLang());

        ParseNetworkResponse text = new ParseNetworkResponse(context, String.class, KEY);
        assertEquals("{\"lang\":\"tr\"}", text.parseResponse(reply(20000, "{\"lang\":\"tr\"}"), 1));

        assertNull(beans.parseResponse(reply(40004, "{\"sub_code\":\"none\",\"sub_msg\":\"none\"}"), 1));
        assertNull(beans.parseResponse("", 1));
    }
}
