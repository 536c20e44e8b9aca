/*
 * Checks that the entity reports bytes written, as decimal strings, through the listener given to
 * its constructor. The last value is the whole body's size, which also equals getContentLength.
 */
package quarotra;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;

public class CountingMultipartEntityTest {

    @Test
    public void reportsTheRunningTotalFromZeroOnEachWrite() throws Exception {
        List<String> reported = new ArrayList<String>();
        CountingMultipartEntity entity = new CountingMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,
                reported::add);
        entity.addPart("title", new StringBody("a shot"));

        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        entity.writeTo(sent);
        assertEquals(String.valueOf(sent.size()), reported.get(reported.size() - 1));
        assertEquals(entity.getContentLength(), sent.size());

        // Clearing the list leaves only the second write's reports. If the count carried on from
        // the first write, even its first value would be at least the body size, and the check
        // below would fail.
        reported.clear();
        entity.writeTo(new ByteArrayOutputStream());
        assertEquals(String.valueOf(sent.size()), reported.get(reported.size() - 1));
        assertEquals(true, Long.parseLong(reported.get(0)) < sent.size());
    }
}
