/*
 * Performs one blocking HTTP request and returns the response body as a string, or null. The
 * constructor fixes the URL, method, text parameters and optional files. execute builds a GET, a
 * form or multipart POST, or a POST with a JSON body, sends it with a fresh client, and passes an
 * OK or Created response to processEntity. Exceptions are logged and swallowed, and the client's
 * connections are shut down after every call, so no connection stays open between calls.
 */
package cn.calbefen.common.network;

import cn.calbefen.common.JoyOpParams;
import cn.calbefen.common.type.HttpMethodType;
import cn.calbefen.common.util.HttpUtil;
import cn.calbefen.common.util.Logger;
import cn.calbefen.common.util.ParameterUtil;
import cn.calbefen.common.util.PostImageUtility;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class SyncHttpConnection {

    private String url;
    private HttpMethodType httpMethod;

    private Map<String, String> params;
    private Map<String, File> postFile;

    public SyncHttpConnection(String url, HttpMethodType httpMethod,
                              Map<String, String> params, Map<String, File> postFile) {
        this.url = url;
        this.httpMethod = httpMethod;
        this.params = params;
        this.postFile = postFile;
    }

    /**
     * Returns null when the status is anything but 200 or 201, or when building, sending or
     * reading the request fails.
     */
    public String execute() {
        String result = null;
        HttpClient httpClient = new DefaultHttpClient();
        // Only the connect timeout is set here; no read timeout is configured on this client.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                HttpUtil.getTimeoutForHTTPConnection());
        HttpResponse response = null;

        try {
            switch (httpMethod) {
                case GET:
                    String queryParam = ParameterUtil.generateQueryString(this.params);
                    // Parameters travel only in the URL; a GET sends no body.
                    HttpGet httpGet = new HttpGet(url + "?" + queryParam);
                    response = httpClient.execute(httpGet);
                    break;
                case POST:
                    queryParam = ParameterUtil.generateQueryString(this.params);
                    HttpPost httpPost = new HttpPost(url);
                    // With files, the body is multipart. The parameters are rebuilt from the query
                    // string into a JoyOpParams and written first, then the files follow.
                    // Everything goes into a buffer that starts at 100 KB and grows as needed, and
                    // the whole byte array becomes the entity.
                    if (postFile != null && postFile.size() > 0) {
                        httpPost.setHeader("Content-Type",
                                "multipart/form-data; boundary="
                                        + "c9152e99a2d6487fb0bfd02adec3aa16");
                        ByteArrayOutputStream bos = new ByteArrayOutputStream(
                                1024 * 100);
                        JoyOpParams opParam = ParameterUtil
                                .getParameters(queryParam);
                        PostImageUtility.paramToUpload(bos, opParam);
                        PostImageUtility.imageContentToUpload(bos, postFile);
                        ByteArrayEntity formEntity = new ByteArrayEntity(
                                bos.toByteArray());
                        httpPost.setEntity(formEntity);
                    } else {
                        httpPost.setHeader("Content-Type",
                                "application/x-www-form-urlencoded");
                        httpPost.setEntity(new StringEntity(
                                queryParam, "utf-8"));
                    }
                    // Disabling expect-continue sends the body at once rather than first waiting
                    // for a 100 Continue reply.
                    httpPost.getParams().setBooleanParameter(
                            "http.protocol.expect-continue", false);
                    response = httpClient.execute(httpPost);
                    break;
                case POST_JSON:
                    // The parameters are serialized as JSON and sent as the whole body.
                    queryParam = ParameterUtil.generateQueryJson(this.params);
                    httpPost = new HttpPost(url);
                    // When files are given, no request is sent and response stays null. The status
                    // check below then throws, and the catch turns that into a null result.
                    if (postFile != null && postFile.size() > 0) {
                        // file upload is not supported for JSON requests
                    } else {
                        httpPost.setHeader("Content-Type",
                                "application/x-www-form-urlencoded");
                        httpPost.setEntity(new StringEntity(
                                queryParam, "utf-8"));
                        response = httpClient.execute(httpPost);
                    }
                    break;
                default:
                    break;
            }


            // Only the status is checked; bodies of other statuses are left unread and released by
            // the shutdown in finally.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK || response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED) {
                result = processEntity(response.getEntity());
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            // Releases the connections, including those whose entity was not read.
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Reads the body line by line and joins the lines without separators, so line breaks in the
     * response are lost. The reader uses the platform default charset and is closed even if
     * reading fails.
     */
    private String processEntity(HttpEntity entity)
            throws IllegalStateException, IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(
                entity.getContent()));
        String result = "";
        StringBuilder sBuilder = new StringBuilder(result);
        try {
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                sBuilder.append(line);
            }
        } finally {
            br.close();
        }
        result = sBuilder.toString();
        Logger.d(result);
        return result;
    }

}
