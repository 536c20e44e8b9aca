/*
 * Checks that the handler gives back the response body as text even for a 502 status, with no
 * exception on a failing status.
 */
package quarotra;

import static org.junit.Assert.assertEquals;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

public class ItemUploadResponseHandlerTest {

    @Test
    public void returnsTheBodyWhateverTheStatus() throws Exception {
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 502, "Bad Gateway");
        response.setEntity(new StringEntity("<h1>502 Bad Gateway</h1>"));
        assertEquals("<h1>502 Bad Gateway</h1>", new ItemUploadResponseHandler().handleResponse(response));

        // A response with no entity set yields the empty string, not null.
        assertEquals("", new ItemUploadResponseHandler().handleResponse(
                new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK")));
    }
}
