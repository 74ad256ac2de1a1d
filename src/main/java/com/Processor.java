/*
 * Runs one fixed-rate step of the game for whatever state the Game reports, reading input,
 * advancing the world and writing the results back into the shared Game, Player, Camera, Input and
 * Audios objects. update() lets a step through only once enough milliseconds have passed. It then
 * dispatches on the state number to menu, play, level-complete, editor or intro handling, and
 * finishes with timed world work: particle emission, animation frames, light flicker, closing
 * doors and compacting the entity array. updateGame() carries the play rules: collision against
 * the five-layer tile map, attacks and item use, blasts, squashers, powered lifts and arrow traps.
 * It calls the check helpers for the tile in front of the player and the tile under them. Tick
 * counters shared between update() and updateGame() set how often the slower map mechanics run, so
 * their resets must stay after the switch that calls updateGame().
 */
package com;

import containers.Audios;
import containers.Preferences;
import containers.Strings;
import containers.Things;
import containers.Tiles;

import helpers.GenDungeon;
import helpers.Input;
import helpers.Maths;

import menus.Button;
import menus.Label;
import menus.Menu;

import model.Blast;
import model.Camera;
import model.Entity;
import model.Game;
import model.Particle;
import model.Player;

import org.lwjgl.input.Mouse;

/**
 * Keeps no world state of its own beyond timers, tick counters and the editor's save/load mode;
 * the rest of what it changes lives in the Game handed to the constructor, its player and the
 * singletons.
 */
public class Processor {

	/**
	 * The map array is indexed [x][z][layer]. Layer 0 holds a Tiles value, 1 the floor height and
	 * 2 the ceiling height in tileHeight units, 3 a length that is added on top of the ceiling to
	 * give a solid band, and 4 a Things value.
	 */
	private final Game gameHandle;
	/**
	 * Captured once from gameHandle.player at construction, so this field keeps the same Player
	 * object even if the Game's field is later reassigned.
	 */
	private final Player player;
	/**
	 * Set by the editor's save button or F5, and its load button or F9, together with
	 * Input.typing. updateTyping reads these flags to send the typed number to saveMap or loadMap
	 * instead of command, and it clears both on Enter.
	 */
	private boolean savingMap;
	private boolean loadingMap;
	/**
	 * Latch for the global hotkeys near the end of update(). It is true while any of grav, minus,
	 * plus or tab is held, so holding Tab flips showStats once instead of on every step.
	 */
	private boolean keyLock;

	/**
	 * Counts steps and is reset once it exceeds 9, so the particle emission in update() and the
	 * lift pass in updateGame() run on every tenth step.
	 */
	private int ticks;
	/**
	 * Squasher step counter. The squasher pass runs, and the counter resets, once it passes
	 * squashTicksLimit: 9 normally or 19 with the HOURGLASS, that is every 10th or every 20th
	 * step.
	 */
	private int squashTicks, squashTicksLimit;
	/**
	 * Arrow-trap counter on the same scheme, with limit 49 or 99 with BROKEN_ARROW, so traps fire
	 * every 50th or every 100th step.
	 */
	private int trapTicks, trapTicksLimit;
	/**
	 * Whole milliseconds required between steps, the truncated smoothedUpdateFrequency.
	 */
	private int actualUpdateFrequency;

	/**
	 * Timestamp of the once-per-second pass that shuts distant doors and compacts the entity
	 * array.
	 */
	private long lastOpTime;
	/**
	 * Timestamp that drives the one-second level and total timers counted during play.
	 */
	private long lastTickTime;
	/**
	 * Timestamp that limits the mana drain of held slow-down to one point per 500 ms.
	 */
	private long lastSlowTime;
	/**
	 * Moves toward player.targetUpdateFrequency by a fifth of the gap on every call to update(),
	 * so a change between 10 and 100 ms fades in over several calls instead of jumping.
	 */
	private float smoothedUpdateFrequency;

	/**
	 * Starts with the cursor released and mouseToggle off, and stamps gameHandle.startTime with
	 * the current wall-clock time.
	 */
	public Processor(final Game ths) {
		gameHandle = ths;
		player = gameHandle.player;
		Mouse.setGrabbed(false);
		Input.getInstance().mouseToggle = false;
		gameHandle.startTime = System.currentTimeMillis();
	}

	/**
	 * Called repeatedly by the outer loop. Every call refreshes the smoothed step length and the
	 * audio pitch, but the body runs only once actualUpdateFrequency milliseconds have passed
	 * since gameHandle.lastUpdateTime.
	 */
	public void update() {
		// Worked example: smoothed 10 and target 100 give 10 + 90/5 = 28, then 28 + 72/5 = 42.4,
		// closing a fifth of the remaining gap on each call.
		smoothedUpdateFrequency = smoothedUpdateFrequency + (player.targetUpdateFrequency - smoothedUpdateFrequency) / 5;
		actualUpdateFrequency = (int) smoothedUpdateFrequency;
		// The pitch shift follows the step length. At 10 ms it is 0.25 * ((1 - 1) / 10) = 0, and
		// at 100 ms it is 0.25 * ((1 - 10) / 10) = -0.225, so it goes negative as steps lengthen.
		Audios.getInstance().pitchShift = 0.25f * (((1.0f - (smoothedUpdateFrequency / 10)) / 10));
		// lastUpdateTime is stamped at the start of a step, so the interval is measured from start
		// to start and includes the time the step itself takes.
		if (System.currentTimeMillis() >= gameHandle.lastUpdateTime + actualUpdateFrequency) {
			// All three counters advance here. They are tested inside the switch through
			// updateGame() before their resets near the end of this step.
			ticks++;
			squashTicks++;
			trapTicks++;
			gameHandle.lastUpdateTime = System.currentTimeMillis();
			// Input is polled once per step, before any state reads it.
			Input.getInstance().update();//get user input
			//toggle mouse grab
			if (Input.getInstance().keyLock || !Input.getInstance().x) {
			} else {
				// Pressing x flips mouseToggle only while Input.keyLock is clear; updateMouse then
				// applies the new value.
				Input.getInstance().mouseToggle = !Input.getInstance().mouseToggle;
				Input.getInstance().updateMouse();
			}
			// Volumes and music are refreshed on every step, whatever the state.
			Audios.getInstance().updateVolumes();
			Audios.getInstance().updateMusic();
			// Dispatch on the game state. Cases 1, 2, 7, 9 and 11 finish with Input.updateLocks,
			// and play (5) also calls updateTimedLocks.
			switch (gameHandle.getState()) {
			case 0:
				// State 0 ends the game through gameHandle.stop(); escaping from the start menu
				// leads here.
				gameHandle.stop();
				break;
			case 1://main menu
				// Behind the main menu the world keeps running. A non-null recording that is not
				// marked needsSaved is played back, and updateGame below simulates the result.
				if (gameHandle.recording != null && !gameHandle.recording.needsSaved) {
					gameHandle.recording.play();
					if (gameHandle.recording.hasEnded()) {
						// When a recording ends, the next is chosen by its number: 2 leads to 8, 8
						// leads to 1 and any other number leads to 2, so the menu cycles through
						// 2, 8, 1, 2 and so on.
						int oldRecorderNumber = gameHandle.recording.number;
						switch (oldRecorderNumber) {
						case 2:
							gameHandle.changeRecording(8);
							break;
						case 8:
							gameHandle.changeRecording(1);
							break;
						default:
							gameHandle.changeRecording(2);
							break;
						}
					}
				}
				// The demo world advances before menu input is handled, so the menu and the scene
				// behind it both move on the same step.
				updateGame();
				// While typing, the text prompt takes all input and neither menu clicks nor F9 are
				// read.
				if (Input.getInstance().typing) {
					updateTyping();
				} else {
					// Menu state 1 selects the options menu and 2 the help menu. Any other value
					// shows the start menu here and the in-game menu in the paused case.
					switch (gameHandle.getMenuState()) {
					case 1:
						updateMenu(gameHandle.optionsMenu);
						break;
					case 2:
						updateMenu(gameHandle.helpMenu);
						break;
					default:
						updateMenu(gameHandle.startMenu);
						break;
					}
					// F9 in a menu sets state 5 before calling loadGame, so the load runs with
					// play already selected.
					if (!Input.getInstance().keyLock && Input.getInstance().f9) {
						gameHandle.setState(5);
						gameHandle.loadGame();
					}
				}
				Input.getInstance().updateLocks();
				break;
			case 2://paused
				// Paused still polls game input but never calls updateGame, so the world stays
				// frozen while the menu is open.
				Input.getInstance().updateGameInput();
				if (Input.getInstance().typing) {
					updateTyping();
				} else {
					switch (gameHandle.getMenuState()) {
					case 1:
						updateMenu(gameHandle.optionsMenu);
						break;
					case 2:
						updateMenu(gameHandle.helpMenu);
						break;
					default:
						updateMenu(gameHandle.inGameMenu);
						break;
					}
					if (!Input.getInstance().keyLock && Input.getInstance().f9) {
						gameHandle.setState(5);
						gameHandle.loadGame();
					}
				}
				Input.getInstance().updateLocks();
				break;
			case 5://playing game
				if (Input.getInstance().typing) {
					updateTyping();
				} else {
					// During play the recording records only while needsSaved is set; the
					// main-menu case plays back only when it is not set.
					if (gameHandle.recording.needsSaved) {
						gameHandle.recording.record();
					}
					// Level and total seconds advance once per real second, not per step, so
					// slowed steps do not slow the timer. Time spent typing or in other states is
					// not counted, apart from one second added on the first play step afterwards.
					if (System.currentTimeMillis() >= lastTickTime + 1000) {
						lastTickTime = System.currentTimeMillis();
						gameHandle.levelSeconds++;
						gameHandle.totalSeconds++;
					}
					Input.getInstance().updateGameInput();
					// While alive, F5 saves and F9 loads. While dead, F5 only posts the deadSave
					// message and F9 still loads.
					if (player.health > 0) {
						if (!Input.getInstance().keyLock) {
							if (Input.getInstance().f5) {
								gameHandle.saveGame();
							}
							if (Input.getInstance().f9) {
								gameHandle.loadGame();
							}
						}
					} else {
						if (!Input.getInstance().keyLock) {
							if (Input.getInstance().f5) {
								player.newMessage(Strings.getInstance().sMap.get("deadSave"), 1, 0.5f, 0);
							}
							if (Input.getInstance().f9) {
								gameHandle.loadGame();
							}
						}
					}
					// updateGame runs after the save and load keys, so a load on this step is
					// followed at once by one simulation step of the loaded world.
					updateGame();
				}
				Input.getInstance().updateLocks();
				Input.getInstance().updateTimedLocks();
				break;
			case 7://complete level
				Input.getInstance().updateGameInput();
				if (Input.getInstance().typing) {
					updateTyping();
				} else if (!Input.getInstance().keyLock && !Input.getInstance().mouseLock && (Input.getInstance().enter || Input.getInstance().attacking)) {
					// levelDisplay picks the action and is incremented after every press. While it
					// is not 1, a press raises levelNumber; at 1, a press resets the per-level
					// counters and loads the map for the current levelNumber. Starting from 0, the
					// first press advances the number and the second loads it.
					switch (gameHandle.levelDisplay) {
					case 1:
						gameHandle.enemies = 0;
						gameHandle.items = 0;
						gameHandle.secrets = 0;
						gameHandle.levelSeconds = 0;
						// lastTotalSeconds records the running total at the start of the level,
						// and a death in updateGame rewinds totalSeconds to it.
						gameHandle.lastTotalSeconds = gameHandle.totalSeconds;
						gameHandle.loadMap(player.levelNumber);
						gameHandle.setState(5);
						player.kills = 0;
						player.pickups = 0;
						player.secrets = 0;
						break;
					default://next level
						player.levelNumber++;
						// Reaching level 13 resets the counters here and hands over to state 11
						// with goingTo 13, which the intro case turns into loadMap(13).
						if (player.levelNumber == 13) {//last dungeon complete
							gameHandle.enemies = 0;
							gameHandle.items = 0;
							gameHandle.secrets = 0;
							gameHandle.levelSeconds = 0;
							gameHandle.lastTotalSeconds = gameHandle.totalSeconds;
							player.kills = 0;
							player.pickups = 0;
							player.secrets = 0;
							gameHandle.setState(11);
							gameHandle.goingTo = 13;
						}
						break;
					}
					gameHandle.levelDisplay++;
				}
				Input.getInstance().updateLocks();
				break;
			case 9://editor
				Input.getInstance().updateGameInput();
				if (Input.getInstance().typing) {
					updateTyping();
				} else {
					// Holding the right button grabs the mouse and pans the edit cursor by the
					// mouse movement; releasing it frees the cursor again.
					if (Mouse.isButtonDown(1)) {
						Input.getInstance().mouseToggle = true;
						Input.getInstance().updateMouse();
						player.x -= Input.getInstance().mouseMoveX;
						player.z -= Input.getInstance().mouseMoveY;
					} else {
						Input.getInstance().mouseToggle = false;
						Input.getInstance().updateMouse();
					}
					// Shift raises runSpeed from 1.5 to 4, so the edit cursor moves faster.
					if (Input.getInstance().shift) {
						player.runSpeed = 4;
					} else {
						player.runSpeed = 1.5f;
					}
					player.update(gameHandle);
					// The cursor tile comes from the player position, and every map edit below
					// needs that tile inside the map.
					player.tileX = (int) (player.x / gameHandle.tileSize);
					player.tileZ = (int) (player.z / gameHandle.tileSize);
					if ((player.tileX >= 0) && (player.tileX < gameHandle.mapWidth) && (player.tileZ >= 0) && (player.tileZ < gameHandle.mapDepth)) {
						// The perspective view turns the yaw by 1 on every step and rests the eye
						// height on the floor of the cursor tile.
						if (gameHandle.perspView) {
							player.ax = 0;
							player.ay += 1;
							player.az = 0;
							player.y = gameHandle.map[player.tileX][player.tileZ][1] * gameHandle.tileHeight;
							Camera.getInstance().update(gameHandle);
						} else {
							// Overview camera: fixed angles, placed 20 units off on x and 75 on z
							// from the cursor. Its height eases by a fifth toward 200 above the
							// floor; floors outside 50..200 use 128 instead, plus the player
							// height. With floor 100 and tileHeight 2 the target is 400, so a
							// camera at 300 moves to 320.
							player.ay = 0;
							Camera.getInstance().x = player.x - 20;
							if ((gameHandle.map[player.tileX][player.tileZ][1] >= 50) && (gameHandle.map[player.tileX][player.tileZ][1] <= 200)) {
								Camera.getInstance().y += ((gameHandle.map[player.tileX][player.tileZ][1] * gameHandle.tileHeight) + 200 - Camera.getInstance().y) / 5;
							} else {
								Camera.getInstance().y += ((128 * gameHandle.tileHeight) + 200 + player.height - Camera.getInstance().y) / 5;
							}
							Camera.getInstance().z = player.z + 75;
							Camera.getInstance().ax = 70;
							Camera.getInstance().ay = 20;
							Camera.getInstance().az = 0;
							// No collision runs in this view, so the cursor moves straight by its
							// velocity.
							player.x += player.vx;
							player.z += player.vz;
						}
						Camera.getInstance().updateMatrices();
						// The mouse wheel changes only the value of the active layer, then clamps
						// it: floor, ceiling and height to 0..256, thing to 0..255, entity to
						// 0..15 and wall to 0..63.
						switch (gameHandle.editing) {
						case 1://floors
							gameHandle.editFloor += Input.getInstance().mouseWheelChange;
							if (gameHandle.editFloor < 0) {
								gameHandle.editFloor = 0;
							}
							if (gameHandle.editFloor > 256) {
								gameHandle.editFloor = 256;
							}
							break;
						case 2://ceilings
							gameHandle.editCeil += Input.getInstance().mouseWheelChange;
							if (gameHandle.editCeil < 0) {
								gameHandle.editCeil = 0;
							}
							if (gameHandle.editCeil > 256) {
								gameHandle.editCeil = 256;
							}
							break;
						case 3://height
							gameHandle.editLength += Input.getInstance().mouseWheelChange;
							if (gameHandle.editLength < 0) {
								gameHandle.editLength = 0;
							}
							if (gameHandle.editLength > 256) {
								gameHandle.editLength = 256;
							}
							break;
						case 4://things
							gameHandle.editThing += Input.getInstance().mouseWheelChange;
							if (gameHandle.editThing < 0) {
								gameHandle.editThing = 0;
							}
							if (gameHandle.editThing > 255) {
								gameHandle.editThing = 255;
							}
							break;
						case 5://entities
							gameHandle.editEnt += Input.getInstance().mouseWheelChange;
							if (gameHandle.editEnt < 0) {
								gameHandle.editEnt = 0;
							}
							if (gameHandle.editEnt > 15) {
								gameHandle.editEnt = 15;
							}
							break;
						default://walls
							gameHandle.editTile += Input.getInstance().mouseWheelChange;
							if (gameHandle.editTile < 0) {
								gameHandle.editTile = 0;
							}
							if (gameHandle.editTile > 63) {
								gameHandle.editTile = 63;
							}
							break;
						}
						player.tileX = (int) (player.x / gameHandle.tileSize);
						player.tileZ = (int) (player.z / gameHandle.tileSize);
						// editLength is recomputed from the ceiling on every step as 255 -
						// editCeil, so editCeil 200 gives 55, and this replaces the value set by
						// the wheel in case 3.
						gameHandle.editLength = 255 - gameHandle.editCeil;
						// A mouseY above 32 is the map area. At 32 or below the click is matched
						// against the toolbar slots by mouseX.
						if (Input.getInstance().mouseY > 32) {
							// Map painting reads attacking on every step without a mouseLock gate,
							// so dragging paints each tile the cursor is on; placing an entity
							// waits for mouseLock to clear.
							if (Input.getInstance().attacking) {
								if (gameHandle.editing == 5) {
									if (!Input.getInstance().mouseLock) {
										// New entities are placed at the centre of the cursor
										// tile, standing on its floor.
										gameHandle.addEnt(gameHandle.editEnt, (gameHandle.tileSize * player.tileX) + gameHandle.halfTileSize,
												gameHandle.tileHeight * gameHandle.map[player.tileX][player.tileZ][1],
												(gameHandle.tileSize * player.tileZ) + gameHandle.halfTileSize);
									}
								} else {
									// Replacing mode writes all five layers from the edit values;
									// otherwise only the active layer is written.
									if (gameHandle.replacing) {
										gameHandle.map[player.tileX][player.tileZ][0] = gameHandle.editTile;
										gameHandle.map[player.tileX][player.tileZ][1] = gameHandle.editFloor;
										gameHandle.map[player.tileX][player.tileZ][2] = gameHandle.editCeil;
										gameHandle.map[player.tileX][player.tileZ][3] = gameHandle.editLength;
										gameHandle.map[player.tileX][player.tileZ][4] = gameHandle.editThing;
									} else {
										switch (gameHandle.editing) {
										case 1://floors
											gameHandle.map[player.tileX][player.tileZ][1] = gameHandle.editFloor;
											break;
										case 2://ceilings
											gameHandle.map[player.tileX][player.tileZ][2] = gameHandle.editCeil;
											break;
										case 3://height
											gameHandle.map[player.tileX][player.tileZ][3] = gameHandle.editLength;
											break;
										case 4://things
											gameHandle.map[player.tileX][player.tileZ][4] = gameHandle.editThing;
											break;
										default://walls
											gameHandle.map[player.tileX][player.tileZ][0] = gameHandle.editTile;
											break;
										}
									}
								}
							}
							// The right button in entity mode deletes every entity whose x and z
							// fall in the cursor tile by nulling its slot. The once-per-second
							// compaction in update() closes the gaps later.
							if (Mouse.isButtonDown(1) && gameHandle.editing == 5) {
								for (int i = 0; i < gameHandle.lastEnt; i++) {
									if (gameHandle.ents[i] != null) {
										if ((int) (gameHandle.ents[i].x / gameHandle.tileSize) == player.tileX) {
											if ((int) (gameHandle.ents[i].z / gameHandle.tileSize) == player.tileZ) {
												gameHandle.ents[i] = null;
											}
										}
									}
								}
							}
							// The middle button copies all five layers of the cursor tile into the
							// edit values.
							if (Mouse.isButtonDown(2)) {
								gameHandle.editTile = gameHandle.map[player.tileX][player.tileZ][0];
								gameHandle.editFloor = gameHandle.map[player.tileX][player.tileZ][1];
								gameHandle.editCeil = gameHandle.map[player.tileX][player.tileZ][2];
								gameHandle.editLength = gameHandle.map[player.tileX][player.tileZ][3];
								gameHandle.editThing = gameHandle.map[player.tileX][player.tileZ][4];
							}
						} else {
							// Toolbar slots are 32 pixels wide with strict bounds, so a click
							// exactly on an edge such as mouseX 32 hits nothing. With screenWidth
							// 800, midScreen is 400 and mouseX 450 falls in 432..464, which
							// selects ceilings.
							int screenW = gameHandle.screenWidth;
							int midScreen = screenW / 2;
							if (!Input.getInstance().mouseLock && Input.getInstance().attacking) {
								if (Input.getInstance().mouseX > 0 && Input.getInstance().mouseX < 32) {//new
									gameHandle.newMap();
								}
								// Load and save only open the prompt and set a flag; the map
								// number is read when Enter reaches updateTyping.
								if (Input.getInstance().mouseX > 32 && Input.getInstance().mouseX < 64) {//load
									Input.getInstance().typing = true;
									loadingMap = true;
								}
								if (Input.getInstance().mouseX > 64 && Input.getInstance().mouseX < 96) {//save
									Input.getInstance().typing = true;
									savingMap = true;
								}
								if (Input.getInstance().mouseX > midScreen - 64 && Input.getInstance().mouseX < midScreen - 32) {//replacing
									gameHandle.replacing = !gameHandle.replacing;
								}
								if (Input.getInstance().mouseX > midScreen && Input.getInstance().mouseX < midScreen + 32) {//walls
									gameHandle.editing = 0;
								}
								if (Input.getInstance().mouseX > midScreen + 32 && Input.getInstance().mouseX < midScreen + 64) {//floors
									gameHandle.editing = 1;
								}
								if (Input.getInstance().mouseX > midScreen + 64 && Input.getInstance().mouseX < midScreen + 96) {//ceilings
									gameHandle.editing = 2;
								}
								if (Input.getInstance().mouseX > midScreen + 96 && Input.getInstance().mouseX < midScreen + 128) {//height
									gameHandle.editing = 3;
								}
								if (Input.getInstance().mouseX > midScreen + 128 && Input.getInstance().mouseX < midScreen + 160) {//things
									gameHandle.editing = 4;
								}
								if (Input.getInstance().mouseX > midScreen + 160 && Input.getInstance().mouseX < midScreen + 192) {//entities
									gameHandle.editing = 5;
								}
								if (Input.getInstance().mouseX > midScreen + 224 && Input.getInstance().mouseX < midScreen + 256) {
									gameHandle.map[player.tileX][player.tileZ][4] = Things.TORCH;
								}
								if (Input.getInstance().mouseX > screenW - 96 && Input.getInstance().mouseX < screenW - 64) {//ceil
									gameHandle.showCeilings = !gameHandle.showCeilings;
								}
								if (Input.getInstance().mouseX > screenW - 64 && Input.getInstance().mouseX < screenW - 32) {//walls
									gameHandle.showWalls = !gameHandle.showWalls;
								}
								if (Input.getInstance().mouseX > screenW - 32 && Input.getInstance().mouseX < screenW) {//perspective
									gameHandle.perspView = !gameHandle.perspView;
								}
							}
						}
						// Number keys 1 to 6 pick the layer and 7 places a torch without checking
						// the key lock, because repeating them while the key is held just sets the
						// same value again.
						if (Input.getInstance().one) {
							gameHandle.editing = 0;
						}
						if (Input.getInstance().two) {
							gameHandle.editing = 1;
						}
						if (Input.getInstance().three) {
							gameHandle.editing = 2;
						}
						if (Input.getInstance().four) {
							gameHandle.editing = 3;
						}
						if (Input.getInstance().five) {
							gameHandle.editing = 4;
						}
						if (Input.getInstance().six) {
							gameHandle.editing = 5;
						}
						if (Input.getInstance().seven) {
							gameHandle.map[player.tileX][player.tileZ][4] = Things.TORCH;
						}
						// The toggles and file actions below are gated on Input.keyLock.
						if (!Input.getInstance().keyLock) {
							if (Input.getInstance().eight) {
								gameHandle.showCeilings = !gameHandle.showCeilings;
							}
							if (Input.getInstance().nine) {
								gameHandle.showWalls = !gameHandle.showWalls;
							}
							if (Input.getInstance().zero) {
								gameHandle.perspView = !gameHandle.perspView;
							}
							if (Input.getInstance().r) {
								gameHandle.replacing = !gameHandle.replacing;
							}
							if (Input.getInstance().f1) {
								gameHandle.newMap();
							}
							if (Input.getInstance().f2) {
								gameHandle.genMap(0);
							}
							if (Input.getInstance().f5) {
								Input.getInstance().typing = true;
								savingMap = true;
							}
							if (Input.getInstance().f9) {
								Input.getInstance().typing = true;
								loadingMap = true;
							}
							// Escape drops the cursor onto the floor of its tile and opens the
							// pause menu at menu state 0.
							if (Input.getInstance().escape) {
								player.y = gameHandle.map[(int) (player.x / gameHandle.tileSize)][(int) (player.z / gameHandle.tileSize)][1]
										* gameHandle.tileHeight;
								gameHandle.setState(2);
								gameHandle.setMenuState(0);
							}
						}
					}
				}
				Input.getInstance().updateLocks();
				break;
			case 11://intro
				Input.getInstance().updateGameInput();
				// With keyLock clear, any of space, enter, ctrl or escape counts as a press, and
				// so does attack with mouseLock clear. A press skips the rest of the text or, once
				// all of it has been shown, starts play.
				if ((!Input.getInstance().keyLock && (Input.getInstance().space || Input.getInstance().enter || Input.getInstance().ctrl || Input.getInstance().escape))
						|| (!Input.getInstance().mouseLock && Input.getInstance().attacking)) {
					// Setting line and letter to 255 puts line past the end of the text whenever
					// it has fewer than 255 lines, so the next press takes the branch that starts
					// play.
					if (gameHandle.line < Strings.getInstance().startText.size()) {
						gameHandle.letter = 255;
						gameHandle.line = 255;
					} else {
						// Before play starts, the cursor is centred, pending mouse movement is
						// cleared and the mouse is grabbed.
						Mouse.setCursorPosition(gameHandle.midScreenX, gameHandle.midScreenY);
						Input.getInstance().mouseMoveX = 0;
						Input.getInstance().mouseMoveY = 0;
						Mouse.setGrabbed(true);
						Input.getInstance().mouseToggle = true;
						// goingTo 13 loads map 13. Otherwise every inventory slot is cleared, slot
						// 0 is set to 1, and map 100 loads with the yaw of player and camera
						// reset.
						switch (gameHandle.goingTo) {
						case 13:
							gameHandle.loadMap(13);//win level
							gameHandle.setState(5);
							break;
						default:
							for (int i = 0; i < player.items.length; i++) {
								player.setItem(i, 0);
							}
							player.setItem(0, 1);
							gameHandle.loadMap(100);//start level
							player.ay = 0;
							Camera.getInstance().ay = 0;
							player.newMessage(Strings.getInstance().sMap.get("appName"), 1, 1, 1);
							gameHandle.setState(5);
							break;
						}
						// Both locks are set, so the lock-gated checks in play skip input until
						// Input clears them.
						Input.getInstance().keyLock = true;
						Input.getInstance().mouseLock = true;
					}
				}
				// Typewriter effect: letter grows by one per step up to 255, and once it reaches
				// the current line's length the next line starts at letter 0. Levels up to 12 use
				// startText and levels 13..24 use world2Text.
				if (gameHandle.letter < 255) {
					gameHandle.letter++;
				}
				if (player.levelNumber <= 12) {
					if (gameHandle.line < Strings.getInstance().startText.size()) {
						if (gameHandle.letter >= Strings.getInstance().startText.get(gameHandle.line).length()) {
							gameHandle.letter = 0;
							gameHandle.line++;
						}
					}
				} else if (player.levelNumber <= 24) {
					if (gameHandle.line < Strings.getInstance().world2Text.size()) {
						if (gameHandle.letter >= Strings.getInstance().world2Text.get(gameHandle.line).length()) {
							gameHandle.letter = 0;
							gameHandle.line++;
						}
					}
				}
				Input.getInstance().updateLocks();
				break;
			default:
				System.err.println("State: " + gameHandle.getState());
				break;
			}
			// Every tenth step, emitters are scanned in a square centred drawRange tiles ahead of
			// the camera along its yaw: x + drawRange * sin(ay) tiles and z - drawRange * cos(ay)
			// tiles. Yaw 0 therefore centres the square drawRange tiles toward negative z.
			if (ticks > 9) {//every 10 ticks
				float tCamX = Camera.getInstance().x;
				float tCamZ = Camera.getInstance().z;
				tCamX += Camera.getInstance().drawRange * Math.sin(Camera.getInstance().ay * Maths.getInstance().radVald) * gameHandle.tileSize;//middle of the screen in 3d
				tCamZ -= Camera.getInstance().drawRange * Math.cos(Camera.getInstance().ay * Maths.getInstance().radVald) * gameHandle.tileSize;
				int tileX = (int) (tCamX / gameHandle.tileSize);
				int tileZ = (int) (tCamZ / gameHandle.tileSize);
				//update particles
				for (int i = tileX - Camera.getInstance().drawRange - 1; i < tileX + Camera.getInstance().drawRange + 2; i++) {
					// The square runs from the centre tile minus drawRange minus 1 to plus
					// drawRange plus 1 inclusive, so drawRange 5 scans 13 by 13 tiles.
					for (int j = tileZ - Camera.getInstance().drawRange - 1; j < tileZ + Camera.getInstance().drawRange + 2; j++) {
						// updateParticleEmissions reads the four neighbours, so emitters stay one
						// tile inside the map border.
						if ((i > 0) && (i < gameHandle.mapWidth - 1) && (j > 0) && (j < gameHandle.mapDepth - 1)) {
							updateParticleEmissions(i, j);
						}
					}
				}
			}
			// Every 150 ms the three animation counters step and wrap: animFrame over 0..3,
			// entAnimFrame over 0..5 and tileAnimFrame over 0..7.
			if (System.currentTimeMillis() > gameHandle.lastAnimTime + 150) {
				gameHandle.lastAnimTime = System.currentTimeMillis();
				gameHandle.animFrame++;
				if (gameHandle.animFrame > 3) {
					gameHandle.animFrame = 0;
				}
				gameHandle.entAnimFrame++;
				if (gameHandle.entAnimFrame > 5) {
					gameHandle.entAnimFrame = 0;
				}
				gameHandle.tileAnimFrame++;
				if (gameHandle.tileAnimFrame > 7) {
					gameHandle.tileAnimFrame = 0;
				}
			}
			// Every 150 ms each light gets a new random target from 0.10 to 0.29, which is 0.1
			// plus nextInt(20) hundredths.
			if (System.currentTimeMillis() > gameHandle.lastFlickerTime + 150) {
				gameHandle.lastFlickerTime = System.currentTimeMillis();
				for (int i = 0; i < gameHandle.mapWidth; i++) {
					for (int j = 0; j < gameHandle.mapWidth; j++) {
						gameHandle.lightDest[i][j] = 0.1f + (Maths.getInstance().rnd.nextInt(20) * 0.01f);
					}
				}
			}
			// On every step lightMul moves a fifth of the way to its target, so the flicker
			// changes smoothly between the 150 ms picks.
			for (int i = 0; i < gameHandle.mapWidth; i++) {
				for (int j = 0; j < gameHandle.mapWidth; j++) {
					gameHandle.lightMul[i][j] += (gameHandle.lightDest[i][j] - gameHandle.lightMul[i][j]) / 5;
				}
			}
			// Once per real second, open doors far from the player shut and the entity array is
			// compacted.
			if (System.currentTimeMillis() > lastOpTime + 1000) {
				lastOpTime = System.currentTimeMillis();
				for (int i = 0; i < gameHandle.mapWidth; i++) {
					for (int j = 0; j < gameHandle.mapDepth; j++) {
						switch (gameHandle.map[i][j][4]) {
						case Things.ODOOR://detect check automatic door close
							// An open door shuts once it is 3 or more tiles from the player on
							// either axis. With the player on tile (10,10), a door at (13,10)
							// shuts and one at (12,12) stays open.
							if ((i >= player.tileX + 3) || (i <= player.tileX - 3) || (j >= player.tileZ + 3) || (j <= player.tileZ - 3)) {
								gameHandle.map[i][j][4] = Things.DOOR;
								Audios.getInstance().play3D(Audios.getInstance().doorClose, i * gameHandle.tileSize, j * gameHandle.tileSize);
							}
							break;
						default:
							break;
						}
					}
				}
				// Compaction shifts later slots left over a null and shrinks lastEnt, so the loops
				// in this class, which stop at lastEnt, see the live entities packed at the front.
				for (int i = 0; i < gameHandle.lastEnt; i++) {//null entity fixer
					if (gameHandle.ents[i] == null) {
						for (int s = i; s < gameHandle.lastEnt - 1; s++) {
							gameHandle.ents[s] = gameHandle.ents[s + 1];
						}
						gameHandle.lastEnt--;
					}
				}
			}
			// Particles move on every step, while emission runs only on every tenth.
			updateParticles();
			// Global hotkeys: grav opens the text prompt, tab toggles the stats display, and minus
			// or plus move the HUD position preference and save it at once.
			if (!keyLock) {
				if (Input.getInstance().grav) {
					Input.getInstance().typing = true;
				}
				if (Input.getInstance().tab) {
					gameHandle.showStats = !gameHandle.showStats;
				}
				if (Input.getInstance().minus) {
					gameHandle.lowerPref(Preferences.HUD_POS);
					gameHandle.savePrefs();
					Audios.getInstance().play(Audios.getInstance().button1);
				}
				if (Input.getInstance().plus) {
					gameHandle.raisePref(Preferences.HUD_POS);
					gameHandle.savePrefs();
					Audios.getInstance().play(Audios.getInstance().button2);
				}
			}
			// The latch is computed after the checks, so it reflects the keys held on this step
			// and blocks them on the next.
			keyLock = (Input.getInstance().grav || Input.getInstance().minus || Input.getInstance().plus || Input.getInstance().tab);
			// ticks is reset only here, after updateGame has also tested it for the lift pass.
			if (ticks > 9) {
				ticks = 0;
			}
			// The limits are set after updateGame has compared against them, so picking up either
			// item changes the interval used from the next step on.
			if (player.hasItem(Player.HOURGLASS)) {
				squashTicksLimit = 19;
			} else {
				squashTicksLimit = 9;
			}
			if (player.hasItem(Player.BROKEN_ARROW)) {
				trapTicksLimit = 99;
			} else {
				trapTicksLimit = 49;
			}
			// These resets use the same test as updateGame, so a counter that triggered the
			// squasher or trap pass on this step is zeroed on the same step.
			if (squashTicks > squashTicksLimit) {
				squashTicks = 0;
			}
			if (trapTicks > trapTicksLimit) {
				trapTicks = 0;
			}
		}
	}

	/**
	 * Handles hover and clicks for one menu. Each Button under the cursor is highlighted and, on
	 * any step where mouse button 0 is down and mouseLock is clear, runs its action; Escape then
	 * steps back one level.
	 */
	private void updateMenu(final Menu menu) {
		for (int i = 0; i < menu.lastElement; i++) {
			// An exact class comparison, so only objects whose class is Button itself take input;
			// Labels are passed over.
			if (menu.elements[i].getClass() == Button.class) {
				Button uiElementHandle = (Button) menu.elements[i];
				uiElementHandle.highlight = false;
				// The hit test uses strict bounds on both axes, relative to the button's x, y,
				// width and height.
				if (!Input.getInstance().mouseLock && Input.getInstance().mouseX > uiElementHandle.x && Input.getInstance().mouseX < uiElementHandle.x + uiElementHandle.width
						&& Input.getInstance().mouseY > uiElementHandle.y && Input.getInstance().mouseY < uiElementHandle.y + uiElementHandle.height) {
					uiElementHandle.highlight = true;
					if (Mouse.isButtonDown(0)) {
						switch (uiElementHandle.action) {
						case Button.CHANGE_STATE:
							// Leaving menu state 1 through a button reloads the preferences with
							// loadPrefs. In this method only SAVE_PREFS calls savePrefs.
							if (gameHandle.getMenuState() == 1) {//leaving prefs menu
								gameHandle.loadPrefs();
							}
							gameHandle.setState(uiElementHandle.actionParam);
							Audios.getInstance().play(Audios.getInstance().button1);
							break;
						case Button.CHANGE_MENU_STATE:
							if (gameHandle.getMenuState() == 1) {//leaving prefs menu
								gameHandle.loadPrefs();
							}
							gameHandle.setMenuState(uiElementHandle.actionParam);
							Audios.getInstance().play(Audios.getInstance().button1);
							break;
						case Button.LOWER_PREF:
							// Lower and raise change the preference numbered by actionParam
							// without saving it.
							gameHandle.lowerPref(uiElementHandle.actionParam);
							Audios.getInstance().play(Audios.getInstance().button2);
							break;
						case Button.RAISE_PREF:
							gameHandle.raisePref(uiElementHandle.actionParam);
							Audios.getInstance().play(Audios.getInstance().button1);
							break;
						case Button.SAVE_PREFS:
							gameHandle.savePrefs();
							Audios.getInstance().play(Audios.getInstance().button1);
							break;
						default:
							break;
						}
					}
				}
			} else if (menu.elements[i].getClass() == Label.class) {
			}
		}
		// Escape: in the main menu, options and help return to menu 0, and the start menu sets
		// state 0, which update() turns into stop(). When paused, menu 0 resumes play in state 5.
		// Any other state posts an Error message.
		if (!Input.getInstance().keyLock && Input.getInstance().escape) {
			Audios.getInstance().play(Audios.getInstance().button2);
			if (gameHandle.getState() == 1) {
				switch (gameHandle.getMenuState()) {
				case 1:
					gameHandle.loadPrefs();
					gameHandle.setMenuState(0);
					break;
				case 2:
					gameHandle.setMenuState(0);
					break;
				default:
					gameHandle.setState(0);
					break;
				}
			} else if (gameHandle.getState() == 2) {
				switch (gameHandle.getMenuState()) {
				case 1:
					gameHandle.loadPrefs();
					gameHandle.setMenuState(0);
					break;
				case 2:
					gameHandle.setMenuState(0);
					break;
				default:
					gameHandle.setState(5);
					break;
				}
			} else {
				gameHandle.newMessage("Error");
			}
		}
	}

	/**
	 * One simulation step for the player, entities, blasts and map machinery, used during play and
	 * behind the main menu. The order matters: the player moves and lands before the hit tests
	 * read the new position, and the timed map passes run last on the counters advanced by
	 * update().
	 */
	private void updateGame() {
		// Tile indexes are refreshed before player.update, and the collision and effect code reads
		// them.
		player.tileX = (int) (player.x / gameHandle.tileSize);
		player.tileZ = (int) (player.z / gameHandle.tileSize);
		player.update(gameHandle);
		Camera.getInstance().update(gameHandle);
		if (player.health > 0) {
			player.moving = false;
			// Gravity takes 0.15 off vy on each step; landing sets vy back to 0.
			player.vy -= 0.15f;
			// Fresh all-false arrays on each step, so if the bounds check below fails, no axis
			// counts as free.
			player.xMovingFree = new boolean[4];
			player.yMovingFree = new boolean[4];
			player.zMovingFree = new boolean[4];
			int xMm, xMp, zMm, zMp, yMh, yMf, xm, xp, zm, zp, yh, yf, ys;
			// Probe corners sit 4 units either side of the player. The M variants use the next
			// position (position plus velocity) on their own axis; the plain ones use the current
			// position.
			xMm = (int) ((player.x + player.vx - 4) / gameHandle.tileSize);
			xMp = (int) ((player.x + player.vx + 4) / gameHandle.tileSize);
			zMm = (int) ((player.z + player.vz - 4) / gameHandle.tileSize);
			zMp = (int) ((player.z + player.vz + 4) / gameHandle.tileSize);
			// Head and feet heights after this step's vertical velocity.
			yMh = (int) (player.y + player.height + player.vy);
			yMf = (int) (player.y + player.vy);
			//calculate all the things to check for movement
			xm = (int) ((player.x - 4) / gameHandle.tileSize);
			xp = (int) ((player.x + 4) / gameHandle.tileSize);
			zm = (int) ((player.z - 4) / gameHandle.tileSize);
			zp = (int) ((player.z + 4) / gameHandle.tileSize);
			yh = (int) (player.y + player.height);
			yf = (int) (player.y);
			// ys is the feet raised by stepSize tiles, the highest floor the player may step onto.
			// With tileHeight 2 and stepSize 3, a floor up to 6 units above the feet still lets
			// the move through.
			ys = (int) (player.y) + gameHandle.tileHeight * player.stepSize;
			// Every probe must lie strictly inside the border ring, so the corner reads stay
			// inside the array. Near the edge, no movement is applied at all.
			if ((xMm > 0) && (xMp < gameHandle.mapWidth - 1) && (zMm > 0) && (zMp < gameHandle.mapDepth - 1)) {
				// A corner is passable when its thing is walkable and one of two things holds.
				// Either the tile has room, with its ceiling at least the player's height above
				// its floor, and the body fits between the floor (or the step height) and the
				// ceiling, or the feet stand on top of the band that ends at ceiling plus length.
				// Or the ceiling is below the floor and the feet are at or above the floor.
				player.xMovingFree[0] = gameHandle.isWalkable(gameHandle.map[xMm][zm][4])
						&& ((((gameHandle.map[xMm][zm][2] * gameHandle.tileHeight) >= ((gameHandle.map[xMm][zm][1] * gameHandle.tileHeight) + player.height))
								&& ((((yf >= gameHandle.map[xMm][zm][1] * gameHandle.tileHeight)
										|| (ys >= gameHandle.map[xMm][zm][1] * gameHandle.tileHeight))
										&& (yh < gameHandle.map[xMm][zm][2] * gameHandle.tileHeight))
										|| (yf >= (gameHandle.map[xMm][zm][2] + gameHandle.map[xMm][zm][3]) * gameHandle.tileHeight)))
						|| ((gameHandle.map[xMm][zm][2] < gameHandle.map[xMm][zm][1]) && (yf >= gameHandle.map[xMm][zm][1] * gameHandle.tileHeight)));
				player.xMovingFree[1] = gameHandle.isWalkable(gameHandle.map[xMp][zm][4])
						&& ((((gameHandle.map[xMp][zm][2] * gameHandle.tileHeight) >= ((gameHandle.map[xMp][zm][1] * gameHandle.tileHeight) + player.height))
								&& ((((yf >= gameHandle.map[xMp][zm][1] * gameHandle.tileHeight)
										|| (ys >= gameHandle.map[xMp][zm][1] * gameHandle.tileHeight))
										&& (yh < gameHandle.map[xMp][zm][2] * gameHandle.tileHeight))
										|| (yf >= (gameHandle.map[xMp][zm][2] + gameHandle.map[xMp][zm][3]) * gameHandle.tileHeight)))
						|| ((gameHandle.map[xMp][zm][2] < gameHandle.map[xMp][zm][1]) && (yf >= gameHandle.map[xMp][zm][1] * gameHandle.tileHeight)));
				player.xMovingFree[2] = gameHandle.isWalkable(gameHandle.map[xMm][zp][4])
						&& ((((gameHandle.map[xMm][zp][2] * gameHandle.tileHeight) >= ((gameHandle.map[xMm][zp][1] * gameHandle.tileHeight) + player.height))
								&& ((((yf >= gameHandle.map[xMm][zp][1] * gameHandle.tileHeight)
										|| (ys >= gameHandle.map[xMm][zp][1] * gameHandle.tileHeight))
										&& (yh < gameHandle.map[xMm][zp][2] * gameHandle.tileHeight))
										|| (yf >= (gameHandle.map[xMm][zp][2] + gameHandle.map[xMm][zp][3]) * gameHandle.tileHeight)))
						|| ((gameHandle.map[xMm][zp][2] < gameHandle.map[xMm][zp][1]) && (yf >= gameHandle.map[xMm][zp][1] * gameHandle.tileHeight)));
				player.xMovingFree[3] = gameHandle.isWalkable(gameHandle.map[xMp][zp][4])
						&& ((((gameHandle.map[xMp][zp][2] * gameHandle.tileHeight) >= ((gameHandle.map[xMp][zp][1] * gameHandle.tileHeight) + player.height))
								&& ((((yf >= gameHandle.map[xMp][zp][1] * gameHandle.tileHeight)
										|| (ys >= gameHandle.map[xMp][zp][1] * gameHandle.tileHeight))
										&& (yh < gameHandle.map[xMp][zp][2] * gameHandle.tileHeight))
										|| (yf >= (gameHandle.map[xMp][zp][2] + gameHandle.map[xMp][zp][3]) * gameHandle.tileHeight)))
						|| ((gameHandle.map[xMp][zp][2] < gameHandle.map[xMp][zp][1]) && (yf >= gameHandle.map[xMp][zp][1] * gameHandle.tileHeight)));
				// The vertical probes test the current x and z corners against the next feet and
				// head heights, and get no step allowance.
				player.yMovingFree[0] = gameHandle.isWalkable(gameHandle.map[xm][zm][4])
						&& ((((gameHandle.map[xm][zm][2] * gameHandle.tileHeight) >= ((gameHandle.map[xm][zm][1] * gameHandle.tileHeight) + player.height))
								&& (((yMf >= gameHandle.map[xm][zm][1] * gameHandle.tileHeight)
										&& (yMh < gameHandle.map[xm][zm][2] * gameHandle.tileHeight))
										|| (yMf >= (gameHandle.map[xm][zm][2] + gameHandle.map[xm][zm][3]) * gameHandle.tileHeight)))
						|| ((gameHandle.map[xm][zm][2] < gameHandle.map[xm][zm][1]) && (yMf >= gameHandle.map[xm][zm][1] * gameHandle.tileHeight)));
				player.yMovingFree[1] = gameHandle.isWalkable(gameHandle.map[xp][zm][4])
						&& ((((gameHandle.map[xp][zm][2] * gameHandle.tileHeight) >= ((gameHandle.map[xp][zm][1] * gameHandle.tileHeight) + player.height))
								&& (((yMf >= gameHandle.map[xp][zm][1] * gameHandle.tileHeight)
										&& (yMh < gameHandle.map[xp][zm][2] * gameHandle.tileHeight))
										|| (yMf >= (gameHandle.map[xp][zm][2] + gameHandle.map[xp][zm][3]) * gameHandle.tileHeight)))
						|| ((gameHandle.map[xp][zm][2] < gameHandle.map[xp][zm][1]) && (yMf >= gameHandle.map[xp][zm][1] * gameHandle.tileHeight)));
				player.yMovingFree[2] = gameHandle.isWalkable(gameHandle.map[xm][zp][4])
						&& ((((gameHandle.map[xm][zp][2] * gameHandle.tileHeight) >= ((gameHandle.map[xm][zp][1] * gameHandle.tileHeight) + player.height))
								&& (((yMf >= gameHandle.map[xm][zp][1] * gameHandle.tileHeight)
										&& (yMh < gameHandle.map[xm][zp][2] * gameHandle.tileHeight))
										|| (yMf >= (gameHandle.map[xm][zp][2] + gameHandle.map[xm][zp][3]) * gameHandle.tileHeight)))
						|| ((gameHandle.map[xm][zp][2] < gameHandle.map[xm][zp][1]) && (yMf >= gameHandle.map[xm][zp][1] * gameHandle.tileHeight)));
				player.yMovingFree[3] = gameHandle.isWalkable(gameHandle.map[xp][zp][4])
						&& ((((gameHandle.map[xp][zp][2] * gameHandle.tileHeight) >= ((gameHandle.map[xp][zp][1] * gameHandle.tileHeight) + player.height))
								&& (((yMf >= gameHandle.map[xp][zp][1] * gameHandle.tileHeight)
										&& (yMh < gameHandle.map[xp][zp][2] * gameHandle.tileHeight))
										|| (yMf >= (gameHandle.map[xp][zp][2] + gameHandle.map[xp][zp][3]) * gameHandle.tileHeight)))
						|| ((gameHandle.map[xp][zp][2] < gameHandle.map[xp][zp][1]) && (yMf >= gameHandle.map[xp][zp][1] * gameHandle.tileHeight)));
				// The z probes mirror the x ones: next z with the current x corners.
				player.zMovingFree[0] = gameHandle.isWalkable(gameHandle.map[xm][zMm][4])
						&& ((((gameHandle.map[xm][zMm][2] * gameHandle.tileHeight) >= ((gameHandle.map[xm][zMm][1] * gameHandle.tileHeight) + player.height))
								&& ((((yf >= gameHandle.map[xm][zMm][1] * gameHandle.tileHeight)
										|| (ys >= gameHandle.map[xm][zMm][1] * gameHandle.tileHeight))
										&& (yh < gameHandle.map[xm][zMm][2] * gameHandle.tileHeight))
										|| (yf >= (gameHandle.map[xm][zMm][2] + gameHandle.map[xm][zMm][3]) * gameHandle.tileHeight)))
						|| ((gameHandle.map[xm][zMm][2] < gameHandle.map[xm][zMm][1]) && (yf >= gameHandle.map[xm][zMm][1] * gameHandle.tileHeight)));
				player.zMovingFree[1] = gameHandle.isWalkable(gameHandle.map[xp][zMm][4])
						&& ((((gameHandle.map[xp][zMm][2] * gameHandle.tileHeight) >= ((gameHandle.map[xp][zMm][1] * gameHandle.tileHeight) + player.height))
								&& ((((yf >= gameHandle.map[xp][zMm][1] * gameHandle.tileHeight)
										|| (ys >= gameHandle.map[xp][zMm][1] * gameHandle.tileHeight))
										&& (yh < gameHandle.map[xp][zMm][2] * gameHandle.tileHeight))
										|| (yf >= (gameHandle.map[xp][zMm][2] + gameHandle.map[xp][zMm][3]) * gameHandle.tileHeight)))
						|| ((gameHandle.map[xp][zMm][2] < gameHandle.map[xp][zMm][1]) && (yf >= gameHandle.map[xp][zMm][1] * gameHandle.tileHeight)));
				player.zMovingFree[2] = gameHandle.isWalkable(gameHandle.map[xm][zMp][4])
						&& ((((gameHandle.map[xm][zMp][2] * gameHandle.tileHeight) >= ((gameHandle.map[xm][zMp][1] * gameHandle.tileHeight) + player.height))
								&& ((((yf >= gameHandle.map[xm][zMp][1] * gameHandle.tileHeight)
										|| (ys >= gameHandle.map[xm][zMp][1] * gameHandle.tileHeight))
										&& (yh < gameHandle.map[xm][zMp][2] * gameHandle.tileHeight))
										|| (yf >= (gameHandle.map[xm][zMp][2] + gameHandle.map[xm][zMp][3]) * gameHandle.tileHeight)))
						|| ((gameHandle.map[xm][zMp][2] < gameHandle.map[xm][zMp][1]) && (yf >= gameHandle.map[xm][zMp][1] * gameHandle.tileHeight)));
				player.zMovingFree[3] = gameHandle.isWalkable(gameHandle.map[xp][zMp][4])
						&& ((((gameHandle.map[xp][zMp][2] * gameHandle.tileHeight) >= ((gameHandle.map[xp][zMp][1] * gameHandle.tileHeight) + player.height))
								&& ((((yf >= gameHandle.map[xp][zMp][1] * gameHandle.tileHeight)
										|| (ys >= gameHandle.map[xp][zMp][1] * gameHandle.tileHeight))
										&& (yh < gameHandle.map[xp][zMp][2] * gameHandle.tileHeight))
										|| (yf >= (gameHandle.map[xp][zMp][2] + gameHandle.map[xp][zMp][3]) * gameHandle.tileHeight)))
						|| ((gameHandle.map[xp][zMp][2] < gameHandle.map[xp][zMp][1]) && (yf >= gameHandle.map[xp][zMp][1] * gameHandle.tileHeight)));
				// clipsWalls ignores collision. x and z apply directly, and gravity is replaced by
				// space for +3 and ctrl for -3 per step.
				if (player.clipsWalls) {//dev mode
					player.lastX = player.x;
					player.x += player.vx;
					player.lastZ = player.z;
					player.z += player.vz;
					player.vy = 0;
					if (Input.getInstance().space) {
						player.vy = 3;
					}
					if (Input.getInstance().ctrl) {
						player.vy = -3;
					}
					player.y += player.vy;
				} else {
					//check ceiling final force
					if (gameHandle.map[(int) ((player.x + player.vx) / gameHandle.tileSize)][(int) ((player.z + player.vz) / gameHandle.tileSize)][2]
							* gameHandle.tileSize > player.y + player.height) {
						// Each axis moves only when all four of its corners are free, and the axes
						// are checked separately, so a blocked x still lets z move and the player
						// slides along walls.
						if (player.xMovingFree[0] && player.xMovingFree[1] && player.xMovingFree[2] && player.xMovingFree[3]) {
							player.lastX = player.x;
							player.x += player.vx;
						}
						if (player.zMovingFree[0] && player.zMovingFree[1] && player.zMovingFree[2] && player.zMovingFree[3]) {
							player.lastZ = player.z;
							player.z += player.vz;
						}
						// moving is set when either axis changed; the water and lava step effects
						// later depend on it.
						if ((player.lastX != player.x) || (player.lastZ != player.z)) {
							player.moving = true;
						}
					} else {//unstick player - stuck under ceiling or in ground
						gameHandle.newMessage("Unsticking player");
						player.x = (player.tileX * gameHandle.tileSize) + gameHandle.halfTileSize;
						player.y = gameHandle.map[player.tileX][player.tileZ][1] * gameHandle.tileHeight;
						player.z = (player.tileZ * gameHandle.tileSize) + gameHandle.halfTileSize;
					}
					// A second snap catches feet more than stepSize tiles below the floor, or
					// inside the solid band between ceiling and ceiling plus length.
					if ((player.y < (gameHandle.map[player.tileX][player.tileZ][1] - player.stepSize) * gameHandle.tileHeight)
							|| ((player.y > gameHandle.map[player.tileX][player.tileZ][2] * gameHandle.tileHeight) && (player.y < (gameHandle.map[player.tileX][player.tileZ][2]
									+ gameHandle.map[player.tileX][player.tileZ][3]) * gameHandle.tileHeight))) {
						gameHandle.newMessage("Unsticking player");
						player.x = (player.tileX * gameHandle.tileSize) + gameHandle.halfTileSize;
						player.y = gameHandle.map[player.tileX][player.tileZ][1] * gameHandle.tileHeight;
						player.z = (player.tileZ * gameHandle.tileSize) + gameHandle.halfTileSize;
					}
					// With all four vertical corners free, vy applies. Otherwise the player lands
					// on the highest of the four corner floors that is above the feet but at most
					// stepSize tiles higher.
					if (player.yMovingFree[0] && player.yMovingFree[1] && player.yMovingFree[2] && player.yMovingFree[3]) {//player is in between surfaces
						player.y += player.vy;
					} else {
						player.lastY = player.y;
						// highest starts at the truncated feet height, so y 20.6 becomes 20 even
						// with no higher floor, and any drop below lastY counts as a landing
						// below.
						int highest = (int) player.y;
						if (gameHandle.map[xm][zm][1] * gameHandle.tileHeight > highest) {
							if (gameHandle.map[xm][zm][1] * gameHandle.tileHeight <= player.y + (player.stepSize * gameHandle.tileHeight)) {
								highest = gameHandle.map[xm][zm][1] * gameHandle.tileHeight;
							}
						}
						if (gameHandle.map[xp][zm][1] * gameHandle.tileHeight > highest) {
							if (gameHandle.map[xp][zm][1] * gameHandle.tileHeight <= player.y + (player.stepSize * gameHandle.tileHeight)) {
								highest = gameHandle.map[xp][zm][1] * gameHandle.tileHeight;
							}
						}
						if (gameHandle.map[xm][zp][1] * gameHandle.tileHeight > highest) {
							if (gameHandle.map[xm][zp][1] * gameHandle.tileHeight <= player.y + (player.stepSize * gameHandle.tileHeight)) {
								highest = gameHandle.map[xm][zp][1] * gameHandle.tileHeight;
							}
						}
						if (gameHandle.map[xp][zp][1] * gameHandle.tileHeight > highest) {
							if (gameHandle.map[xp][zp][1] * gameHandle.tileHeight <= player.y + (player.stepSize * gameHandle.tileHeight)) {
								highest = gameHandle.map[xp][zp][1] * gameHandle.tileHeight;
							}
						}
						player.y = highest;
						// A landing within one tileHeight of the floor of a water tile throws 10
						// splash particles, or 10 fire particles on lava. Each is offset by
						// nextInt(half) - half/2, which with halfTileSize 8 gives -4..3 units.
						if (player.y < player.lastY) {
							int tileX = (int) (player.x / gameHandle.tileSize);
							int tileZ = (int) (player.z / gameHandle.tileSize);
							if (player.y < gameHandle.map[tileX][tileZ][1] * gameHandle.tileHeight + gameHandle.tileHeight) {
								switch (gameHandle.map[tileX][tileZ][0]) {
								case Tiles.WATER:
								case Tiles.OWATER:
									for (int j = 0; j < 10; j++) {
										gameHandle.addParticle(Particle.SPLASH, player.x + Maths.getInstance().rnd.nextInt(gameHandle.halfTileSize) - gameHandle.halfTileSize / 2, player.y,
												player.z + Maths.getInstance().rnd.nextInt(gameHandle.halfTileSize) - gameHandle.halfTileSize / 2);
									}
									Audios.getInstance().play(Audios.getInstance().splash);
									break;
								case Tiles.LAVA:
								case Tiles.OLAVA:
									for (int j = 0; j < 10; j++) {
										gameHandle.addParticle(Particle.FIRE, player.x + Maths.getInstance().rnd.nextInt(gameHandle.halfTileSize) - gameHandle.halfTileSize / 2, player.y,
												player.z + Maths.getInstance().rnd.nextInt(gameHandle.halfTileSize) - gameHandle.halfTileSize / 2);
									}
									Audios.getInstance().play(Audios.getInstance().lava);
									break;
								default:
									break;
								}
							}
						}
						// vy is cleared whenever a corner blocks vertical movement, whether the
						// block was a floor or a ceiling.
						player.vy = 0f;
					}
				}
			}
			//check hit stuff//prepare player action
			double dirCompX = -Math.sin(player.ay * Maths.getInstance().radVald);
			double dirCompZ = Math.cos(player.ay * Maths.getInstance().radVald);
			//angle at which player is pointing
			player.testHitX = player.x - (player.reach * dirCompX);
			player.testHitZ = player.z - (player.reach * dirCompZ);
			boolean hitSomething;
			int testTileX = (int) (player.testHitX / gameHandle.tileSize);
			int testTileZ = (int) (player.testHitZ / gameHandle.tileSize);
			// Sword charge is dropped as soon as another item is held.
			if (player.item != Player.SWORD) {
				player.charge = 0;
			}
			// Checks on the tile in front need that tile inside the border ring.
			if ((testTileX > 0) && (testTileX < gameHandle.mapWidth - 1) && (testTileZ > 0) && (testTileZ < gameHandle.mapDepth - 1)) {
				/**
				 * move ones
				 */
				checkTileTouchers(testTileX, testTileZ);//on checks
				// Things in front react only if their floor lies between 2*stepSize - 1 tiles
				// below and stepSize + 1 tiles above the feet; with stepSize 1 that is one tile
				// below to two above.
				if ((gameHandle.map[testTileX][testTileZ][1] * gameHandle.tileHeight <= player.y + ((player.stepSize + 1) * gameHandle.tileHeight))
						&& (gameHandle.map[testTileX][testTileZ][1] * gameHandle.tileHeight >= player.y - ((player.stepSize * 2) - 1) * gameHandle.tileHeight)) {
					checkThingsTouchers(testTileX, testTileZ);//on checks
				}
				checkTileHitters(testTileX, testTileZ);//on checks
				// Doors, switches and the other near actions need the front floor within stepSize
				// tiles of the feet.
				if ((gameHandle.map[testTileX][testTileZ][1] * gameHandle.tileHeight >= player.y - player.stepSize * gameHandle.tileHeight)
						&& ((gameHandle.map[testTileX][testTileZ][1] * gameHandle.tileHeight <= player.y + player.stepSize * gameHandle.tileHeight))) {
					checkThingsHittersNear(testTileX, testTileZ);//on checks
				}
				/**
				 * press ax ones
				 */
				if (!Input.getInstance().mouseLock && Input.getInstance().attacking && (player.using <= 0)) {
					checkThingsHitters(testTileX, testTileZ);//on checks
				}
			}
			// The standing tile sets on (its layer-0 tile, only when the feet are within one
			// tileHeight of its floor) and in (its thing).
			testTileX = (int) (player.x / gameHandle.tileSize);
			testTileZ = (int) (player.z / gameHandle.tileSize);
			if ((testTileX > 0) && (testTileX < gameHandle.mapWidth - 1) && (testTileZ > 0) && (testTileZ < gameHandle.mapDepth - 1)) {
				if (player.y < (gameHandle.map[testTileX][testTileZ][1] * gameHandle.tileHeight) + gameHandle.tileHeight) {
					player.on = gameHandle.map[testTileX][testTileZ][0];
				}
				player.in = gameHandle.map[testTileX][testTileZ][4];
			}
			checkThingsStanders(testTileX, testTileZ);//on checks and steps
			//update slow down time
			if (gameHandle.allowSlowDown) {
				if (player.mana > 0) {
					if (Mouse.isButtonDown(1)) {
						player.targetUpdateFrequency = 100;
						if (System.currentTimeMillis() > lastSlowTime + 500) {
							lastSlowTime = System.currentTimeMillis();
							player.mana--;
						}
					} else {
						player.targetUpdateFrequency = 10;
					}
				} else {
					player.targetUpdateFrequency = 10;
				}
			} else {
				player.targetUpdateFrequency = 10;
			}
			//angle at which player is pointing
			player.testHitX = player.x - (player.reach * dirCompX);
			player.testHitZ = player.z - (player.reach * dirCompZ);
			testTileX = (int) (player.testHitX / gameHandle.tileSize);
			testTileZ = (int) (player.testHitZ / gameHandle.tileSize);
			hitSomething = false;
			/**
			 * press ax each
			 */
			if (!Input.getInstance().mouseLock && Input.getInstance().attacking && player.using <= 0) {
				switch (player.item) {
				case Player.FIST://hand
					player.using = 20;
					// Fist: every enemy whose x and z lie within halfTileSize of the hit point,
					// and whose y is within 2*stepSize tiles of the feet, takes 1 damage; all of
					// them are hit, not just the first.
					for (int i = 0; i < gameHandle.lastEnt; i++) {
						Entity entityHandle = gameHandle.ents[i];
						if (entityHandle != null) {
							if (entityHandle.isAnEnemy()) {
								if ((entityHandle.x > player.testHitX - gameHandle.halfTileSize) && (entityHandle.x < player.testHitX + gameHandle.halfTileSize)) {
									if ((entityHandle.y > player.y - (player.stepSize * 2) * gameHandle.tileHeight - 1) && (entityHandle.y < player.y + (player.stepSize * 2) * gameHandle.tileHeight + 1)) {
										if ((entityHandle.z > player.testHitZ - gameHandle.halfTileSize) && (entityHandle.z < player.testHitZ + gameHandle.halfTileSize)) {
											if (entityHandle.health > 0) {
												hitSomething = true;
												entityHandle.damage(gameHandle, 1);
											}
										}
									}
								}
							} else {
								// Non-enemy entities within reach plus half a tile of the player
								// give the collectible numbered type minus 90 and lose one health,
								// so a live one yields again on each hit.
								if (entityHandle.health > 0 && (entityHandle.x > player.x - gameHandle.halfTileSize - player.reach) && (entityHandle.x < player.x + gameHandle.halfTileSize + player.reach)) {//secrets hitting
									if ((entityHandle.z > player.z - gameHandle.halfTileSize - player.reach) && (entityHandle.z < player.z + gameHandle.halfTileSize + player.reach)) {
										player.giveItem(entityHandle.type - 90);
										player.displayCollectible(entityHandle.type - 90);
										Audios.getInstance().play(Audios.getInstance().secret);
										entityHandle.health--;
									}
								}
							}
						}
					}
					// A front floor no higher than 2*stepSize tiles above the feet counts as open
					// air; a higher one is a wall. The ray cast result in returnRayLength places
					// smoke or a leaf 8 units short of the wall along the facing, since -sin(ay +
					// 180) = sin(ay) and cos(ay + 180) = -cos(ay).
					if (gameHandle.map[testTileX][testTileZ][1] * gameHandle.tileHeight <= player.y + player.stepSize * 2 * gameHandle.tileHeight) {
						if (hitSomething) {
							Audios.getInstance().play(Audios.getInstance().paunch, 1);
							player.wobble(5, 10);
						} else {
							Audios.getInstance().play(Audios.getInstance().swing, 1);
							player.wobble(5, 5);
						}
					} else {
						gameHandle.rayCastPos(player.x, player.z, (float) player.testHitX, (float) player.testHitZ);
						if (gameHandle.map[testTileX][testTileZ][0] == Tiles.HEDGE) {//hedges
							Audios.getInstance().play(Audios.getInstance().rustle);
							gameHandle.addParticle(Particle.LEAF, player.x - (gameHandle.returnRayLength - 8) * (float) Math.sin((player.ay + 180) * Maths.getInstance().radVald), Camera.getInstance().y, player.z
									+ (gameHandle.returnRayLength - 8) * (float) Math.cos((player.ay + 180) * Maths.getInstance().radVald));
						} else {
							Audios.getInstance().play(Audios.getInstance().nono);
							gameHandle.addParticle(Particle.SMOKE, player.x - (gameHandle.returnRayLength - 8) * (float) Math.sin((player.ay + 180) * Maths.getInstance().radVald), Camera.getInstance().y, player.z
									+ (gameHandle.returnRayLength - 8) * (float) Math.cos((player.ay + 180) * Maths.getInstance().radVald));
						}
						player.wobble(5, 7);
						// A blow into a wall also snuffs a torch on the player's own tile and
						// rebakes the light map.
						if (gameHandle.map[player.tileX][player.tileZ][4] == Things.TORCH) {
							gameHandle.map[player.tileX][player.tileZ][4] = Things.DEAD_TORCH;
							gameHandle.bakeLightMap();
						}
					}
					break;
				case Player.SWORD://sword
					// Sword: holding attack builds charge by one per step up to 5; the blow lands
					// on release, further below.
					if (player.charge < 5) {
						player.charge++;
					}
					break;
				case Player.WAND://wand
					// With SILVER_BAND the wand spends 2 mana on a MAGIC3 blast with 40 steps of
					// cooldown; without it, 1 mana on MAGIC with 20. Too little mana costs 15
					// steps and shows 10 smoke particles.
					if (player.hasItem(Player.SILVER_BAND)) {
						if (player.mana >= 2) {
							player.using = 40;
							gameHandle.addBlast(Blast.MAGIC3, player.x, player.y + player.height, player.z, player.ax, player.ay);
							Audios.getInstance().play(Audios.getInstance().fire3);
							player.mana -= 2;
						} else {
							player.using = 15;
							for (int i = 0; i < 10; i++) {
								gameHandle.addParticle(Particle.SMOKE, player.x + Maths.getInstance().rnd.nextInt(gameHandle.tileSize) - gameHandle.halfTileSize, Camera.getInstance().y,
										player.z + Maths.getInstance().rnd.nextInt(gameHandle.tileSize) - gameHandle.halfTileSize);
							}
							Audios.getInstance().play(Audios.getInstance().noMana);
						}
					} else {
						if (player.mana >= 1) {
							player.using = 20;
							gameHandle.addBlast(Blast.MAGIC, player.x, player.y + player.height, player.z, player.ax, player.ay);
							Audios.getInstance().play(Audios.getInstance().fire, 2);
							player.mana--;
						} else {
							player.using = 15;
							for (int i = 0; i < 10; i++) {
								gameHandle.addParticle(Particle.SMOKE, player.x + Maths.getInstance().rnd.nextInt(gameHandle.tileSize) - gameHandle.halfTileSize, Camera.getInstance().y,
										player.z + Maths.getInstance().rnd.nextInt(gameHandle.tileSize) - gameHandle.halfTileSize);
							}
							Audios.getInstance().play(Audios.getInstance().noMana);
						}
					}
					break;
				case Player.BOOK://book
					// Book: one mana for two FIRE blasts at yaw -5 and +5, or three at -10, 0 and
					// +10 with LOST_PAGE, followed by 35 steps of cooldown.
					if (player.mana >= 1) {
						player.using = 35;
						if (player.hasItem(Player.LOST_PAGE)) {
							gameHandle.addBlast(Blast.FIRE, player.x, player.y + player.height, player.z, player.ax, player.ay - 10);
							gameHandle.addBlast(Blast.FIRE, player.x, player.y + player.height, player.z, player.ax, player.ay);
							gameHandle.addBlast(Blast.FIRE, player.x, player.y + player.height, player.z, player.ax, player.ay + 10);
						} else {
							gameHandle.addBlast(Blast.FIRE, player.x, player.y + player.height, player.z, player.ax, player.ay - 5);
							gameHandle.addBlast(Blast.FIRE, player.x, player.y + player.height, player.z, player.ax, player.ay + 5);
						}
						Audios.getInstance().play(Audios.getInstance().fire2, 2);
						player.mana--;
					} else {
						player.using = 15;
						for (int i = 0; i < 10; i++) {
							gameHandle.addParticle(Particle.SMOKE, player.x + Maths.getInstance().rnd.nextInt(gameHandle.tileSize) - gameHandle.halfTileSize, Camera.getInstance().y,
									player.z + Maths.getInstance().rnd.nextInt(gameHandle.tileSize) - gameHandle.halfTileSize);
						}
						Audios.getInstance().play(Audios.getInstance().noMana);
					}
					break;
				case Player.KEY://keys
					// Using the key costs 25 steps even with no lock in front; only a LOCKED thing
					// on the front tile opens, and that uses up a key.
					if (player.checkItem(4) > 0) {
						player.using = 25;
						switch (gameHandle.map[testTileX][testTileZ][4]) {
						case Things.LOCKED://locked door
							gameHandle.map[testTileX][testTileZ][4] = Things.OLOCKED;
							Audios.getInstance().play(Audios.getInstance().doorUnlock);
							player.takeItem(Player.KEY);
							break;
						default:
							break;
						}
					}
					break;
				case Player.POTION://potion
					// Potions work only below maxHealth. Difficulty 1 heals 15, difficulty 2 heals
					// 10 and any other value heals 20.
					if (player.checkItem(5) > 0) {
						if (player.health < player.maxHealth) {
							player.using = 25;
							Audios.getInstance().play(Audios.getInstance().potion);
							switch (player.difficulty) {
							case 1:
								player.giveHealth(15);
								break;
							case 2:
								player.giveHealth(10);
								break;
							default:
								player.giveHealth(20);
								break;
							}
							player.takeItem(Player.POTION);
						}
					}
					break;
				case Player.BAG://tome
					player.using = 25;
					// The bag acts on the collectible being viewed, if it is owned. Most of them
					// flip one global flag and report on or off; the passive ones listed below
					// report automatic, and any other reports unusable.
					if (player.hasItem(player.viewing)) {
						switch (player.viewing) {
						case Player.SNAKE_EYE:
							GenDungeon.largeRooms = !GenDungeon.largeRooms;
							if (GenDungeon.largeRooms) {
								player.newMessage(Strings.getInstance().sMap.get("on"), 0, 0.5f, 1);
							} else {
								player.newMessage(Strings.getInstance().sMap.get("off"), 0, 0.5f, 1);
							}
							break;
						case Player.COG:
							GenDungeon.traps = !GenDungeon.traps;
							if (GenDungeon.traps) {
								player.newMessage(Strings.getInstance().sMap.get("on"), 0, 0.5f, 1);
							} else {
								player.newMessage(Strings.getInstance().sMap.get("off"), 0, 0.5f, 1);
							}
							break;
						case Player.BURNT_BRANCH:
							GenDungeon.lava = !GenDungeon.lava;
							if (GenDungeon.lava) {
								player.newMessage(Strings.getInstance().sMap.get("on"), 0, 0.5f, 1);
							} else {
								player.newMessage(Strings.getInstance().sMap.get("off"), 0, 0.5f, 1);
							}
							break;
						case Player.MAGNIFYING_GLASS:
							// Turning topDown off also levels the pitch to ax 0.
							gameHandle.topDown = !gameHandle.topDown;
							if (gameHandle.topDown) {
								player.newMessage(Strings.getInstance().sMap.get("on"), 0, 0.5f, 1);
							} else {
								player.newMessage(Strings.getInstance().sMap.get("off"), 0, 0.5f, 1);
								player.ax = 0;
							}
							break;
						case Player.THORN:
							GenDungeon.hedges = !GenDungeon.hedges;
							if (GenDungeon.hedges) {
								player.newMessage(Strings.getInstance().sMap.get("on"), 0, 0.5f, 1);
							} else {
								player.newMessage(Strings.getInstance().sMap.get("off"), 0, 0.5f, 1);
							}
							break;
						case Player.RIVER_JEWEL:// d wind
							GenDungeon.windy = !GenDungeon.windy;
							if (GenDungeon.windy) {
								player.newMessage(Strings.getInstance().sMap.get("on"), 0, 0.5f, 1);
							} else {
								player.newMessage(Strings.getInstance().sMap.get("off"), 0, 0.5f, 1);
							}
							break;
						case Player.BONE_DUST:
							GenDungeon.squashers = !GenDungeon.squashers;
							if (GenDungeon.squashers) {
								player.newMessage(Strings.getInstance().sMap.get("on"), 0, 0.5f, 1);
							} else {
								player.newMessage(Strings.getInstance().sMap.get("off"), 0, 0.5f, 1);
							}
							break;
						case Player.DRAMATIC_SHIELD:
							gameHandle.happyMode = !gameHandle.happyMode;
							if (gameHandle.happyMode) {
								player.newMessage(Strings.getInstance().sMap.get("on"), 0, 0.5f, 1);
							} else {
								player.newMessage(Strings.getInstance().sMap.get("off"), 0, 0.5f, 1);
							}
							break;
						case Player.BLUE_ROCK:
							GenDungeon.halfHealth = !GenDungeon.halfHealth;
							if (GenDungeon.halfHealth) {
								player.newMessage(Strings.getInstance().sMap.get("on"), 0, 0.5f, 1);
							} else {
								player.newMessage(Strings.getInstance().sMap.get("off"), 0, 0.5f, 1);
							}
							break;
						case Player.RED_ROCK:
							GenDungeon.doubleHealth = !GenDungeon.doubleHealth;
							if (GenDungeon.doubleHealth) {
								player.newMessage(Strings.getInstance().sMap.get("on"), 0, 0.5f, 1);
							} else {
								player.newMessage(Strings.getInstance().sMap.get("off"), 0, 0.5f, 1);
							}
							break;
						case Player.CHAOS_PENDANT:
							gameHandle.allowSlowDown = !gameHandle.allowSlowDown;
							if (gameHandle.allowSlowDown) {
								player.newMessage(Strings.getInstance().sMap.get("on"), 0, 0.5f, 1);
							} else {
								player.newMessage(Strings.getInstance().sMap.get("off"), 0, 0.5f, 1);
							}
							break;
						case Player.OLD_BOOK:
							GenDungeon.libraries = !GenDungeon.libraries;
							if (GenDungeon.libraries) {
								player.newMessage(Strings.getInstance().sMap.get("on"), 0, 0.5f, 1);
							} else {
								player.newMessage(Strings.getInstance().sMap.get("off"), 0, 0.5f, 1);
							}
							break;
						case Player.RED_FEATHER:
						case Player.HELMET:
						case Player.HOURGLASS:
						case Player.AQUA_SPHERE:
						case Player.LOST_PAGE:
						case Player.SILVER_BAND:
						case Player.HERETICS_VIAL:
						case Player.BROKEN_ARROW:
						case Player.GAUNTLET:
						case Player.HEART_JAR:
							player.newMessage(Strings.getInstance().sMap.get("automatic"), 0, 0.5f, 1);
							break;
						default:
							player.newMessage(Strings.getInstance().sMap.get("unusable"), 0, 0.5f, 1);
							break;
						}
					}
					break;
				default:
					// Any other item only sets a 10-step cooldown.
					player.using = 10;
					break;
				}
			}
			// Sword release: the first step without attack while charge is positive swings, with
			// 15 steps of cooldown. Charge 1 or 2 deals 2, 3 or 4 deals 3, and 5 deals 4; the
			// COGSTEIN type takes nothing and only clinks.
			if (!Input.getInstance().attacking && player.charge > 0) {
				if (player.item == Player.SWORD) {//sword
					player.using = 15;
					for (int i = 0; i < gameHandle.lastEnt; i++) {
						Entity entityHandle = gameHandle.ents[i];
						if (entityHandle != null) {
							if (entityHandle.isAnEnemy()) {
								if ((entityHandle.x > player.testHitX - gameHandle.halfTileSize) && (entityHandle.x < player.testHitX + gameHandle.halfTileSize)) {
									if ((entityHandle.y > player.y - (player.stepSize * 2) * gameHandle.tileHeight - 1) && (entityHandle.y < player.y + (player.stepSize * 2) * gameHandle.tileHeight + 1)) {
										if ((entityHandle.z > player.testHitZ - gameHandle.halfTileSize) && (entityHandle.z < player.testHitZ + gameHandle.halfTileSize)) {
											if (entityHandle.health > 0) {
												switch (entityHandle.type) {
												case Entity.COGSTEIN:
													Audios.getInstance().play(Audios.getInstance().chink);
													gameHandle
															.addParticle(Particle.SMOKE, player.x - (10) * (float) Math.sin((player.ay + 180) * Maths.getInstance().radVald), Camera.getInstance().y,
																	player.z + 10 * (float) Math.cos((player.ay + 180) * Maths.getInstance().radVald));
													player.wobble(5, 10);
													break;
												default:
													hitSomething = true;
													if (player.charge == 5) {
														entityHandle.damage(gameHandle, 4);
													} else if (player.charge > 2) {
														entityHandle.damage(gameHandle, 3);
													} else {
														entityHandle.damage(gameHandle, 2);
													}
													break;
												}
											}
										}
									}
								}
							} else {
								if (entityHandle.health > 0 && (entityHandle.x > player.x - gameHandle.halfTileSize - player.reach) && (entityHandle.x < player.x + gameHandle.halfTileSize + player.reach)) {//secrets hitting
									if ((entityHandle.z > player.z - gameHandle.halfTileSize - player.reach) && (entityHandle.z < player.z + gameHandle.halfTileSize + player.reach)) {
										player.giveItem(entityHandle.type - 90);
										player.displayCollectible(entityHandle.type - 90);
										Audios.getInstance().play(Audios.getInstance().secret);
										entityHandle.health--;
									}
								}
							}
						}
					}
					// Same open-air or wall split as the fist; a full charge of 5 plays the crit
					// sound on a hit.
					if (gameHandle.map[testTileX][testTileZ][1] * gameHandle.tileHeight <= player.y + player.stepSize * 2 * gameHandle.tileHeight) {
						if (hitSomething) {
							if (player.charge == 5) {
								Audios.getInstance().play(Audios.getInstance().crit, 1);
								player.wobble(15, 10);
							} else {
								Audios.getInstance().play(Audios.getInstance().sword, 1);
								player.wobble(10, 5);
							}
						} else {
							Audios.getInstance().play(Audios.getInstance().swing, 1);
							player.wobble(5, 10);
						}
					} else {
						gameHandle.rayCastPos(player.x, player.z, (float) player.testHitX, (float) player.testHitZ);
						if (gameHandle.map[testTileX][testTileZ][0] == Tiles.HEDGE) {//hedges
							Audios.getInstance().play(Audios.getInstance().rustle);
							gameHandle.addParticle(Particle.LEAF, player.x - (gameHandle.returnRayLength - 8) * (float) Math.sin((player.ay + 180) * Maths.getInstance().radVald), Camera.getInstance().y, player.z
									+ (gameHandle.returnRayLength - 8) * (float) Math.cos((player.ay + 180) * Maths.getInstance().radVald));
						} else {
							Audios.getInstance().play(Audios.getInstance().chink);
							gameHandle.addParticle(Particle.SMOKE, player.x - (gameHandle.returnRayLength - 8) * (float) Math.sin((player.ay + 180) * Maths.getInstance().radVald), Camera.getInstance().y, player.z
									+ (gameHandle.returnRayLength - 8) * (float) Math.cos((player.ay + 180) * Maths.getInstance().radVald));
						}
						player.wobble(5, 10);
						if (gameHandle.map[player.tileX][player.tileZ][4] == Things.TORCH) {
							gameHandle.map[player.tileX][player.tileZ][4] = Things.DEAD_TORCH;
							gameHandle.bakeLightMap();
						}
					}
					// Charge resets after every release, hit or miss.
					player.charge = 0;
				}
			}
			if (player.charge > 0) {
				// chargeAngle advances by charge * 10 per step through wrapValue, so it turns
				// faster at higher charge.
				player.chargeAngle = Maths.getInstance().wrapValue(player.chargeAngle + player.charge * 10);
			}
			if (player.using > 0) {
				player.using--;
			}
			// Entities update after the player, so they see this step's position.
			for (int i = 0; i < gameHandle.lastEnt; i++) {
				if (gameHandle.ents[i] != null) {
					gameHandle.ents[i].update(gameHandle);
				}
			}
			//player height
			switch (player.on) {
			case Tiles.WATER:
			case Tiles.OWATER:
			case Tiles.LAVA:
			case Tiles.OLAVA:
				if (player.hasItem(Player.AQUA_SPHERE)) {
					player.runSpeed = 1.5f;
				} else {
					player.runSpeed = 0.75f;
				}
				player.height = 6;
				break;
			default:
				if (gameHandle.map[player.tileX][player.tileZ][2] * gameHandle.tileHeight < player.y + player.height) {
					if (player.height > 0) {
						player.height -= 1;
					}
				} else {
					player.height = 16;
				}
				player.runSpeed = 1.5f;
				break;
			}
		} else {
			// Dead: the view is rolled by 90, height is 1 and keys are cleared on every step. A
			// press reloads the fixed map (when inMap is above -1) or generates level levelNumber
			// again, respawns, zeroes levelSeconds and rewinds totalSeconds to lastTotalSeconds.
			player.hurtFade = 1;
			player.pickupFade = 0;
			player.az = 90;
			player.height = 1;
			if ((!Input.getInstance().keyLock && (Input.getInstance().space || Input.getInstance().enter || Input.getInstance().ctrl || Input.getInstance().escape))
					|| (!Input.getInstance().mouseLock && Input.getInstance().attacking)) {
				if (player.inMap > -1) {
					gameHandle.loadMap(player.inMap);
				} else {
					gameHandle.genMap(player.levelNumber);
				}
				player.respawn();
				gameHandle.levelSeconds = 0;
				gameHandle.totalSeconds = gameHandle.lastTotalSeconds;
				Input.getInstance().keyLock = true;
				Input.getInstance().mouseLock = true;
			}
			player.items[Player.KEY] = 0;
		}
		// Every 100 ms, a player moving on water or lava leaves one splash or fire particle.
		if (System.currentTimeMillis() > gameHandle.lastEmitTime + 100) {
			gameHandle.lastEmitTime = System.currentTimeMillis();
			if (player.health > 0) {
				switch (player.on) {
				case Tiles.WATER:
				case Tiles.OWATER:
					if (player.moving) {
						gameHandle.addParticle(Particle.SPLASH, player.x + Maths.getInstance().rnd.nextInt(gameHandle.halfTileSize) - gameHandle.halfTileSize / 2, player.y,
								player.z + Maths.getInstance().rnd.nextInt(gameHandle.halfTileSize) - gameHandle.halfTileSize / 2);
					}
					break;
				case Tiles.LAVA:
				case Tiles.OLAVA:
					if (player.moving) {
						gameHandle.addParticle(Particle.FIRE, player.x + Maths.getInstance().rnd.nextInt(gameHandle.halfTileSize) - gameHandle.halfTileSize / 2, player.y,
								player.z + Maths.getInstance().rnd.nextInt(gameHandle.halfTileSize) - gameHandle.halfTileSize / 2);
					}
					break;
				default:
					break;
				}
			}
		}
		// Every 500 ms: steps on water sound when moving, and lava burns whether moving or not,
		// with takeHealth(10, 2) and a wobble. A HEALING thing restores 5 health per interval
		// while below maxHealth.
		if (System.currentTimeMillis() > gameHandle.lastStepTime + 500) {
			gameHandle.lastStepTime = System.currentTimeMillis();
			if (player.health > 0) {
				switch (player.on) {
				case Tiles.WATER:
				case Tiles.OWATER:
					if (player.moving) {
						gameHandle.addParticle(Particle.SPLASH, player.x + Maths.getInstance().rnd.nextInt(gameHandle.halfTileSize) - gameHandle.halfTileSize / 2, player.y,
								player.z + Maths.getInstance().rnd.nextInt(gameHandle.halfTileSize) - gameHandle.halfTileSize / 2);
						Audios.getInstance().play(Audios.getInstance().waterStep, 2);
					}
					break;
				case Tiles.LAVA:
				case Tiles.OLAVA:
					gameHandle.addParticle(Particle.FIRE, player.x + Maths.getInstance().rnd.nextInt(gameHandle.halfTileSize) - gameHandle.halfTileSize / 2, player.y,
							player.z + Maths.getInstance().rnd.nextInt(gameHandle.halfTileSize) - gameHandle.halfTileSize / 2);
					Audios.getInstance().play(Audios.getInstance().stepLava, 2);
					player.takeHealth(10, 2);
					player.wobble(25, 25);
					break;
				default:
					break;
				}
				switch (player.in) {
				case Things.HEALING://pickup med
					if (player.health < player.maxHealth) {
						player.giveHealth(5);
						player.pickupFade = 1;
					}
					break;
				default:
					break;
				}
			}
		}
		if (System.currentTimeMillis() > gameHandle.lastLongStepTime + 1000) {
			gameHandle.lastLongStepTime = System.currentTimeMillis();
		}
		if (System.currentTimeMillis() > gameHandle.lastHurtTime + 500) {
			gameHandle.lastHurtTime = System.currentTimeMillis();
		}
		// Once per second, a 1 in 25 chance plays one of nine eerie sounds at a random tile, so on
		// average once every 25 seconds.
		if (System.currentTimeMillis() > gameHandle.lastEerieTime + 1000) {
			gameHandle.lastEerieTime = System.currentTimeMillis();
			if (Maths.getInstance().rnd.nextInt(25) == 0) {
				Audios.getInstance().play3D(
						Audios.getInstance().eeries[Maths.getInstance().rnd.nextInt(9)],
						Maths.getInstance().rnd.nextInt(gameHandle.mapWidth) * gameHandle.tileSize, 
						Maths.getInstance().rnd.nextInt(gameHandle.mapWidth) * gameHandle.tileSize);
			}
		}
		// Blasts live in 64 fixed slots. Each one moves by its velocity first, then its type
		// decides whether it dies, leaves a trail or hurts the player.
		for (int i = 0; i < 64; i++) {
			Blast blastHandle = gameHandle.blasts[i];
			if (blastHandle != null) {
				int blaTileX, blaTileZ;
				blastHandle.x += blastHandle.vx;
				blastHandle.y += blastHandle.vy;
				blastHandle.z += blastHandle.vz;
				switch (blastHandle.type) {
				case Blast.MAGIC://player fireball
				case Blast.MAGIC3:// big fuck off ball
					blaTileX = (int) (blastHandle.x / gameHandle.tileSize);
					blaTileZ = (int) (blastHandle.z / gameHandle.tileSize);
					// A blast dies below its tile's floor, above its ceiling, or in a tile whose
					// thing is not walkable.
					if ((gameHandle.map[blaTileX][blaTileZ][1] * gameHandle.tileHeight > blastHandle.y) || (gameHandle.map[blaTileX][blaTileZ][2] * gameHandle.tileHeight < blastHandle.y)
							|| !gameHandle.isWalkable(gameHandle.map[blaTileX][blaTileZ][4])) {
						blastHandle.kill();
					}
					// Trail particles start only once the blast is more than 16 units from the
					// camera on x or z.
					if ((blastHandle.x > Camera.getInstance().x + 16) || (blastHandle.x < Camera.getInstance().x - 16)
							|| (blastHandle.z > Camera.getInstance().z + 16) || (blastHandle.z < Camera.getInstance().z - 16)) {
						gameHandle.addParticle(Particle.MAGIC_TRAIL, blastHandle.x, blastHandle.y, blastHandle.z);
					}
					break;
				case Blast.FIRE://scatter shot
					blaTileX = (int) (blastHandle.x / gameHandle.tileSize);
					blaTileZ = (int) (blastHandle.z / gameHandle.tileSize);
					if ((gameHandle.map[blaTileX][blaTileZ][1] * gameHandle.tileHeight > blastHandle.y) || (gameHandle.map[blaTileX][blaTileZ][2] * gameHandle.tileHeight < blastHandle.y)
							|| !gameHandle.isWalkable(gameHandle.map[blaTileX][blaTileZ][4])) {
						blastHandle.kill();
					}
					if ((blastHandle.x > Camera.getInstance().x + 16) || (blastHandle.x < Camera.getInstance().x - 16)
							|| (blastHandle.z > Camera.getInstance().z + 16) || (blastHandle.z < Camera.getInstance().z - 16)) {
						gameHandle.addParticle(Particle.FIRE, blastHandle.x, blastHandle.y, blastHandle.z);
					}
					// FIRE blasts lose 5% of their speed per step and die once both horizontal
					// speeds are below 0.05. From speed 1 that takes 59 steps, since 0.95^59 is
					// about 0.048.
					blastHandle.vx *= 0.95f;
					blastHandle.vy *= 0.95f;
					blastHandle.vz *= 0.95f;
					if ((Math.abs(blastHandle.vx) < 0.05f) && (Math.abs(blastHandle.vz) < 0.05f)) {
						blastHandle.kill();
					}
					break;
				case Blast.POISON://wand fire
					blaTileX = (int) (blastHandle.x / gameHandle.tileSize);
					blaTileZ = (int) (blastHandle.z / gameHandle.tileSize);
					if ((gameHandle.map[blaTileX][blaTileZ][1] * gameHandle.tileHeight > blastHandle.y) || (gameHandle.map[blaTileX][blaTileZ][2] * gameHandle.tileHeight < blastHandle.y)
							|| !gameHandle.isWalkable(gameHandle.map[blaTileX][blaTileZ][4])) {
						blastHandle.kill();
					}
					if ((blastHandle.x > Camera.getInstance().x + 16) || (blastHandle.x < Camera.getInstance().x - 16)
							|| (blastHandle.z > Camera.getInstance().z + 16) || (blastHandle.z < Camera.getInstance().z - 16)) {
						gameHandle.addParticle(Particle.POISON_TRAIL, blastHandle.x, blastHandle.y, blastHandle.z);
					}
					// Enemy blasts hit inside a box of player.width either side, between feet and
					// head. HELMET reflects 1 time in 3, RED_FEATHER reflects while the sword is
					// in use, and otherwise the player takes damage and the blast dies; a
					// reflection reverses vx and vz.
					if ((blastHandle.x > player.x - player.width) && (blastHandle.x < player.x + player.width)) {
						if ((blastHandle.y > player.y) && (blastHandle.y < player.y + player.height)) {
							if ((blastHandle.z > player.z - player.width) && (blastHandle.z < player.z + player.width)) {
								if (player.hasItem(Player.HELMET) && Maths.getInstance().rnd.nextInt(3) == 0) {
									blastHandle.vx = -blastHandle.vx;
									blastHandle.vz = -blastHandle.vz;
									Audios.getInstance().play(Audios.getInstance().deflectHelmet);
								} else if (player.hasItem(Player.RED_FEATHER) && (player.item == Player.SWORD) && (player.using > 1)) {
									blastHandle.vx = -blastHandle.vx;
									blastHandle.vz = -blastHandle.vz;
									Audios.getInstance().play(Audios.getInstance().deflectSword);
								} else {
									player.takeHealth(5, 6);
									blastHandle.kill();
								}
							}
						}
					}
					break;
				case Blast.PUFF://player zombie fire
					blaTileX = (int) (blastHandle.x / gameHandle.tileSize);
					blaTileZ = (int) (blastHandle.z / gameHandle.tileSize);
					if ((gameHandle.map[blaTileX][blaTileZ][1] * gameHandle.tileHeight > blastHandle.y) || (gameHandle.map[blaTileX][blaTileZ][2] * gameHandle.tileHeight < blastHandle.y)
							|| !gameHandle.isWalkable(gameHandle.map[blaTileX][blaTileZ][4])) {
						blastHandle.kill();
					}
					if ((blastHandle.x > Camera.getInstance().x + 16) || (blastHandle.x < Camera.getInstance().x - 16)
							|| (blastHandle.z > Camera.getInstance().z + 16) || (blastHandle.z < Camera.getInstance().z - 16)) {
						gameHandle.addParticle(Particle.SMOKE, blastHandle.x, blastHandle.y, blastHandle.z);
					}
					if ((blastHandle.x > player.x - player.width) && (blastHandle.x < player.x + player.width)) {
						// Puffs and arrows reach stepSize higher above the head than the other
						// enemy blasts.
						if ((blastHandle.y > player.y) && (blastHandle.y < player.y + player.height + player.stepSize)) {
							if ((blastHandle.z > player.z - player.width) && (blastHandle.z < player.z + player.width)) {
								if (player.hasItem(Player.HELMET) && (Maths.getInstance().rnd.nextInt(3) == 0)) {
									blastHandle.vx = -blastHandle.vx;
									blastHandle.vz = -blastHandle.vz;
									Audios.getInstance().play(Audios.getInstance().deflectHelmet);
								} else if (player.hasItem(Player.RED_FEATHER) && (player.item == Player.SWORD) && (player.using > 1)) {
									blastHandle.vx = -blastHandle.vx;
									blastHandle.vz = -blastHandle.vz;
									Audios.getInstance().play(Audios.getInstance().deflectSword);
								} else {
									player.takeHealth(5, 5);
									blastHandle.kill();
								}
							}
						}
					}
					break;
				case Blast.ARROW://player archer fire
					blaTileX = (int) (blastHandle.x / gameHandle.tileSize);
					blaTileZ = (int) (blastHandle.z / gameHandle.tileSize);
					if ((gameHandle.map[blaTileX][blaTileZ][1] * gameHandle.tileHeight > blastHandle.y) || (gameHandle.map[blaTileX][blaTileZ][2] * gameHandle.tileHeight < blastHandle.y)
							|| !gameHandle.isWalkable(gameHandle.map[blaTileX][blaTileZ][4])) {
						// An arrow that hits the map leaves smoke and a positional ping before
						// dying.
						gameHandle.addParticle(Particle.SMOKE, blastHandle.x, blastHandle.y, blastHandle.z);
						Audios.getInstance().play3D(Audios.getInstance().arrowPing, blastHandle.x, blastHandle.z);
						blastHandle.kill();
					}
					if ((blastHandle.x > player.x - player.width) && (blastHandle.x < player.x + player.width)) {
						if ((blastHandle.y > player.y) && (blastHandle.y < player.y + player.height + player.stepSize)) {
							if ((blastHandle.z > player.z - player.width) && (blastHandle.z < player.z + player.width)) {
								if (player.hasItem(Player.HELMET) && Maths.getInstance().rnd.nextInt(3) == 0) {
									blastHandle.vx = -blastHandle.vx;
									blastHandle.vz = -blastHandle.vz;
									// Reflected arrows also negate their angles ax and ay along
									// with their velocity.
									blastHandle.ax = -blastHandle.ax;
									blastHandle.ay = -blastHandle.ay;
									Audios.getInstance().play(Audios.getInstance().deflectHelmet);
								} else if (player.hasItem(Player.RED_FEATHER) && (player.item == Player.SWORD) && (player.using > 1)) {
									blastHandle.vx = -blastHandle.vx;
									blastHandle.vz = -blastHandle.vz;
									blastHandle.ax = -blastHandle.ax;
									blastHandle.ay = -blastHandle.ay;
									Audios.getInstance().play(Audios.getInstance().deflectSword);
								} else {
									player.takeHealth(10, 4);
									blastHandle.kill();
								}
							}
						}
					}
					break;
				case Blast.DEMON_BLAST://player ogre fire
					blaTileX = (int) (blastHandle.x / gameHandle.tileSize);
					blaTileZ = (int) (blastHandle.z / gameHandle.tileSize);
					if ((gameHandle.map[blaTileX][blaTileZ][1] * gameHandle.tileHeight > blastHandle.y) || (gameHandle.map[blaTileX][blaTileZ][2] * gameHandle.tileHeight < blastHandle.y)
							|| !gameHandle.isWalkable(gameHandle.map[blaTileX][blaTileZ][4])) {
						blastHandle.kill();
					}
					if ((blastHandle.x > Camera.getInstance().x + 16) || (blastHandle.x < Camera.getInstance().x - 16)
							|| (blastHandle.z > Camera.getInstance().z + 16) || (blastHandle.z < Camera.getInstance().z - 16)) {
						gameHandle.addParticle(Particle.DEMON_BLAST_TRAIL, blastHandle.x, blastHandle.y, blastHandle.z);
					}
					if ((blastHandle.x > player.x - player.width) && (blastHandle.x < player.x + player.width)) {
						if ((blastHandle.y > player.y) && (blastHandle.y < player.y + player.height)) {
							if ((blastHandle.z > player.z - player.width) && (blastHandle.z < player.z + player.width)) {
								if (player.hasItem(Player.HELMET) && Maths.getInstance().rnd.nextInt(3) == 0) {
									blastHandle.vx = -blastHandle.vx;
									blastHandle.vz = -blastHandle.vz;
									Audios.getInstance().play(Audios.getInstance().deflectHelmet);
								} else if (player.hasItem(Player.RED_FEATHER) && (player.item == Player.SWORD) && (player.using > 1)) {
									blastHandle.vx = -blastHandle.vx;
									blastHandle.vz = -blastHandle.vz;
									Audios.getInstance().play(Audios.getInstance().deflectSword);
								} else {
									player.takeHealth(7, 7);
									blastHandle.kill();
								}
							}
						}
					}
					break;
				default:
					// Any other type only fades by 0.02 per step, after moving.
					blastHandle.alpha -= 0.02f;
					break;
				}
			}
		}
		// Only play pauses: behind the main menu, Esc belongs to the menu, which quits.
		if (gameHandle.getState() == 5 && !Input.getInstance().keyLock && Input.getInstance().escape) {
			// Pausing also resets the menu state to 0, so the in-game menu opens.
			gameHandle.setState(2);
			gameHandle.setMenuState(0);
		}
		// Squashers: the ceiling of a SQUASHER_DOWN drops by 1 per squash pass, with length held
		// at 64, until it meets the floor. The slam hits a player on that tile with takeHealth(50,
		// 3), shakes anyone within squared tile distance 19, and turns the tile to SQUASHER_UP.
		if (squashTicks > squashTicksLimit) {
			//check floating up and stuff
			for (int i = 1; i < gameHandle.mapWidth - 1; i++) {
				for (int j = 1; j < gameHandle.mapDepth - 1; j++) {
					switch (gameHandle.map[i][j][4]) {
					case Things.SQUASHER_DOWN://squasher coming down
						if (gameHandle.map[i][j][2] > gameHandle.map[i][j][1]) {
							gameHandle.map[i][j][2]--;
							gameHandle.map[i][j][3] = 64;
						} else {
							gameHandle.map[i][j][4] = Things.SQUASHER_UP;
						}
						if (gameHandle.map[i][j][2] == gameHandle.map[i][j][1]) {
							// Squared tile distance: 8 gives a wobble of 10 - 4 = 6, and 19 gives
							// 10 - 9 = 1.
							int distanceToPlayer = ((player.tileX - i) * (player.tileX - i)) + ((player.tileZ - j) * (player.tileZ - j));
							Audios.getInstance().play3D(Audios.getInstance().slam, i * gameHandle.tileSize, j * gameHandle.tileSize);
							if (distanceToPlayer < 20) {
								player.wobble(10 - distanceToPlayer / 2, 10 - distanceToPlayer / 2);
							}
							if ((player.tileX == i) && (player.tileZ == j)) {
								player.takeHealth(50, 3);
								player.wobble(50, 50);
							}
							for (int k = 0; k < 20; k++) {
								gameHandle.addParticle(Particle.SPARK, ((i) * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight,
										(j * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize));
							}
							gameHandle.map[i][j][4] = Things.SQUASHER_UP;
						}
						break;
					case Things.SQUASHER_UP://squasher returning
						// A rising squasher climbs one unit per pass until its ceiling is at least
						// every orthogonal neighbour's ceiling, then falls again.
						if ((gameHandle.map[i][j][2] >= gameHandle.map[i - 1][j][2]) && (gameHandle.map[i][j][2] >= gameHandle.map[i + 1][j][2])
								&& (gameHandle.map[i][j][2] >= gameHandle.map[i][j - 1][2]) && (gameHandle.map[i][j][2] >= gameHandle.map[i][j + 1][2])) {
							gameHandle.map[i][j][4] = Things.SQUASHER_DOWN;
						} else {
							gameHandle.map[i][j][2]++;
							gameHandle.map[i][j][3] = 64;
						}
						break;
					default:
						break;
					}
				}
			}
		}
		// Lifts and power run every tenth step. The scan goes through i and j upward, so a tile
		// powered ahead of the scan is handled in the same pass: power can cross many tiles toward
		// higher indexes at once, but only one ring per pass toward lower ones.
		if (ticks > 9) {
			for (int i = 1; i < gameHandle.mapWidth - 1; i++) {
				for (int j = 1; j < gameHandle.mapDepth - 1; j++) {
					switch (gameHandle.map[i][j][4]) {
					case Things.ON://triggers neighbouring lifts
					case Things.POWERED:
						// The 3x3 block includes the tile itself, whose own ON or POWERED value
						// matches no case.
						for (int x = -1; x <= 1; x++) {
							for (int z = -1; z <= 1; z++) {
								switch (gameHandle.map[i + x][j + z][4]) {
								case Things.UNPOWERED:
									gameHandle.map[i + x][j + z][4] = Things.POWERED;
									break;
								case Things.POW_DOWN:
									gameHandle.map[i + x][j + z][4] = Things.MOVING_DOWN;
									Audios.getInstance().play3D(Audios.getInstance().liftDown, i * gameHandle.tileSize, j * gameHandle.tileSize);
									break;
								case Things.POW_UP:
									gameHandle.map[i + x][j + z][4] = Things.MOVING_UP;
									Audios.getInstance().play3D(Audios.getInstance().liftUp, i * gameHandle.tileSize, j * gameHandle.tileSize);
									break;
								case Things.POW_STAY_DOWN:
									gameHandle.map[i + x][j + z][4] = Things.STAYING_DOWN;
									Audios.getInstance().play3D(Audios.getInstance().liftDown, i * gameHandle.tileSize, j * gameHandle.tileSize);
									break;
								case Things.POW_STAY_UP:
									gameHandle.map[i + x][j + z][4] = Things.STAYING_UP;
									Audios.getInstance().play3D(Audios.getInstance().liftUp, i * gameHandle.tileSize, j * gameHandle.tileSize);
									break;
								default://some other tile
									break;
								}
							}
						}
						break;
					case Things.MOVING_DOWN://lift going down
						// A moving lift pulls adjacent idle lifts of the same kind along, so a
						// group of lift tiles moves together.
						if (gameHandle.map[i - 1][j][4] == Things.LIFT_DOWN) {
							gameHandle.map[i - 1][j][4] = Things.MOVING_DOWN;
						}
						if (gameHandle.map[i + 1][j][4] == Things.LIFT_DOWN) {
							gameHandle.map[i + 1][j][4] = Things.MOVING_DOWN;
						}
						if (gameHandle.map[i][j - 1][4] == Things.LIFT_DOWN) {
							gameHandle.map[i][j - 1][4] = Things.MOVING_DOWN;
						}
						if (gameHandle.map[i][j + 1][4] == Things.LIFT_DOWN) {
							gameHandle.map[i][j + 1][4] = Things.MOVING_DOWN;
						}
						// A descending lift stops once its floor is at or below all four
						// neighbours' floors. It then waits as LIFT_UP, or becomes NOTHING if its
						// ceiling is within 8 of the floor.
						if ((gameHandle.map[i][j][1] <= gameHandle.map[i - 1][j][1]) && (gameHandle.map[i][j][1] <= gameHandle.map[i + 1][j][1])
								&& (gameHandle.map[i][j][1] <= gameHandle.map[i][j - 1][1]) && (gameHandle.map[i][j][1] <= gameHandle.map[i][j + 1][1])) {
							gameHandle.map[i][j][4] = Things.LIFT_UP;
							if (gameHandle.map[i][j][2] <= gameHandle.map[i][j][1] + 8) {
								gameHandle.map[i][j][4] = Things.NOTHING;
							}
							Audios.getInstance().play3D(Audios.getInstance().liftStop, i * gameHandle.tileSize, j * gameHandle.tileSize);
						} else {
							// Floors move one unit per lift pass, that is every tenth step.
							gameHandle.map[i][j][1]--;
						}
						break;
					case Things.MOVING_UP://lift going up
						if (gameHandle.map[i - 1][j][4] == Things.LIFT_UP) {
							gameHandle.map[i - 1][j][4] = Things.MOVING_UP;
						}
						if (gameHandle.map[i + 1][j][4] == Things.LIFT_UP) {
							gameHandle.map[i + 1][j][4] = Things.MOVING_UP;
						}
						if (gameHandle.map[i][j - 1][4] == Things.LIFT_UP) {
							gameHandle.map[i][j - 1][4] = Things.MOVING_UP;
						}
						if (gameHandle.map[i][j + 1][4] == Things.LIFT_UP) {
							gameHandle.map[i][j + 1][4] = Things.MOVING_UP;
						}
						// && binds tighter than ||, so the climb stops when the floor is at least
						// every neighbour's or comes within 8 of the ceiling. Example: floor 10
						// among neighbours up to 14 stops after 4 passes, 40 steps.
						if ((gameHandle.map[i][j][1] >= gameHandle.map[i - 1][j][1]) && (gameHandle.map[i][j][1] >= gameHandle.map[i + 1][j][1])
								&& (gameHandle.map[i][j][1] >= gameHandle.map[i][j - 1][1]) && (gameHandle.map[i][j][1] >= gameHandle.map[i][j + 1][1])
								|| (gameHandle.map[i][j][1] >= gameHandle.map[i][j][2] - 8)) {
							gameHandle.map[i][j][4] = Things.LIFT_DOWN;
							Audios.getInstance().play3D(Audios.getInstance().liftStop, i * gameHandle.tileSize, j * gameHandle.tileSize);
						} else {
							gameHandle.map[i][j][1]++;
						}
						break;
					case Things.STAYING_DOWN://lift going down
						// STAY lifts move the same way once, ending as NOTHING instead of
						// switching direction.
						if (gameHandle.map[i - 1][j][4] == Things.STAY_DOWN) {
							gameHandle.map[i - 1][j][4] = Things.STAYING_DOWN;
						}
						if (gameHandle.map[i + 1][j][4] == Things.STAY_DOWN) {
							gameHandle.map[i + 1][j][4] = Things.STAYING_DOWN;
						}
						if (gameHandle.map[i][j - 1][4] == Things.STAY_DOWN) {
							gameHandle.map[i][j - 1][4] = Things.STAYING_DOWN;
						}
						if (gameHandle.map[i][j + 1][4] == Things.STAY_DOWN) {
							gameHandle.map[i][j + 1][4] = Things.STAYING_DOWN;
						}
						if ((gameHandle.map[i][j][1] <= gameHandle.map[i - 1][j][1]) && (gameHandle.map[i][j][1] <= gameHandle.map[i + 1][j][1])
								&& (gameHandle.map[i][j][1] <= gameHandle.map[i][j - 1][1]) && (gameHandle.map[i][j][1] <= gameHandle.map[i][j + 1][1])) {
							gameHandle.map[i][j][4] = Things.NOTHING;
							Audios.getInstance().play3D(Audios.getInstance().liftStop, i * gameHandle.tileSize, j * gameHandle.tileSize);
						} else {
							gameHandle.map[i][j][1]--;
						}
						break;
					case Things.STAYING_UP://lift going up
						if (gameHandle.map[i - 1][j][4] == Things.STAY_UP) {
							gameHandle.map[i - 1][j][4] = Things.STAYING_UP;
						}
						if (gameHandle.map[i + 1][j][4] == Things.STAY_UP) {
							gameHandle.map[i + 1][j][4] = Things.STAYING_UP;
						}
						if (gameHandle.map[i][j - 1][4] == Things.STAY_UP) {
							gameHandle.map[i][j - 1][4] = Things.STAYING_UP;
						}
						if (gameHandle.map[i][j + 1][4] == Things.STAY_UP) {
							gameHandle.map[i][j + 1][4] = Things.STAYING_UP;
						}
						if ((gameHandle.map[i][j][1] >= gameHandle.map[i - 1][j][1]) && (gameHandle.map[i][j][1] >= gameHandle.map[i + 1][j][1])
								&& (gameHandle.map[i][j][1] >= gameHandle.map[i][j - 1][1]) && (gameHandle.map[i][j][1] >= gameHandle.map[i][j + 1][1])
								|| (gameHandle.map[i][j][1] >= gameHandle.map[i][j][2] - 8)) {
							gameHandle.map[i][j][4] = Things.NOTHING;
							Audios.getInstance().play3D(Audios.getInstance().liftStop, i * gameHandle.tileSize, j * gameHandle.tileSize);
						} else {
							gameHandle.map[i][j][1]++;
						}
						break;
					default://some other tile
						break;
					}
				}
			}
		}
		// Arrow traps fire on trap passes unless an orthogonal neighbour is POWERED. Each fires
		// two arrows, a quarter tile above and below half a tile over the floor, from the first
		// higher-floored side in the order -x, +x, -z, +z, with headings 90, 270, 180 and 0.
		if (trapTicks > trapTicksLimit) {
			int offsetX, offsetZ;
			offsetX = gameHandle.halfTileSize;
			offsetZ = gameHandle.halfTileSize;
			//check arrow traps
			for (int i = 1; i < gameHandle.mapWidth - 1; i++) {
				for (int j = 1; j < gameHandle.mapDepth - 1; j++) {
					if ((gameHandle.map[i][j][4] > 0) && (gameHandle.map[i][j][4] == Things.ARROW_TRAP)) {
						boolean arrows = false;
						if ((gameHandle.map[i - 1][j][4] != Things.POWERED) && (gameHandle.map[i + 1][j][4] != Things.POWERED) && (gameHandle.map[i][j - 1][4] != Things.POWERED)
								&& (gameHandle.map[i][j + 1][4] != Things.POWERED)) {
							if (gameHandle.map[i - 1][j][1] > gameHandle.map[i][j][1]) {
								// The spawn x sits just inside the wall side: with tileSize 16 and
								// halfTileSize 8, trap tile 5 gives 5*16 - 8 + 1 + 8 = 81, one
								// unit past the tile edge at 80.
								gameHandle.addBlast(Blast.ARROW, ((i * gameHandle.tileSize) - gameHandle.halfTileSize + 1) + offsetX, (gameHandle.map[i][j][1] * gameHandle.tileHeight)
										+ gameHandle.halfTileSize + (gameHandle.halfTileSize / 2), (j * gameHandle.tileSize) + offsetZ, gameHandle.arrowPitch, 90);
								gameHandle.addBlast(Blast.ARROW, ((i * gameHandle.tileSize) - gameHandle.halfTileSize + 1) + offsetX, (gameHandle.map[i][j][1] * gameHandle.tileHeight)
										+ gameHandle.halfTileSize - (gameHandle.halfTileSize / 2), (j * gameHandle.tileSize) + offsetZ, gameHandle.arrowPitch, 90);
								arrows = true;
							} else if (gameHandle.map[i + 1][j][1] > gameHandle.map[i][j][1]) {
								gameHandle.addBlast(Blast.ARROW, ((i * gameHandle.tileSize) + gameHandle.halfTileSize - 1) + offsetX, (gameHandle.map[i][j][1] * gameHandle.tileHeight)
										+ gameHandle.halfTileSize + (gameHandle.halfTileSize / 2), (j * gameHandle.tileSize) + offsetZ, gameHandle.arrowPitch, 270);
								gameHandle.addBlast(Blast.ARROW, ((i * gameHandle.tileSize) + gameHandle.halfTileSize - 1) + offsetX, (gameHandle.map[i][j][1] * gameHandle.tileHeight)
										+ gameHandle.halfTileSize - (gameHandle.halfTileSize / 2), (j * gameHandle.tileSize) + offsetZ, gameHandle.arrowPitch, 270);
								arrows = true;
							} else if (gameHandle.map[i][j - 1][1] > gameHandle.map[i][j][1]) {
								gameHandle.addBlast(Blast.ARROW, (i * gameHandle.tileSize) + offsetX, (gameHandle.map[i][j][1] * gameHandle.tileHeight) + gameHandle.halfTileSize
										+ (gameHandle.halfTileSize / 2), ((j * gameHandle.tileSize) - gameHandle.halfTileSize + 1) + offsetZ, gameHandle.arrowPitch, 180);
								gameHandle.addBlast(Blast.ARROW, (i * gameHandle.tileSize) + offsetX, (gameHandle.map[i][j][1] * gameHandle.tileHeight) + gameHandle.halfTileSize
										- (gameHandle.halfTileSize / 2), ((j * gameHandle.tileSize) - gameHandle.halfTileSize + 1) + offsetZ, gameHandle.arrowPitch, 180);
								arrows = true;
							} else if (gameHandle.map[i][j + 1][1] > gameHandle.map[i][j][1]) {
								gameHandle.addBlast(Blast.ARROW, (i * gameHandle.tileSize) + offsetX, (gameHandle.map[i][j][1] * gameHandle.tileHeight) + gameHandle.halfTileSize
										+ (gameHandle.halfTileSize / 2), ((j * gameHandle.tileSize) + gameHandle.halfTileSize - 1) + offsetZ, gameHandle.arrowPitch, 0);
								gameHandle.addBlast(Blast.ARROW, (i * gameHandle.tileSize) + offsetX, (gameHandle.map[i][j][1] * gameHandle.tileHeight) + gameHandle.halfTileSize
										- (gameHandle.halfTileSize / 2), ((j * gameHandle.tileSize) + gameHandle.halfTileSize - 1) + offsetZ, gameHandle.arrowPitch, 0);
								arrows = true;
							}
						}
						// One fire sound per trap, played only when arrows were spawned.
						if (arrows) {
							Audios.getInstance().play3D(Audios.getInstance().arrowFire, i * gameHandle.tileSize, j * gameHandle.tileSize);
						}
					}
				}
			}
		}
	}

	/**
	 * Reacts to the thing on a tile the player faces or stands on. Pickups clear the thing and
	 * count into pickups, while signs and portals call newMessage on every step the player stays
	 * in range.
	 */
	private void checkThingsTouchers(int i, int j) {
		switch (gameHandle.map[i][j][4]) {
		case Things.LOCKED: //locked door
			if (player.checkItem(4) <= 0) {
				player.newMessage(Strings.getInstance().sMap.get("doorLocked"), 1, 0.5f, 0);
			}
			break;
		case Things.SWORD://sword
			// The first sword pickup equips it with a full message; later ones only log the name.
			// Books and wands follow the same rule and add mana by difficulty: 20 at 1, 15 at 2,
			// 25 otherwise.
			if (player.checkItem(1) == 0) {
				Audios.getInstance().play(Audios.getInstance().swordPickup);
				player.newMessage(Strings.getInstance().sMap.get("sword"), 1, 0.5f, 0);
				player.item = Player.SWORD;
			} else {
				Audios.getInstance().play(Audios.getInstance().pickup);
				gameHandle.newMessage(Strings.getInstance().sMap.get("sword"));
			}
			gameHandle.map[i][j][4] = Things.NOTHING;
			player.giveItem(Player.SWORD);
			player.pickups++;
			break;
		case Things.BOOK://book
			if (player.checkItem(3) == 0) {
				Audios.getInstance().play(Audios.getInstance().bookPickup);
				player.newMessage(Strings.getInstance().sMap.get("book"), 1, 0.5f, 0);
				player.item = Player.BOOK;
			} else {
				Audios.getInstance().play(Audios.getInstance().pickup);
				gameHandle.newMessage(Strings.getInstance().sMap.get("book"));
			}
			gameHandle.map[i][j][4] = Things.NOTHING;
			player.giveItem(Player.BOOK);
			player.pickups++;
			switch (player.difficulty) {
			case 1:
				player.mana += 20;
				break;
			case 2:
				player.mana += 15;
				break;
			default:
				player.mana += 25;
				break;
			}
			break;
		case Things.WAND://wand
			if (player.checkItem(2) == 0) {
				Audios.getInstance().play(Audios.getInstance().wandPickup);
				player.newMessage(Strings.getInstance().sMap.get("wand"), 1, 0.5f, 0);
				player.item = Player.WAND;
			} else {
				Audios.getInstance().play(Audios.getInstance().pickup);
				gameHandle.newMessage(Strings.getInstance().sMap.get("wand"));
			}
			gameHandle.map[i][j][4] = Things.NOTHING;
			// Wand, key, potion and mana pickups rebake the light map after clearing the thing;
			// sword and book pickups do not.
			gameHandle.bakeLightMap();
			player.giveItem(Player.WAND);
			player.pickups++;
			switch (player.difficulty) {
			case 1:
				player.mana += 20;
				break;
			case 2:
				player.mana += 15;
				break;
			default:
				player.mana += 25;
				break;
			}
			break;
		case Things.KEY://key
			gameHandle.map[i][j][4] = Things.NOTHING;
			gameHandle.bakeLightMap();
			player.giveItem(Player.KEY);
			Audios.getInstance().play(Audios.getInstance().pickup);
			gameHandle.newMessage(Strings.getInstance().sMap.get("key"));
			player.pickups++;
			break;
		case Things.POTION://potion
			gameHandle.map[i][j][4] = Things.NOTHING;
			gameHandle.bakeLightMap();
			player.giveItem(Player.POTION);
			Audios.getInstance().play(Audios.getInstance().pickup);
			gameHandle.newMessage(Strings.getInstance().sMap.get("potion"));
			player.pickups++;
			break;
		case Things.MANA://mana
			// Mana orbs give 15, 10 or 20 for difficulty 1, 2 or anything else, and set
			// pickupFade.
			gameHandle.map[i][j][4] = Things.NOTHING;
			gameHandle.bakeLightMap();
			switch (player.difficulty) {
			case 1:
				player.mana += 15;
				break;
			case 2:
				player.mana += 10;
				break;
			default:
				player.mana += 20;
				break;
			}
			player.pickupFade = 1;
			Audios.getInstance().play(Audios.getInstance().pickup);
			gameHandle.newMessage(Strings.getInstance().sMap.get("mana"));
			player.pickups++;
			break;
		case Things.DUNGEON_END://end dungeon
			player.newMessage(Strings.getInstance().sMap.get("nextDungeon"), 1, 0.5f, 0);
			break;
		case Things.POW_PLATE:
			// A pressure plate becomes POWERED on touch, and the next lift pass spreads that power
			// to its neighbours.
			gameHandle.map[i][j][4] = Things.POWERED;
			break;
		case Things.STORY_SIGN:
			player.newMessage(Strings.getInstance().sMap.get("newAdventure"), 1, 0.5f, 0);
			break;
		case Things.DUNGEON_SIGN:
			player.newMessage(Strings.getInstance().sMap.get("newDungeon"), 1, 0.5f, 0);
			break;
		case Things.OPTIONS_SIGN:
			player.newMessage(Strings.getInstance().sMap.get("options"), 1, 0.5f, 0);
			break;
		case Things.HELP_SIGN:
			player.newMessage(Strings.getInstance().sMap.get("help"), 1, 0.5f, 0);
			break;
		case Things.GOTK_SIGN:
			player.newMessage(Strings.getInstance().sMap.get("gotk"), 1, 0.5f, 0);
			break;
		case Things.WARN_EASY:
			player.newMessage(Strings.getInstance().sMap.get("easy"), 1, 0.5f, 0);
			break;
		case Things.WARN_NORMAL:
			player.newMessage(Strings.getInstance().sMap.get("normal"), 1, 0.5f, 0);
			break;
		case Things.WARN_HARD:
			player.newMessage(Strings.getInstance().sMap.get("hard"), 1, 0.5f, 0);
			break;
		case Things.WELL_OF_WISHES:
			player.newMessage(Strings.getInstance().sMap.get("well"), 0.5f, 1, 1);
			break;
		case Things.CONTINUE_PORTAL:// continue game
			player.newMessage(Strings.getInstance().sMap.get("continueGame"), 0.5f, 1, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts a lift on the given tile when attack is fresh and the cooldown is over. Idle LIFT and
	 * STAY tiles become their moving states, which the lift pass in updateGame then drives.
	 */
	private void checkThingsHitters(int i, int j) {
		// The gate repeats the caller's check because checkThingsStanders calls this method
		// without one.
		if (!Input.getInstance().mouseLock && Input.getInstance().attacking && player.using <= 0) {
			switch (gameHandle.map[i][j][4]) {
			case Things.LIFT_DOWN://start lift down
				gameHandle.map[i][j][4] = Things.MOVING_DOWN;
				Audios.getInstance().play(Audios.getInstance().liftDown);
				break;
			case Things.LIFT_UP://start lift up
				gameHandle.map[i][j][4] = Things.MOVING_UP;
				Audios.getInstance().play(Audios.getInstance().liftUp);
				break;
			case Things.STAY_DOWN://start lift down
				gameHandle.map[i][j][4] = Things.STAYING_DOWN;
				Audios.getInstance().play(Audios.getInstance().liftDown);
				break;
			case Things.STAY_UP://start lift up
				gameHandle.map[i][j][4] = Things.STAYING_UP;
				Audios.getInstance().play(Audios.getInstance().liftUp);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Actions within step height: opens doors, opens the help or options pause menu, advances to a
	 * generated next level, or flips an OFF switch to ON for the next lift pass to spread.
	 */
	private void checkThingsHittersNear(int i, int j) {
		if (!Input.getInstance().mouseLock && Input.getInstance().attacking && player.using <= 0) {
			switch (gameHandle.map[i][j][4]) {
			case Things.DOOR://open door
				gameHandle.map[i][j][4] = Things.ODOOR;
				Audios.getInstance().play(Audios.getInstance().doorOpen);
				break;
			case Things.RINA://help
				gameHandle.setState(2);
				gameHandle.setMenuState(2);
				break;
			case Things.STALL://options
				gameHandle.setState(2);
				gameHandle.setMenuState(1);
				break;
			case Things.DUNGEON_END://next level
				// levelNumber rises before genMap, so the new map is built for the next number.
				player.levelNumber++;
				gameHandle.genMap(player.levelNumber);
				break;
			case Things.OFF:
				gameHandle.map[i][j][4] = Things.ON;
				Audios.getInstance().play(Audios.getInstance().chunk);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Checks the player's own tile, using the same height band as the touch test on the front
	 * tile, runs all three thing checks on it, then applies effects that need standing.
	 */
	private void checkThingsStanders(int i, int j) {
		if ((gameHandle.map[i][j][1] * gameHandle.tileHeight <= player.y + ((player.stepSize + 1) * gameHandle.tileHeight))
				&& (gameHandle.map[i][j][1] * gameHandle.tileHeight >= player.y - ((player.stepSize * 2) - 1) * gameHandle.tileHeight)) {
			checkThingsTouchers(i, j);//on checks
			checkThingsHitters(i, j);//on checks
			checkThingsHittersNear(i, j);//on checks
			switch (gameHandle.map[i][j][4]) {
			case Things.SECRET://secret
				player.secrets++;
				player.newMessage(Strings.getInstance().sMap.get("secret"), 1, 0.5f, 0);
				gameHandle.map[i][j][4] = Things.NOTHING;
				Audios.getInstance().play(Audios.getInstance().secret);
				break;
			case Things.JUMP_PAD:// jumppad
				// A jump pad fires only with the feet exactly on the floor, at least 4 units
				// inside the tile edges and vy 0. vy 3.5 against 0.15 gravity rises for 23 steps,
				// about 39 units (3.35 + 3.20 + ... + 0.05).
				if (player.y == gameHandle.map[i][j][1] * gameHandle.tileHeight) {
					if ((player.x > (i * gameHandle.tileSize) + 4) && (player.x < (i * gameHandle.tileSize) + gameHandle.tileSize - 4)
							&& (player.z > (j * gameHandle.tileSize) + 4) && (player.z < (j * gameHandle.tileSize) + gameHandle.tileSize - 4)) {
						if (player.vy == 0) {
							player.vy = 3.5f;
							Audios.getInstance().play(Audios.getInstance().jumpPad);
						}
					}
				}
				break;
			case Things.AUTOSAVE://autosave trigger
				// The autosave marker clears itself even when no save happens, so it is used up on
				// the first touch; it saves only in state 5 with AUTOSAVE set to 1.
				gameHandle.map[i][j][4] = Things.NOTHING;
				if (gameHandle.getState() == 5) {
					if (Preferences.getInstance().getVal(Preferences.AUTOSAVE) == 1) {
						gameHandle.saveGame();
					}
				}
				break;
			// Portals set difficulty 0, 1 or 2; the story portals move to state 6 and the dungeon
			// portals to state 8.
			case Things.EASY_STORY_PORTAL://easy difficulty
				player.difficulty = 0;
				Audios.getInstance().play(Audios.getInstance().warp);
				gameHandle.setState(6);
				break;
			case Things.NORMAL_STORY_PORTAL://normal difficulty
				player.difficulty = 1;
				Audios.getInstance().play(Audios.getInstance().warp);
				gameHandle.setState(6);
				break;
			case Things.HARD_STORY_PORTAL://hard difficulty
				player.difficulty = 2;
				Audios.getInstance().play(Audios.getInstance().warp);
				gameHandle.setState(6);
				break;
			case Things.EASY_DUNGEON_PORTAL://easy difficulty
				player.difficulty = 0;
				Audios.getInstance().play(Audios.getInstance().warp);
				gameHandle.setState(8);
				break;
			case Things.NORMAL_DUNGEON_PORTAL://normal difficulty
				player.difficulty = 1;
				Audios.getInstance().play(Audios.getInstance().warp);
				gameHandle.setState(8);
				break;
			case Things.HARD_DUNGEON_PORTAL://hard difficulty
				player.difficulty = 2;
				Audios.getInstance().play(Audios.getInstance().warp);
				gameHandle.setState(8);
				break;
			// The continue portal selects state 5 and then loads the saved game.
			case Things.CONTINUE_PORTAL:// continue game
				gameHandle.setState(5);
				gameHandle.loadGame();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Layer-0 tiles in front that only post messages.
	 */
	private void checkTileTouchers(int i, int j) {
		switch (gameHandle.map[i][j][0]) {
		case Tiles.NEXT_LEVEL://level end
			player.newMessage(Strings.getInstance().sMap.get("nextLevel"), 1, 0.5f, 0);
			break;
		case Tiles.PREV_LEVEL://death
			player.newMessage(Strings.getInstance().sMap.get("turnBack"), 1, 0.5f, 0);
			break;
		case Tiles.DOPEFISH://secret room
			player.newMessage(Strings.getInstance().sMap.get("dopefish"), 0.5f, 1, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Attacking a front tile whose floor is at least 2*stepSize tiles above the feet, which is a
	 * wall. Lava burns the player for takeHealth(10, 2) with fire at the wall, and a NEXT_LEVEL
	 * wall ends the level through state 7.
	 */
	private void checkTileHitters(int i, int j) {
		if (!Input.getInstance().mouseLock && Input.getInstance().attacking && player.using <= 0) {
			if (gameHandle.map[i][j][1] * gameHandle.tileHeight >= player.y + (player.stepSize * 2) * gameHandle.tileHeight) {
				switch (gameHandle.map[i][j][0]) {
				case Tiles.LAVA: //lava
					gameHandle.rayCastPos(player.x, player.z, (float) player.testHitX, (float) player.testHitZ);
					gameHandle.addParticle(Particle.FIRE, player.x - (gameHandle.returnRayLength - 8) * (float) Math.sin((player.ay + 180) * Maths.getInstance().radVald), Camera.getInstance().y, player.z
							+ (gameHandle.returnRayLength - 8) * (float) Math.cos((player.ay + 180) * Maths.getInstance().radVald));
					player.wobble(5, 7);
					Audios.getInstance().play(Audios.getInstance().stepLava, 2);
					player.takeHealth(10, 2);
					break;
				case Tiles.NEXT_LEVEL://player touch level end
					gameHandle.setState(7);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Emits ambient particles for one tile: torch, chandelier and candle flames, water edges and
	 * disturbances, lava fire, hedge leaves and, near the player, spiders on walls.
	 */
	private void updateParticleEmissions(int i, int j) {
		int offsetX, offsetZ;
		offsetX = gameHandle.halfTileSize;
		offsetZ = gameHandle.halfTileSize;
		if (gameHandle.map[i][j][4] > 0) {
			if (gameHandle.map[i][j][4] == Things.TORCH) {
				// A wall torch burns against the first neighbour whose floor is more than 8 above
				// its own, checked in the order -x, +x, -z, +z. The flame sits half a tile plus 2
				// above the floor and one unit inside the wall edge.
				if (gameHandle.map[i - 1][j][1] > gameHandle.map[i][j][1] + 8) {
					gameHandle.addParticle(Particle.FIRE, ((i * gameHandle.tileSize) - gameHandle.halfTileSize + 1) + offsetX,
							(gameHandle.map[i][j][1] * gameHandle.tileHeight) + gameHandle.halfTileSize + 2, (j * gameHandle.tileSize) + offsetZ);
				} else if (gameHandle.map[i + 1][j][1] > gameHandle.map[i][j][1] + 8) {
					gameHandle.addParticle(Particle.FIRE, ((i * gameHandle.tileSize) + gameHandle.halfTileSize - 1) + offsetX,
							(gameHandle.map[i][j][1] * gameHandle.tileHeight) + gameHandle.halfTileSize + 2, (j * gameHandle.tileSize) + offsetZ);
				} else if (gameHandle.map[i][j - 1][1] > gameHandle.map[i][j][1] + 8) {
					gameHandle.addParticle(Particle.FIRE, (i * gameHandle.tileSize) + offsetX, (gameHandle.map[i][j][1] * gameHandle.tileHeight) + gameHandle.halfTileSize + 2,
							((j * gameHandle.tileSize) - gameHandle.halfTileSize + 1) + offsetZ);
				} else if (gameHandle.map[i][j + 1][1] > gameHandle.map[i][j][1] + 8) {
					gameHandle.addParticle(Particle.FIRE, (i * gameHandle.tileSize) + offsetX, (gameHandle.map[i][j][1] * gameHandle.tileHeight) + gameHandle.halfTileSize + 2,
							((j * gameHandle.tileSize) + gameHandle.halfTileSize - 1) + offsetZ);
				}
			}
			if (gameHandle.map[i][j][4] == Things.CHANDELIER) {//torch
				int flameDist;
				// Chandelier flames pick -4, 4 or 6, or -6 when nextInt gives 0, and spread along
				// (cos ay, sin ay) of the camera. That direction is perpendicular to the facing
				// (sin ay, -cos ay), so the spread runs across the view.
				switch (Maths.getInstance().rnd.nextInt(4)) {
				case 1:
					flameDist = -4;
					break;
				case 2:
					flameDist = 4;
					break;
				case 3:
					flameDist = 6;
					break;
				default:
					flameDist = -6;
					break;
				}
				gameHandle.addParticle(Particle.FIRE, (i * gameHandle.tileSize) + offsetX + flameDist * (float) Math.cos(Camera.getInstance().ay * Maths.getInstance().radVald),
						(gameHandle.map[i][j][2] * gameHandle.tileHeight) - gameHandle.halfTileSize + 1,
						(j * gameHandle.tileSize) + offsetZ + flameDist * (float) Math.sin(Camera.getInstance().ay * Maths.getInstance().radVald));
			}
			if (gameHandle.map[i][j][4] == Things.STANDING_TORCH) {//candle
				int flameDist;
				// Candles add 0 to the choices and place the flame above the floor instead of
				// under the ceiling.
				switch (Maths.getInstance().rnd.nextInt(5)) {
				case 1:
					flameDist = -6;
					break;
				case 2:
					flameDist = -4;
					break;
				case 3:
					flameDist = 4;
					break;
				case 4:
					flameDist = 6;
					break;
				default:
					flameDist = 0;
					break;
				}
				gameHandle.addParticle(Particle.FIRE, (i * gameHandle.tileSize) + offsetX + flameDist * (float) Math.cos(Camera.getInstance().ay * Maths.getInstance().radVald),
						(gameHandle.map[i][j][1] * gameHandle.tileHeight) + gameHandle.halfTileSize + 1,
						(j * gameHandle.tileSize) + offsetZ + flameDist * (float) Math.sin(Camera.getInstance().ay * Maths.getInstance().radVald));
			}
		}
		// On water, each neighbour that is also water and has a higher floor pours 10 splashes
		// along the shared edge.
		if ((gameHandle.map[i][j][0] == Tiles.WATER) || (gameHandle.map[i][j][0] == Tiles.OWATER)) {//edges of water
			if ((gameHandle.map[i - 1][j][1] > gameHandle.map[i][j][1])
					&& ((gameHandle.map[i - 1][j][0] == Tiles.WATER) || (gameHandle.map[i - 1][j][0] == Tiles.OWATER))) {
				for (int k = 0; k < 10; k++) {
					gameHandle.addParticle(Particle.SPLASH, i * gameHandle.tileSize, gameHandle.map[i][j][1] * gameHandle.tileHeight,
							(j * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize));
				}
			}
			if ((gameHandle.map[i + 1][j][1] > gameHandle.map[i][j][1])
					&& ((gameHandle.map[i + 1][j][0] == Tiles.WATER) || (gameHandle.map[i + 1][j][0] == Tiles.OWATER))) {
				for (int k = 0; k < 10; k++) {
					gameHandle.addParticle(Particle.SPLASH, (i * gameHandle.tileSize) + gameHandle.tileSize, gameHandle.map[i][j][1] * gameHandle.tileHeight,
							(j * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize));
				}
			}
			if ((gameHandle.map[i][j - 1][1] > gameHandle.map[i][j][1])
					&& ((gameHandle.map[i][j - 1][0] == Tiles.WATER) || (gameHandle.map[i][j - 1][0] == Tiles.OWATER))) {
				for (int k = 0; k < 10; k++) {
					gameHandle.addParticle(Particle.SPLASH, (i * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize),
							gameHandle.map[i][j][1] * gameHandle.tileHeight, j * gameHandle.tileSize);
				}
			}
			if ((gameHandle.map[i][j + 1][1] > gameHandle.map[i][j][1])
					&& ((gameHandle.map[i][j + 1][0] == Tiles.WATER) || (gameHandle.map[i][j + 1][0] == Tiles.OWATER))) {
				for (int k = 0; k < 10; k++) {
					gameHandle.addParticle(Particle.SPLASH, (i * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize),
							gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + gameHandle.tileSize);
				}
			}
			// Water also splashes once per emission pass under any thing not in this list.
			switch (gameHandle.map[i][j][4]) {
			case Things.NOTHING:// no thing
			case Things.ODOOR:
			case Things.OLOCKED:
			case Things.SUPPORT:
			case Things.WALL:
			case Things.STALAGTITE:
			case Things.CHANDELIER:
			case Things.WAND:
			case Things.BLOOD:
			case Things.GOO:
			case Things.DUNGEON_END:
			case Things.SECRET:
			case Things.GAMEWALL:
			case Things.POW_PLATE:
			case Things.UNPOWERED:
			case Things.POWERED:
			case Things.SQUASHER_DOWN:
			case Things.LIFT_DOWN:
			case Things.LIFT_UP:
			case Things.STAY_DOWN:
			case Things.STAY_UP:
			case Things.POW_DOWN:
			case Things.POW_UP:
			case Things.POW_STAY_DOWN:
			case Things.POW_STAY_UP:
			case Things.MOVING_DOWN:
			case Things.MOVING_UP:
			case Things.STAYING_DOWN:
			case Things.STAYING_UP:
			case Things.SQUASHER_UP:
			case Things.TORCH:
				break;
			default:
				gameHandle.addParticle(Particle.SPLASH, (i * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight,
						(j * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize));
				break;
			}
		}
		// Lava tiles emit one fire particle at a random point on their floor each pass.
		if ((gameHandle.map[i][j][0] == Tiles.LAVA) || (gameHandle.map[i][j][0] == Tiles.OLAVA)) {// lava
			gameHandle.addParticle(Particle.FIRE, (i * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight,
					(j * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize));
		}
		// Hedge leaves: 1 in 50 per pass, on the first lower-floored side, at a random whole
		// number of tileHeights from that neighbour's floor up to its ceiling; floor 10 and
		// ceiling 14 give 0 to 4.
		if ((Maths.getInstance().rnd.nextInt(50) == 0) && (gameHandle.map[i][j][0] == Tiles.HEDGE)) {// hedges leaf emitter
			if (gameHandle.map[i - 1][j][1] < gameHandle.map[i][j][1]) {
				gameHandle.addParticle(Particle.LEAF, (i * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize) - gameHandle.halfTileSize - 1,
						(gameHandle.map[i - 1][j][1] * gameHandle.tileHeight) + gameHandle.tileHeight
								* Maths.getInstance().rnd.nextInt(1 + gameHandle.map[i - 1][j][2] - gameHandle.map[i - 1][j][1]), (j * gameHandle.tileSize)
								+ Maths.getInstance().rnd.nextInt(gameHandle.tileSize));
			} else if (gameHandle.map[i + 1][j][1] < gameHandle.map[i][j][1]) {
				gameHandle.addParticle(Particle.LEAF, (i * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize) + gameHandle.halfTileSize + 1,
						(gameHandle.map[i + 1][j][1] * gameHandle.tileHeight) + gameHandle.tileHeight
								* Maths.getInstance().rnd.nextInt(1 + gameHandle.map[i + 1][j][2] - gameHandle.map[i + 1][j][1]), (j * gameHandle.tileSize)
								+ Maths.getInstance().rnd.nextInt(gameHandle.tileSize));
			} else if (gameHandle.map[i][j - 1][1] < gameHandle.map[i][j][1]) {
				gameHandle.addParticle(Particle.LEAF, (i * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize), (gameHandle.map[i][j - 1][1] * gameHandle.tileHeight)
						+ gameHandle.tileHeight * Maths.getInstance().rnd.nextInt(1 + gameHandle.map[i][j - 1][2] - gameHandle.map[i][j - 1][1]), (j * gameHandle.tileSize)
						+ Maths.getInstance().rnd.nextInt(gameHandle.tileSize) - gameHandle.halfTileSize - 1);
			} else if (gameHandle.map[i][j + 1][1] < gameHandle.map[i][j][1]) {
				gameHandle.addParticle(Particle.LEAF, (i * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize), (gameHandle.map[i][j + 1][1] * gameHandle.tileHeight)
						+ gameHandle.tileHeight * Maths.getInstance().rnd.nextInt(1 + gameHandle.map[i][j + 1][2] - gameHandle.map[i][j + 1][1]), (j * gameHandle.tileSize)
						+ Maths.getInstance().rnd.nextInt(gameHandle.tileSize) + gameHandle.halfTileSize + 1);
			}
		}
		// Spiders appear only within 3 tiles of the player, 1 in 150 per pass, on the listed wall
		// tiles, starting one unit over the lower neighbour's floor.
		if ((i >= player.tileX - 3) && (i <= player.tileX + 3) && (j >= player.tileZ - 3) && (j <= player.tileZ + 3)) {// 3d tile emitters
			if (Maths.getInstance().rnd.nextInt(150) == 0) {
				if ((gameHandle.map[i][j][0] == Tiles.NOTHING) || (gameHandle.map[i][j][0] == Tiles.BRICK) || (gameHandle.map[i][j][0] == Tiles.BOOKS) || (gameHandle.map[i][j][0] == Tiles.PAINTING)
						|| (gameHandle.map[i][j][0] == Tiles.PAINTING2) || (gameHandle.map[i][j][0] == Tiles.PURPLE_BRICK) || (gameHandle.map[i][j][0] == Tiles.RED_BRICK)
						|| (gameHandle.map[i][j][0] == Tiles.STANDARD) || (gameHandle.map[i][j][0] == Tiles.PURPLE_BRICK) || (gameHandle.map[i][j][0] == Tiles.STONE)
						|| (gameHandle.map[i][j][0] == Tiles.WOOD)) {// 3d tile emitters
					if (gameHandle.map[i - 1][j][1] < gameHandle.map[i][j][1]) {
						gameHandle.addParticle(Particle.SPIDER, (i * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize) - gameHandle.halfTileSize - 1,
								(gameHandle.map[i - 1][j][1] * gameHandle.tileHeight) + 1, (j * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize));
					} else if (gameHandle.map[i + 1][j][1] < gameHandle.map[i][j][1]) {
						gameHandle.addParticle(Particle.SPIDER, (i * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize) + gameHandle.halfTileSize + 1, (gameHandle.map[i + 1][j][1]
								* gameHandle.tileHeight) + 1, (j * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize));
					} else if (gameHandle.map[i][j - 1][1] < gameHandle.map[i][j][1]) {
						gameHandle.addParticle(Particle.SPIDER, (i * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize),
								(gameHandle.map[i][j - 1][1] * gameHandle.tileHeight) + 1, (j * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize) - gameHandle.halfTileSize
										- 1);
					} else if (gameHandle.map[i][j + 1][1] < gameHandle.map[i][j][1]) {
						gameHandle.addParticle(Particle.SPIDER, (i * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize),
								(gameHandle.map[i][j + 1][1] * gameHandle.tileHeight) + 1, (j * gameHandle.tileSize) + Maths.getInstance().rnd.nextInt(gameHandle.tileSize) + gameHandle.halfTileSize
										+ 1);
					}
				}
			}
		}
	}

	/**
	 * Moves every particle slot on each step. The type rules for fade, gravity and bounces run
	 * only while the particle is over the map; a bounce triggers when it is below its tile's floor
	 * and reverses vy at reduced speed. Nothing is removed here, and alpha is the only lifetime
	 * value changed.
	 */
	private void updateParticles() {
		for (int i = 0; i < gameHandle.maxParticles; i++) {
			Particle particleHandle = gameHandle.pars[i];
			if (particleHandle != null) {
				int tileX, tileZ;
				particleHandle.x += particleHandle.vx;
				particleHandle.y += particleHandle.vy;
				particleHandle.z += particleHandle.vz;
				tileX = (int) (particleHandle.x / gameHandle.tileSize);
				tileZ = (int) (particleHandle.z / gameHandle.tileSize);
				// Off-map particles still move but skip the type rules, because their tile index
				// would fall outside map.
				if ((tileX >= 0) && (tileX < gameHandle.mapWidth) && (tileZ >= 0) && (tileZ < gameHandle.mapDepth)) {
					switch (particleHandle.type) {
					case Particle.SPLASH://splash water //blood //steam //exhaust
					case Particle.BLOOD://splash lava
					case Particle.GOO://exhaust
						// Fading at 0.02 per step takes 50 steps from alpha 1. Gravity here is
						// 0.15 plus 0..0.04 per step, and a bounce keeps half the speed.
						particleHandle.alpha -= 0.02f;
						particleHandle.vy = (float) (particleHandle.vy - (0.15 + Maths.getInstance().rnd.nextInt(5) * 0.01f));
						if (gameHandle.map[tileX][tileZ][1] * gameHandle.tileHeight > particleHandle.y) {
							particleHandle.vy = -particleHandle.vy * 0.5f;
						}
						break;
					case Particle.SPARK://lava explosion
						particleHandle.alpha -= 0.02f;
						// Sparks have no gravity, only a 0.15 pull of horizontal speed toward zero
						// on each step.
						if (particleHandle.vx > 0) {
							particleHandle.vx = particleHandle.vx - 0.15f;
						} else if (particleHandle.vx < 0) {
							particleHandle.vx = particleHandle.vx + 0.15f;
						}
						if (particleHandle.vz > 0) {
							particleHandle.vz = particleHandle.vz - 0.15f;
						} else if (particleHandle.vz < 0) {
							particleHandle.vz = particleHandle.vz + 0.15f;
						}
						if (gameHandle.map[tileX][tileZ][1] * gameHandle.tileHeight > particleHandle.y) {
							particleHandle.vy = -particleHandle.vy * 0.5f;
						}
						break;
					case Particle.MAGIC_TRAIL://explosion //smoke
					case Particle.FIRE_TRAIL:
						// Trails fade at half the rate, 100 steps from alpha 1, under a light
						// gravity of 0.05.
						particleHandle.alpha -= 0.01f;
						particleHandle.vy -= 0.05f;
						if (gameHandle.map[tileX][tileZ][1] * gameHandle.tileHeight > particleHandle.y) {
							particleHandle.vy = -particleHandle.vy * 0.5f;
						}
						break;
					case Particle.LEAF://leaf
						// Leaves fall at most 1 unit per step and keep a fifth of their speed on a
						// bounce.
						particleHandle.vy -= 0.02f;
						if (particleHandle.vy < -1) {
							particleHandle.vy = -1;
						}
						if (gameHandle.map[tileX][tileZ][1] * gameHandle.tileHeight > particleHandle.y) {
							particleHandle.vy = -particleHandle.vy * 0.2f;
						}
						break;
					case Particle.SPIDER://paper
						// Spiders ride the floor: when a higher floor is under them they reverse x
						// or z at random, y is pinned one unit over the floor, and on water or
						// lava they vanish with alpha 0.
						if (gameHandle.map[tileX][tileZ][1] * gameHandle.tileHeight > particleHandle.y) {
							if (Maths.getInstance().rnd.nextInt(2) == 0) {
								particleHandle.vx = -particleHandle.vx;
							} else {
								particleHandle.vz = -particleHandle.vz;
							}
						}
						particleHandle.y = (gameHandle.map[tileX][tileZ][1] * gameHandle.tileHeight) + 1;//stop paper falling
						if ((gameHandle.map[tileX][tileZ][0] == Tiles.WATER) || (gameHandle.map[tileX][tileZ][0] == Tiles.OWATER) || (gameHandle.map[tileX][tileZ][0] == Tiles.LAVA)
								|| (gameHandle.map[tileX][tileZ][0] == Tiles.OLAVA)) {//water or lava
							particleHandle.alpha = 0;
						}
						break;
					default:
						particleHandle.alpha -= 0.02f;
						break;
					}
				}
			}
		}
	}

	/**
	 * Enter ends typing. Text containing "&" is discarded and typing closes. An empty line just
	 * closes typing. Otherwise the text saves a map, loads a map or runs as a command. Either way
	 * the save and load flags are cleared.
	 */
	private void updateTyping() {
		// Enter is read only while Input.keyLock is clear.
		if (!Input.getInstance().keyLock) {
			if (Input.getInstance().enter) {
				if (Input.getInstance().typingString.length() > 0) {
					if (Input.getInstance().typingString.contains("&")) {
						Input.getInstance().typingString = "";
					} else {
						if (savingMap) {
							// The typed text is parsed as a map number for save and load; any
							// other text goes to command.
							gameHandle.saveMap(Maths.getInstance().parseInt(Input.getInstance().typingString));
						} else if (loadingMap) {
							gameHandle.loadMap(Maths.getInstance().parseInt(Input.getInstance().typingString));
						} else {
							gameHandle.command(Input.getInstance().typingString);
						}
						Input.getInstance().typingString = "";
					}
				}
				savingMap = false;
				loadingMap = false;
				// This method runs only while typing, so the flip turns typing off, and the four
				// direction flags are cleared along with it.
				Input.getInstance().typing = !Input.getInstance().typing;
				Input.getInstance().up = Input.getInstance().down = Input.getInstance().left = Input.getInstance().right = false;
			}
		}
	}

	public void clearUp() {
	}
}
