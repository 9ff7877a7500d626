package co.galtemex.galtemex.vimeo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * The Vimeo API client that performs all requests to Vimeo.
 * All requests are synchronous, and so should be performed in their own worker threads.
 */
public class VimeoClient {


  private final String accessToken;
  private final String tokenType;


  ////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////
  /**
   * Creates a new Vimeo API client with the given token
   * @param accessToken the token used to make the request
   */
  public VimeoClient(String accessToken) {
    this(accessToken, "bearer");
  }


  /**
   * Creates a vimeo API client given the access code and token type
   *
   * @param accessToken the access code given to perform the request
   * @param tokenType the type of the token
   */
  private VimeoClient(String accessToken, String tokenType) {
    this.accessToken = accessToken;
    this.tokenType = tokenType;
  }


  ////////////////////////////////////////
  // Helpers
  ////////////////////////////////////////
  private VimeoResponse request(String url, String method, Map<String, String> data) throws IOException {
    JSONObject json;
    StringBuilder str;

    int statusCode;
    BufferedReader reader = null;

    // Relative paths such as "/videos/1" are prefixed with the API host; anything that starts with
    // "http" is used as given.
    if (!url.startsWith("http")) {
      url = String.format("%s%s", "https://api.vimeo.com", url);
    }

    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    // Asks for a fixed API version, so response fields follow that version.
    connection.setRequestProperty("Accept", "application/vnd.vimeo.*+json; version=3.2");
    connection.setRequestProperty("Authorization", String.format("%s %s", tokenType, accessToken));

    // For POST, enabling output is enough for HttpURLConnection to send a POST, so the method is
    // not set explicitly.
    if (method.equals("POST")) {
      connection.setDoOutput(true);
    } else {
      connection.setRequestMethod(method);
    }

    // Writing a body forces output on the connection; for GET this is skipped because get always
    // passes null data.
    if (data != null) {
      OutputStream os = connection.getOutputStream();
      BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

      writer.write(encodeParams(data));
      writer.flush();
      writer.close();
      os.close();
    }

    str = new StringBuilder();
    try {
      // getResponseCode sends the request and waits for the reply, so the body is written before
      // this point.
      statusCode = connection.getResponseCode();
      // Only a 200 body is read; for any other status str stays empty and the JSON becomes an
      // empty object.
      if (statusCode == HttpURLConnection.HTTP_OK) {
        try {
          reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
          String next = "";
          while ((next = reader.readLine()) != null) {

            // readLine drops line breaks; that is harmless for JSON, whose whitespace between
            // tokens is optional.
            str.append(next);
          }
        } finally {
          // The reader is closed even if readLine throws, and the connection is released in the
          // outer finally.
          if (reader != null) {
            reader.close();
          }
        }
      }
    } finally {
      connection.disconnect();
    }


    try {
      // A body that is empty or not a JSON object gives an empty object, so callers must look at
      // the status code, not at a parse error.
      json = new JSONObject(str.toString());
    } catch (Exception ex) {
      json = new JSONObject();
    }

    return new VimeoResponse(json, statusCode);
  }


  /**
   * Encodes the data to be sent to the API.
   * @param data the params to encode.
   * @return the encoded string.
   */
  private String encodeParams(Map<String, String> data) throws UnsupportedEncodingException {
    boolean first = true;
    StringBuilder str = new StringBuilder();
    // The pair order follows the map's iteration order.
    for (Map.Entry<String, String> entry : data.entrySet()) {
      if (first) {
        first = false;
      } else {
        str.append("&");
      }

      // Keys and values are form-encoded in UTF-8; a null value makes URLEncoder throw.
      str.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
      str.append("=");
      str.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
    }

    return str.toString();
  }


  ////////////////////////////////////////
  // API Calls
  ////////////////////////////////////////
  /**
   * Performs a GET request on the specified url.
   *
   * @param url the url to get.
   * @return the response from the get of the url.
   * @throws IOException if no connection can be established.
   */
  public VimeoResponse get(String url) throws IOException {
    return request(url, "GET", null);
  }


}
