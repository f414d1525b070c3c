/*
 * Opens an HttpURLConnection to a URL string with output enabled, so a caller can write a request
 * body; malformed URLs surface as IOException.
 */
package com.dralavia.wordadventure.promo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionFactory {

  public static HttpURLConnection createConnection (String url) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setDoOutput(true);
    return connection;
  }
}
