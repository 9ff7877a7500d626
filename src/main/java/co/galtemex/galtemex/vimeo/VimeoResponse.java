package co.galtemex.galtemex.vimeo;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result received from Vimeo if any.
 */
public class VimeoResponse {


  /**
   * Only reachable through toString, because getStatusCode is private.
   */
  private final int statusCode;
  private final JSONObject json;


  /**
   * Creates a new Vimeo response object.
   *
   * @param json The json response from Vimeo.
   * @param responseCode the http response code.
   */
  public VimeoResponse(JSONObject json, int responseCode) {
    this.json = json;
    this.statusCode = responseCode;
  }


  ////////////////////////////////////////
  // Getters
  ////////////////////////////////////////
  /**
   * Gets the HTTP Status code of the response.
   *
   * @return the HTTP Status code of the response
   */
  private int getStatusCode() {
    return statusCode;
  }

  /**
   * Gets the JSON contents of the response.
   *
   * @return the JSON contents of the response.
   */
  public JSONObject getJson() {
    return json;
  }


  ////////////////////////////////////////
  // Core Methods
  ////////////////////////////////////////
  @Override
  public String toString() {
    String result;
    try {
      // toString(2) pretty-prints with two-space indentation and can throw JSONException, which is
      // caught below.
      result = String.format("HTTP Status Code: %n%s%nJson: %n%s", getStatusCode(), getJson().toString(2));
    } catch (JSONException ex) {
      Log.e("VimeoResponse", ex.getMessage());
      // Formatting failures are logged and return an empty string, never an exception.
      result = "";
    }

    return result;
  }


}
