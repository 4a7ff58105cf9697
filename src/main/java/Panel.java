import javax.microedition.lcdui.Graphics;

public final class Panel 
{
  int left;
  int top;
  int width; 
  int height;
  boolean active;
  byte style;
  
  public Panel (int foo, int bar, int whoop, int whap, int bif, byte bam)
  {
    style = bam;
    
    left = foo;
    top = bar;
    width = whoop;
    height = whap;
    active=false;
    
    if (left <= 0 )
    {
      left-=24+GameCanvas.camX;
      width+=24+GameCanvas.camX;
    }
    if ((left+width) >= 128)
    {
      width+=24+GameCanvas.camX;
    }
    if (top <= 0 )
    {
      top-=GameCanvas.camY;
      height+=GameCanvas.camY;
    }
    if ((top+height) >= 128)
    {
      height+=GameCanvas.camY;
    }
  }
  
  public final void paint (Graphics g, int originX, int originY)
  {
    switch (style)
    {
      // block animation
        case 3:
              int pov = originX+left;
              int nuk = originY+top;
              g.setClip(pov, nuk, width, height);
              // draw the block
              g.setColor(255, 255, 255);
              g.drawRect(pov, nuk+8, width, height-8);
              g.setColor(128, 200, 255);
              
              int chip = (width >> 4) + 2;
              while ((--chip)>=0)
              {
                g.drawArc(pov+(chip<<4)-(GameCanvas.timer % 16), nuk, 16,16, 0,45);
              }
              break;
              
      default: 
              // generic block
              pov = originX+left;
              nuk = originY+top;
              g.setClip(pov, nuk, width, height);
              
              g.setColor(255, 255, 255);
              g.drawRect(pov, nuk, width, height);
              g.setColor(128, 200, 255);
              g.drawRect(pov+1, nuk+1, width-2, height-2);
              chip = (height-3) >> 3;
              while ((--chip)>=0)
              {
                // draw each line at y = 2+n*8 from top
                g.drawLine(pov + 2 , nuk + 2 + (chip<<3), pov+width-4, nuk + 2 + (chip<<3));
              }
              break;
    } 
  }
  
  public final boolean hitTest(int x, int y, int w, int h, int type)
  {
    int right, bottom;
    right = left+width;
    bottom = top+height;
    // type 5 passes through style 3 blocks
    if ((type==5) && (style==3))
    {
      return false;
    }
    // bounding box overlap
    if ((x <= right) && (x+w >= left))
    {
      if ((y <= bottom) && (y+h >= top))
      {
        return true;
      }
    }
    return false;
  }
}
