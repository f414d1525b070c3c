/*
 * Fetches promotional data and images over HTTP, each request on its own background thread, and
 * hands results to listeners set beforehand. downloadImage reads raw bytes into a fixed buffer,
 * decodes them into a pixmap, and posts texture creation to the render thread for the image
 * listener. requestAds sends a JSON body naming a table, then parses either one ad object or an
 * array of ads into AdInfo records for the ads listener. Listeners are read only when results
 * arrive, and failures are printed without any callback.
 */
package com.dralavia.wordadventure.promo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader {

  /**
   * Read on the download thread once an image is decoded; while null, the decoded pixmap is freed
   * and nothing is delivered.
   */
  private ImageListener imageListener = null;
  private AdsListener adsListener = null;

  public void downloadImage (final String url) {
    Gdx.app.debug("PACKAGE_PACKAGE", "URL = " + url);
    // A new thread per call, so the caller returns at once and receives the result only through
    // the image listener.
    new Thread(new Runnable() {
      @Override
      public void run() {
        // Only the first 1,024,000 bytes of a response can be kept, because downloadBytes stops
        // when this buffer is full.
        byte[] imageBytes = new byte[1024000];
        int imageLength = downloadBytes (imageBytes, url);
        // Trims the buffer to the bytes actually read; after a failed download the length is 0, so
        // the array is empty and decoding is skipped.
        byte[] imageArray = new byte[imageLength];
        System.arraycopy(imageBytes, 0, imageArray, 0, imageArray.length);
        if (imageLength != 0) {
          try {
            Pixmap pixmap = new Pixmap(imageArray, 0, imageLength);
            // The decoded pixmap is copied into a fresh one of the same size and format, and only
            // the copy continues after the original is disposed.
            final Pixmap pixmapFinal = new Pixmap(pixmap.getWidth(), pixmap.getHeight(), pixmap.getFormat());
            pixmapFinal.drawPixmap(pixmap, 0, 0, 0, 0, pixmap.getWidth(), pixmap.getHeight());
            pixmap.dispose();

            if (imageListener != null) {
              // Textures must be created on the rendering thread
              Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                  // The texture is built on the render thread, after which the pixmap copy is no
                  // longer needed and its native memory is released.
                  imageListener.onImageLoaded(new Texture (pixmapFinal));
                  pixmapFinal.dispose();
                }
              });
            } else {
              // With no listener nothing will use the pixmap, so its native memory is freed here.
              pixmapFinal.dispose();
            }
          } catch (Exception e) {
            // Decoding errors, such as bytes that are not a supported image, end the thread with
            // no callback.
            e.printStackTrace();
          }
        }
      }
    }).start();
  }

  public void setImageListener (ImageListener imageListener) {
    this.imageListener = imageListener;
  }

  public void setAdsListener (AdsListener listener) {
    this.adsListener = listener;
  }

  /**
   * Fills imageBytes from index 0 and returns the count read, for example 300,000 for a
   * 300,000-byte image that ends before the buffer fills; any exception returns 0, discarding
   * bytes already read.
   */
  private int downloadBytes (byte[] imageBytes, String url) {
    InputStream inputStream = null;
    int chunkLength = 0;
    try {
      HttpURLConnection urlConnection = ConnectionFactory.createConnection(url);
      inputStream = urlConnection.getInputStream();
      int bytesRead = 0;
      while (bytesRead < imageBytes.length) {
        // Each read continues at the current offset, so earlier chunks are kept. A full buffer
        // ends the download.
        chunkLength = inputStream.read(imageBytes, bytesRead, imageBytes.length - bytesRead);
        // -1 means the stream has ended, so the running total is the image length.
        if (chunkLength == -1) {
          Gdx.app.debug("PACKAGE_PACKAGE", "IMAGE DOWNLOAD IN TRY");
          break;
        }
        bytesRead += chunkLength;
      }
      return bytesRead;
    } catch (Exception e) {
      Gdx.app.debug("PACKAGE_PACKAGE", "IMAGE DOWNLOAD IN CATCH");
      e.printStackTrace();
    } finally {
      Gdx.app.debug("PACKAGE_PACKAGE", "IMAGE DOWNLOAD IN FINALLY");
      // Runs on success and failure; closeQuietly ignores the null left when the connection fails
      // before a stream opens.
      StreamUtils.closeQuietly(inputStream);
    }
    return 0;
  }

  @SneakyThrows
  public void requestAds (final String url, String tableName, final AdInfo.AdType adType) {
      // The body {"table_name": tableName} is built on the caller's thread before the worker
      // starts.
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("table_name", tableName);
      final String jsonObjectString = jsonObject.toString();
      new Thread(new Runnable() {
          @Override
          public void run() {
              // PLAYER_RANK and TOP_PLAYERS reach default, so the thread ends without a request or
              // callback.
              switch (adType) {
                  case HOUSING_AD:
                      requestAdInfo(jsonObjectString, url);
                      break;
                  case MORE_GAMES:
                      requestAdList(jsonObjectString, url);
                      break;
                  default:
                      break;
              }
          }
      }
      ).start();
  }

  /**
   * Writes the JSON body, reads the whole response, and parses it as a single ad object.
   */
  private void requestAdInfo (final String jsonObjectString, String url) {
    String resultString = "";
    try {
      HttpURLConnection connection = ConnectionFactory.createConnection(url);
      OutputStream outputStream = connection.getOutputStream();
      outputStream.write(jsonObjectString.getBytes());
      outputStream.flush();
      InputStream inputStream = connection.getInputStream();

      BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
      String inputLine;
      while ((inputLine = in.readLine()) != null) {
        // readLine strips line endings, so the lines are joined with no separator.
        resultString = resultString + inputLine;
      }
      System.out.println (resultString);
      final AdInfo adInfo = new AdInfo ();
      JSONObject result = new JSONObject (resultString);
      adInfo.pictureUrl = result.getString("picture_url").trim();
      adInfo.webUrl = result.getString("web_url").trim();
      // rate arrives as a string and is parsed; a non-numeric value throws NumberFormatException,
      // which the catch below does not cover, so the thread ends.
      adInfo.rate = Integer.parseInt(result.getString("rate").trim());
      adInfo.gameName = result.getString("game_name").trim();

      if (adsListener != null) {
        // Posted so the listener runs on the render thread.
        Gdx.app.postRunnable(new Runnable() {
          @Override
          public void run() {
            adsListener.onAdsLoaded(adInfo);
          }
        });
      }
    } catch (IOException | JSONException e) {
      System.out.println ("Nothing was received = " + resultString);
      e.printStackTrace();
    }
  }

  /**
   * Same exchange as requestAdInfo, but expects a game_images array; three elements yield three
   * AdInfo records in array order.
   */
  private void requestAdList (final String jsonObjectString, String url) {
    String resultString = "";
    try {
      HttpURLConnection connection = ConnectionFactory.createConnection(url);
      OutputStream outputStream = connection.getOutputStream();
      outputStream.write(jsonObjectString.getBytes());
      outputStream.flush();

      InputStream inputStream = connection.getInputStream();

      BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
      String inputLine;
      while ((inputLine = in.readLine()) != null) {
        resultString = resultString + inputLine;
      }

      System.out.println ("result = " + resultString);

      JSONObject object = new JSONObject (resultString);
      JSONArray result = object.getJSONArray("game_images");
      AdInfo[] adsInfo = new AdInfo[result.length()];
      for (int i = 0; i < result.length();i++) {
        JSONObject adJson = result.getJSONObject(i);

        adsInfo [i] = new AdInfo ();
        adsInfo[i].pictureUrl = adJson.getString("picture_url").trim();
        adsInfo[i].largePictureUrl = adJson.getString("large_picture_url").trim();
        adsInfo[i].webUrl = adJson.getString("web_url").trim();
        adsInfo[i].gameName = adJson.getString("game_name").trim();
        adsInfo[i].probability = Integer.parseInt(adJson.getString("probability").trim());
      }

      if (adsListener != null) {
        // Unlike requestAdInfo, this call is made directly on the worker thread rather than posted
        // to the render thread.
        adsListener.onAdsLoaded(adsInfo);
      }
    } catch (IOException | JSONException e) {
      System.out.println ("Nothing was received = " + resultString);
      e.printStackTrace();
    }
  }
}
