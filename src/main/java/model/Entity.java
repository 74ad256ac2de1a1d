/*
 * Models both enemies and collectible items as one class told apart by an integer type: codes
 * below 100 are enemies and codes from 100 up are items, which update leaves untouched. The
 * constructors fill each enemy's stats from a fixed per-type table. update, given the Game,
 * advances one step: it runs an ai state machine (STOOD or WANDERING, then SEEING, then FOLLOWING)
 * that moves the enemy over the tile map toward the player, fires ranged blasts or melee hits, and
 * tests player blasts and hazards; a dead enemy instead grows a blood pool. damage and alert are
 * the two calls that change health and ai state, and damage also leaves hitCount and knockback
 * velocity for update to use. State is shared through public fields of Game and Player and the
 * Audios and Maths singletons.
 */
package model;

import containers.Audios;
import containers.Things;
import containers.Tiles;

import helpers.Maths;

/**
 * All fields are public and are read and written directly by update, damage and alert as well as
 * by callers.
 */
public class Entity {

	// enemy types and items
	public static final int BAT = 0;
	/**
	 * Enemy codes run 0 to 11, and each switch in this class has one case per code.
	 */
	public static final int ZOMBIE = 1;
	public static final int EYE = 2;
	public static final int GOLEM = 3;
	public static final int SNAKE = 4;
	public static final int GHOST = 5;
	public static final int SKELETON = 6;
	public static final int MAW = 7;
	public static final int DEMON = 8;
	public static final int COGSTEIN = 9;
	public static final int ICE_DRAGON = 10;
	public static final int BAMBOO_GUY = 11;
	/**
	 * Item codes start at 100, and isAnEnemy depends on every enemy code staying below 100.
	 * SNAKE_EYE, COG and CHAOS_SHARD are the items that damage spawns when the matching enemy
	 * dies.
	 */
	public static final int SNAKE_EYE = 100;
	public static final int COG = 101;
	public static final int BURNT_BRANCH = 102;
	public static final int RED_FEATHER = 103;
	public static final int MAGNIFYING_GLASS = 104;
	public static final int HELMET = 105;
	public static final int HOURGLASS = 106;
	public static final int THORN = 107;
	public static final int CHAOS_SHARD = 108;
	public static final int AQUA_SPHERE = 109;
	public static final int LOST_PAGE = 110;
	public static final int SILVER_BAND = 111;
	public static final int RIVER_JEWEL = 112;
	public static final int HERETICS_VIAL = 113;
	public static final int BONE_DUST = 114;
	public static final int BROKEN_ARROW = 115;
	public static final int GAUNTLET = 116;
	public static final int BLUE_ROCK = 117;
	public static final int RED_ROCK = 118;
	public static final int CHAOS_PENDANT = 119;
	public static final int DRAMATIC_SHIELD = 120;
	public static final int HEART_JAR = 121;
	public static final int OLD_BOOK = 122;
	
	// ai
	public static final int STOOD = 0;
	/**
	 * STOOD is 0 and is handled by the default branch of update's ai switch. SEEING is a short
	 * countdown that ends in FOLLOWING, and WANDERING is a random walk that can turn into SEEING
	 * through alert.
	 */
	public static final int FOLLOWING = 1;
	public static final int WANDERING = 2;
	public static final int SEEING = 3;
	
	// blood types
	public static final int O = 0;
	/**
	 * Each constructor assigns one of these to bloodType by enemy type.
	 */
	public static final int A = 1;
	public static final int B = 2;
	public static final int AB = 3;
	
	/**
	 * Reset to false at the start of every enemy update and set to true only when a chase or
	 * wander move is attempted.
	 */
	public boolean moving;
	public int ai;
	public int type;
	public int dir;
	public int tileX;
	public int tileZ;
	public int width;
	public int halfWidth;
	public int height;
	public int halfHeight;
	/**
	 * damage sets this to 15, or 25 for hits above 3, and update lowers it by one per call. While
	 * it is 5 or more, the entity is moved only by vx and vz knockback, and it can neither chase
	 * nor melee.
	 */
	public int hitCount;
	/**
	 * Positive means alive. On death, damage sets it to -6, and update then counts it back toward
	 * 0. Because damage needs a positive value, a corpse ignores further hits.
	 */
	public int health;
	public int damage;
	/**
	 * Countdown in updates before a WANDERING entity picks a new dir. Each new value falls between
	 * 50 and 299.
	 */
	public int thought;
	public int stepSize;
	/**
	 * Incremented once per update in SEEING, and ai becomes FOLLOWING once it exceeds 25.
	 */
	public int seeTimer;
	/**
	 * Cooldown counter. While it is above 0 in FOLLOWING, the enemy does nothing but count down.
	 * The ranged branches drop it from 0 to -1, so a pending burst fires only on the single update
	 * where it reaches 0.
	 */
	public int attacking;
	/**
	 * 0 is melee, 1 is a single ranged shot, 2 is a delayed ring burst (SNAKE and DEMON), and 3 is
	 * the DEMON position swap.
	 */
	public int attackType;
	public int bloodType;
	/**
	 * Passed as the second argument to player.takeHealth on each melee hit.
	 */
	public int attackCause;
	public float x;
	public float y;
	public float z;
	/**
	 * vx and vz are knockback velocities set by damage and clamped there to [-1, 1]. vy is set to
	 * 2 only by heavy hits.
	 */
	public float vx;
	public float vy;
	public float vz;
	/**
	 * Distance moved per axis per update when chasing or wandering. At 0, as for ICE_DRAGON, the
	 * entity never walks.
	 */
	public float runSpeed;
	/**
	 * Blood pool size for a dead entity. It grows by 0.25 per update up to 100, so a full pool
	 * takes 400 updates on a suitable tile.
	 */
	public float poolSize;

	/**
	 * Builds an entity at the given position with a default 12 by 12 size and per-type stats. Item
	 * and unknown type codes take the default branch.
	 */
	public Entity(int type, float x, float y, float z) {

		this.type = type;
		this.x = x;
		this.y = y;
		this.z = z;
		this.width = 12;
		this.height = 12;
		this.poolSize = 0.0f;

		switch(type) {

			case BAT:
				this.attackCause = 8;
				this.runSpeed = 0.5f;
				this.damage = 5;
				this.health = 2;
				this.stepSize = 7;
				this.ai = STOOD;
				this.bloodType = A;
				break;

			case ZOMBIE:
				this.attackCause = 9;
				this.runSpeed = 0.375f;
				this.damage = 10;
				this.health = 10;
				this.stepSize = 2;
				this.ai = STOOD;
				this.bloodType = B;
				break;

			case EYE:
				this.attackCause = 10;
				this.runSpeed = 0.5f;
				this.damage = 15;
				this.health = 10;
				this.stepSize = 7;
				this.ai = STOOD;
				this.bloodType = A;
				break;

			case GOLEM:
				this.attackCause = 11;
				this.runSpeed = 0.4f;
				this.damage = 15;
				this.health = 25;
				this.stepSize = 2;
				this.ai = STOOD;
				this.bloodType = O;
				break;

			case SNAKE:
				this.attackCause = 15;
				this.runSpeed = 0.6f;
				this.damage = 15;
				this.health = 75;
				this.stepSize = 4;
				this.ai = STOOD;
				this.height = 33;
				this.bloodType = A;
				break;

			case GHOST:
				this.attackCause = 12;
				this.runSpeed = 0.2f;
				this.damage = 5;
				this.health = 35;
				this.stepSize = 4;
				this.ai = WANDERING;
				this.bloodType = O;
				break;

			case SKELETON:
				this.attackCause = 13;
				this.runSpeed = 0.6f;
				this.damage = 5;
				this.health = 20;
				this.stepSize = 2;
				this.ai = STOOD;
				this.bloodType = O;
				break;

			case MAW:
				this.attackCause = 14;
				this.runSpeed = 0.6f;
				this.damage = 25;
				this.health = 20;
				this.stepSize = 4;
				this.ai = STOOD;
				this.bloodType = A;
				break;

			case DEMON:
				this.attackCause = 16;
				this.runSpeed = 0.7f;
				this.damage = 25;
				this.health = 150;
				this.stepSize = 4;
				this.ai = STOOD;
				this.height = 33;
				this.bloodType = A;
				break;

			case COGSTEIN:
				this.attackCause = 17;
				this.runSpeed = 0.4f;
				this.damage = 15;
				this.health = 50;
				this.stepSize = 2;
				this.ai = STOOD;
				this.bloodType = O;
				break;

			case ICE_DRAGON:
				this.attackCause = 18;
				this.runSpeed = 0.0f;
				this.damage = 25;
				this.health = 50;
				this.stepSize = 0;
				this.ai = STOOD;
				this.bloodType = O;
				break;

			case BAMBOO_GUY:
				this.attackCause = 19;
				this.runSpeed = 0.4f;
				this.damage = 15;
				this.health = 20;
				this.stepSize = 2;
				this.ai = STOOD;
				this.bloodType = B;
				break;

			// Reached by every item code and any unlisted code. These get health 1, damage 0 and a
			// tiny runSpeed, and update never moves them because isAnEnemy is false.
			default:
				this.attackCause = 0;
				this.runSpeed = 0.01f;
				this.damage = 0;
				this.health = 1;
				this.stepSize = 1;
				this.ai = STOOD;
				this.bloodType = A;
				break;

		}

		// Computed after the switch so the height override of 33 for SNAKE and DEMON is included.
		// Integer division gives a halfHeight of 16 there and 6 for the default 12.
		this.halfWidth = this.width / 2;
		this.halfHeight = this.height / 2;
	}
	
	/**
	 * Same stat table as the other constructor, except the caller supplies health. Keep both
	 * switches in step when changing an enemy's stats.
	 */
	public Entity(int type, float x, float y, float z, int health) {

		this.type = type;
		this.x = x;
		this.y = y;
		this.z = z;
		this.width = 12;
		this.height = 12;
		this.poolSize = 0.0f;

		switch(type) {

			case BAT:
				this.attackCause = 8;
				this.runSpeed = 0.5f;
				this.damage = 5;
				this.stepSize = 7;
				this.ai = STOOD;
				this.bloodType = A;
				break;

			case ZOMBIE:
				this.attackCause = 9;
				this.runSpeed = 0.375f;
				this.damage = 10;
				this.stepSize = 2;
				this.ai = STOOD;
				this.bloodType = B;
				break;

			case EYE:
				this.attackCause = 10;
				this.runSpeed = 0.5f;
				this.damage = 15;
				this.stepSize = 7;
				this.ai = STOOD;
				this.bloodType = A;
				break;

			case GOLEM:
				this.attackCause = 11;
				this.runSpeed = 0.4f;
				this.damage = 15;
				this.stepSize = 2;
				this.ai = STOOD;
				this.bloodType = O;
				break;

			case SNAKE:
				this.attackCause = 15;
				this.runSpeed = 0.6f;
				this.damage = 15;
				this.stepSize = 4;
				this.ai = STOOD;
				this.height = 33;
				this.bloodType = A;
				break;

			case GHOST:
				this.attackCause = 12;
				this.runSpeed = 0.2f;
				this.damage = 5;
				this.stepSize = 4;
				this.ai = WANDERING;
				this.bloodType = O;
				break;

			case SKELETON:
				this.attackCause = 13;
				this.runSpeed = 0.6f;
				this.damage = 5;
				this.stepSize = 2;
				this.ai = STOOD;
				this.bloodType = O;
				break;

			case MAW:
				this.attackCause = 14;
				this.runSpeed = 0.6f;
				this.damage = 25;
				this.stepSize = 4;
				this.ai = STOOD;
				this.bloodType = A;
				break;

			case DEMON:
				this.attackCause = 16;
				this.runSpeed = 0.7f;
				this.damage = 25;
				this.stepSize = 4;
				this.ai = STOOD;
				this.height = 33;
				this.bloodType = A;
				break;

			case COGSTEIN:
				this.attackCause = 17;
				this.runSpeed = 0.4f;
				this.damage = 15;
				this.stepSize = 2;
				this.ai = STOOD;
				this.bloodType = O;
				break;

			case ICE_DRAGON:
				this.attackCause = 18;
				this.runSpeed = 0.0f;
				this.damage = 25;
				this.stepSize = 0;
				this.ai = STOOD;
				this.bloodType = O;
				break;

			case BAMBOO_GUY:
				this.attackCause = 19;
				this.runSpeed = 0.4f;
				this.damage = 15;
				this.stepSize = 2;
				this.ai = STOOD;
				this.bloodType = B;
				break;

			default:
				this.attackCause = 0;
				this.runSpeed = 0.01f;
				this.damage = 0;
				this.stepSize = 1;
				this.ai = STOOD;
				this.bloodType = A;
				break;

		}

		this.halfWidth = this.width / 2;
		this.halfHeight = this.height / 2;
		// Assigned last, so the caller's value holds for every type, including items and unknown
		// codes.
		this.health = health;
	}

	/**
	 * Advances one enemy by one step; non-enemies are left unchanged. Living enemies run their ai
	 * branch, then blast collisions, then lava and squasher checks. Dead ones grow a pool or slide
	 * on knockback. Both then ease y toward the floor and, for corpses, tick the health counter.
	 */
	public void update(Game gameHandle) {

		Player player = gameHandle.player;

		if(this.isAnEnemy()) {
			// Once y reaches 255 tile heights, the enemy is given 999 damage, which kills any
			// living enemy. This happens before the alive check below, so the death handling in
			// damage runs in this same update.
			if(this.y >= gameHandle.tileHeight * 255) {
				this.damage(gameHandle, 999);
			}

			this.moving = false;

			// Knockback decays here by one per update. damage sets 15 or 25, which gives 10 or 20
			// updates of knockback before normal movement returns at a value of 4.
			if(this.hitCount > 0)
				this.hitCount--;

			if(this.health > 0) {

				switch(this.ai) {

					case FOLLOWING:

						if(this.attacking > 0) {
							this.attacking--;
						} else {
							// The enemy chases unless it is inside a square reaching halfTileSize
							// each way from the player on x and z. Inside that square it switches
							// to the melee branch below.
							if(this.x < player.x - gameHandle.halfTileSize || 
								this.x > player.x + gameHandle.halfTileSize || 
								this.z < player.z - gameHandle.halfTileSize ||
								this.z > player.z + gameHandle.halfTileSize) 
							{

								// rayCastPos both returns a floor level, scaled here by
								// tileHeight, and sets gameHandle.returnRayLength. The ray-length
								// checks here and the step-sound distances further down rely on
								// this call having just run.
								int testingFloor = gameHandle.rayCastPos(player.x, player.z, this.x, this.z) * gameHandle.tileHeight;

								// Ranged attacks need a ray shorter than 300 and a floor along it
								// no higher than two steps above the enemy. For example, with
								// stepSize 4 the limit is y plus 8 tileHeights plus 1.
								if(gameHandle.returnRayLength < 300) {

									if(testingFloor <= this.y + (gameHandle.tileHeight * this.stepSize * 2) + 1) {

										switch(this.type) {

											// GOLEM, like any type without a case here, has no
											// ranged attack and goes straight on to movement.
											case GOLEM:
											break;

											case SNAKE:

												// attackType 2 was scheduled 25 updates earlier with
												// no movement in between. When attacking reaches 0,
												// it fires 8 poison blasts at 45 degree steps around
												// the snake and shakes the player, and the decrement
												// to -1 stops it from firing again.
												if(this.attacking == 0) {
													switch(this.attackType) {
														case 2:
															Audios.getInstance().play3D(Audios.getInstance().snake.attack3, this.x, this.z);
															for(int i = 0; i < 8; i++) {
																gameHandle.addBlast(Blast.POISON, this.x, this.y + player.height / 2.0f, this.z, 0.0f, i * 45);
															}
															player.wobble(20, 25);
														break;
													}
													this.attacking--;
												}

												// A 1 in 50 chance on each eligible update of a
												// single aimed poison shot, followed by a 20-update
												// cooldown.
												if(Maths.getInstance().rnd.nextInt(50) == 0) { 
													this.attackType = 1;
													this.attacking = 20;

													// The pitch comes from atanfull of the horizontal
													// distance and the height difference, minus 90. The
													// yaw used in the shot is 180 plus atanfull of the x
													// and z differences.
													float angleToPlayer = (float)Maths.getInstance().atanfull(Math.sqrt(((this.x - player.x) * (this.x - player.x)) + ((this.z - player.z) * (this.z - player.z))), player.y - this.y) - 90;

													// The shot is pitched 10 above the aim when the
													// player is lower than the snake, and 5 above
													// otherwise.
													if(player.y < this.y) {
														gameHandle.addBlast(Blast.POISON, this.x, this.y + player.height + player.height / 2.0f, this.z, angleToPlayer + 10, 180 + (float)Maths.getInstance().atanfull(this.x - player.x, player.z - this.z));
													} else {
														gameHandle.addBlast(Blast.POISON, this.x, this.y + player.height + player.height / 2.0f, this.z, angleToPlayer + 5, 180 + (float)Maths.getInstance().atanfull(this.x - player.x, player.z - this.z));
													}

													Audios.getInstance().play3D(Audios.getInstance().snake.attack2, this.x, this.z);
												}

												// Checked after the single shot, so on the same
												// update it can replace attackType 1 with the ring
												// burst and set a 25-update wind-up.
												if(Maths.getInstance().rnd.nextInt(250) == 0)  {
													this.attackType = 2;
													this.attacking = 25;
												}

											break;

											// GHOST and ICE_DRAGON share one puff shot at a 1 in
											// 50 chance, with no burst attack.
											case GHOST:
											case ICE_DRAGON:

												if(this.attacking == 0) {
													this.attacking--;
												}

												if(Maths.getInstance().rnd.nextInt(50) == 0) { 
													this.attackType = 1;
													this.attacking = 20;

													float angleToPlayer = (float)Maths.getInstance().atanfull(Math.sqrt(((this.x - player.x) * (this.x - player.x)) + ((this.z - player.z) * (this.z - player.z))), player.y - this.y) - 90;

													gameHandle.addBlast(Blast.PUFF, this.x, this.y + player.height, this.z, angleToPlayer, 180 + (float)Maths.getInstance().atanfull(this.x - player.x, player.z - this.z));

													Audios.getInstance().play3D(Audios.getInstance().ghost.attack2, this.x, this.z);
												}

											break;

											// SKELETON fires one arrow at a 1 in 50 chance. Its
											// movement is gated separately further down.
											case SKELETON:

												if(this.attacking == 0) {
													this.attacking--;
												}

												if(Maths.getInstance().rnd.nextInt(50) == 0) { 
													this.attackType = 1;
													this.attacking = 20;

													float angleToPlayer = (float)Maths.getInstance().atanfull(Math.sqrt(((this.x - player.x) * (this.x - player.x)) + ((this.z - player.z) * (this.z - player.z))), player.y - this.y) - 90;

													gameHandle.addBlast(Blast.ARROW, this.x, this.y + player.height, this.z, angleToPlayer, 180 + (float)Maths.getInstance().atanfull(this.x - player.x, player.z - this.z));

													Audios.getInstance().play3D(Audios.getInstance().skeleton.attack2, this.x, this.z);
												}

											break;

											case DEMON:

												// Same delayed-burst scheme as SNAKE, but with 16
												// demon blasts at 22.5 degree steps.
												if(this.attacking == 0) {
													switch(this.attackType) {
														case 2:
															Audios.getInstance().play3D(Audios.getInstance().demon.attack3, this.x, this.z);
															for(int i = 0; i < 16; i++) {
																gameHandle.addBlast(Blast.DEMON_BLAST, this.x, this.y + player.height, this.z, 0.0f, i * 22.5f);
															}
															player.wobble(20, 25);
														break;
													}
													this.attacking--;
												}

												// A 1 in 35 chance of a six-shot volley with a
												// 10-update cooldown. Three shots are pitched 15 up
												// with yaw offsets of -10, 0 and +10, and three are
												// pitched 5 up with offsets of -5, 0 and +5.
												if(Maths.getInstance().rnd.nextInt(35) == 0) { 
													this.attackType = 1;
													this.attacking = 10;

													float angleToPlayer = (float)Maths.getInstance().atanfull(Math.sqrt(((this.x - player.x) * (this.x - player.x)) + ((this.z - player.z) * (this.z - player.z))), player.y - this.y) - 90;
													float blastAngle = 180 + (float)Maths.getInstance().atanfull(this.x - player.x, player.z - this.z);

													gameHandle.addBlast(Blast.DEMON_BLAST, this.x, this.y + player.height + player.height, this.z, angleToPlayer + 15, blastAngle - 10);
													gameHandle.addBlast(Blast.DEMON_BLAST, this.x, this.y + player.height + player.height, this.z, angleToPlayer + 15, blastAngle);
													gameHandle.addBlast(Blast.DEMON_BLAST, this.x, this.y + player.height + player.height, this.z, angleToPlayer + 15, blastAngle + 10);

													gameHandle.addBlast(Blast.DEMON_BLAST, this.x, this.y + player.height + player.height, this.z, angleToPlayer + 5, blastAngle - 5);
													gameHandle.addBlast(Blast.DEMON_BLAST, this.x, this.y + player.height + player.height, this.z, angleToPlayer + 5, blastAngle);
													gameHandle.addBlast(Blast.DEMON_BLAST, this.x, this.y + player.height + player.height, this.z, angleToPlayer + 5, blastAngle + 5);

													Audios.getInstance().play3D(Audios.getInstance().demon.attack, this.x, this.z);
												}

												if(Maths.getInstance().rnd.nextInt(150) == 0) { 
													this.attackType = 2;
													this.attacking = 25;
												}

												// A 1 in 350 chance to swap positions with the
												// player and turn the player's ay around by 180,
												// wrapped. The temporaries hold the player's
												// position because both coordinate sets are
												// overwritten.
												if(Maths.getInstance().rnd.nextInt(350) == 0) { 
													this.attackType = 3;
													this.attacking = 25;

													float tempX = player.x;
													float tempY = player.y;
													float tempZ = player.z;

													player.x = this.x;
													player.y = this.y;
													player.ay = Maths.getInstance().wrapValue(player.ay + 180);

													player.z = this.z;

													this.x = tempX;
													this.y = tempY;
													this.z = tempZ;

													Audios.getInstance().play(Audios.getInstance().warp);
												}

											break;
										}
									}
								}

								// Tile coordinates are refreshed here because the DEMON swap above
								// may have moved the enemy.
								this.tileX = (int)(this.x / gameHandle.tileSize);
								this.tileZ = (int)(this.z / gameHandle.tileSize);

								// Kept so the step-sound check after movement can tell whether the
								// enemy actually moved.
								float oldEntX = this.x;
								float oldEntZ = this.z;

								if(this.hitCount < 5) {
									// A SKELETON walks only when the ray floor is more than one
									// step above it, while every other type always walks. The
									// value of testingFloor comes from the ray cast above.
									if((this.type == SKELETON && testingFloor > this.y + (gameHandle.tileHeight * this.stepSize) + 1) || this.type != SKELETON) {
										this.moving = true;
					
										if(this.x < player.x) {
					
											// Moves on x first, toward the player, by probing the
											// tile at the leading edge (x plus runSpeed plus
											// width). It moves only if that tile's floor is at
											// most stepSize tileHeights plus 1 above y, is less
											// than 8 times stepSize tileHeights below y, has a
											// ceiling above the entity's top, and has a walkable
											// thing. For example, with stepSize 2 the enemy can
											// climb 2 tileHeights plus 1 and drop less than 16.
											if(gameHandle.map[(int)((this.x + this.runSpeed + this.width) / gameHandle.tileSize)][this.tileZ][1] * gameHandle.tileHeight <= this.y + this.stepSize * gameHandle.tileHeight + 1 && gameHandle.map[(int)((this.x + this.runSpeed + this.width) / gameHandle.tileSize)][this.tileZ][1] * gameHandle.tileHeight > this.y - this.stepSize * gameHandle.tileHeight * 8 && gameHandle.map[(int)((this.x + this.runSpeed + this.width) / gameHandle.tileSize)][this.tileZ][2] * gameHandle.tileHeight > this.y + this.height && gameHandle.isWalkable(gameHandle.map[(int)((this.x + this.runSpeed + this.width) / gameHandle.tileSize)][this.tileZ][4])) {
												this.x += this.runSpeed;
											} 
										} else if(this.x > player.x) {
					
											// Mirror of the probe above for moving toward negative
											// x. When x equals the player's x exactly, neither
											// branch moves.
											if(gameHandle.map[(int)((this.x - this.runSpeed - this.width) / gameHandle.tileSize)][this.tileZ][1] * gameHandle.tileHeight <= this.y + this.stepSize * gameHandle.tileHeight + 1 && gameHandle.map[(int)((this.x - this.runSpeed - this.width) / gameHandle.tileSize)][this.tileZ][1] * gameHandle.tileHeight > this.y - this.stepSize * gameHandle.tileHeight * 8 && gameHandle.map[(int)((this.x - this.runSpeed - this.width) / gameHandle.tileSize)][this.tileZ][2] * gameHandle.tileHeight > this.y + this.height && gameHandle.isWalkable(gameHandle.map[(int)((this.x - this.runSpeed - this.width) / gameHandle.tileSize)][this.tileZ][4])) {
					
												this.x -= this.runSpeed;
											}
										}
					
										// Updated before the z probes so the z move tests the
										// column the enemy has just moved into.
										this.tileX = (int)(this.x / gameHandle.tileSize);
					
										if(this.z < player.z) {
					
											if(gameHandle.map[this.tileX][(int)((this.z + this.runSpeed + this.width) / gameHandle.tileSize)][1] * gameHandle.tileHeight <= this.y + this.stepSize * gameHandle.tileHeight + 1 && gameHandle.map[this.tileX][(int)((this.z + this.runSpeed + this.width) / gameHandle.tileSize)][1] * gameHandle.tileHeight > this.y - this.stepSize * gameHandle.tileHeight * 8 && gameHandle.map[this.tileX][(int)((this.z + this.runSpeed + this.width) / gameHandle.tileSize)][2] * gameHandle.tileHeight > this.y + this.height && gameHandle.isWalkable(gameHandle.map[this.tileX][(int)((this.z + this.runSpeed + this.width) / gameHandle.tileSize)][4])) {
					
												this.z += this.runSpeed;
											}
										} else if(this.z > player.z) {
					
											if(gameHandle.map[this.tileX][(int)((this.z - this.runSpeed - this.width) / gameHandle.tileSize)][1] * gameHandle.tileHeight <= this.y + this.stepSize * gameHandle.tileHeight + 1 && gameHandle.map[this.tileX][(int)((this.z - this.runSpeed - this.width) / gameHandle.tileSize)][1] * gameHandle.tileHeight > this.y - this.stepSize * gameHandle.tileHeight * 8 && gameHandle.map[this.tileX][(int)((this.z - this.runSpeed - this.width) / gameHandle.tileSize)][2] * gameHandle.tileHeight > this.y + this.height && gameHandle.isWalkable(gameHandle.map[this.tileX][(int)((this.z - this.runSpeed - this.width) / gameHandle.tileSize)][4])) {
					
												this.z -= this.runSpeed;
											}
										}
					
										this.tileZ = (int)(this.z / gameHandle.tileSize); 
									}
								} else {

									// The probe offset takes the sign of the velocity times width
									// and stays 0 on an axis with no velocity. Knockback checks
									// only step height and walkability, not the ceiling or the
									// drop limit, and adds vy to y unchecked; the floor easing at
									// the end of update pulls y back.
									int hSize = 0;
									int vSize = 0;

									if(this.vx < 0.0f) {
										hSize = -this.width;
									}
									if(this.vx > 0.0f) {
										hSize = this.width;
									}
									if(this.vz < 0.0f) {
										vSize = -this.width;
									}
									if(this.vz > 0.0f) {
										vSize = this.width;
									}

									if(gameHandle.map[(int)((this.x + this.vx + hSize) / gameHandle.tileSize)][this.tileZ][1] * gameHandle.tileHeight <= this.y + this.stepSize * gameHandle.tileHeight + 1 && gameHandle.isWalkable(gameHandle.map[(int)((this.x + this.vx + hSize) / gameHandle.tileSize)][this.tileZ][4])) {
										this.x += this.vx;
									}

									if(gameHandle.map[this.tileX][(int)((this.z + this.vz + vSize) / gameHandle.tileSize)][1] * gameHandle.tileHeight <= this.y + this.stepSize * gameHandle.tileHeight + 1 && gameHandle.isWalkable(gameHandle.map[this.tileX][(int)((this.z + this.vz + vSize) / gameHandle.tileSize)][4])) {
										this.z += this.vz;
									}

									this.y += this.vy;
								}

								// A step sound needs both x and z to change by at least 0.1, so a
								// move along one axis only is silent.
								if(Math.abs(this.x - oldEntX) >= 0.1f && Math.abs(this.z - oldEntZ) >= 0.1f) {

									if(this.type == Entity.MAW) {
										// MAW steps use lastLongStepTime with a 1000 ms gap, and
										// every other type uses lastStepTime with 500 ms. This
										// method only reads these timestamps.
										if(System.currentTimeMillis() > gameHandle.lastLongStepTime + 1000) {

											switch(this.type) {
												case MAW:
												
													int distanceToPlayer = (int)(gameHandle.returnRayLength / gameHandle.tileSize);

													Audios.getInstance().play3D(Audios.getInstance().maw.walk, this.x, this.z);
													
													if(distanceToPlayer < 10) {
														// The shake depends on distance in tiles taken from
														// the last ray length. For example, at 4 tiles this
														// calls wobble(8, 6), and at 10 or more tiles there
														// is no shake.
														player.wobble(10 - (distanceToPlayer / 2), 10 - (distanceToPlayer));
													}
												break;
											}
										}
									} else {

										if(System.currentTimeMillis() > gameHandle.lastStepTime + 500) {

											switch(this.type) {
												case BAT: Audios.getInstance().play3D(Audios.getInstance().bat.walk, this.x, this.z); break;
												case ZOMBIE: Audios.getInstance().play3D(Audios.getInstance().zombie.walk, this.x, this.z); break;
												case EYE: Audios.getInstance().play3D(Audios.getInstance().eye.walk, this.x, this.z); break;
												case GOLEM: Audios.getInstance().play3D(Audios.getInstance().golem.walk, this.x, this.z); break;
												case SNAKE: Audios.getInstance().play3D(Audios.getInstance().snake.walk, this.x, this.z); break;
												case GHOST: Audios.getInstance().play3D(Audios.getInstance().ghost.walk, this.x, this.z); break;
												case SKELETON: Audios.getInstance().play3D(Audios.getInstance().skeleton.walk, this.x, this.z); break;
												case DEMON: 

													int distanceToPlayer = (int)(gameHandle.returnRayLength / gameHandle.tileSize);

													Audios.getInstance().play3D(Audios.getInstance().demon.walk, this.x, this.z);
													
													if(distanceToPlayer < 10) {
														player.wobble(20, 10 - (distanceToPlayer));
													}

												break;
												case COGSTEIN: Audios.getInstance().play3D(Audios.getInstance().cogstein.walk, this.x, this.z); break;
												case ICE_DRAGON: Audios.getInstance().play3D(Audios.getInstance().iceDragon.walk, this.x, this.z); break;
												case BAMBOO_GUY: Audios.getInstance().play3D(Audios.getInstance().bambooGuy.walk, this.x, this.z); break;
											}
										}
									}
								}

							} else {

								// close enough to the player for a melee attack
								int entTileX = (int)(this.x / gameHandle.tileSize);
								// The melee branch, entered when the enemy is within the square
								// around the player.
								int entTileZ = (int)(this.z / gameHandle.tileSize);

								// Melee requires that the enemy is not knocked back and is not
								// lower than the player by more than the player's stepSize in
								// tileHeights.
								if(this.hitCount < 5 && this.y >= player.y - player.stepSize * gameHandle.tileHeight) {
									// The enemy snaps onto player.testHitX and testHitZ only when
									// that cell's floor matches the enemy's own cell floor. Its
									// height is then set to the player's.
									if(gameHandle.map[(int)(player.testHitX / gameHandle.tileSize)][(int)(player.testHitZ / gameHandle.tileSize)][1] == gameHandle.map[entTileX][entTileZ][1]) {
										this.x = (float)player.testHitX;
										this.z = (float)player.testHitZ;
									}

									this.y = player.y;

									// Melee hits are rate-limited by gameHandle.lastHurtTime plus
									// 500 ms. This method reads that value but does not set it.
									if(System.currentTimeMillis() > gameHandle.lastHurtTime + 500) {

										switch(this.type) {
											case BAT: Audios.getInstance().play(Audios.getInstance().bat.attack); break;
											case ZOMBIE: Audios.getInstance().play(Audios.getInstance().zombie.attack); break;
											case EYE: Audios.getInstance().play(Audios.getInstance().eye.attack); break;
											case GOLEM: Audios.getInstance().play(Audios.getInstance().golem.attack); break;
											case SNAKE: Audios.getInstance().play(Audios.getInstance().snake.attack); break;
											case GHOST: Audios.getInstance().play(Audios.getInstance().ghost.attack); break;
											case SKELETON: Audios.getInstance().play(Audios.getInstance().skeleton.attack); break;
											case MAW: Audios.getInstance().play(Audios.getInstance().maw.attack); break;
											case DEMON: Audios.getInstance().play(Audios.getInstance().demon.attack); break;
											case COGSTEIN: Audios.getInstance().play(Audios.getInstance().cogstein.attack); break;
											case ICE_DRAGON: Audios.getInstance().play(Audios.getInstance().iceDragon.attack); break;
											case BAMBOO_GUY: Audios.getInstance().play(Audios.getInstance().bambooGuy.attack); break;
										}

										switch(this.type) {
											case MAW:
												this.attackType = 0;
												this.attacking = 20;
												// The GAUNTLET cuts MAW's hit by 5, so its damage of
												// 25 becomes 20.
												if(player.hasItem(Player.GAUNTLET)) {
													player.takeHealth(this.damage - 5, this.attackCause);
												} else {
													player.takeHealth(this.damage, this.attackCause);
												}
											break;

											default:
												this.attackType = 0;
												this.attacking = 20;
												player.takeHealth(this.damage, this.attackCause);
											break;
										}
									}
								}

							}
						}

					break;

					// Unlike STOOD, this alert test has no vertical range limit. It uses a single
					// step allowance and a ray length under 300.
					case WANDERING:

						if(gameHandle.rayCastPos(player.x, player.z, this.x, this.z) * gameHandle.tileHeight <= this.y + gameHandle.tileHeight * this.stepSize + 1 && gameHandle.returnRayLength < 300) {
							this.alert(gameHandle);
						}

						// Tile coordinates are taken once here, so each probe below uses the cell
						// from before the move.
						int entTileX = (int)(this.x / gameHandle.tileSize);
						int entTileZ = (int)(this.z / gameHandle.tileSize);

						float oldEntX = this.x;
						float oldEntZ = this.z;

						if(this.hitCount < 5) {

							// dir 0 moves toward +z, 1 toward +x, 2 toward -z and 3 toward -x,
							// always by runSpeed and only if the leading-edge tile passes the step
							// and walkability tests.
							switch(this.dir) {
								case 0:
								this.moving = true;
								if(gameHandle.map[entTileX][(int)((this.z + this.runSpeed + this.width) / gameHandle.tileSize)][1] * gameHandle.tileHeight <= this.y + this.stepSize * gameHandle.tileHeight + 1 && gameHandle.isWalkable(gameHandle.map[entTileX][(int)((this.z + this.runSpeed + this.width) / gameHandle.tileSize)][4])) {
									this.z += this.runSpeed;
								}
								break;
								case 1:
								this.moving = true;
								if(gameHandle.map[(int)((this.x + this.runSpeed + this.width) / gameHandle.tileSize)][entTileZ][1] * gameHandle.tileHeight <= this.y + this.stepSize * gameHandle.tileHeight + 1 && gameHandle.isWalkable(gameHandle.map[(int)((this.x + this.runSpeed + this.width) / gameHandle.tileSize)][entTileZ][4])) {
									this.x += this.runSpeed;
								}
								break;
								case 2:
								this.moving = true;
								if(gameHandle.map[entTileX][(int)((this.z - this.runSpeed - this.width) / gameHandle.tileSize)][1] * gameHandle.tileHeight <= this.y + this.stepSize * gameHandle.tileHeight + 1 && gameHandle.isWalkable(gameHandle.map[entTileX][(int)((this.z - this.runSpeed - this.width) / gameHandle.tileSize)][4])) {
									this.z -= this.runSpeed;
								}
								break;
								case 3:
								this.moving = true;
								if(gameHandle.map[(int)((this.x - this.runSpeed - this.width) / gameHandle.tileSize)][entTileZ][1] * gameHandle.tileHeight <= this.y + this.stepSize * gameHandle.tileHeight + 1 && gameHandle.isWalkable(gameHandle.map[(int)((this.x - this.runSpeed - this.width) / gameHandle.tileSize)][entTileZ][4])) {
									this.x -= this.runSpeed;
								}
								break;
							}

							// Counts down only while the entity is not knocked back. Because
							// nextInt(5) can return 4, which matches no case above, the entity may
							// stand still for a whole thought period.
							if(this.thought > 0) {
								this.thought--;
							} else {
								this.dir = Maths.getInstance().rnd.nextInt(5);
								this.thought = 50 + Maths.getInstance().rnd.nextInt(250);
							}
						}

						// Same step-sound rules as in FOLLOWING, except that a wandering MAW calls
						// wobble(20, 10 minus distance).
						if(Math.abs(this.x - oldEntX) >= 0.1f && Math.abs(this.z - oldEntZ) >= 0.1f) {

							if(this.type == Entity.MAW) {
								if(System.currentTimeMillis() > gameHandle.lastLongStepTime + 1000) {

									switch(this.type) {
										case MAW:
										
											int distanceToPlayer = (int)(gameHandle.returnRayLength / gameHandle.tileSize);

											Audios.getInstance().play3D(Audios.getInstance().maw.walk, this.x, this.z);
											
											if(distanceToPlayer < 10) {
												player.wobble(20, 10 - (distanceToPlayer));
											}
										break;
									}
								}
							} else {

								if(System.currentTimeMillis() > gameHandle.lastStepTime + 500) {

									switch(this.type) {
										case BAT: Audios.getInstance().play3D(Audios.getInstance().bat.walk, this.x, this.z); break;
										case ZOMBIE: Audios.getInstance().play3D(Audios.getInstance().zombie.walk, this.x, this.z); break;
										case EYE: Audios.getInstance().play3D(Audios.getInstance().eye.walk, this.x, this.z); break;
										case GOLEM: Audios.getInstance().play3D(Audios.getInstance().golem.walk, this.x, this.z); break;
										case SNAKE: Audios.getInstance().play3D(Audios.getInstance().snake.walk, this.x, this.z); break;
										case GHOST: Audios.getInstance().play3D(Audios.getInstance().ghost.walk, this.x, this.z); break;
										case SKELETON: Audios.getInstance().play3D(Audios.getInstance().skeleton.walk, this.x, this.z); break;
										case DEMON: 

											int distanceToPlayer = (int)(gameHandle.returnRayLength / gameHandle.tileSize);

											Audios.getInstance().play3D(Audios.getInstance().demon.walk, this.x, this.z);
											
											if(distanceToPlayer < 10) {
												player.wobble(20, 10 - (distanceToPlayer));
											}

										break;
										case COGSTEIN: Audios.getInstance().play3D(Audios.getInstance().cogstein.walk, this.x, this.z); break;
										case ICE_DRAGON: Audios.getInstance().play3D(Audios.getInstance().iceDragon.walk, this.x, this.z); break;
										case BAMBOO_GUY: Audios.getInstance().play3D(Audios.getInstance().bambooGuy.walk, this.x, this.z); break;
									}
								}
							}
						}

						
					break;

					// Starting from a seeTimer of 0, the switch to FOLLOWING happens on the 26th
					// update in this state.
					case SEEING:
						this.seeTimer++;
						if(this.seeTimer > 25) {
							this.ai = FOLLOWING;
						}
					break;

					// STOOD: the enemy alerts only when it is within 32 tileHeights of the
					// player's height, the ray floor is within one step above it, and the ray is
					// shorter than 300.
					default:

						if(this.y >= player.y - gameHandle.tileHeight * 32 && this.y <= player.y + gameHandle.tileHeight * 32) {
							if(gameHandle.rayCastPos(player.x, player.z, this.x, this.z) * gameHandle.tileHeight <= this.y + gameHandle.tileHeight * this.stepSize + 1 && gameHandle.returnRayLength < 300) {
								this.alert(gameHandle);
							}
						}

					break;

				}

				// Scans blast slots 0 to 63, so gameHandle.blasts must have at least 64 entries.
				// Empty slots are null.
				for(int b = 0; b < 64; b++) {

					Blast bla = gameHandle.blasts[b];

					if(bla != null) { 

						switch(bla.type) {
							case Blast.MAGIC:
								// The hit box reaches a full width to each side on x and z and
								// runs from y up to twice the height. A hit alerts an idle enemy,
								// deals damage and kills the blast so it counts only once.
								if(bla.x > this.x - this.width && bla.x < this.x + this.width && bla.y > this.y && bla.y < this.y + this.height * 2 && bla.z > this.z - this.width && bla.z < this.z + this.width) {
									if(this.ai == STOOD || this.ai == WANDERING) {
										this.alert(gameHandle);
									}
									this.damage(gameHandle, 2);
									bla.kill();
								}
							break;

							case Blast.MAGIC3:
								if(bla.x > this.x - this.width && bla.x < this.x + this.width && bla.y > this.y && bla.y < this.y + this.height * 2 && bla.z > this.z - this.width && bla.z < this.z + this.width) {
									if(this.ai == STOOD || this.ai == WANDERING) {
										this.alert(gameHandle);
									}
									// MAGIC3 deals 4, which is above 3, so damage treats it as a
									// heavy hit with more lift, fire particles and a stronger
									// push.
									this.damage(gameHandle, 4);
									bla.kill();
								}
							break;

							case Blast.FIRE:
								if(bla.x > this.x - this.width && bla.x < this.x + this.width && bla.y > this.y && bla.y < this.y + this.height * 2 && bla.z > this.z - this.width && bla.z < this.z + this.width) {
									if(this.ai == STOOD || this.ai == WANDERING) {
										this.alert(gameHandle);
									}

									this.damage(gameHandle, 2);
									bla.kill();
								}
							break;

						}
					}
				}

				this.tileX = (int)(this.x / gameHandle.tileSize);
				this.tileZ = (int)(this.z / gameHandle.tileSize);

				// Lava hurts only ZOMBIE, MAW, ICE_DRAGON and BAMBOO_GUY, for 1 per update while y
				// is below the floor plus one tileHeight. Each call resets hitCount to 15, so an
				// enemy standing in lava stays in knockback movement.
				if(this.y < (gameHandle.map[this.tileX][this.tileZ][1] + 1) * gameHandle.tileHeight) {
					if(gameHandle.map[this.tileX][this.tileZ][0] == Tiles.LAVA || gameHandle.map[this.tileX][this.tileZ][0] == Tiles.OLAVA) {
						switch(this.type) {
							case ZOMBIE:
							case MAW:
							case ICE_DRAGON:
							case BAMBOO_GUY:
								this.damage(gameHandle, 1);
							break;
						}
					}
				}

				// The enemy is killed when its tile holds a SQUASHER_DOWN whose floor has come
				// within 2 of the ceiling.
				if(gameHandle.map[this.tileX][this.tileZ][4] == Things.SQUASHER_DOWN && gameHandle.map[this.tileX][this.tileZ][1] >= gameHandle.map[this.tileX][this.tileZ][2] - 2) {
					this.damage(gameHandle, 999);
				}


			} else {

				// Dead branch: ai is forced to FOLLOWING, which takes effect only if health later
				// becomes positive again.
				this.ai = FOLLOWING;

				this.tileX = (int)(this.x / gameHandle.tileSize);
				this.tileZ = (int)(this.z / gameHandle.tileSize);

				if(this.hitCount < 5) {
					// The pool grows only on a tile whose floor is not higher than any of its four
					// neighbours, that is not water or lava, and that holds no lift or
					// moving-platform thing. Any other tile resets the pool to 0. The neighbour
					// reads need the corpse to be away from the map edge.
					if(gameHandle.map[this.tileX][this.tileZ][1] <= gameHandle.map[this.tileX + 1][this.tileZ][1] && gameHandle.map[this.tileX][this.tileZ][1] <= gameHandle.map[this.tileX - 1][this.tileZ][1] && gameHandle.map[this.tileX][this.tileZ][1] <= gameHandle.map[this.tileX][this.tileZ + 1][1] && gameHandle.map[this.tileX][this.tileZ][1] <= gameHandle.map[this.tileX][this.tileZ - 1][1] && gameHandle.map[this.tileX][this.tileZ][0] != Tiles.WATER && gameHandle.map[this.tileX][this.tileZ][0] != Tiles.LAVA && gameHandle.map[this.tileX][this.tileZ][0] != Tiles.OWATER && gameHandle.map[this.tileX][this.tileZ][0] != Tiles.OLAVA && (gameHandle.map[this.tileX][this.tileZ][4] != Things.LIFT_DOWN) && (gameHandle.map[this.tileX][this.tileZ][4] != Things.LIFT_UP) && (gameHandle.map[this.tileX][this.tileZ][4] != Things.STAY_DOWN) && (gameHandle.map[this.tileX][this.tileZ][4] != Things.STAY_UP) && (gameHandle.map[this.tileX][this.tileZ][4] != Things.MOVING_DOWN) && (gameHandle.map[this.tileX][this.tileZ][4] != Things.MOVING_UP)  && (gameHandle.map[this.tileX][this.tileZ][4] != Things.POW_STAY_DOWN) && (gameHandle.map[this.tileX][this.tileZ][4] != Things.POW_STAY_UP) && (gameHandle.map[this.tileX][this.tileZ][4] != Things.POW_DOWN) && (gameHandle.map[this.tileX][this.tileZ][4] != Things.POW_UP)) {
						if(this.poolSize < 100.0f) {
							this.poolSize += 0.25f;
						}
					} else {
						this.poolSize = 0;
					}
				} else {
					// A corpse still knocked back slides using the same probes as a living one.
					int hSize = 0;
					int vSize = 0;

					if(this.vx < 0.0f) {
						hSize = -this.width;
					}
					if(this.vx > 0.0f) {
						hSize = this.width;
					}
					if(this.vz < 0.0f) {
						vSize = -this.width;
					}
					if(this.vz > 0.0f) {
						vSize = this.width;
					}

					if(gameHandle.map[(int)((this.x + this.vx + hSize) / gameHandle.tileSize)][this.tileZ][1] * gameHandle.tileHeight <= this.y + this.stepSize * gameHandle.tileHeight + 1 && gameHandle.isWalkable(gameHandle.map[(int)((this.x + this.vx + hSize) / gameHandle.tileSize)][this.tileZ][4])) {
						this.x += this.vx;
					}

					if(gameHandle.map[this.tileX][(int)((this.z + this.vz + vSize) / gameHandle.tileSize)][1] * gameHandle.tileHeight <= this.y + this.stepSize * gameHandle.tileHeight + 1 && gameHandle.isWalkable(gameHandle.map[this.tileX][(int)((this.z + this.vz + vSize) / gameHandle.tileSize)][4])) {
						this.z += this.vz;
					}

					this.y += this.vy;
				}
			}

			this.tileX = (int)(this.x / gameHandle.tileSize);
			this.tileZ = (int)(this.z / gameHandle.tileSize);

			// Eases y toward the current tile's floor by one fifth of the gap each update. For
			// example, a gap of 10 closes by 2 and leaves 8. This applies to living and dead
			// enemies alike.
			this.y += (gameHandle.map[this.tileX][this.tileZ][1] * gameHandle.tileHeight - this.y) / 5;

			// The corpse counter rises by 1 per update, but only after lastEmitTime plus 100 ms.
			// From the -6 that damage sets, it takes six such updates to reach 0.
			if(System.currentTimeMillis() > gameHandle.lastEmitTime + 100) {
				if(this.health < 0) {
					this.health++;
				}
			}
		}
	}

	/**
	 * True for every code from 0 to 99. Item codes from 100 up and any code of 100 or more return
	 * false.
	 */
	public boolean isAnEnemy() {
		return this.type < 100;
	}

	/**
	 * Lowers health by amount and plays the hit or death sound and particles for the type. It also
	 * sets hitCount and, for amounts below 10, a knockback pushing away from the player. Calls on
	 * a dead entity (health 0 or less) do nothing.
	 */
	public void damage(Game gameHandle, int amount) {
		if(this.health > 0) {

			float mul = 100.0f;
			
			this.hitCount = 15;
			
			// Amounts above 3 count as heavy: the push divisor drops from 100 to 20, knockback
			// lasts 20 updates instead of 10, vy becomes 2, and five fire particles are spawned.
			if(amount > 3) {
				mul = 20.0f;
				this.hitCount = 25;
				this.vy = 2;

				for(int i = 0; i < 5; i++) {
					// nextInt(width) minus width/2 spreads particles from -6 to 5 around the
					// centre for the default width of 12.
					gameHandle.addParticle(Particle.FIRE, this.x + Maths.getInstance().rnd.nextInt(this.width) - this.width / 2, this.y + gameHandle.halfTileSize, this.z + Maths.getInstance().rnd.nextInt(this.width) - this.width / 2);
				}
			}
			
			this.health -= amount;

			if(this.health > 0) {

				// The default particle type applies to any enemy without an override. ZOMBIE uses
				// 11, and GHOST, GOLEM and SKELETON use 4.
				int parType = 6;

				switch(this.type) {
					case ZOMBIE:

						Audios.getInstance().play(Audios.getInstance().zombie.hit);

						parType = 11;
					break;

					case BAT: Audios.getInstance().play(Audios.getInstance().bat.hit); break;
					case ICE_DRAGON: Audios.getInstance().play(Audios.getInstance().iceDragon.hit); break;
					case EYE: Audios.getInstance().play(Audios.getInstance().eye.hit); break;

					case GHOST:

						Audios.getInstance().play(Audios.getInstance().ghost.hit);

						parType = 4;
					break;

					case GOLEM:

						Audios.getInstance().play(Audios.getInstance().golem.hit);

						parType = 4;
					break;

					case SKELETON:

						Audios.getInstance().play(Audios.getInstance().skeleton.hit);

						parType = 4;
					break;

					case SNAKE:

						Audios.getInstance().play(Audios.getInstance().snake.hit);

						parType = 6;
					break;

					case COGSTEIN: Audios.getInstance().play(Audios.getInstance().cogstein.hit);break;
					case BAMBOO_GUY: Audios.getInstance().play(Audios.getInstance().bambooGuy.hit);break;
					case DEMON: Audios.getInstance().play(Audios.getInstance().demon.hit); break;
					case MAW: Audios.getInstance().play(Audios.getInstance().maw.hit); break;
				}

				for(int i = 0; i < 5; i++) {
					gameHandle.addParticle(parType, this.x + Maths.getInstance().rnd.nextInt(this.width) - this.width / 2, this.y + gameHandle.halfTileSize, this.z + Maths.getInstance().rnd.nextInt(this.width) - this.width / 2);
				}
			} else {

				int parType = 6;
				// Counted once per death, because health is already 0 or less on any later call.
				gameHandle.player.kills++;

				switch(this.type) {
					case ZOMBIE:

						Audios.getInstance().play(Audios.getInstance().zombie.die);

						parType = 11;
					break;

					case BAT: Audios.getInstance().play(Audios.getInstance().bat.die); break;
					case ICE_DRAGON: Audios.getInstance().play(Audios.getInstance().iceDragon.die); break;
					case EYE: Audios.getInstance().play(Audios.getInstance().eye.die); break;

					case GHOST:

						Audios.getInstance().play(Audios.getInstance().ghost.die);

						parType = 4;
					break;

					case GOLEM:

						Audios.getInstance().play(Audios.getInstance().golem.die);

						parType = 4;
					break;

					case SKELETON:

						Audios.getInstance().play(Audios.getInstance().skeleton.die);

						parType = 4;
					break;

					case SNAKE:

						Audios.getInstance().play(Audios.getInstance().snake.die);

						// Each boss drops its item only if the player does not already hold it, so
						// killing another of the same type adds no duplicate.
						if(!gameHandle.player.hasItem(Player.SNAKE_EYE)) {
							gameHandle.addEnt(Entity.SNAKE_EYE, this.x, this.y, this.z);
						}
					break;

					case COGSTEIN: 
						Audios.getInstance().play(Audios.getInstance().cogstein.die);
						if(!gameHandle.player.hasItem(Player.COG))
							gameHandle.addEnt(Entity.COG, this.x, this.y, this.z);
					break;
					case BAMBOO_GUY: Audios.getInstance().play(Audios.getInstance().bambooGuy.die);break;
					case DEMON: 
						Audios.getInstance().play(Audios.getInstance().demon.die); 
						if(!gameHandle.player.hasItem(Player.CHAOS_SHARD))
							gameHandle.addEnt(Entity.CHAOS_SHARD, this.x, this.y, this.z);
					break;
					case MAW: Audios.getInstance().play(Audios.getInstance().maw.die); break;
				}

				// Sets the corpse counter that update raises back toward 0. It also stops further
				// damage calls from having any effect.
				this.health = -6;

				for(int i = 0; i < 25; i++) {
					gameHandle.addParticle(parType, this.x + Maths.getInstance().rnd.nextInt(this.width * 2) - this.width, this.y + gameHandle.halfTileSize, this.z + Maths.getInstance().rnd.nextInt(this.width * 2) - this.width);
				}
			}
			
			// Knockback equals the offset from the player divided by mul, clamped to [-1, 1]. For
			// example, 50 units east with amount 2 gives vx 0.5, while amount 4 gives 2.5, which
			// is clamped to 1. Amounts of 10 or more, such as 999, give no push.
			if(amount < 10) {
				this.vx = (this.x - gameHandle.player.x) / mul;
				this.vz = (this.z - gameHandle.player.z) / mul;
				
				if(this.vx < -1.0f) {
					this.vx = -1.0f;
    			} else if(this.vx > 1.0f) {
    				this.vx = 1.0f;
    			}
    			if(this.vz < -1.0f) {
    				this.vz = -1.0f;
    			} else if(this.vz > 1.0f) {
    				this.vz = 1.0f;
    			}
    		}
		}
	}

	/**
	 * Does nothing unless player.isATarget is true. Otherwise it moves the enemy into SEEING and
	 * plays its positional see sound; update later turns SEEING into FOLLOWING.
	 */
	public void alert(Game gameHandle) {
		if(gameHandle.player.isATarget) {
			this.ai = SEEING;
			
			switch(this.type) {
				case BAT: Audios.getInstance().play3D(Audios.getInstance().bat.see, this.x, this.z); break;
				case ZOMBIE: Audios.getInstance().play3D(Audios.getInstance().zombie.see, this.x, this.z); break;
				case EYE: Audios.getInstance().play3D(Audios.getInstance().eye.see, this.x, this.z); break;
				case GOLEM: Audios.getInstance().play3D(Audios.getInstance().golem.see, this.x, this.z); break;
				case SNAKE: Audios.getInstance().play3D(Audios.getInstance().snake.see, this.x, this.z); break;
				case GHOST: Audios.getInstance().play3D(Audios.getInstance().ghost.see, this.x, this.z); break;
				case SKELETON: Audios.getInstance().play3D(Audios.getInstance().skeleton.see, this.x, this.z); break;
				case DEMON: Audios.getInstance().play3D(Audios.getInstance().demon.see, this.x, this.z); break;
				case COGSTEIN: Audios.getInstance().play3D(Audios.getInstance().cogstein.see, this.x, this.z); break;
				case ICE_DRAGON: Audios.getInstance().play3D(Audios.getInstance().iceDragon.see, this.x, this.z); break;
				case BAMBOO_GUY: Audios.getInstance().play3D(Audios.getInstance().bambooGuy.see, this.x, this.z); break;
				case MAW: Audios.getInstance().play3D(Audios.getInstance().maw.see, this.x, this.z); break;
			}
		}
	}

}
