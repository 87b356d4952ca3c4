/*
 * Sends a score to a web server in the background. The constructor escapes the nickname, builds a
 * query string, scrambles it with xorEncode and starts a worker thread. run POSTs the bytes to
 * url. On HTTP 200 it reports RESULT_SUCCESS with the response body to the listener, and on
 * anything else RESULT_FAILURE with null. The listener is called on the worker thread.
 */
package com.garbevio.lovehearts;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ScoreSubmitter
  implements Runnable
{
  public static final byte[] XOR_KEY = "XOR_KEY_PLACEHOLDER".getBytes();

  public static final int RESULT_FAILURE = 0;

  public static final int RESULT_SUCCESS = 1;

  public UploadListener listener;

  public HttpConnection connection;

  public Thread worker;

  public String url;

  public String requestBody;

  public byte[] requestBytes;

  public static String toHex(byte[] buf) {
    StringBuffer hexString = new StringBuffer();
    for (int i = 0; i < buf.length; i++) {
      // High nibble then low nibble, masked so sign extension does not leak in. A byte of -1 gives
      // "ff", and '%' (0x25) gives "25".
      int halfbyte = buf[i] >> 4 & 0xF;
      int two_halfs = buf[i] & 0xF;
      hexString.append(Integer.toHexString(halfbyte));
      hexString.append(Integer.toHexString(two_halfs));
    }
    return hexString.toString();
  }

  public static byte[] xorEncode(String data, byte[] xorbytes, int stampLength, boolean invert) {
    String stamp = "" + System.currentTimeMillis();
    // Repeats the stamp until it is long enough, then keeps the last stampLength characters. For
    // example, "123" with length 5 becomes "123123", then "23123".
    while (stamp.length() < stampLength) {
      stamp = stamp + stamp;
    }
    stamp = stamp.substring(stamp.length() - stampLength, stamp.length());

    byte[] stampEncoded = stamp.getBytes();

    for (int i = 0; i < stampEncoded.length; i++) {
      // Evaluated as b ^ (i & 0xF), because & binds tighter than ^. A digit '3' at i = 1 becomes
      // '2'.
      stampEncoded[i] = ((byte)(stampEncoded[i] ^ i & 0xF));
    }

    // The layout is the stamp, then the data, then the altered stamp, with both stamp parts
    // stampLength characters long.
    byte[] output = (stamp + data + new String(stampEncoded).substring(0, stampLength)).getBytes();

    for (int i = 0; i < output.length; i++) {
      // invert flips all 8 bits, then each byte is XORed with the key byte at its position modulo
      // the key length. Repeating both steps restores the input.
      if (invert)
        output[i] = ((byte)(output[i] ^ 0xFFFFFFFF));
      output[i] = ((byte)(output[i] ^ xorbytes[(i % xorbytes.length)]));
    }

    return output;
  }

  public ScoreSubmitter(UploadListener listener, String url, String game, String name, int score, int level)
  {
    StringBuffer nick = new StringBuffer();
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      // Only these four characters are percent-escaped, so '&' becomes "%26" and every other
      // character passes through unchanged.
      if ("%&+=".indexOf(c) >= 0) nick.append('%').append(toHex(new byte[] { (byte)c }));
      else nick.append(c);
    }
    // The level is sent under the name id.
    String query = "?game=" + game + "&id=" + level + "&nick=" + nick + "&score=" + score;

    // A 5-character stamp, inverted before the key is applied.
    this.requestBytes = xorEncode(query, XOR_KEY, 5, true);

    this.listener = listener;
    this.url = url;
    this.worker = new Thread(this);
    this.worker.start();
  }

  public void run() {
    InputStream in = null;
    try {
      this.connection = ((HttpConnection)Connector.open(this.url));
      this.connection.setRequestMethod("POST");
      this.connection.setRequestProperty("Content-Length", Integer.toString(this.requestBytes.length));
      this.connection.setRequestProperty("Connection", "close");
      this.connection.setRequestProperty("ms-ua", "nokia/6310i");

      OutputStream out = this.connection.openOutputStream();

      for (int b = 0; b < this.requestBytes.length; b++) {
        out.write(this.requestBytes[b]);
      }
      out.close();

      in = this.connection.openInputStream();
      int responseCode = this.connection.getResponseCode();

      byte[] responseBody = new byte[1];
      // Any other response code is thrown into the catch, so every failure reaches the listener on
      // the same path.
      if (responseCode == 200) {
        int count = (int)this.connection.getLength();
        // A length of -1 means the server gave no length, so the body is read until end of stream.
        if (count == -1) {
          ByteArrayOutputStream boutput = new ByteArrayOutputStream();
          int ch;
          while ((ch = in.read()) != -1) {
            boutput.write(ch);
          }
          responseBody = boutput.toByteArray();
        } else {
          responseBody = new byte[count];
          new DataInputStream(in).readFully(responseBody);
        }

        this.listener.onUploadResponse(1, responseBody);
      } else {
        throw new Exception();
      }
    } catch (Exception e) {
      this.listener.onUploadResponse(0, null);
    } finally {
      try {
        if (in != null)
          in.close();
        if (this.connection != null)
          this.connection.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
