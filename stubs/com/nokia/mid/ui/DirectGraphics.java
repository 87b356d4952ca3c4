/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: just the members that
 * PixelImage calls, in the format 4444 (4 bits each of alpha, red, green and blue), written on top
 * of the emulator's MIDP classes. The format and manipulation arguments are not read.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics
{
  private final Graphics graphics;

  DirectGraphics(Graphics graphics) {
    this.graphics = graphics;
  }

  /** Reads pixels of an image made by DirectUtils.createImage. */
  public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width, int height, int format) {
    int[] argb = new int[width * height];
    ((DirectUtils.ImageGraphics) graphics).image.getRGB(argb, 0, width, x, y, width, height);
    for (int i = 0; i < argb.length; i++) {
      int c = argb[i];
      pixels[offset + i / width * scanlength + i % width] =
        (short) ((c >>> 16 & 0xF000) | (c >>> 12 & 0xF00) | (c >>> 8 & 0xF0) | (c >>> 4 & 0xF));
    }
  }

  /** Draws pixels; with transparency, those of alpha 0 are left undrawn and the others blended. */
  public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
                         int width, int height, int manipulation, int format) {
    int[] argb = new int[width * height];
    for (int i = 0; i < argb.length; i++) {
      int p = pixels[offset + i / width * scanlength + i % width];
      int c = (p & 0xF000) << 12 | (p & 0xF00) << 8 | (p & 0xF0) << 4 | (p & 0xF);
      argb[i] = c | c << 4;
    }
    graphics.drawImage(Image.createRGBImage(argb, width, height, transparency), x, y, Graphics.TOP | Graphics.LEFT);
  }
}
