/*
 * A rectangular block with a style byte. The constructor stretches any edge lying on or beyond the
 * 0..128 screen bounds by the camera offset, paint() outlines the block with a pattern chosen by
 * style, and hitTest() reports overlap with a given box.
 */
import javax.microedition.lcdui.Graphics;

public final class Panel 
{
  int left;
  int top;
  int width; 
  int height;
  boolean active;
  byte style;
  
  public Panel (int x, int y, int w, int h, int unused, byte style)
  {
    this.style = style;
    
    left = x;
    top = y;
    width = w;
    height = h;
    active=false;
    
    // A left edge at 0 or less moves left by 24+camX while width grows by the same amount, so the
    // right edge stays put; with camX 10, x 0 and w 40 this gives left -34 and width 74.
    if (left <= 0 )
    {
      left-=24+GameCanvas.camX;
      width+=24+GameCanvas.camX;
    }
    // This test uses the already widened width, and it pushes only the right edge outward.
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
              int drawX = originX+left;
              int drawY = originY+top;
              g.setClip(drawX, drawY, width, height);
              // draw the block
              g.setColor(255, 255, 255);
              g.drawRect(drawX, drawY+8, width, height-8);
              g.setColor(128, 200, 255);
              
              // Two arcs more than width/16 cover the strip even after it shifts left by up to 15
              // px with GameCanvas.timer; a 64 wide block draws 6 arcs.
              int stripe = (width >> 4) + 2;
              while ((--stripe)>=0)
              {
                g.drawArc(drawX+(stripe<<4)-(GameCanvas.timer % 16), drawY, 16,16, 0,45);
              }
              break;
              
      default: 
              // generic block
              drawX = originX+left;
              drawY = originY+top;
              g.setClip(drawX, drawY, width, height);
              
              g.setColor(255, 255, 255);
              g.drawRect(drawX, drawY, width, height);
              g.setColor(128, 200, 255);
              g.drawRect(drawX+1, drawY+1, width-2, height-2);
              // One line is drawn per 8 px of inner height; a 24 high block gives 2 lines, at 2
              // and 10 below the top.
              stripe = (height-3) >> 3;
              while ((--stripe)>=0)
              {
                // draw each line at y = 2+n*8 from top
                g.drawLine(drawX + 2 , drawY + 2 + (stripe<<3), drawX+width-4, drawY + 2 + (stripe<<3));
              }
              break;
    } 
  }
  
  public final boolean hitTest(int x, int y, int w, int h, int type)
  {
    // Edges are inclusive, so boxes that only touch count as a hit.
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
