/*
 * Holds one player's state and advances it one step per call to update, which reads the Input
 * singleton to choose the held item, aim the view and turn movement keys into a velocity vx/vz
 * capped at 2.11 per axis. Item counts live in a byte array indexed by the id constants; hasItem,
 * checkItem, giveItem, takeItem and setItem read and write it, and update derives maxHealth, bag
 * ownership and the drawn item frame from it. update stores the Game it is given in gameHandle,
 * which takeHealth uses for death messages, so update must have run before a fatal takeHealth.
 * respawn, newMessage and the hurt and pickup effects set fade values that update lowers each
 * step.
 */
package model;

import containers.Audios;
import containers.Strings;
import containers.Textures;

import helpers.Input;
import helpers.Maths;

@SuppressWarnings("ALL")
public class  Player
{
	/**
	 * Ids FIST to BAG are the holdable items that the wheel, ctrl and number keys cycle through;
	 * ids from SNAKE_EYE upward are collectibles shown in the bag view. All ids index both items
	 * and collectibleNames.
	 */
	public static final int FIST = 0;
	public static final int SWORD = 1;
	public static final int WAND = 2;
	public static final int BOOK = 3;
	public static final int KEY = 4;
	public static final int POTION = 5;
	public static final int BAG = 6;
	public static final int SNAKE_EYE = 10;
	public static final int COG = 11;
	public static final int BURNT_BRANCH = 12;
	public static final int RED_FEATHER = 13;
	public static final int MAGNIFYING_GLASS = 14;
	public static final int HELMET = 15;
	public static final int HOURGLASS = 16;
	public static final int THORN = 17;
	public static final int CHAOS_SHARD = 18;
	public static final int AQUA_SPHERE = 19;
	public static final int LOST_PAGE = 20;
	public static final int SILVER_BAND = 21;
	public static final int RIVER_JEWEL = 22;
	public static final int HERETICS_VIAL = 23;
	public static final int BONE_DUST = 24;
	public static final int BROKEN_ARROW = 25;
	public static final int GAUNTLET = 26;
	public static final int BLUE_ROCK = 27;
	public static final int RED_ROCK = 28;
	public static final int CHAOS_PENDANT = 29;
	public static final int DRAMATIC_SHIELD = 30;
	public static final int HEART_JAR = 31;
	public static final int OLD_BOOK = 32;
	/**
	 * Equal to OLD_BOOK; it bounds the description loop in the constructor and the wrap of viewing
	 * in the bag view, so a collectible added after OLD_BOOK must raise it.
	 */
	public static final int LAST_COLLECTIBLE = 32;

	public boolean moving, clipsWalls, takesDamage, isATarget;
	public boolean upKey, downKey, leftKey, rightKey;
	public boolean[] xMovingFree, yMovingFree, zMovingFree;
	public final static int ACTUAL_HEIGHT = 16;
	/**
	 * One count per id; giveItem caps counts at 99, below the byte limit of 127.
	 */
	public byte[] items = new byte[127];
	public int levelNumber, inMap, item, health = 100, mana, maxHealth = 100, reach = 12, stepSize = 2, on, in, using, tileX, tileY, tileZ, spawnX, spawnY, spawnZ, bobAngle, charge, chargeAngle, wobbleTime, wobbleIntensity, itemFrame, kills, pickups, secrets, difficulty, lastItem, itemChangedFrom, itemSwayX, itemShiftY, targetUpdateFrequency, viewing, viewSlow;
	public long messageTime, lastTickTime;
	public float runSpeed, height = ACTUAL_HEIGHT, width = 8, x, y, z, ax, ay, az, vx, vy, vz, lastX, lastY, lastZ, lookX, lookY, lookZ, movementAngle, hurtFade, pickupFade, fade, messageR, messageG, messageB, messageA, wobbleAngle, collectAngle;
	public double testHitX, testHitZ;
	public String message = "", name = "Player";
	/**
	 * Row per item id: [0] is the key looked up in the Strings sMap and [1] is that key plus
	 * "Desc"; rows never assigned keep null in [0].
	 */
	public String[][] collectibleNames = new String[items.length][2];

	public Game gameHandle;

	public Player()
	{
		collectibleNames[SNAKE_EYE][0] = "snakeEye";
		collectibleNames[COG][0] = "cog";
		collectibleNames[BURNT_BRANCH][0] = "burntBranch";
		collectibleNames[RED_FEATHER][0] = "redFeather";
		collectibleNames[MAGNIFYING_GLASS][0] = "magnifyingGlass";
		collectibleNames[HELMET][0] = "helmet";
		collectibleNames[HOURGLASS][0] = "hourglass";
		collectibleNames[THORN][0] = "thorn";
		collectibleNames[CHAOS_SHARD][0] = "chaosShard";
		collectibleNames[AQUA_SPHERE][0] = "aquaSphere";
		collectibleNames[LOST_PAGE][0] = "lostPage";
		collectibleNames[SILVER_BAND][0] = "silverBand";
		collectibleNames[RIVER_JEWEL][0] = "riverJewel";
		collectibleNames[HERETICS_VIAL][0] = "hereticsVial";
		collectibleNames[BONE_DUST][0] = "boneDust";
		collectibleNames[BROKEN_ARROW][0] = "brokenArrow";
		collectibleNames[GAUNTLET][0] = "gauntlet";
		collectibleNames[BLUE_ROCK][0] = "blueRock";
		collectibleNames[RED_ROCK][0] = "redRock";
		collectibleNames[CHAOS_PENDANT][0] = "chaosPendant";
		collectibleNames[DRAMATIC_SHIELD][0] = "dramaticShield";
		collectibleNames[HEART_JAR][0] = "heartJar";
		collectibleNames[OLD_BOOK][0] = "oldBook";

		// The loop starts at 0, so ids without a name (0 to 9) get "nullDesc" in [1], because
		// concatenating a null String yields "null".
		for (int i = 0; i <= LAST_COLLECTIBLE; i++)
		{
			collectibleNames[i][1] = collectibleNames[i][0] + "Desc";
		}
	}

	/**
	 * Runs a timestep moving the player
	 */
	public void update(Game gameHandle)
	{
		this.gameHandle = gameHandle;

		// Each update lowers these timers: hurtFade and pickupFade at 0.05 go from 1 to zero in
		// about 20 steps, fade at 0.02 in about 50, and messageA at 0.005 in about 200.
		if (hurtFade > 0)
		{
			hurtFade -= 0.05f;
		}
		if (pickupFade > 0)
		{
			pickupFade -= 0.05f;
		}
		if (fade > 0)
		{
			fade -= 0.02f;
		}
		if (messageA > 0)
		{
			messageA -= 0.005f;
		}
		// itemChangedFrom is the item to fall back to (q key, or when the held item's count is
		// zero); once its count reaches zero it resets to FIST.
		if (items[itemChangedFrom] == 0)
		{
			itemChangedFrom = 0;
		}
		// Wheel up steps forward through FIST..BAG, skipping ids with count 0 or less. Example:
		// holding SWORD and owning only POTION among 2 to 6, item passes 2, 3 and 4 and stops at
		// 5. The loop also stops at BAG whether owned or not, so the check after it falls back to
		// FIST.
		if (Input.getInstance().mouseWheelChange > 0)
		{
			do
			{
				item++;
				if (item > BAG)
				{
					item = FIST;
				}
			}
			while (item < BAG && checkItem(item) <= 0);
			if (checkItem(item) <= 0)
			{
				item = FIST;
			}
		}
		// Wheel down mirrors the wheel-up search, wrapping below FIST to BAG and stopping at FIST.
		if (Input.getInstance().mouseWheelChange < 0)
		{
			do
			{
				item--;
				if (item < 0)
				{
					item = BAG;
				}
			}
			while (item > 0 && checkItem(item) <= 0);
			if (checkItem(item) <= 0)
			{
				item = FIST;
			}
		}
		// A change of item, from any source above, records the old one for the q key and starts
		// itemShiftY at 320.
		if (item != lastItem)
		{
			itemChangedFrom = lastItem;
			itemShiftY = 320;
		}
		lastItem = item;
		// Ctrl advances to the next id in FIST..BAG with a nonzero count, wrapping past BAG to
		// FIST; the loop has no other exit.
		if (!Input.getInstance().keyLock)
		{
			if (Input.getInstance().ctrl)
			{
				item++;
				if (item > BAG)
				{
					item = FIST;
				}
				while (checkItem(item) == 0)
				{
					item++;
					if (item > BAG)
					{
						item = FIST;
					}
				}
			}
			if (Input.getInstance().q)
			{
				item = itemChangedFrom;
			}
		}
		// Owning any id from SNAKE_EYE upward grants the bag; giveItem runs once for each owned
		// collectible found in this pass, and each call also sets pickupFade.
		if (!hasItem(BAG))
		{
			for (int i = SNAKE_EYE; i < items.length; i++)
			{
				if (hasItem(i))
				{
					giveItem(BAG);
				}
			}
		}
		// maxHealth is recomputed every step from HERETICS_VIAL. With HEART_JAR, health below the
		// cap rises by 1 per second of wall-clock time tracked in lastTickTime, so 90 health
		// reaches 100 in about ten seconds.
		if (hasItem(HERETICS_VIAL))
		{
			maxHealth = 125;
		}
		else
		{
			maxHealth = 100;
		}
		if (health > maxHealth)
		{
			health = maxHealth;
		}
		else if (health != maxHealth && hasItem(HEART_JAR) && System.currentTimeMillis() >= lastTickTime + 1000)
		{
			lastTickTime = System.currentTimeMillis();
			health++;
		}
		// Number keys select an item directly; every one but FIST requires the player to own that
		// item.
		if (Input.getInstance().one)
		{
			item = FIST;
		}
		if (Input.getInstance().two && checkItem(SWORD) > 0)
		{
			item = SWORD;
		}
		if (Input.getInstance().three && checkItem(WAND) > 0)
		{
			item = WAND;
		}
		if (Input.getInstance().four && checkItem(BOOK) > 0)
		{
			item = BOOK;
		}
		if (Input.getInstance().five && checkItem(KEY) > 0)
		{
			item = KEY;
		}
		if (Input.getInstance().six && checkItem(POTION) > 0)
		{
			item = POTION;
		}
		if (Input.getInstance().seven && hasItem(BAG))
		{
			item = BAG;
		}
		// While the bag is held the mouse does not aim; its horizontal movement pages the bag view
		// instead.
		if (item != BAG)
		{
			// Top-down aiming moves a look offset with the mouse, clamped to four tiles each way
			// around the player, and derives pitch and yaw from that offset.
			if (gameHandle.topDown)
			{
				lookX -= Input.getInstance().mouseMoveX;
				lookZ -= Input.getInstance().mouseMoveY;
				if (lookX < -4 * gameHandle.tileSize)
				{
					lookX = -4 * gameHandle.tileSize;
				}
				if (lookX > 4 * gameHandle.tileSize)
				{
					lookX = 4 * gameHandle.tileSize;
				}
				if (lookZ < -4 * gameHandle.tileSize)
				{
					lookZ = -4 * gameHandle.tileSize;
				}
				if (lookZ > 4 * gameHandle.tileSize)
				{
					lookZ = 4 * gameHandle.tileSize;
				}
				// Follows the looked-at tile's height only when it is on the map and within 30 of
				// the player's own tile, so cliffs and pits do not jerk the camera.
				if (x + lookX >= 0 && x + lookX < gameHandle.mapWidth * gameHandle.tileSize && z + lookZ >= 0 && z + lookZ < gameHandle.mapDepth * gameHandle.tileSize && gameHandle.map[(int) ((x + lookX) / gameHandle.tileSize)][(int) ((z + lookZ) / gameHandle.tileSize)][1] < gameHandle.map[tileX][tileZ][1] + 30 && gameHandle.map[(int) ((x + lookX) / gameHandle.tileSize)][(int) ((z + lookZ) / gameHandle.tileSize)][1] > gameHandle.map[tileX][tileZ][1] - 30)
				{
					lookY = gameHandle.map[(int) ((x + lookX) / gameHandle.tileSize)][(int) ((z + lookZ) / gameHandle.tileSize)][1];
				}
				else
				{
					lookY = gameHandle.map[tileX][tileZ][1];
				}
				// Pitch is twice the drop from the player's height in tile units to lookY; with
				// y/tileHeight 5 and lookY 3, ax becomes 4. Yaw is the angle of the look offset.
				ax = (y / gameHandle.tileHeight - lookY) * 2;
				ay = (float) (Maths.getInstance().atanfull(lookX, -lookZ));
			}
			else
			{
				// First-person aiming: vertical mouse movement changes pitch, sign set by
				// invertMouse, and horizontal movement turns yaw only while health is above zero.
				if (Input.getInstance().invertMouse)
				{
					ax += Input.getInstance().mouseMoveY;
				}
				else
				{
					ax -= Input.getInstance().mouseMoveY;
				}
				if (health > 0)
				{
					ay -= Input.getInstance().mouseMoveX;
				}
			}
		}
		// Pitch is clamped to -65..80. Yaw outside 0..360 jumps to the opposite end instead of
		// being reduced by 360, so 362 becomes 0 and the extra 2 is dropped.
		if (ax < -65)
		{
			ax = -65;
		}
		if (ax > 80)
		{
			ax = 80;
		}
		if (ay > 360)
		{
			ay = 0;
		}
		if (ay < 0)
		{
			ay = 360;
		}
		// Roll eases a fifth of the way toward wobbleAngle each step: from 0 toward 10 it goes 2,
		// then 3.6.
		az += (wobbleAngle - az) / 5f;

		// Velocity is rebuilt from the keys every step, so nothing carries over from the previous
		// step.
		vx = 0;
		vz = 0;

		// In the bag view the left and right keys, while keyLock3 is clear, step viewing by one
		// with a click and stamp keyTimer3; horizontal mouse movement builds up in viewSlow and
		// steps viewing once it passes 15 either way. viewing wraps within
		// SNAKE_EYE..LAST_COLLECTIBLE.
		if (item == BAG)
		{
			if (!Input.getInstance().keyLock3)
			{
				if (Input.getInstance().left)
				{
					viewing++;
					Audios.getInstance().play(Audios.getInstance().click);
					Input.getInstance().keyTimer3 = System.currentTimeMillis();
				}
				else if (Input.getInstance().right)
				{
					viewing--;
					Audios.getInstance().play(Audios.getInstance().click);
					Input.getInstance().keyTimer3 = System.currentTimeMillis();
				}
				viewSlow += Input.getInstance().mouseMoveX;
				if (viewSlow > 15)
				{
					viewing++;
					viewSlow = 0;
				}
				if (viewSlow < -15)
				{
					viewing--;
					viewSlow = 0;
				}
				if (viewing < SNAKE_EYE)
				{
					viewing = LAST_COLLECTIBLE;
				}
				if (viewing > LAST_COLLECTIBLE)
				{
					viewing = SNAKE_EYE;
				}
			}
		}
		else
		{
			// While standing on block 33 the previous movement keys and angle are kept
			if (on != 33)
			{
				upKey = Input.getInstance().up;
				downKey = Input.getInstance().down;
				leftKey = Input.getInstance().left;
				rightKey = Input.getInstance().right;
				movementAngle = ay;
			}

			// Top-down movement follows the world axes. First-person movement rotates by
			// movementAngle: forward is (sin a, -cos a) times runSpeed, and strafing uses a minus
			// or plus 90. With a at 90, forward gives vx equal to runSpeed and vz near 0.
			if (gameHandle.topDown)
			{
				if (upKey)
				{
					vz -= runSpeed;
				}
				if (downKey)
				{
					vz += runSpeed;
				}
				if (leftKey)
				{
					vx -= runSpeed;
				}
				if (rightKey)
				{
					vx += runSpeed;
				}
			}
			else
			{
				if (upKey)
				{
					vx += Math.sin(movementAngle * Maths.getInstance().radValf) * runSpeed;
					vz -= Math.cos(movementAngle * Maths.getInstance().radValf) * runSpeed;
				}
				if (downKey)
				{
					vx -= Math.sin(movementAngle * Maths.getInstance().radValf) * runSpeed;
					vz += Math.cos(movementAngle * Maths.getInstance().radValf) * runSpeed;
				}
				if (leftKey)
				{
					vx += Math.sin((movementAngle - 90) * Maths.getInstance().radValf) * runSpeed;
					vz -= Math.cos((movementAngle - 90) * Maths.getInstance().radValf) * runSpeed;
				}
				if (rightKey)
				{
					vx += Math.sin((movementAngle + 90) * Maths.getInstance().radValf) * runSpeed;
					vz -= Math.cos((movementAngle + 90) * Maths.getInstance().radValf) * runSpeed;
				}
			}
		}
		// The head-bob angle advances 10 per step only while either axis speed exceeds 0.1.
		if (vx > 0.1f || vx < -0.1f || vz > 0.1f || vz < -0.1f)
		{
			bobAngle = Maths.getInstance().wrapValue(bobAngle + 10);
		}
		// The cap is per axis, so diagonal speed can reach about 2.98, which is 2.11 times the
		// square root of 2.
		if (vx > 2.11f)
		{
			vx = 2.11f;
		}
		if (vx < -2.11f)
		{
			vx = -2.11f;
		}
		if (vz > 2.11f)
		{
			vz = 2.11f;
		}
		if (vz < -2.11f)
		{
			vz = -2.11f;
		}

		// itemFrame is taken from Textures: the "f" frames while using is above 0, except that the
		// sword shows i1f only while using is above 10. If the held item's count is zero, the
		// player reverts to itemChangedFrom.
		if (checkItem(item) > 0)
		{
			if (using > 0)
			{
				switch (item)
				{
					case FIST:
						itemFrame = Textures.getInstance().i0f;
						break;
					case SWORD:
						if (using > 10)
						{
							itemFrame = Textures.getInstance().i1f;
						}
						else
						{
							itemFrame = Textures.getInstance().i1;
						}
						break;
					case WAND:
						itemFrame = Textures.getInstance().i2f;
						break;
					case BOOK:
						itemFrame = Textures.getInstance().i3f;
						break;
					case KEY:
						itemFrame = Textures.getInstance().i4f;
						break;
					case POTION:
						itemFrame = Textures.getInstance().i5f;
						break;
					default:
						itemFrame = Textures.getInstance().i0f;
						break;
				}
			}
			else
			{
				switch (item)
				{
					case FIST:
						itemFrame = Textures.getInstance().i0;
						break;
					case SWORD:
						itemFrame = Textures.getInstance().i1;
						break;
					case WAND:
						itemFrame = Textures.getInstance().i2;
						break;
					case BOOK:
						itemFrame = Textures.getInstance().i3;
						break;
					case KEY:
						itemFrame = Textures.getInstance().i4;
						break;
					case POTION:
						itemFrame = Textures.getInstance().i5;
						break;
					default:
						itemFrame = Textures.getInstance().i0f;
						break;
				}
			}
		}
		else
		{
			item = itemChangedFrom;
		}

		// While wobbleTime counts down, wobbleAngle is a random integer in [-intensity,
		// intensity), for example -5..4 for intensity 5. nextInt needs intensity*2 above zero, and
		// wobble sets wobbleTime to zero whenever intensity is not positive.
		if (wobbleTime > 0)
		{
			wobbleTime--;
			wobbleAngle = Maths.getInstance().rnd.nextInt(wobbleIntensity * 2) - wobbleIntensity;
		}
		else
		{
			wobbleAngle = 0;
			wobbleIntensity = 0;
		}
	}

	/**
	 * Puts the player back to their spawn point
	 */
	public void respawn()
	{
		x = spawnX;
		y = spawnY;
		z = spawnZ;
		ax = 0;
		// Adding 45 before the integer division rounds yaw to the nearest quarter turn: 130 plus
		// 45 is 175, 175/90 truncates to 1, and ay becomes 90. The camera is then placed at the
		// spawn point with its eye height above y.
		ay = 90 * (int) (Maths.getInstance().wrapValue(ay + 45) / 90);
		az = 0;
		health = maxHealth;
		height = ACTUAL_HEIGHT;
		Camera.getInstance().x = x;
		Camera.getInstance().y = y + height;
		Camera.getInstance().z = z;
		Camera.getInstance().ax = ax;
		Camera.getInstance().ay = ay;
		Camera.getInstance().az = az;
		fade = 1;
		// The map's name message comes from mMap under "map" plus inMap and is shown only when
		// such an entry exists.
		if (Strings.getInstance().mMap.get("map" + inMap) != null)
		{
			newMessage(Strings.getInstance().mMap.get("map" + inMap), 1, 0.5f, 0);
		}
	}

	/**
	 * Displays a message
	 */
	public void newMessage(String mess, float r, float g, float b)
	{
		// messageA starts at 1 and update lowers it 0.005 per step.
		message = mess;
		messageR = r;
		messageG = g;
		messageB = b;
		messageA = 1;
		messageTime = System.currentTimeMillis();
	}

	/**
	 * The pickup message names the collectible through its sMap key and falls back to the
	 * "unknown" entry when the key is missing. viewing is set so the bag view opens on the new
	 * item, and HERETICS_VIAL applies its 125 cap and fills health at once instead of waiting for
	 * update.
	 */
	public void displayCollectible(int collectible)
	{
		String cName = Strings.getInstance().sMap.get(collectibleNames[collectible][0]);
		if (cName != null)
		{
			newMessage(Strings.getInstance().sMap.get("pickedUp") + " " + cName, 0, 0.5f, 1);
		}
		else
		{
			newMessage(Strings.getInstance().sMap.get("pickedUp") + " " + Strings.getInstance().sMap.get("unknown"), 0, 0.5f, 1);
		}
		viewing = collectible;
		switch (collectible)
		{
			case HERETICS_VIAL:
				maxHealth = 125;
				health = maxHealth;
				break;
		}
	}

	/**
	 * Gives the player health up to their max, regardless of whether they take damage
	 */
	public void giveHealth(int amount)
	{
		// Unlike takeHealth this ignores takesDamage; a negative amount lowers health with no
		// floor.
		health += amount;
		if (health > maxHealth)
		{
			health = maxHealth;
		}
	}

	/**
	 * Removes health from the player. If the player falls to zero or below they die
	 */
	public void takeHealth(int amount, int reason)
	{
		// Does nothing while takesDamage is false. A survivable hit wobbles the view for amount
		// steps at intensity amount; a fatal one clamps health to 0 and posts a death message
		// through gameHandle, with reasons 2 to 19 choosing the message and any other value using
		// "deathBored". hurtFade restarts at 1 in both cases.
		if (takesDamage)
		{
			health -= amount;
			if (health > 0)
			{
				wobble(amount, amount);
				Audios.getInstance().play(Audios.getInstance().hurt, 1);
			}
			else
			{
				health = 0;
				Audios.getInstance().play(Audios.getInstance().die);
				switch (reason)
				{
					case 2:
						gameHandle.newMessage(name + " " + Strings.getInstance().sMap.get("deathLava"));
						break;
					case 3:
						gameHandle.newMessage(name + " " + Strings.getInstance().sMap.get("deathSquish"));
						break;
					case 4:
						gameHandle.newMessage(name + " " + Strings.getInstance().sMap.get("deathArrow"));
						break;
					case 5:
						gameHandle.newMessage(name + " " + Strings.getInstance().sMap.get("deathPuff"));
						break;
					case 6:
						gameHandle.newMessage(name + " " + Strings.getInstance().sMap.get("deathPoisoned"));
						break;
					case 7:
						gameHandle.newMessage(name + " " + Strings.getInstance().sMap.get("deathDemonBlast"));
						break;
					case 8:
						gameHandle.newMessage(name + " " + Strings.getInstance().sMap.get("deathBat"));
						break;
					case 9:
						gameHandle.newMessage(name + " " + Strings.getInstance().sMap.get("deathZombie"));
						break;
					case 10:
						gameHandle.newMessage(name + " " + Strings.getInstance().sMap.get("deathEye"));
						break;
					case 11:
						gameHandle.newMessage(name + " " + Strings.getInstance().sMap.get("deathGolem"));
						break;
					case 12:
						gameHandle.newMessage(name + " " + Strings.getInstance().sMap.get("deathGhost"));
						break;
					case 13:
						gameHandle.newMessage(name + " " + Strings.getInstance().sMap.get("deathSkeleton"));
						break;
					case 14:
						gameHandle.newMessage(name + " " + Strings.getInstance().sMap.get("deathMaw"));
						break;
					case 15:
						gameHandle.newMessage(name + " " + Strings.getInstance().sMap.get("deathSnake"));
						break;
					case 16:
						gameHandle.newMessage(name + " " + Strings.getInstance().sMap.get("deathDemon"));
						break;
					case 17:
						gameHandle.newMessage(name + " " + Strings.getInstance().sMap.get("deathCogstein"));
						break;
					case 18:
						gameHandle.newMessage(name + " " + Strings.getInstance().sMap.get("deathIceDragon"));
						break;
					case 19:
						gameHandle.newMessage(name + " " + Strings.getInstance().sMap.get("deathBambooGuy"));
						break;
					default:
						gameHandle.newMessage(name + " " + Strings.getInstance().sMap.get("deathBored"));
						break;
				}
			}
			hurtFade = 1;
		}
	}

	/**
	 * Wobbles the player for effect
	 */
	public void wobble(int time, int intensity)
	{
		// Keeps the larger of the current and requested values: wobble(5, 20) during a wobble of
		// time 10 and intensity 3 leaves time 10 and intensity 20.
		if (time > wobbleTime)
		{
			wobbleTime = time;
		}
		if (intensity > wobbleIntensity)
		{
			wobbleIntensity = intensity;
		}
		if (wobbleIntensity <= 0)
		{
			wobbleTime = 0;
		}
	}

	/**
	 * Checks if the player has an item
	 */
	public boolean hasItem(int type)
	{
		// Counts above zero mean owned; an id outside 0..126 throws
		// ArrayIndexOutOfBoundsException.
		return items[type] > 0;
	}

	/**
	 * Returns how many of an item the player has
	 */
	public int checkItem(int type)
	{
		return items[type];
	}

	/**
	 * Removes one of an item from the player
	 */
	public void takeItem(int item)
	{
		// No floor: a count of 0 becomes -1, which hasItem still reports as not owned.
		items[item]--;
	}

	/**
	 * Gives the player another of an item, up to 99
	 */
	public void giveItem(int item)
	{
		// pickupFade is set even when the count is already at the 99 cap.
		items[item]++;
		if (items[item] > 99)
		{
			items[item] = 99;
		}
		pickupFade = 1;
	}

	/**
	 * Sets a set number for an item
	 */
	public void setItem(int item, int amount)
	{
		// The byte cast wraps amounts above 127, so 200 is stored as -56.
		items[item] = (byte) amount;
	}
}
