/*
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves: just the members that
 * PixelImage calls, written on top of the emulator's MIDP classes.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils
{
  /** The Graphics of an image made by createImage: DirectGraphics reads its pixels. */
  static class ImageGraphics extends Graphics
  {
    final Image image;

    ImageGraphics(Image image) {
      this.image = image;
    }
  }

  /** Decodes a PNG into an image that keeps its alpha and, unlike MIDP's, allows getGraphics(). */
  public static Image createImage(byte[] data, int offset, int length) {
    final Image png = Image.createImage(data, offset, length);
    return new Image() {
      public int getWidth() {
        return png.getWidth();
      }

      public int getHeight() {
        return png.getHeight();
      }

      public Graphics getGraphics() {
        return new ImageGraphics(png);
      }
    };
  }

  public static DirectGraphics getDirectGraphics(Graphics g) {
    return new DirectGraphics(g);
  }
}
