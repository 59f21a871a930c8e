/*
 * Sends blocking HTTP POST and GET requests and reads the whole response body as one string, with
 * a helper that parses that string as JSON. Both request methods use the same timeouts and the
 * same failure rule. Any exception, including a status that makes getInputStream throw, is logged
 * and turned into an empty string, so an empty body and a failed call look alike to the caller.
 * The platform rejects network calls on the main thread, so these must run off it.
 */
package app.pnd.speedmeter.utils;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ConnectionUtil performs the HTTP POST and GET operation to the given server URL
 * This utility method will be used to communicate with the server easily
 */


public class ConnectionUtil {

    private final static String TAG = "ConnectionUtil";

    /**
     * Method is responsible for doing POST communication to the server
     */
    public static String postData(final String urlValue, final JSONObject jsonObject) {
        String responseJSON = "";
        try {

            Log.d(TAG, "The URL: " + urlValue);
            URL url = new URL(urlValue);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Reads may stall up to 10 seconds and connecting up to 15 before the exception path
            // returns "".
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            OutputStream os = null;
            os = new BufferedOutputStream(conn.getOutputStream());
            // The body is the JSON text encoded in the platform default charset. Opening the
            // output stream starts the request.
            os.write(jsonObject.toString().getBytes());
            os.flush();
            os.close();
            conn.connect();

            Log.d(TAG, "The response code: " + conn.getResponseCode());

            // For a status of 400 or above, getInputStream throws, so the error body is not read
            // and "" is returned.
            responseJSON = convertStreamToString(conn.getInputStream());

            Log.d(TAG, "The response value: " + responseJSON);

        } catch (Exception e) {
            Log.e(TAG, "The response Exception: " + e.getMessage());
        }
        return responseJSON;
    }

    /**
     * Method is responsible for doing GET communication to the server
     */
    public static String getData(final String urlValue) {
        String responseJSON = "";
        try {

            Log.d(TAG, "The URL: " + urlValue);
            URL url = new URL(urlValue);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();

            Log.d(TAG, "The response code: " + conn.getResponseCode());

            responseJSON = convertStreamToString(conn.getInputStream());

            Log.d(TAG, "The response value: " + responseJSON);

        } catch (Exception e) {
            Log.e(TAG, "The response Exception: " + e.getMessage());
        }
        return responseJSON;
    }

    /**
     * Method will be responsible for converting InputStream to String
     */
    private static String convertStreamToString(InputStream is) throws IOException {
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                while ((line = reader.readLine()) != null) {
                    // readLine drops line terminators, so a multi-line body comes back joined
                    // without newlines.
                    sb.append(line);
                }
            } finally {
                // Closing in finally releases the stream even when decoding fails, and the
                // exception still reaches the caller's catch.
                is.close();
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    public static JSONObject convertStringToJSON(final String responseJSON) {

        JSONObject jsonObjectResponse = null;

        try {
            // Returns null when the text is not a JSON object, including the "" that a failed
            // request produces.
            jsonObjectResponse = new JSONObject(responseJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "Converted JSON " + jsonObjectResponse);
        return jsonObjectResponse;

    }

}
