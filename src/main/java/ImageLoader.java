import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * The images share one palette: each is an indexed PNG stored without its PLTE chunk, and the
 * palette resource holds that whole chunk, which load puts back after the IHDR chunk.
 */
public final class ImageLoader
{
  private byte[] palette;

  public ImageLoader(String paletteResource)
  {
    palette = read(paletteResource);
  }

  public final Image load(String resource)
  {
    byte[] data = read(resource);
    // PNG signature (8 bytes) and IHDR chunk (25 bytes)
    int split = 33;
    byte[] png = new byte[data.length + palette.length];
    System.arraycopy(data, 0, png, 0, split);
    System.arraycopy(palette, 0, png, split, palette.length);
    System.arraycopy(data, split, png, split + palette.length, data.length - split);
    return Image.createImage(png, 0, png.length);
  }

  /**
   * A missing resource gives an empty array, and a failed read gives the bytes read so far.
   * Neither case throws to the caller.
   */
  private byte[] read(String resource)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try
    {
      InputStream in = getClass().getResourceAsStream(resource);
      int ch;
      while ((ch = in.read()) != -1)
      {
        out.write(ch);
      }
      in.close();
    }
    catch (Exception e)
    {
    }
    return out.toByteArray();
  }
}
