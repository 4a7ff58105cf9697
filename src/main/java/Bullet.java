/**
 * 폭발, 미사일, 폭탄 등 잠깐 나타났다 사라지는 애니메이션 효과.
 * 매 프레임 update()로 애니메이션과 위치를 갱신하며, 끝나면 false를 반환한다.
 */

public final class Bullet
{
	public int posX;
	public int posY;
	public int boxWidth;
	public int boxHeight;
	public int velX;
	public int velY;
	public int swingStep;
	/**
	 * Counts down once per update; on reaching zero it is reloaded from frameInterval and
	 * frameOffset advances by frameStep.
	 */
	public byte frameCountdown;
	public byte frameInterval;
	public byte frameOffset;
	public byte frameStep;
	/**
	 * Kind 8 alternates this between 48 and 56, and Sprite sets it to 46 or 30 on a carried shot
	 * depending on its direction.
	 */
	public int sheetOffset;
	public boolean finished;
	public int kind;

	public Bullet(int posX, int posY, byte kind)
	{
		this.posX = posX;
		this.posY = posY;
		boxWidth = 16;
		boxHeight = 16;
		this.kind = kind;
		velY = 0;
		velX = 0;

		// Defaults for any kind that does not override them below: 3 calls per frame and 16 pixels
		// per frame step.
		frameInterval = 3;
		frameCountdown = 3;
		frameStep = 16;

		switch (this.kind)
		{
			case 0:
				frameInterval = 4;
				frameOffset = 0;
				frameStep = 13;
				sheetOffset = 0;
				boxWidth = 13;
				break;

			case 1:
				frameOffset = 39;
				frameStep = 13;
				sheetOffset = 0;
				boxWidth = 13;
				break;

			case 2:
				frameOffset = 32;
				frameStep = 16;
				sheetOffset = 16;
				velY = -1;  // 공중 속으로 떠오르는 효과이다.
				break;

			case 3:
				frameOffset = 16;
				sheetOffset = 16;
				frameStep = 0;
				frameCountdown = 30;
				break;

			case 4:
				frameOffset = 0;
				sheetOffset = 32;
				frameStep = 16;
				break;

			case 5:
				frameOffset = 78;
				sheetOffset = 0;
				frameStep = 0;
				frameCountdown = 20;
				velY = 4;
				velX = 0;
				swingStep = 1;
				boxWidth = 12;
				boxHeight = 10;
				break;

			case 6:
				frameOffset = 80;
				sheetOffset = 32;
				frameStep = 0;
				// The shift pair clears the sign bit so the modulo is 0 to 3, giving velY from -4
				// to -7; even posY sends the spark right, odd sends it left.
				velY = -(4 + ((((GameCanvas.rng.nextInt()<<1)>>>1)%4)));  // 4~7 사이의 속도로 튀어 오른다.
				if ((this.posY%2)==0)
				{
					velX = 6;
				}
				else
				{
					velX = -6;
				}
				frameCountdown = 12;
				boxWidth = 8;
				boxHeight = 8;
				break;

			case 7:
				frameOffset = 0;
				sheetOffset = 48;
				frameStep = 16;
				break;

			case 8:
				frameOffset = 80;
				sheetOffset = 48;
				frameStep = 8;
				boxWidth = 8;
				boxHeight = 8;
				break;

			case 9:
				frameOffset = 96;
				frameStep = 0;
				boxWidth = 15;
				boxHeight = 15;
				break;

			case 10:
				frameOffset = 0;
				sheetOffset = 64;
				frameStep = 16;
				break;

			case 11:
				frameOffset = 96;
				sheetOffset = 30;
				frameStep = 0;
				break;

			case 12:
				frameOffset = 90;
				sheetOffset = 42;
				frameStep = 0;
				frameCountdown = 12;
				velY = -1;
				velX = 0;
				swingStep = 1;
				boxWidth = 5;
				boxHeight = 5;
				break;

			default:
				break;
		}

		finished = false;
	}

	public final boolean update()
	{
		// The decrement comes before the test, so kind 3 with a countdown of 30 holds its first
		// frame for 30 calls before it turns into kind 2.
		frameCountdown--;

		if (frameCountdown == 0)
		{
			frameCountdown = frameInterval;
			// Kind 0 example: offset 0, step 13, interval 4; the offset becomes 13 on call 3, 26
			// on call 7 and 39 on call 11, and 39 is above 27, so it ends.
			frameOffset+=frameStep;
			switch (kind)
			{
				case 0:
					if (frameOffset>27)
					{
						finished = true;
						return false;
					}
					break;

				case 1:
					if (frameOffset>65)
					{
						finished = true;
						return false;
					}
					break;

				case 2:
					if (frameOffset>78)
					{
						finished = true;
						return false;
					}
					break;

				case 3:
					frameOffset = 32;
					frameStep = 16;
					sheetOffset = 16;
					velY = -1;
					kind = 2;  // kind 2의 애니메이션으로 이어진다.
					break;

				case 4:
					if (frameOffset>64)
					{
						finished = true;
						return false;
					}
					break;

				// Kinds 5, 6 and 12 only raise finished here and still return true and keep
				// moving, so callers have to check finished as well as the return value.
				case 5:
					finished = true;
					break;

				case 6:
					finished = true;
					break;

				case 7:
					if (frameOffset>64)
					{
						finished = true;
						return false;
					}
					break;

				case 8:
					// Kind 8 never ends: it cycles offsets 80 and 88, and then swaps sheetOffset
					// and starts again.
					if (frameOffset>88)
					{
						if (sheetOffset==48)  // 이렇게 sheetOffset번갈아서 가며햐 해당 이펙트의 교차 재생 로직을 완성할 수 있다.
						{
							sheetOffset = 56;
						}
						else
						{
							sheetOffset = 48;
						}
						frameOffset = 80;
					}
					break;

				// Kind 10 hands over to kind 7's sequence, so one effect plays both animations in
				// turn.
				case 10:
					if (frameOffset>64)
					{
						frameOffset = 0;
						sheetOffset = 48;
						kind = 7;
					}
					break;

				case 12:
					finished = true;
					break;

				default:
					break;
			}
		}

		// Movement runs on every call, but not on a call that has already returned false.
		posX+=velX;
		posY+=velY;
		switch (kind)
		{
			// Kind 5 speeds up toward -4 while velX swings 0,1,2,3 and then reverses, so it weaves
			// between -3 and 3.
			case 5:
				if (velY>-4)
				{
					velY--;
				}
				velX+=swingStep;
				if ((velX>2)||(velX<-2))
				{
					swingStep = -swingStep;
				}
				break;

			// Kind 6 falls with speed capped at 4 while its sideways speed fades by one per call,
			// from 6 down to 0 in six calls.
			case 6:
				if (velY<4)
				{
					velY++;
				}
				if (velX>0)
				{
					velX--;
				}
				else if (velX<0)
				{
					velX++;
				}
				break;

			case 12:
				velX+=swingStep;
				if ((velX>2)||(velX<-2))
				{
					swingStep = -swingStep;
				}
				break;

		}
		// Only the end checks above return false; everything else reports the effect still alive.
		return true;
	}
}
