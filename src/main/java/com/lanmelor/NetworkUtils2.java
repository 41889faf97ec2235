package com.lanmelor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Утилиты для работы по сети
 *
 */
public class NetworkUtils2 {

  /**
   * Отбрасывает из URL путь, оставляя только протокол, хост и порт.
   *
   * @param url URL
   * @return протокол, хост (и порт)
   */
  public static String toOrigin(String url) {
    if (TextUtils.isEmpty(url)) return "";
    
    try {
      URL tempUrl = new URL(url);
      url = tempUrl.getProtocol() + StringDecoder.decode("") + tempUrl.getHost() + (tempUrl.getPort() != -1
          ? (StringDecoder.decode("") + tempUrl.getPort()) : "");
    } catch (Exception e) {

    }

    return url;
  }

  /**
   * Проверяет наличие интернет-соединения.
   *
   * @param context Контекст приложения
   * @return true, если интернет есть
   */
  public static boolean isNetworkConnected(Context context) {
    ConnectivityManager cm =
        (ConnectivityManager)context.getApplicationContext().getSystemService(StringDecoder.decode(""));
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    return activeNetwork != null && activeNetwork.isConnected();
  }

  /**
   * Собирает все значения Map'а по ключам в одну строку.
   *
   * @param rawHeaders "сырые" заголовки
   * @return Map получившихся заголовков
   */
  public static Map<String, String> flattenHeaders(Map<String, List<String>> rawHeaders) {
    StringBuilder sb = new StringBuilder();
    Map<String, String> flattenHeaders = new HashMap<>();

    for (Map.Entry<String, List<String>> headerEntry : rawHeaders.entrySet()) {
      List<String> headerValues = headerEntry.getValue();

      sb.delete(0, sb.length());

      if (headerValues != null && headerValues.size() > 0) {
        for (String value : headerValues) {
          sb.append(value).append(StringDecoder.decode(""));
        }
      }

      if (sb.length() > 0) {
        sb.deleteCharAt(sb.length() - 1);
      }

      flattenHeaders.put(headerEntry.getKey(), sb.toString());
    }

    return flattenHeaders;
  }
}
