package com.dramelia.map;

import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public class HttpHelper {

    /**
     * Retrieves the specified location and returns the InputStream of the response.
     *
     * @param url location that needs to be retrieved.
     * @return the response body stream, or null unless the status is 200
     */
	public static InputStream getContentStream(String url) {
		// Stays null when httpGet returns null or the status is anything other than 200, so
		// callers must check for null.
		InputStream contentStream = null;
		HttpResponse response = httpGet(url);
		if (response != null) {
			int statusCode = response.getStatusLine().getStatusCode();
			switch (statusCode) {
			case HttpStatus.SC_OK:
				try {
					contentStream = response.getEntity().getContent();
				} catch (IOException e) {
					// The IOException is rethrown unchecked, so it reaches the caller without a
					// throws clause.
					throw rethrow(e);
				}
				break;
			default:
				break;
			}
		}
		return contentStream;
	}

    /**
     * Read the body from httpResponse
     *
     * @param response is the http response object
     * @return responseBody is the string output of the body
     */
    public static String readBody(HttpResponse response){

        StringBuilder responseBody = new StringBuilder();
        String line;

        try{
            InputStream is = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            // readLine strips line breaks, so lines are joined with no separator: "a\nb" becomes
            // "ab". The reader uses the platform default charset.
            while((line=reader.readLine())!=null){
                responseBody.append(line);
            }
            reader.close();

        } catch(IOException e) {
            throw rethrow(e);
        }
        return responseBody.toString();
    }

    /**
     * Helper method to make POST request to a given url
     *
     * @param uri url to which the POST request needs fired
     * @param requestString is the http POST payload
     * @param cookie is the http session cookie
     * @return HttpResponse
     */
    public static HttpResponse postRequest(String uri, String requestString, String cookie){

        URI url = null;
        HttpClient client = null;
        HttpPost request = null;
        HttpResponse response = null;


        try {
            url = new URI(uri);
            // A new client per request, so no connection state carries over between calls apart
            // from the explicit cookie header.
            client = new DefaultHttpClient();
            request = new HttpPost(url);

            //set header
            request.setHeader(AppConfig.connectionHeader, AppConfig.keepAliveValue);
            request.setHeader(AppConfig.contentTypeHeader, AppConfig.xmlMimeType);
            // The Cookie header is sent only when a cookie is given.
            if (cookie != null) request.setHeader("Cookie", cookie);

            //set request body
            StringEntity entity = new StringEntity(requestString, HTTP.UTF_8);
            entity.setContentEncoding(HTTP.UTF_8);
            entity.setContentType(AppConfig.xmlMimeType);
            request.setEntity(entity);
            response = client.execute(request);

        } catch(URISyntaxException e) {
            throw rethrow(e);
        } catch (IOException e) {
            throw rethrow(e);
        }
        return response;
    }

    /**
     * Fetches the version page of the given server and extracts the server version from it.
     *
     * @param serverName the server whose version is requested
     * @return the server version, or an empty string if it could not be found
     */
    public static String fetchServerVersion(String serverName) {
        String serverVersion = "";
        try {
            //fetch the version_js page
            InputStream inputStream = httpGet(AppConfig.versionJsUrl.replace("server_name", serverName)).getEntity().getContent();
            StringBuilder stringBuilder = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String content = "";
            while ((content = bufferedReader.readLine()) != null) {
                stringBuilder.append(content);
            }
            bufferedReader.close();
            content = stringBuilder.toString();
            // Takes the text after the first "<b>Version:</b>" marker up to the next one, then
            // cuts it at the first "</div>": "<b>Version:</b>5.1</div>x" gives "5.1". Without a
            // marker the result stays "".
            if (content.split("<b>Version:</b>").length >= 2) {
                serverVersion = content.split("<b>Version:</b>")[1];
                if (serverVersion.split("</div>").length >= 2) {
                    serverVersion = serverVersion.split("</div>")[0];
                }
            }
            AppUtils.logDebug("server_version " + serverVersion);
        } catch (Exception e) {
            AppUtils.logDebug("ErrorHTTP " + e + " " + AppConfig.versionJsUrl.replace("server_name", serverName));
        }
        return serverVersion;
    }


    /**
     * This method performs HTTP Get against given url
     *
     * @param uri is the URL against we should perform the HTTP Get
     * @return HttpResponse
     */
    public static HttpResponse httpGet(String uri) {

        HttpClient client = null;
        HttpGet getRequest = null;
        HttpResponse response = null;
        URI url = null;

        try {
            url = new URI(uri);
        }
        catch (URISyntaxException e) {
            e.printStackTrace();
        }

        getRequest = new HttpGet(url);
        client = new DefaultHttpClient();
        getRequest.setHeader(AppConfig.acceptHeader, AppConfig.acceptValue);
        getRequest.setHeader(AppConfig.contentTypeHeader, AppConfig.jsonMimeType);
        try {
            // Execution failures are printed and null is returned, so callers must handle a null
            // response.
            response = client.execute(getRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the checked exception is thrown as is. The
        // RuntimeException return type lets callers write throw rethrow(e); the method never
        // returns.
        throw (T) thrown;
    }
}
