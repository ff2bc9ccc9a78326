package com.bravotec.yygamesdk;

import com.bravotec.yygamesdk.bean.cp.AuthInfo;
import com.bravotec.yygamesdk.net.RequestBuilder;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The request chain under the jobs (RequestBuilder → server → ResponseCallback): an answer with no
 * content, null strings.
 */
public class NetTest extends SdkTestBase {

    @Test
    public void noContentFailsWithItsCode() {
        Answer empty = new Answer();
        // A null answer ends with code "-1" instead of a null-pointer failure.
        empty.onNext(null);
        assertEquals("-1", empty.code);
    }

    @Test
    public void nullStringsBecomeEmptyInRequests() {
        String json = RequestBuilder.getInstance().toJson(new AuthInfo());
        // Null fields stay in the JSON as empty strings instead of being left out.
        assertEquals("{\"idNo\":\"\",\"realName\":\"\"}", json);
    }
}
