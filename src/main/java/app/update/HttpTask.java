/*
 * Runs one HTTP request off the main thread and returns the outcome as a string. The constructor
 * reads up to three arguments in order: URL prefix, method and query. For GET, doInBackground
 * appends the query to the URL; for POST, it writes the query as a UTF-8 body. A 200 status
 * returns the whole body, any other status returns "unsuccessful", and a failure returns the
 * exception text.
 */
package app.update;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

public class HttpTask extends AsyncTask {
    public URL connectedUrl = null;
    public String baseUrl = "https://appauth.example?";
    public String method = "GET";
    public String query = "";
    public HttpURLConnection connection;

    public HttpTask(String[] args) {
        // Missing arguments keep the field defaults, and any argument past the third is ignored.
        for(int i =0; i< args.length; i++) {
            switch (i) {
                case (0):
                    baseUrl = args[i];
                    Log.d("url", args[i]);
                    break;
                case (1):
                    method = args[i];
                    Log.d("method", args[i]);
                    break;
                case (2):
                    query = args[i];
                    break;
            }
        }
    }

    @Override
    public Object doInBackground(Object[] objects) {
        try {
            if ("GET".equals(method)) {
                // Example: a prefix ending in '?' plus the query package=x gives prefix?package=x.
                baseUrl  = baseUrl + query;
            }
            connectedUrl = new URL(baseUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return e.toString();
        }
        try {
            connection = (HttpURLConnection) connectedUrl.openConnection();
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod(method);
            // Output is enabled only for POST, the one method that writes a body.
            connection.setDoOutput("POST".equals(method));


            if ("POST".equals(method)) {
                byte[] postData = query.getBytes(Charset.forName("UTF-8"));
                DataOutputStream writer = new DataOutputStream(connection.getOutputStream());
                writer.write(postData);
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return e.toString();
        }
        String result = "unsuccessful";

        try {
            int res = connection.getResponseCode();
            if (res == 200) {
                Log.d("httpcon", "result ok");
                InputStream in = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder out = new StringBuilder();
                String newLine = null;
                // readLine drops line breaks, so a body with several lines is returned as one
                // joined line.
                while ((newLine = reader.readLine()) != null) {
                    out.append(newLine);
                }
                result = out.toString();
                Log.d("logevent", result);
            }

        } catch (IOException e) {
            e.printStackTrace();
            result = e.toString();
        } finally {
            // Runs after the request has been sent, whether the response was read, was not 200, or
            // failed.
            connection.disconnect();
        }
        return result;
    }

    /**
     * Lets a subclass that overrides onPostExecute still call the base AsyncTask version.
     */
    public void postResult(String result){
        super.onPostExecute(result);
    }
}
