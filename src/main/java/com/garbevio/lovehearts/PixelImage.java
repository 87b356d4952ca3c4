/*
 * Holds a bitmap as a packed array of 16-bit 4444 ARGB pixels from the Nokia DirectGraphics API,
 * so frames can be cut from sprite sheets and drawn with transparency. One constructor decodes a
 * resource, one copies a rectangle from another image, and one shares another image's pixels.
 */
package com.garbevio.lovehearts;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class PixelImage
{
  public static DirectGraphics directGraphics = null;
  public short[] pixels;
  public short width;
  public short height;
  public int defaultAnchor = 20;

  public int anchor;

  public PixelImage(PixelImage source, int x, int y, int w, int h)
  {
    this.width = ((short)w);
    this.height = ((short)h);
    int sw = source.width;
    this.pixels = new short[w * h];
    // Copies row by row: row i of the rectangle starts at source index x + (y + i) * sourceWidth.
    // For an 11-wide cell at x 22 in a 33-wide sheet, row 1 starts at 55.
    for (int i = 0; i < h; i++)
      System.arraycopy(source.pixels, x + (y + i) * sw, this.pixels, i * w, w);
  }

  public PixelImage(String name)
    throws Exception
  {
    InputStream is = getClass().getResourceAsStream("/" + name);

    ByteArrayOutputStream output = new ByteArrayOutputStream();
    int ch = 0;

    while ((ch = is.read()) != -1) {
      output.write(ch);
    }
    is.close();

    byte[] buffer = output.toByteArray();

    Image image = DirectUtils.createImage(buffer, 0, buffer.length);

    output = null;
    buffer = null;

    this.width = ((short)image.getWidth());
    this.height = ((short)image.getHeight());
    DirectGraphics dg = DirectUtils.getDirectGraphics(image.getGraphics());

    this.pixels = new short[this.width * this.height];

    // Reads the decoded image into the array in the same 4444 format that draw uses.
    dg.getPixels(this.pixels, 0, this.width, 0, 0, this.width, this.height, 4444);
  }

  public PixelImage(PixelImage source)
  {
    this.width = source.width;
    this.height = source.height;
    // Shares the same array, so a change to pixels shows in both images.
    this.pixels = source.pixels;
  }

  public void draw(Graphics g, int x, int y, int anc) {
    directGraphics = DirectUtils.getDirectGraphics(g);
    // Transparency is on, and the scan length equals the width because rows are packed without
    // padding.
    directGraphics.drawPixels(this.pixels, true, 0, this.width, x, y, this.width, this.height, anc, 4444);
  }
}
