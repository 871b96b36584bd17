/*
 * Builds multipart bodies with the app's two request-parameter classes and checks which fields and
 * files become parts by searching the body's written text. text serializes a RequestBody into an
 * Okio buffer and reads it back as UTF-8, and file writes a temporary file whose content can then
 * be found in that text. Both tests expect empty values and empty keys to be dropped, and a list
 * of files to become one part per file named key_0, key_1 and so on.
 */
package com.obvotia.sccpsmods.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvotia.sccpsmods.http.okhttputils.OkHttpRequestParams;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {

    private static String text(RequestBody body) throws Exception {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }

    private static File file(String content) throws Exception {
        File file = File.createTempFile("part", ".txt");
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    @Test
    public void requestParamsCarryFieldsFilesAndFileLists() throws Exception {
        RequestParams params = new RequestParams("u");
        params.put("title", "Jeep");
        params.put("blank", "");
        File single = file("ONE");
        params.put("cover", single);
        params.put("shots", Arrays.asList(file("TWO"), file("THREE")));
        String body = text(params.getBody());

        assertTrue(body, body.contains("name=\"title\"") && body.contains("Jeep"));
        // Matching the name header proves that no part was made, not just that the value is empty.
        assertFalse(body, body.contains("name=\"blank\""));
        // A single file keeps its key as the part name and the generated temp file name as
        // filename.
        assertTrue(body, body.contains("name=\"cover\"; filename=\"" + single.getName() + "\"") && body.contains("ONE"));
        assertTrue(body, body.contains("name=\"shots_0\"") && body.contains("TWO"));
        assertTrue(body, body.contains("name=\"shots_1\"") && body.contains("THREE"));
    }

    @Test
    public void okHttpRequestParamsCarryFieldsAndFileLists() throws Exception {
        OkHttpRequestParams params = new OkHttpRequestParams("u");
        params.put("title", "Bus");
        params.put("", "dropped");
        params.put("imgs", Arrays.asList(file("PIC")));
        String body = text(params.getBody());

        assertTrue(body, body.contains("name=\"title\"") && body.contains("Bus"));
        assertFalse(body, body.contains("dropped"));
        assertTrue(body, body.contains("name=\"imgs_0\"") && body.contains("PIC"));
    }
}
