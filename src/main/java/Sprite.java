/*
 * Sprite holds one scene object whose behaviour is chosen by kind: a prisoner, a mine, a SAM
 * missile and its launcher, a helicopter, a blimp, turrets, a tank and others. The constructor
 * sets per-kind box size, animation frames and home position. Each call to update then steps the
 * animation timer, the sway, a per-kind state machine and the position. activate, hitTest, explode
 * and setState are what change that state from outside. Behaviour reaches the rest of the game
 * only through GameCanvas static fields: new Bullet effects go into effects, new Enemy objects go
 * into triggers, and timer, lives, givingUp and the footer fields are read or written.
 */
import javax.microedition.lcdui.Graphics;

public final class Sprite
{
	// intrinsic specs
	Panel linked;
	/**
	 * For a prisoner whose target is a kind 2 sprite, the prisoner is pinned to that sprite's shot
	 * position while its state is above 1.
	 */
	Sprite target;
	/**
	 * Marked dead when a rescue ends or when setState leaves state 1; for a prisoner with type 8
	 * it is moved to follow the prisoner.
	 */
	Enemy attachment;
	/**
	 * Moved with the prisoner in states 2 and 5; state 5 uses it without a null check, so it must
	 * be set before entering that state.
	 */
	Bullet carriedShot;
	/**
	 * Saved by setState and restored when the puppet state 99 timer runs out.
	 */
	int previousState, state;
	boolean dead;
	byte kind;

	// coordinates, box
	int boxWidth, boxHeight;
	int posX, posY;
	int targetX, targetY;
	int velX, velY;
	/**
	 * Start position. Several kinds use homeY as a floor after a hop, and SAM kinds overwrite it
	 * with the shot's start point.
	 */
	int homeX, homeY, offsetY;
	/**
	 * swayX bounces between -2 and 0, and lane parity picks the starting phase. A negative lane
	 * leaves both at 0, so there is no sway.
	 */
	int swayX, swayDir, lane;

	// frames, timers
	int timer, frameIndex;
	/**
	 * Number of update calls between frameIndex advances.
	 */
	byte stepInterval, stepCountdown;
	int frameBase, frameMax, frameStep, spriteRow;

	// shot stuffs
	int shotX, shotY, spriteIndex;


	public Sprite(int posX, int posY, int velX, int velY, byte kind, int spriteIndex, int lane)
	{
		this.kind = kind;
		this.spriteIndex = spriteIndex;
		boxWidth = 16;
		boxHeight = 21;

		this.posX = posX;
		homeX = posX;
		this.posY = posY;
		homeY = posY;
		this.velX = velX;
		this.velY = velY;
		previousState = 0;
		this.lane = lane;

		if (this.lane>=0)
		{
			if (this.lane%2==0)
			{
				swayX = 0;
				swayDir = -1;
			}
			else
			{
				swayX = -2;
				swayDir = 1;
			}
		}
		target = null;

		stepInterval = 3;
		stepCountdown = 0;
		spriteRow = 0;
		state = 0;

		attachment = null;
		dead = false;

		switch (this.kind)
		{
			case 0:  // prisoner
				frameBase = 0;
				frameStep = 16;
				frameMax = 80;
				state = 0;
				break;

			case 1:  // floating mine
				frameBase = 0;
				frameStep = 0;
				frameMax = 16;
				state = 0;
				break;

			case 2:  // SAM missile
				frameBase = 48;
				frameStep = 0;
				frameMax = 48;
				state = 0;
				// The shot starts 32 pixels above the sprite, and homeY is reset to that point so
				// a later retreat returns there.
				homeX = shotX = posX;
				homeY = shotY = posY-32;
				break;

			case 3:  // helicopter
				frameBase = 88;
				frameStep = 0;
				frameMax = 88;
				state = 0;
				homeX = shotX = posX;
				homeY = shotY = posY-32;
				break;

			case 4:  // wading soldier
				frameBase = 0;
				frameStep = 0;
				frameMax = 0;
				state = 0;
				spriteRow = 21;
				boxWidth = 24;
				boxHeight = 24;
				break;

			case 5:  // SAM missile launcher
				frameBase = 48;
				frameStep = 0;
				frameMax = 48;
				state = 0;
				homeX = shotX = posX;
				homeY = shotY = posY-32;
				break;

			case 6:  // blimp
				frameBase = 0;
				frameStep = 0;
				frameMax = 0;
				state = 0;
				spriteRow = 45;
				boxWidth = 19;
				homeX = shotX = posX;
				homeY = shotY = posY;
				break;

			case 7:  // land turret
				frameBase = 36;
				spriteRow = 45;
				frameStep = 0;
				frameMax = frameBase;
				state = 0;
				shotY = posY;
				boxWidth = 12;
				boxHeight = 5;
				break;

			case 8:  // blinking light
				frameBase = 48;
				frameStep = 0;
				frameMax = 48;
				state = 0;
				shotY = 8;
				break;

			case 9:  // shadow bomb
				frameBase = 56;
				frameMax = 56;
				spriteRow = 45;
				frameStep = 0;
				state = 0;
				shotY = posY;
				boxWidth = 16;
				boxHeight = 8;
				break;

			case 10:  // tank
				frameBase = 96;
				frameMax = 96;
				frameStep = 0;
				spriteRow = 37;
				state = 0;
				boxWidth = 24;
				boxHeight = 24;
				break;

			case 11:  // grenade launcher
				frameBase = 56;
				frameMax = 56;
				spriteRow = 45;
				frameStep = 0;
				state = 0;
				shotY = posY;
				boxWidth = 16;
				boxHeight = 8;
				break;

			case 12:  // enemy spacecraft
				frameBase = 52;
				frameMax = 52;
				frameStep = 0;
				this.velY = 0;
				offsetY = -8;
				boxWidth = 28;
				boxHeight = 18;
				break;

			default:
				break;
		}

		frameIndex = frameBase;

		// A sprite created while giving up with a negative lane starts straight in the exploding
		// state with a 48-tick timer.
		if (GameCanvas.givingUp)
		{
			if (lane<0)
			{
				state = 3;
				timer = 48;
				frameIndex = 80;
				frameStep = 0;
				spriteRow = 42;
				this.velX = 0;
			}
		}
	}

	/**
	 * Order each call: animation step, sway, per-kind logic, movement, then the below-screen
	 * check.
	 */
	public final void update(int frame)
	{
		if (stepCountdown>0)
		{
			stepCountdown--;
		}
		else
		{
			stepCountdown = stepInterval;
			frameIndex+=frameStep;
			// Wraps to 0, not to frameBase. For a prisoner: 0,16,...,80, then 96 is above 80, so
			// 0. With frameStep 0 the index never changes here.
			if (frameIndex>frameMax)
			{
				frameIndex = 0;
			}
		}

		// With interval 3 the countdown runs 3,2,1,0, so sway moves on two of every four calls,
		// tracing -1,-2,-1,0.
		if (stepCountdown%2==0)
		{
			swayX+=swayDir;
			if ((swayX==-2)||(swayX==0))
			{
				swayDir = -swayDir;
			}
		}

		switch (kind)
		{
			case 0:  // prisoner
				if (attachment!=null)  // hand signal
				{
					switch (attachment.type)
					{
						case 8:  // flashlight signal
							attachment.posX = posX-2;
							attachment.posY = posY-10;
							break;
					}
				}

				if (target!=null)
				{
					switch (target.kind)
					{
						case 2:  // SAM missile
							// While the missile is rising, retreating or returning, the prisoner
							// rides it. Once the missile is back at state 0 or 1, the prisoner is
							// released sideways into a puppet state with timer 0, which restores
							// previousState on the next call.
							if (target.state>1)
							{
								posX = target.shotX;
								posY = target.shotY;
								frameIndex = 48;
							}
							else
							{
								if (target.targetX<target.homeX)
								{
									velX = 1;
								}
								else
								{
									velX = -1;
								}
								state = 99;
								timer = 0;
								target = null;
							}
							break;
					}
				}
				else
				{
					switch (state)
					{
						// Speeds above 1 decay by one per call toward ±1; velY gains 1 per call up
						// to 8; row 0 faces right and row 21 faces left or stands.
						case 0:  // walking
							if (velX>1)
							{
								velX--;
							}
							else if (velX<-1)
							{
								velX++;
							}
							if (velX>0)
							{
								spriteRow = 0;
							}
							else
							{
								spriteRow = 21;
							}

							if (velY<8)
							{
								velY++;
							}
							break;

						case 1:  // being saved
							// State 1 reads timer, targetX and targetY without setting them, so
							// whoever enters it must set them first. Each axis accelerates by 1
							// toward the target, up to speed 2.
							if ((posX<targetX)&&(velX<2))
							{
								velX++;
							}
							else if ((posX>targetX)&&(velX>-2))
							{
								velX--;
							}
							if ((posY<targetY)&&(velY<2))
							{
								velY++;
							}
							else if ((posY>targetY)&&(velY>-2))
							{
								velY--;
							}
							// Within 3 pixels on both axes. The timeout check below still runs on
							// this same call.
							if ((posX<=targetX+3)&&(posX>=targetX-3)&&(posY<=targetY+3)&&(posY>=targetY-3))  // reached the target point
							{
								if (attachment!=null)
								{
									attachment.dead = true;
								}
								state = 0;
								velY = 0;
							}

							if (timer>0)
							{
								timer--;
							}
							else
							{
								state = 0;
								if (attachment!=null)
								{
									attachment.dead = true;
								}
							}
							frameIndex = 48;
							break;

						case 2:  // falling
							if (velX>1)
							{
								velX--;
							}
							else if (velX<-1)
							{
								velX++;
							}
							if (velX>0)
							{
								spriteRow = 0;
							}
							else
							{
								spriteRow = 21;
							}

							if (velY<8)
							{
								velY++;
							}

							if (carriedShot!=null)
							{
								carriedShot.posX = posX+4;
								carriedShot.posY = posY-6;
							}
							break;

						case 3:  // exploding
							// Timer starts at 48. Gravity applies until the last 16 ticks, when
							// velY climbs toward -4. At 0 the sprite dies and leaves a kind 10
							// effect.
							if ((timer<16)&&(velY>-4))
							{
								velY--;
							}
							else if (velY<8)
							{
								velY++;
							}
							velX = 0;

							if (timer>0)
							{
								timer--;
							}
							else
							{
								dead = true;
								GameCanvas.effects.add(new Bullet(posX, posY, (byte)10));
							}
							break;

						case 4:  // set to fall
							if (velX>1)
							{
								velX--;
							}
							else if (velX<-1)
							{
								velX++;
							}
							if (velX>0)
							{
								spriteRow = 42;
							}
							else
							{
								spriteRow = 56;
							}

							if (velY<8)
							{
								velY++;
							}
							break;

						case 5:  // missile flying
							// The shot's sheet follows the direction and stays as it was when velX
							// is 0; a kind 12 trail effect is added every tenth GameCanvas.timer
							// tick.
							if (velX>0)
							{
								carriedShot.sheetOffset = 46;
							}
							else if (velX<0)
							{
								carriedShot.sheetOffset = 30;
							}
							carriedShot.posX = posX;
							carriedShot.posY = posY;
							if (velX>1)
							{
								velX--;
							}
							else if (velX<-1)
							{
								velX++;
							}
							if (velX>0)
							{
								spriteRow = 0;
							}
							else
							{
								spriteRow = 21;
							}
							if (velY<8)
							{
								velY++;
							}
							if ((GameCanvas.timer%10)==0)
							{
								GameCanvas.effects.add(new Bullet(posX, posY, (byte)12));
							}
							break;

						case 99:  // puppet
							// While in state 99 the sprite does not move, because of the state
							// check before movement.
							if (timer>0)
							{
								timer--;
							}
							else
							{
								state = previousState;
							}
							break;

						default:
							// Any other state walks like state 0, except that a standing sprite is
							// nudged to velX 1.
							if (velX>1)
							{
								velX--;
							}
							else if (velX<-1)
							{
								velX++;
							}
							else if (velX==0)
							{
								velX = 1;
							}
							if (velX>0)
							{
								spriteRow = 0;
							}
							else
							{
								spriteRow = 21;
							}

							if (velY<8)
							{
								velY++;
							}
							break;
					}
				}
				break;

			case 1:  // floating mine
				// activate sets timer 10, so the armed frame lasts 11 calls before the mine resets
				// to frame 0.
				if (timer>0)
				{
					timer--;
				}
				else
				{
					state = 0;
					frameIndex = 0;
				}
				break;

			case 2:  // SAM missile
				// The shot slides 1 pixel per call to targetX, then moves toward targetY and stays
				// there until activate forces state 3. It then goes back to homeY, back to homeX,
				// and ends at state 0.
				switch (state)
				{
					case 1:  // launch dock
						if (shotX>targetX)
						{
							shotX--;
						}
						else if (shotX<targetX)
						{
							shotX++;
						}
						else
						{
							state = 2;
						}
						break;

					case 2:  // rise up
						if (shotY<targetY)
						{
							shotY++;
						}
						else
						{
							shotY = targetY;
						}
						break;

					case 3:  // retreat and drop
						if (shotY>homeY)
						{
							shotY--;
						}
						else
						{
							shotY = homeY;
							state = 4;
						}
						break;

					case 4:  // dock return
						if (shotX<homeX)
						{
							shotX++;
						}
						else if (shotX>homeX)
						{
							shotX--;
						}
						else
						{
							shotX = homeX;
							state = 0;
						}
						break;
				}
				break;

			case 3:  // helicopter
				// State 1 lasts the 10 ticks set by activate; state 2 lasts 8 more and ends with a
				// kind 1 effect at the drop point.
				switch (state)
				{
					case 1:  // buzzing towards player
						timer--;
						if (timer<=0)
						{
							state = 2;
							timer = 8;
						}
						break;

					case 2:  // bomb dropping
						timer--;
						if (timer<=0)
						{
							state = 0;
							GameCanvas.effects.add(new Bullet(posX-10, posY-2, (byte)1));
						}
						break;
				}
				break;

			case 4:  // wading soldier
				switch (state)
				{
					case 1:
						if (timer>0)
						{
							timer--;
						}
						else
						{
							state = 2;
							timer = 10;
							frameIndex = 0;
						}
						break;

					case 2:
						if (timer>0)
						{
							timer--;
						}
						else
						{
							state = 0;
							GameCanvas.effects.add(new Bullet(targetX, targetY, (byte)2));  // missile launch
						}
						break;
				}
				// Gravity only acts while the sprite is busy, and homeY stops the -4 hop from
				// activate, so it lands back where it started.
				if ((state>0)&&(velY<4))
				{
					velY++;
				}
				if (posY>homeY)
				{
					posY = homeY;
					velY = 0;
				}
				break;

			case 5:  // SAM missile launcher
				switch (state)
				{
					case 1:  // launch missile
						// Switches straight to state 2, so each activation launches exactly one
						// type 9 Enemy.
						GameCanvas.triggers.add(new Enemy(shotX+10, shotY-16, targetX, targetY, (byte)9, 1));
						timer = 8;
						state = 2;
						frameIndex = 32;
						break;

					case 2:  // launcher relax
						if (timer>0)
						{
							timer--;
						}
						else
						{
							state = 0;
							timer = 0;
							frameIndex = 48;
						}
						break;
				}
				break;

			case 6:  // blimp
				switch (state)
				{
					case 1:
						timer = 24;
						state = 2;
						break;

					case 2:  // now drop bombs
						if (timer>0)
						{
							timer--;
						}
						else
						{
							GameCanvas.triggers.add(new Enemy(shotX, shotY, targetX, targetY, (byte)10, 1));
							state = 3;
							timer = 16;
							frameIndex = 0;
						}
						// Also checked on the call that drops the bomb, after timer is reset to
						// 16. From 24 this gives 7 pairs of kind 6 effects, at 20,16,12,8,4,0 and
						// on the drop call.
						if ((timer%4)==0)
						{
							GameCanvas.effects.add(new Bullet(posX, posY+16, (byte)6));
							GameCanvas.effects.add(new Bullet(posX, posY+15, (byte)6));
						}
						break;

					case 3:  // close bomb bay
						if (timer>0)
						{
							timer--;
						}
						else
						{
							state = 0;
							timer = 0;
							frameIndex = 0;
						}
						break;
				}
				if ((state>0)&&(velY<4))
				{
					velY++;
				}
				if (posY>homeY)
				{
					posY = homeY;
					velY = 0;
				}
				break;

			case 7:  // land turret
				switch (state)
				{
					case 0:  // down
						// Moves 4 pixels per call, and the clamps stop it at the end point.
						// Example: homeY 100 and targetY 110 gives 104, 108, 110.
						if (shotY>homeY) shotY-=4;
						if (shotY<homeY) shotY = homeY;
						break;

					case 1:  // up
						if (shotY<targetY) shotY+=4;
						if (shotY>targetY) shotY = targetY;
						break;
				}
				break;

			case 8:  // blinking light
				// activate sets shotY to 24, which is the clip and hit height; it returns to 8
				// when the timer runs out.
				if (state==1)
				{
					if (timer>0) timer--;
					if (timer==0)
					{
						shotY = 8;
						state = 0;
					}
				}
				break;

			case 9:  // shadow bomb
				switch (state)
				{
					case 0:  // down
						spriteRow = 45;
						if (shotY>homeY) shotY-=4;
						if (shotY<homeY) shotY = homeY;
						break;

					case 1:  // up
						spriteRow = 53;
						if (shotY<targetY) shotY+=4;
						if (shotY>targetY) shotY = targetY;
						break;
				}
				break;

			case 10:  // tank
				switch (state)
				{
					case 1:
						if (timer>0)
						{
							timer--;
						}
						else
						{
							state = 2;
							timer = 10;
						}
						break;

					case 2:  // launch grenades
						if (timer>0)
						{
							timer--;
						}
						else
						{
							state = 0;
							GameCanvas.effects.add(new Bullet(posX, posY+5, (byte)2));  // grenade launch
							GameCanvas.effects.add(new Bullet(posX+16, posY+5, (byte)2));  // grenade launch
						}
						break;
				}
				if ((state>0)&&(velY<4))
				{
					velY++;
				}
				if (posY>homeY)
				{
					posY = homeY;
					velY = 0;
				}
				break;

			case 11:  // grenade launcher
				switch (state)
				{
					case 0:  // down
						spriteRow = 45;
						if (shotY>homeY) shotY-=4;
						if (shotY<homeY) shotY = homeY;
						break;

					case 1:  // up
						spriteRow = 53;
						if (shotY<targetY) shotY+=4;
						if (shotY>targetY) shotY = targetY;

						// Each call trims the linked panel by one row from the top. At height 0 it
						// activates the panel, drops the link and moves to state 2, which has no
						// case here, so the shot freezes where it is.
						if (linked!=null)
						{
							if (linked.height>0)
							{
								linked.height--;
								linked.top++;
							}
							else
							{
								linked.active = true;
								linked = null;
								state = 2;
							}
						}
						break;
				}
				break;

			case 12:  // enemy spacecraft
				// Bounce: whenever it reaches homeY, offsetY moves one step toward 0 and becomes
				// the new upward speed. Starting at -8 gives bounces of -7, -6 and so on until it
				// rests.
				if (velY<8)
				{
					velY++;
				}
				if (posY>=homeY)
				{
					if (offsetY<0)
					{
						offsetY++;
					}
					if (offsetY>0)
					{
						offsetY--;
					}

					posY = homeY;
					velY = offsetY;
				}
				break;
		}

		// State 99 freezes movement for every kind.
		if (state!=99)
		{
			posX+=velX;
			posY+=velY;
		}

		// Falling below the screen counts as an explosion, which costs a life when not giving up.
		if (posY>GameCanvas.height)
		{
			this.explode();
		}
	}
	/**
	 * Draws only the overlay parts of kinds 0 and 2 to 9. Each draw clips a small rectangle and
	 * offsets the whole sheet, so only one cell shows; xOffset and yOffset are added to every
	 * coordinate.
	 */
	public final void paint(Graphics g, int xOffset, int yOffset)
	{
		int dx, dy, dw, dh, i;

		switch (kind)
		{
			case 0:  // prisoner
				// Drawn only in the last 16 ticks of an explosion, switching between two cells
				// every 4 GameCanvas ticks.
				if ((state==3)&&(timer<16))
				{
					dx = xOffset+posX;
					dy = yOffset+posY+21;
		
					g.setClip(dx, dy, 12, 16);
		
					if ((GameCanvas.timer%8)<4) g.drawImage(GameCanvas.sprites[1], dx-84, dy-45, Graphics.TOP | Graphics.LEFT);
					else g.drawImage(GameCanvas.sprites[1], dx-72, dy-45, Graphics.TOP | Graphics.LEFT);
				}
				break;

			case 2:  // SAM missile
				dx = xOffset+shotX;
				dy = yOffset+shotY;

				g.setClip(dx, dy, 24, 16);
				g.drawImage(GameCanvas.sprites[spriteIndex], dx-64, dy, Graphics.TOP | Graphics.LEFT);

				dx+=10;
				// Column from homeY down to the shot; it has no height while the shot is at homeY.
				g.setClip(dx, yOffset+homeY, 4, shotY-homeY);
				g.setColor(0x76, 0x81, 0x84);
				g.fillRect(dx, yOffset+homeY, 4, shotY-homeY);
				break;

			case 3:  // helicopter
				if (state==2)
				{
					dx = xOffset+posX-10;
					dy = yOffset+posY-2;
		
					g.setClip(dx, dy, 16, 16);
		
					g.drawImage(GameCanvas.sprites[spriteIndex], dx-105, dy, Graphics.TOP | Graphics.LEFT);
				}
				break;

			case 4:  // wading soldier
				dx = xOffset+shotX;
				dy = yOffset+shotY;

				if (state<2)
				{
					g.setClip(dx, dy, 24, 24);
					g.drawImage(GameCanvas.sprites[spriteIndex], dx, dy-21, Graphics.TOP | Graphics.LEFT);
				}
				if (state==2)
				{
					g.setClip(dx, dy, 24, 24);
					g.drawImage(GameCanvas.sprites[spriteIndex], dx-24, dy-21, Graphics.TOP | Graphics.LEFT);
				}
				break;

			case 5:  // SAM missile launcher
				dx = xOffset+shotX;
				dy = yOffset+shotY;

				g.setClip(dx, dy, 24, 24);
				g.drawImage(GameCanvas.sprites[spriteIndex], dx-48, dy-21, Graphics.TOP | Graphics.LEFT);
				break;

			case 6:  // blimp
				if (state<3)
				{
					dx = xOffset+shotX;
					dy = yOffset+shotY;
	
					g.setClip(dx, dy, 16, 16);
					g.drawImage(GameCanvas.sprites[spriteIndex], dx-19, dy-50, Graphics.TOP | Graphics.LEFT);
				}
				break;

			case 7:  // land turret
				if (shotY>homeY)
				{
					dx = xOffset+posX+1;
					dy = yOffset+homeY+5;

					// draw the extended body in 8-pixel segments, bottom first
					i = targetY-(homeY+5);
					// Example: homeY 100, shotY 120, targetY 125: i is 20 and dw starts at 3.
					// Segment 2 gets height 4, and segments 1 and 0 get height 8 each.
					dw = ((shotY-homeY)>>3)+1;
					while (--dw>=0)
					{
						dh = 8;
						if (((dw<<3)+8)>i)
						{
							dh = i-(dw<<3);
							if (dh<0) dh = 0;
						}
	
						g.setClip(dx, dy+(dw<<3), 10, dh);
						g.drawImage(GameCanvas.sprites[spriteIndex], dx-37, dy+(dw<<3)-50, Graphics.TOP | Graphics.LEFT);
					}
				}
				break;

			case 8:  // blinking light
				dx = xOffset+targetX;
				dy = yOffset+targetY;
	
				// Clip height is shotY: 8 at rest and 24 after activation.
				g.setClip(dx, dy, 12, shotY);
	
				if ((GameCanvas.timer%8)<4) g.drawImage(GameCanvas.sprites[spriteIndex], dx-84, dy-37, Graphics.TOP | Graphics.LEFT);
				else g.drawImage(GameCanvas.sprites[spriteIndex], dx-72, dy-37, Graphics.TOP | Graphics.LEFT);
				break;

			case 9:  // shadow bomb
				dx = xOffset+homeX;
				dy = yOffset+homeY;

				g.setClip(dx, dy, 12, 5);
				g.drawImage(GameCanvas.sprites[spriteIndex], dx-36, dy-45, Graphics.TOP | Graphics.LEFT);

				if (shotY>homeY)
				{
					dx = xOffset+homeX+1;
					dy = yOffset+homeY+5;

					// draw the extended body in 8-pixel segments, bottom first
					i = targetY-(homeY+5);
					// Same segment loop as the land turret, measured from homeX.
					dw = ((shotY-homeY)>>3)+1;
					while (--dw>=0)
					{
						dh = 8;
						if (((dw<<3)+8)>i)
						{
							dh = i-(dw<<3);
							if (dh<0) dh = 0;
						}

						g.setClip(dx, dy+(dw<<3), 10, dh);
						g.drawImage(GameCanvas.sprites[spriteIndex], dx-37, dy+(dw<<3)-50, Graphics.TOP | Graphics.LEFT);
					}
				}
				break;
		}
	}
	public final void activate()
	{
		// Most kinds start only from state 0, so a repeated activate does not restart them; the
		// turret and shadow bomb toggle between 0 and 1 instead.
		switch (kind)
		{
			case 1:  // floating mine
				if (state==0)
				{
					state = 1;
					timer = 10;
				}
				if (state==1) frameIndex = 16;
				else frameIndex = 0;
				break;

			case 2:  // SAM missile
				// The first activation starts the launch; any later one, from states 1 to 4,
				// forces the state 3 retreat.
				if (state==0)
				{
					state = 1;
				}
				else
				{
					state = 3;
				}
				if (state==1) frameIndex = 32;
				else frameIndex = 48;
				break;

			case 3:  // helicopter
				if (state==0)
				{
					timer = 10;
					state = 1;

					GameCanvas.effects.add(new Bullet(posX-10, posY-2, (byte)0));
				}
				break;

			case 4:  // wading soldier
				if (state==0)
				{
					state = 1;
					timer = 10;
					velY = -4;
				}
				if (state==1) frameIndex = 24;
				else frameIndex = 0;
				// With frameStep 0, setting both limits to the chosen index holds that frame
				// still.
				frameMax = frameBase = frameIndex;
				break;

			case 5:  // SAM missile launcher
				if (state==0) state = 1;
				break;

			case 6:  // blimp
				if (state==0)
				{
					state = 1;
					velY = -4;
					timer = 10;
				}
				break;

			case 7:  // land turret
				state = 1-state;
				break;

			case 8:  // blinking light
				if (state==0)
				{
					state = 1;
					shotY = 24;
					timer = 10;
				}
				break;

			case 9:  // shadow bomb
				state = 1-state;
				break;

			case 10:  // tank
				if (state==0)
				{
					state = 1;
					timer = 10;
					velY = -4;
				}
				break;

			case 11:  // grenade launcher
				state = 1;
				break;

			case 12: // enemy spacecraft
				if (GameCanvas.givingUp==false) {
					// Activating the spacecraft when not giving up sets actionId 15 and resets
					// scrollPos.
					GameCanvas.actionId = 15;
					GameCanvas.scrollPos = 0;
				}
				break;
		}
	}
	// Tests whether the given box overlaps this sprite; some kinds test their shot or home box instead.
	public final boolean hitTest(int px, int py, int pw, int ph)
	{
		// Edges count as touching (<= and >=). pw and ph are the other box's width and height.
		boolean result = false;
		int sw = posX+boxWidth;
		int sh = posY+boxHeight;
		int i, j;

		switch (kind)
		{
			case 2:  // SAM missile
				// Tests the strip from shotX+6 to shotX+14 after narrowing the other box by 4
				// pixels; only its top edge py is checked, against shotY to shotY+16.
				i = shotX + 14;
				j = shotY + 16;
				px += 4;
				pw -= 4;
				if ((px <= i) && (px + pw >= shotX + 6) && (py <= j) && (py >= shotY)) result = true;
				break;

			case 5:  // SAM missile launcher
				// The launcher never reports a hit.
				break;

			case 7:  // land turret
				if (state==1)
				{
					// When raised, the box grows down by the full extension targetY-homeY.
					sh+=targetY-homeY;
				}
				if ((px<=sw)&&(px+pw>=posX)&&(py<=sh)&&(py+ph>=posY)) result = true;
				break;

			case 8:  // blinking light
				i = targetX + 12;
				j = targetY + shotY;
				if ((px <= i) && (px + pw >= targetX) && (py <= j) && (py + ph >= targetY)) result = true;
				break;

			case 9:  // shadow bomb
				// A hit on the moving box pushes the bomb back to state 0 as a side effect; the
				// result comes from the home box, which is extended if it is still up.
				if ((px<=sw)&&(px+pw>=posX)&&(py<=sh)&&(py+ph>=posY))
				{
					state = 0;
				}

				i = homeX+boxWidth;
				j = homeY+boxHeight;
				if (state==1)
				{
					j+=targetY-homeY;
				}

				if ((px<=i)&&(px+pw>=homeX)&&(py<=j)&&(py+ph>=homeY)) result = true;
				break;

			default:
				if ((px<=sw)&&(px+pw>=posX)&&(py<=sh)&&(py+ph>=posY)) result = true;
				break;
		}
		return result;
	}
	public final void explode()
	{
		dead = true;
		// Lives are taken only when not giving up; the footer is still nudged upward.
		if (GameCanvas.givingUp==false) GameCanvas.lives--;
		// The kind 5 effect appears 10 pixels above the sprite, and the footer is sent upward at
		// -4.
		GameCanvas.effects.add(new Bullet(posX, posY-10, (byte)5));
		GameCanvas.footerVel = -4;
		GameCanvas.footerTarget = -4;
	}
	public final void setState(int newState)
	{
		// Leaving state 1 kills the attachment. previousState is overwritten even when newState
		// equals state.
		if ((state==1)&&(attachment!=null)) attachment.dead = true;
		previousState = state;
		state = newState;
	}
}
