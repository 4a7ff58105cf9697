/*
 * One game actor whose behaviour is chosen by the type byte. The constructor sets its size,
 * starting velocity, timer and bobMin/bobMax range per type. update(), called once per tick, steps
 * the bob animation, moves the actor by its velocity and then runs that type's timer or phase
 * logic. Behaviours reach outward through GameCanvas statics: they add Bullet effects, Sprite
 * actors and type 5 Enemy projectiles, call spawnActor and vibrate, and draw random jitter from
 * GameCanvas.rng. update() raises dead when a type finishes, and paint() draws only the descending
 * column of type 3.
 */
import javax.microedition.lcdui.Graphics;

public final class Enemy 
{
  int posX;
  int posY;
  int height; 
  int width;
  boolean active;
  boolean homing;
  /**
   * Starting y, never changed; type 3 rises back to it, and paint() draws its column downward from
   * it.
   */
  int groundY;
  int targetX;
  int targetY;
  /**
   * Random horizontal jitter in -4..3 (a non-negative rng value modulo 8, minus 4), set by types 3
   * and 10 while they shake.
   */
  int wobble;
  int velX; 
  int velY;
  int timer;
  boolean dead;
  
  byte type;
  
  /**
   * A bob step happens on one update in every frameDelay+1; with the default of 3 that is every
   * fourth tick.
   */
  byte frameDelay;
  byte frameCounter;
  
  /**@todo this are all used for different stuff in different actors*/
  int phase;
  /**
   * Moved by bobStep and reflected at bobMin and bobMax; types 3, 4 and 6 also write it directly
   * to switch between 0, 24 and 48.
   */
  int bobOffset;
  int bobMin;
  int bobMax;
  int bobStep;
  int bobRange;
  
  int imageIndex;
  
  /**
   * Used by type 6 only: when its phase 2 ends, it activates linked, marks link finished and drops
   * this reference.
   */
  Bullet link;
  Panel linked;
  int extraOffset;
  
  /**
   * x and y give the start position and groundY; tx and ty give the target or aim point. Every
   * type starts inactive, still and 24 by 24, and the switch then overrides what its behaviour
   * needs.
   */
  public Enemy (int x, int y, int tx, int ty, byte kind, int image)
  {
    type=kind;
    imageIndex=image;
    
    width=24;
    height=24;
    
    wobble=0;
    extraOffset=0;
    active=false;
    homing=false;
    
    posX=x;
    posY=y;
    groundY=y;
    targetX=tx;
    targetY=ty;
    velX=0;
    velY=0;
    
    frameDelay=3;
    frameCounter=0;
    bobStep=0;
    
    phase=0;
    dead=false;
    
    switch (type)
    {
      // A zero timer makes the first update fire at once, since it drops to -1. posY is lifted 3
      // so the spawn at posY+3 uses the given y.
      case 0: timer=0; 
              posY-=3; 
              break;
      case 1: active=true;
              break;
      case 2: active=true;
              break;
      case 3: bobMin=0;
              bobMax=0;
              phase=0;
              timer=32;
              width=24;
              height=16;
              // The stop height is lifted by the 16 pixel height so the bottom edge lands on ty.
              targetY-=height;
              break;
      case 4: bobMin=0;
              bobMax=0;
              phase=0;
              timer=32;
              break;
      case 5: bobMin=48;
              bobRange=45;
              bobMax=48;
              phase=0;
              // Type 5 moves a fixed 2 px per axis toward the target, or 0 on an axis already
              // level with it; from (10,20) aimed at (0,128) that gives velX -2 and velY 2.
              if (targetX>posX) velX=2;
              else
              if (targetX<posX) velX=-2;
              if (targetY>posY) velY=2;
              else
              if (targetY<posY) velY=-2;
              homing=true;
              active=true;
              width=8;
              height=8;
              break;
      case 6: bobMin=0;
              bobMax=0;
              bobRange=0;
              phase=0;
              timer=80;
              active=true;
              break;
      case 7: bobMin=96;
              bobMax=96;
              bobRange=30;
              phase=0;
              active=true;
              width=16;
              height=16;
              break;
      case 8: bobMin=0;
              bobMax=0;
              width=13;
              height=16;
              break;
      case 9: bobMin=72;
              bobStep=16;
              bobMax=104;
              bobRange=21;
              active=true;
              width=16;
              height=16;
              break;
      case 10:bobMin=19;
              bobStep=0;
              bobMax=bobMin;
              bobRange=50;
              active=true;
              width=16;
              height=16;
              break;
      case 11:bobStep=0;
              bobMin=0;
              bobMax=bobMin;
              width=64;
              height=64;
              active=true;
              break;
      case 12:timer=0;
              phase=32; // initial spawn interval
              posY-=3; // projectile offset
              break;
    }
    // Every type starts its animation at the low end of its range.
    bobOffset=bobMin;
  }
  
  public final void update()
  {
    if (frameCounter>0)
    {
      frameCounter--;
    }
    else
    {
      frameCounter=frameDelay;
      bobOffset+=bobStep;
      // Reaching either bound reverses bobStep and clamps the value. For type 9 (72..104, step 16)
      // it goes 72, 88, 104, 88, 72 and repeats; types with bobMin equal to bobMax and a zero step
      // stay put.
      if (bobOffset >= bobMax)
      {
        bobStep=-bobStep;
        bobOffset=bobMax;
      }
      else
      if (bobOffset <= bobMin)
      {
        bobStep=-bobStep;
        bobOffset=bobMin;
      }
    }
    
    // Velocity is applied before the type logic, so a velocity set further down first moves the
    // actor on the next tick.
    posX+=velX;
    posY+=velY;
    
    switch (type)
    {
      // Type 0 fires every 32 ticks, adding back the 3 px removed in the constructor.
      case 0: timer--;
              if (timer<=0)
              {
                timer=32;
                GameCanvas.spawnActor(posX, posY+3, targetX, targetY);
              }
              break;
      case 2: break;
      case 3:
              // Type 3 cycles through five phases: wait (32 ticks at first, 64 after each return),
              // shake 48 ticks, fall with active set, land and pause 8 ticks, then rise at 2 px
              // per tick to groundY. timer drops every tick in every phase, so each wait counts
              // from the value the previous phase stored.
              timer--;
              switch (phase)
              {
                
                case 0: 
                        if (timer <= 0)
                        {
                          phase = 1;
                          velX=0;
                          timer=48;
                        }
                        break;
                case 1: 
                        wobble=-4+((GameCanvas.rng.nextInt()<<1>>>1) % 8);
                        if (timer <= 0)
                        {
                          phase = 2;
                          velY=0;
                          velX=0;
                          wobble=0;
                          active=true;
                          bobMin = 24;
                          bobOffset = 24;
                          bobMax = 24; 
                        }
                        break;
                case 2: 
                        // Falling speed grows by 1 per tick up to 8, so posY can pass targetY by
                        // up to 7 px before being snapped back.
                        if (velY<8) velY=velY+1;
                        if (posY>=targetY)
                        {
                          posY=targetY;
                          velY=0;
                          phase=3;
                          timer=8;
                          active=false;
                          // Landing drops two type 2 Bullet effects, one on each side of the body,
                          // and clears active for the pause.
                          GameCanvas.effects.add(new Bullet(posX-8, posY, (byte)2));
                          GameCanvas.effects.add(new Bullet(posX+16, posY,(byte)2));
                        }
                        break;
                case 3:
                        if (timer<=0)
                        {
                          phase = 4;
                          velY=-2;
                          bobMin = 0;
                          bobOffset = 0;
                          bobMax = 0; 
                        }
                        break;
                case 4: 
                        // posY is snapped so the 2 px rise cannot end above groundY.
                        if (posY <= groundY)
                        {
                          posY=groundY;
                          velY=0;
                          phase=0;
                          timer=64;
                        }
                        break;
              }
              break;
              
      // Type 4 loops through four 32 tick phases with bobOffset 24, 48, 24, 0. Phase 0 spawns type
      // 5 projectiles aimed at (0,128), and phase 2 spawns them 8 px further right, aimed at
      // (128,128).
      case 4: timer--;
              switch (phase)
              {
                case 0:
                        if (timer<=0)
                        {
                          phase=1;
                          bobOffset = 24;
                          bobMax = 24;
                          bobMin = 24;
                          timer=32;
                        }
                        // This is checked after the reload to 32, so as timer counts 31 down to 0
                        // the shots fall at 30 and 15, two per phase.
                        if ((timer % 15)==0)
                        {
                          GameCanvas.triggers.add(new Enemy(posX, posY+8, 0, 128, (byte) 5, 1));
                        }
                        break;
                case 1: 
                        if (timer<=0)
                        {
                          phase=2;
                          bobOffset = 48;
                          bobMax = 48;
                          bobMin = 48;
                          timer=32;
                        }
                        break;
                case 2: 
                        if (timer <= 0)
                        {
                          phase=3;
                          bobOffset = 24;
                          bobMax = 24;
                          bobMin = 24;
                          timer=32;
                        }
                        if ((timer % 15)==0)
                        {
                          GameCanvas.triggers.add(new Enemy(posX+8, posY+8, 128, 128, (byte) 5, 1));
                        }
                        break;
                case 3: 
                        if (timer <= 0)
                        {
                          phase=0;
                          bobOffset = 0;
                          bobMax = 0;
                          bobMin = 0;
                          timer=32;
                        }
                        break;
              }
              break;
              
      case 5:
              break;
      
      case 6: 
              // Type 6 does nothing in phase 0. Once phase is 1, it counts 80 ticks down while
              // flashing, then vibrates and spends 12 ticks in phase 2.
              if (phase==1)
              {
                if (timer>0)
                {
                  timer--;
                }
                else
                {
                  phase=2;
                  timer=12;
                  GameCanvas.vibrate(500);
                }
                
                // flash between two frames
                if ((timer % 8) < 4)
                {
                  bobOffset = 48;
                }
                else
                {
                  bobOffset = 24;
                }
              }
              else
              if (phase==2)
              {
                // Every fourth tick a type 10 Bullet appears at a random spot from 8 px above and
                // left of posX,posY to 23 px below and right of it.
                if ((timer % 4)==0)
                {
                  GameCanvas.effects.add(new Bullet(posX-8+(GameCanvas.rng.nextInt()<<1>>>1)%32, posY-8+(GameCanvas.rng.nextInt()<<1>>>1)%32, (byte)10));
                }
                if (timer>0)
                {
                  timer--;
                }
                else
                {
                  linked.active = true;
                  link.finished = true;
                  link = null;
                  dead = true;
                }
                break;
              }
              
      case 7: break;
      // Type 8 lives for as many ticks as timer holds.
      case 8: if (timer>0) timer--;
              else dead=true;
              break;
      // Type 9 accelerates by 1 per tick toward the target on each axis, capped at 2 px per tick.
      // It is marked dead once inside the 5 by 5 box centred on the target.
      case 9: if (posX < targetX)
              {
                if (velX<2) velX++;
              }
              else
              if (posX > targetX)
              {
                if (velX>-2) velX--;
              }
              if (posY < targetY)
              {
                if (velY<2) velY++;
              }
              else
              if (posY > targetY)
              {
                if (velY>-2) velY--;
              }
              if (
                 (posX >= targetX-2) && (posX <= targetX+2) &&
                 (posY >= targetY-2) && (posY <= targetY+2)
                 ) dead=true;
              break;
      case 10: 
              // Type 10 drops, accelerating to 8 px per tick, and rebounds at -2 on reaching
              // targetY, then hovers around targetY with speed held to 1. In phase 2 it shakes and
              // hovers at speeds up to 3, and when timer runs out it dies, leaving a type 4
              // Bullet.
              switch (phase)
              {
                case 0: if (velY < 8) velY=velY+1;
                        if (posY >= targetY)
                        {
                          phase = 1;
                          velY = -2;
                          timer = 32;
                        }
                        break;
                case 1: if ((posY < targetY) && (velY < 1)) velY++;
                        else
                        if ((posY > targetY) && (velY > -1)) velY--;
                        break;
                case 2: wobble=-4+((GameCanvas.rng.nextInt()<<1>>>1) % 8);
                        if ((posY < targetY) && (velY < 3)) velY++;
                        else
                        if ((posY > targetY) && (velY > -3)) velY--;
                        if (timer > 0) timer--;
                        else 
                        {
                          dead = true;
                          GameCanvas.effects.add(new Bullet(posX, posY,(byte)4));
                        }
                        break;
              }
              break;
      case 11: break;
      case 12: // spawn interval shrinks down to targetY
               // The first spawn comes on the first tick. From the initial 32 the interval drops
               // by one per spawn, 31, 30 and so on, until it equals targetY, where it stays.
               timer--;
               if (timer<=0)
               {
                 if (phase > targetY)
                 {
                   phase--;
                 }
                 timer = phase;
                 // spawn actor
                 GameCanvas.actors.add(new Sprite(posX,posY+3,targetX,0,
                 (byte)0,0,-1));
               }
               break;
    }
  }
  
  /**
   * Only type 3 draws here. While it is below groundY, it clips to a 16 px strip from groundY down
   * to posY and stacks the image every 16 px; for a 40 px drop block is 3, so copies go at 32, 16
   * and 0, with the last trimmed by the clip.
   */
  public final void paint (Graphics g, int originX, int originY)
  {
    switch (type)
    {
      case 3: if (posY > groundY)
              {
                g.setClip(originX+posX+4, originY+groundY, 16, posY - groundY);
                int block = 1 + ((posY - groundY) >> 4);
                // tile the image from groundY down to the current position
                while ((--block) >= 0)
                {
                  g.drawImage(GameCanvas.sprites[imageIndex],originX+posX+4-48,originY+groundY+(block << 4),Graphics.TOP | Graphics.LEFT);
                }
              }
    }
  }
 
}
