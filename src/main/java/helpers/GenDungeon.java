/*
 * Builds a random dungeon level into gameHandle.map, whose last axis holds tile (0), floor height
 * (1), ceiling height (2), 255 minus the ceiling (3) and a thing (4). genMap places a chain of
 * rooms, each offset from the previous centre, digs a stepping corridor between consecutive
 * centres, then draws the room with makeNormalRoom, makeLibraryRoom or makeHedgeRoom. Those lay
 * cells through digMap and scatter items and enemies through addThing and addEnt. The edit fields
 * and floorMod are drawing state set before each digMap call; tempMap and roomPlot track dug and
 * claimed cells. A sealing border and cleanup passes finish the level.
 */
package helpers;

import containers.Things;
import containers.Tiles;

import model.Entity;
import model.Game;

public class GenDungeon {

    /**
     * When true, digMap writes any in-map cell whatever its tempMap state; when false it only digs
     * cells still at 1. genMap switches it on around each room draw and leaves it on after the
     * room loop.
     */
    private boolean override;
    /**
     * Tile that digMap lays. genMap picks one per room after the corridor is dug. The room methods
     * swap it per cell and restore it afterwards, so a rim substitute such as brick or wood never
     * carries over to the next cell.
     */
    private int editTile;
    /**
     * Base floor height for corridor cells and for digMap. It starts at 127 on each genMap call
     * and only sloped corridors change it, so every room sits at the height its incoming corridor
     * ended on.
     */
    private int editFloor;
    /**
     * Ceiling height for corridor cells and for digMap's default tiles. Each room method resets
     * it, relative to editFloor or to 159 for hedge rooms. The next corridor inherits that value
     * and shifts it in step with the floor on slopes.
     */
    private int editCeil;
    private int editLength;
    private int editThing;
    private int editEnt;
    /**
     * Offset that digMap adds to editFloor for a cell's floor. The room methods set it per cell,
     * for example -2 to sink liquids and +1 to raise carpets.
     */
    private int floorMod;

    /**
     * Dig state per cell for one genMap run: 1 is untouched rock, 2 a sloped corridor, 3 a level
     * corridor, and 0 a cell dug by digMap or holding the exit trapdoor. Room methods only draw
     * over cells above 0, so an earlier room or the trapdoor is never redrawn.
     */
    private int[][] tempMap;

    /**
     * Cells already claimed by a room, or by a corridor cell outside the margin around the room it
     * leads to. roomExists reads it to reject overlapping room placements; corridors themselves
     * ignore it.
     */
    private int[][] roomPlot;

    /**
     * All output goes through this handle: the map grid, its size, tile metrics, the entity list,
     * the enemy count and the player's level number are read or written on it.
     */
    private final Game gameHandle;

    /**
     * Generation options read on every genMap call. Being static, they are shared by all
     * GenDungeon instances and keep their values between levels.
     */
    public static boolean largeRooms;
    public static boolean traps;
    public static boolean lava;
    public static boolean hedges;
    public static boolean windy;
    public static boolean squashers;
    /**
     * halfHealth and doubleHealth scale the health of each enemy that addEnt manages to spawn;
     * both may be on at once.
     */
    public static boolean halfHealth;
    public static boolean doubleHealth;
    public static boolean libraries;

    public GenDungeon(Game gameHandle) {
        this.gameHandle = gameHandle;
    }

    /**
     * Regenerates the whole level in place. level sets the room count and, through funLevel in the
     * room methods, the odds of items and enemies. The enemy kinds are chosen inside addEnt from
     * gameHandle.player.levelNumber instead. gameHandle.map must hold at least mapWidth by
     * mapDepth cells with five slots each.
     */
    public void genMap(int level) {
        // Every cell starts as rock (1); corridor carving and digMap lower it to 2, 3 or 0.
        tempMap = new int[gameHandle.mapWidth][gameHandle.mapDepth];

        for (int i = 0; i < gameHandle.mapWidth; i++) {
            for (int j = 0; j < gameHandle.mapDepth; j++) {
                tempMap[i][j] = 1;
            }
        }

        // A fresh all-zero roomPlot means no cell is claimed yet, so the first placements cannot
        // be rejected by leftovers from an earlier level.
        roomPlot = new int[gameHandle.mapWidth][gameHandle.mapDepth];

        // Each run restarts the floor at 127. The room methods set editCeil from this before any
        // corridor cell reads it, because the first iteration's corridor has zero length.
        editFloor = 127;
        editCeil = 135;
        editTile = Tiles.BRICK;
        floorMod = -1;

        // x1/z1 hold the candidate centre of the new room and l1/w1 its size. x2/z2 hold the
        // previous centre and then the current one, and x3/z3 are the corridor cursor.
        int x1;
        int z1;
        int l1;
        int w1;

        int x2;
        int z2;

        int x3;
        int z3;
        int steepness = 0;

        int lastWid = 0;
        int lastLen = 0;

        // The first room is centred on the map. x1/z1 copy that centre so the first pass of the
        // corridor loop has nothing to dig.
        x2 = gameHandle.mapWidth / 2;
        z2 = gameHandle.mapDepth / 2;

        int distMod;

        x1 = x2;
        z1 = z2;

        // One room per iteration: 20 + level, capped at 40. Level 5 gives 25 rooms, and any level
        // from 20 up gives 40.
        int roomNum = 20 + level;

        if (roomNum > 40) { // Always cap
            roomNum = 40;
        }

        for (int i = 0; i < roomNum; i++) {
            // Sizes span 2..6 on each axis, because nextInt(5) yields 0..4.
            l1 = 2 + Maths.getInstance().rnd.nextInt(5);
            w1 = 2 + Maths.getInstance().rnd.nextInt(5);
            boolean bossRoom = false;

            // With largeRooms on, roughly one room in 40 becomes a boss room sized 5..18. addEnt
            // needs this flag to allow the SNAKE slot of its top table.
            if (largeRooms == true && Maths.getInstance().rnd.nextInt(40) == 0) {
                bossRoom = true;
                l1 = 5 + Maths.getInstance().rnd.nextInt(14);
                w1 = 5 + Maths.getInstance().rnd.nextInt(14);
            }

            // lastLen stays 0 only before the first room, since every size is at least 2. Every
            // later room is therefore placed relative to the previous centre.
            if (lastLen != 0 && lastWid != 0) {
                x1 = x2;
                z1 = z2;

                // Retries random directions until the centre lies on the map and roomExists finds
                // no claimed cell under the new rectangle. x1/z1 are reset only once, before the
                // loop, so a straight move keeps the other coordinate from whatever an earlier
                // failed try left in it.
                do {
                    // distMod widens the gap. One try in ten adds 1..5 cells, and straight moves
                    // get a further 0..4 one time in five.
                    distMod = 0;
                    if (Maths.getInstance().rnd.nextInt(10) == 0) {
                        distMod = 1 + Maths.getInstance().rnd.nextInt(5);
                    }
                    // Twelve outcomes: 0-1 (default) step toward lower z, 3-4 toward higher x, 6-7
                    // toward higher z, 9-10 toward lower x, and 2, 5, 8 and 11 step diagonally.
                    // The offset per axis is half the previous size, plus the full new size, plus
                    // distMod. For example, lastLen 4, l1 3 and distMod 0 put x1 at x2 + 5.
                    switch (Maths.getInstance().rnd.nextInt(12)) {
                        case 2:
                            x1 = x2 + lastLen / 2 + l1 + distMod;
                            z1 = z2 - lastWid / 2 - w1 - distMod;
                            break;
                        case 3:
                        case 4:
                            if (Maths.getInstance().rnd.nextInt(5) == 0) {
                                distMod = distMod + Maths.getInstance().rnd.nextInt(5);
                            }
                            x1 = x2 + lastLen / 2 + l1 + distMod;
                            break;
                        case 5:
                            x1 = x2 + lastLen / 2 + l1 + distMod;
                            z1 = z2 + lastWid / 2 + w1 + distMod;
                            break;
                        case 6:
                        case 7:
                            if (Maths.getInstance().rnd.nextInt(5) == 0) {
                                distMod = distMod + Maths.getInstance().rnd.nextInt(5);
                            }
                            z1 = z2 + lastWid / 2 + w1 + distMod;
                            break;
                        case 8:
                            x1 = x2 - lastLen / 2 - l1 - distMod;
                            z1 = z2 + lastWid / 2 + w1 + distMod;
                            break;
                        case 9:
                        case 10:
                            if (Maths.getInstance().rnd.nextInt(5) == 0) {
                                distMod = distMod + Maths.getInstance().rnd.nextInt(5);
                            }
                            x1 = x2 - lastLen / 2 - l1 - distMod;
                            break;
                        case 11:
                            x1 = x2 - lastLen / 2 - l1 - distMod;
                            z1 = z2 - lastWid / 2 - w1 - distMod;
                            break;
                        default:
                            if (Maths.getInstance().rnd.nextInt(5) == 0) {
                                distMod = distMod + Maths.getInstance().rnd.nextInt(5);
                            }
                            z1 = z2 - lastWid / 2 - w1 - distMod;
                            break;
                    }
                } while (x1 < 0 || x1 > gameHandle.mapWidth - 1 || z1 < 0 || z1 > gameHandle.mapDepth - 1 || roomExists(x1, z1, l1, w1));
            }

            // Corridor slope: one in ten descends 2 per cell, one in ten climbs 2, and the rest
            // stay level. Only level corridors get torches and squashers below.
            switch (Maths.getInstance().rnd.nextInt(10)) {

                default:
                    steepness = 0;
                    break;

                case 1:
                    steepness = -2;
                    break;

                case 2:
                    steepness = 2;
                    break;
            }

            // Dig a corridor from the previous room to the new one
            x3 = x2;
            // The cursor starts at the previous centre. x2/z2 become the new centre, so the
            // corridor targets it and the room calls below are drawn around it.
            z3 = z2;
            x2 = x1;
            z2 = z1;
            // corLength counts loop passes, not carved cells; it only delays the start of a slope.
            int corLength = 0;
            // Each pass moves the cursor one step on x and then one on z toward the target,
            // carving after each half-step. A diagonal move therefore still leaves an
            // edge-connected path. The start cell is not carved here; it lies inside the previous
            // room's rectangle.
            while (x3 != x2 || z3 != z2) {
                if (x3 < x2) {
                    x3 += 1;
                }
                if (x3 > x2) {
                    x3 -= 1;
                }
                // Only cells from 1 to mapWidth-3 (and mapDepth-3) that are still rock get carved.
                // Where the path crosses an existing corridor or room, that cell is left as it
                // was.
                if (x3 > 0 && x3 < gameHandle.mapWidth - 2 && z3 > 0 && z3 < gameHandle.mapDepth - 2 && tempMap[x3][z3] == 1) {
                    // Outside the target room's rectangle plus a margin (2 cells on the low side
                    // and 3 on the high side of each axis), the corridor may slope and claims
                    // roomPlot cells. Inside the margin it keeps the current height, which the
                    // room then uses as its base.
                    if (x3 < x2 - l1 / 2 - 2 || x3 > x2 + l1 / 2 + 3 || z3 < z2 - w1 / 2 - 2 || z3 > z2 + w1 / 2 + 3) {
                        // The first two passes stay level. The range test runs before the add, so
                        // a climb can overshoot once: from 223 it still reaches 225 and then
                        // stops. A descent likewise stops at 15.
                        if (corLength > 1) {
                            if (editFloor > 16 && editFloor < 224) {
                                editFloor += steepness;
                                editCeil += steepness;
                            }
                        }
                        roomPlot[x3][z3] = 1;
                    }
                    // Cells are marked 2 (sloped) by default. The final pass turns any cell still
                    // at 2 back to plain brick with no thing.
                    tempMap[x3][z3] = 2;
                    gameHandle.map[x3][z3][1] = editFloor;
                    gameHandle.map[x3][z3][2] = editCeil;
                    // Layer 3 mirrors the ceiling as 255 minus it. Wherever the carving and room
                    // code sets layer 2, it recomputes layer 3 right after.
                    gameHandle.map[x3][z3][3] = 255 - gameHandle.map[x3][z3][2];
                    gameHandle.map[x3][z3][0] = Tiles.BRICK;
                    // Level cells are re-marked 3 so the final pass keeps their things. One in ten
                    // gets a torch, and with squashers on, another one in ten gets a squasher.
                    if (steepness == 0) {
                        tempMap[x3][z3] = 3;
                        switch (Maths.getInstance().rnd.nextInt(10)) {
                            default:
                                break;
                            case 0:
                                gameHandle.map[x3][z3][4] = Things.TORCH;
                                break;
                            case 1:
                                if (squashers == true) {
                                    gameHandle.map[x3][z3][4] = Things.SQUASHER_DOWN;
                                }
                                break;
                        }
                    }
                }
                // The same carve is repeated for the z half-step, so the two blocks must be kept
                // identical when either changes.
                if (z3 < z2) {
                    z3 += 1;
                }
                if (z3 > z2) {
                    z3 -= 1;
                }
                if (x3 > 0 && x3 < gameHandle.mapWidth - 2 && z3 > 0 && z3 < gameHandle.mapDepth - 2 && tempMap[x3][z3] == 1) {
                    if (x3 < x2 - l1 / 2 - 2 || x3 > x2 + l1 / 2 + 3 || z3 < z2 - w1 / 2 - 2 || z3 > z2 + w1 / 2 + 3) {
                        if (corLength > 1) {
                            if (editFloor > 16 && editFloor < 224) {
                                editFloor += steepness;
                                editCeil += steepness;
                            }
                        }
                        roomPlot[x3][z3] = 1;
                    }
                    tempMap[x3][z3] = 2;
                    gameHandle.map[x3][z3][1] = editFloor;
                    gameHandle.map[x3][z3][2] = editCeil;
                    gameHandle.map[x3][z3][3] = 255 - gameHandle.map[x3][z3][2];
                    gameHandle.map[x3][z3][0] = Tiles.BRICK;
                    if (steepness == 0) {
                        tempMap[x3][z3] = 3;
                        switch (Maths.getInstance().rnd.nextInt(10)) {
                            default:
                                break;
                            case 0:
                                gameHandle.map[x3][z3][4] = Things.TORCH;
                                break;
                            case 1:
                                if (squashers == true) {
                                    gameHandle.map[x3][z3][4] = Things.SQUASHER_DOWN;
                                }
                                break;
                        }
                    }
                }

                corLength++;
            }

            // The centre is only used when it lies strictly inside the map, clear of the border
            // ring.
            if (x2 > 0 && x2 < gameHandle.mapWidth - 1 && z2 > 0 && z2 < gameHandle.mapDepth - 1) {

                // The last room's centre becomes the exit: a trapdoor tile and a DUNGEON_END thing
                // at the current corridor height. Setting tempMap to 0 makes the room draw that
                // follows skip this cell, so the exit survives.
                if (i == roomNum - 1) {
                    gameHandle.map[x2][z2][1] = editFloor;
                    gameHandle.map[x2][z2][2] = editCeil;
                    gameHandle.map[x2][z2][3] = 255 - gameHandle.map[x2][z2][2];
                    gameHandle.map[x2][z2][0] = Tiles.TRAPDOOR;
                    gameHandle.map[x2][z2][4] = Things.DUNGEON_END;
                    tempMap[x2][z2] = 0;
                } else if (l1 > 3 && w1 > 3 && i > 0 && i < roomNum - 1) {
                    addThing(x2, z2, Things.ARMOUR);
                }
            }

            // Floor tile for the new room, one chance in twelve each. The lava choices fall back
            // to the matching stone when lava is off. Only makeNormalRoom lays this tile; library
            // and hedge rooms swap in their own tiles per cell.
            switch (Maths.getInstance().rnd.nextInt(12)) {
                case 1:
                    editTile = Tiles.BLUE_CARPET;
                    break;
                case 2:
                    editTile = Tiles.GREEN_CARPET;
                    break;
                case 3:
                    editTile = Tiles.STONE;
                    break;
                case 4:
                    editTile = Tiles.OSTONE;
                    break;
                case 5:
                    editTile = Tiles.WATER;
                    break;
                case 6:
                    editTile = Tiles.OWATER;
                    break;
                case 7:
                    if (lava == true) {
                        editTile = Tiles.LAVA;
                    } else {
                        editTile = Tiles.STONE;
                    }
                    break;
                case 8:
                    if (lava == true) {
                        editTile = Tiles.OLAVA;
                    } else {
                        editTile = Tiles.OSTONE;
                    }
                    break;
                case 9:
                    editTile = Tiles.HEDGE;
                    break;
                case 10:
                    editTile = Tiles.MUD;
                    break;
                case 11:
                    editTile = Tiles.WOOD;
                    break;
                default:
                    editTile = Tiles.RED_CARPET;
                    break;
            }

            // override stays on while drawing, so digMap also paints over corridor cells (2 or 3)
            // inside the rectangle.
            override = true;
            int roomType = 0;

            // Room style: with its flag on, each of library, hedge and windy has a one-in-ten
            // chance. roomType 3 has no branch below, so it draws a normal room like the rest.
            switch (Maths.getInstance().rnd.nextInt(10)) {
                default:
                    break;
                case 1:
                    if (libraries == true) {
                        roomType = 1;
                    }
                    break;
                case 2:
                    if (hedges == true) {
                        roomType = 2;
                    }
                    break;
                case 3:
                    if (windy == true) {
                        roomType = 3;
                    }
                    break;
            }
            switch (roomType) {
                default:
                    makeNormalRoom(x2, z2, l1, w1, level, bossRoom);
                    break;
                case 1:
                    makeLibraryRoom(x2, z2, l1, w1, level, bossRoom);
                    break;
                case 2:
                    makeHedgeRoom(x2, z2, l1, w1, level, bossRoom);
                    break;
            }
            override = false;

            // The new centre and size become the base for the next room's placement and corridor.
            x2 = x1;
            z2 = z1;
            lastWid = w1;
            lastLen = l1;
        }

        editTile = Tiles.BRICK;
        override = true;
        floorMod = 0;
        // Sloped corridor cells that no room covered (still 2) lose any thing and stay brick.
        // Level ones (3) keep their torches and squashers.
        for (int i = 0; i < gameHandle.mapWidth; i++) {
            for (int j = 0; j < gameHandle.mapDepth; j++) {
                if (tempMap[i][j] == 2) {
                    gameHandle.map[i][j][0] = Tiles.BRICK;
                    gameHandle.map[i][j][4] = Things.NOTHING;
                }
            }
        }

        // Seals the outer ring with floor 255, ceiling 0, layer 3 at 0, no tile and no thing. The
        // same index i addresses both axes, so the ring is complete only when mapWidth equals
        // mapDepth.
        for (int i = 0; i < gameHandle.mapWidth; i++) {
            gameHandle.map[i][0][1] = 255;
            gameHandle.map[i][0][2] = 0;
            gameHandle.map[i][0][3] = 0;
            gameHandle.map[i][0][0] = Tiles.NOTHING;
            gameHandle.map[i][0][4] = Things.NOTHING;
            gameHandle.map[i][gameHandle.mapDepth - 1][1] = 255;
            gameHandle.map[i][gameHandle.mapDepth - 1][2] = 0;
            gameHandle.map[i][gameHandle.mapDepth - 1][3] = 0;
            gameHandle.map[i][gameHandle.mapDepth - 1][0] = Tiles.NOTHING;
            gameHandle.map[i][gameHandle.mapDepth - 1][4] = Things.NOTHING;
            gameHandle.map[0][i][1] = 255;
            gameHandle.map[0][i][2] = 0;
            gameHandle.map[0][i][3] = 0;
            gameHandle.map[0][i][0] = Tiles.NOTHING;
            gameHandle.map[0][i][4] = Things.NOTHING;
            gameHandle.map[gameHandle.mapWidth - 1][i][1] = 255;
            gameHandle.map[gameHandle.mapWidth - 1][i][2] = 0;
            gameHandle.map[gameHandle.mapWidth - 1][i][3] = 0;
            gameHandle.map[gameHandle.mapWidth - 1][i][0] = Tiles.NOTHING;
            gameHandle.map[gameHandle.mapWidth - 1][i][4] = Things.NOTHING;
        }

        // Cleanup over each cell in three steps whose order matters: ceilings first, then liquid
        // contents, then things checked against neighbour floors. j also runs up to mapWidth here.
        for (int i = 0; i < gameHandle.mapWidth; i++) {
            for (int j = 0; j < gameHandle.mapWidth; j++) {
                // Ceiling 159 is kept for OSTONE, OWATER, OLAVA, HEDGE and MUD, which also lose
                // SLIME, STALAGTITE and CHANDELIER. Every other tile is capped at 158; for
                // example, a corridor that climbed to a ceiling of 161 drops to 158.
                switch (gameHandle.map[i][j][0]) {
                    default:
                        if (gameHandle.map[i][j][2] >= 159) {
                            gameHandle.map[i][j][2] = 158;
                            gameHandle.map[i][j][3] = 255 - gameHandle.map[i][j][2];
                        }
                        break;
                    case Tiles.OSTONE:
                    case Tiles.OWATER:
                    case Tiles.OLAVA:
                    case Tiles.HEDGE:
                    case Tiles.MUD:
                        switch (gameHandle.map[i][j][4]) {
                            default:
                                break;
                            case Things.SLIME:
                            case Things.STALAGTITE:
                            case Things.CHANDELIER:
                                gameHandle.map[i][j][4] = Things.NOTHING;
                                break;
                        }
                        gameHandle.map[i][j][2] = 159;
                        gameHandle.map[i][j][3] = 255 - gameHandle.map[i][j][2];
                        break;
                }
                // On water and lava, only the listed things survive; anything else, torches and
                // items included, is cleared.
                switch (gameHandle.map[i][j][0]) {
                    default:
                        break;
                    case Tiles.WATER:
                    case Tiles.OWATER:
                    case Tiles.LAVA:
                    case Tiles.OLAVA:
                        switch (gameHandle.map[i][j][4]) {
                            default:
                                gameHandle.map[i][j][4] = Things.NOTHING;
                                break;
                            case Things.STATUE:
                            case Things.BONES:
                            case Things.STALAGMITE:
                            case Things.STALAGTITE:
                            case Things.SWORD:
                            case Things.BOOK:
                            case Things.WAND:
                            case Things.LIFT_DOWN:
                            case Things.LIFT_UP:
                                break;
                        }
                        break;
                }
                // Lifts and squashers turn their tile into MECHANICAL. Floor debris is dropped
                // when any neighbour floor is lower. A torch stays only if some neighbour floor is
                // more than 8 above it: at floor 127, a neighbour at 136 keeps it, and 135 on all
                // sides removes it.
                switch (gameHandle.map[i][j][4]) {
                    default:
                        break;
                    case Things.SQUASHER_DOWN:
                    case Things.LIFT_DOWN:
                    case Things.LIFT_UP:
                    case Things.SQUASHER_UP:
                        gameHandle.map[i][j][0] = Tiles.MECHANICAL;
                        break;
                    case Things.ROUGH:
                    case Things.CREEPER:
                    case Things.BLOOD:
                    case Things.GOO:
                        // The i-1 to j+1 reads stay in range because the ring pass gave border
                        // cells NOTHING, which sends them to the default branch when the map is
                        // square.
                        if (gameHandle.map[i - 1][j][1] < gameHandle.map[i][j][1] || gameHandle.map[i + 1][j][1] < gameHandle.map[i][j][1] || gameHandle.map[i][j - 1][1] < gameHandle.map[i][j][1] || gameHandle.map[i][j + 1][1] < gameHandle.map[i][j][1]) {
                            gameHandle.map[i][j][4] = Things.NOTHING;
                        }
                        break;
                    case Things.TORCH:
                        if (gameHandle.map[i - 1][j][1] <= gameHandle.map[i][j][1] + 8 && gameHandle.map[i + 1][j][1] <= gameHandle.map[i][j][1] + 8 && gameHandle.map[i][j - 1][1] <= gameHandle.map[i][j][1] + 8 && gameHandle.map[i][j + 1][1] <= gameHandle.map[i][j][1] + 8) {
                            gameHandle.map[i][j][4] = Things.NOTHING;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Draws a room of 2*(l1/2) by 2*(w1/2) cells centred on x2,z2, so odd sizes lose one: l1 5
     * gives columns x2-2..x2+1. Each cell goes through digMap and may then get an item or an
     * enemy.
     */
    private void makeNormalRoom(int x2, int z2, int l1, int w1, int level, boolean bossRoom) {
        int funLevel;

        int tempTile;

        // The ceiling is 8, 16 or 24 above the base floor, and the next corridor starts from this
        // ceiling.
        editCeil = editFloor + 8 + Maths.getInstance().rnd.nextInt(3) * 8;

        for (int i = x2 - l1 / 2; i < x2 + l1 / 2; i++) {
            for (int j = z2 - w1 / 2; j < z2 + w1 / 2; j++) {
                // Only interior map cells are handled. For each one, the squasher check at the end
                // runs even when the cell was skipped, so no SQUASHER_DOWN remains inside a room
                // rectangle.
                if (i > 0 && i < gameHandle.mapWidth - 1 && j > 0 && j < gameHandle.mapDepth - 1) {
                    // Cells at 0 were drawn by an earlier room or hold the exit, so overlapping
                    // areas keep their first look and contents.
                    if (tempMap[i][j] > 0) {
                        tempTile = editTile;
                        // Carpet, water and lava rooms get a brick rim on the rectangle's first
                        // and last rows and columns.
                        if ((editTile == Tiles.RED_CARPET || editTile == Tiles.GREEN_CARPET || editTile == Tiles.BLUE_CARPET || editTile == Tiles.WATER || editTile == Tiles.OWATER || editTile == Tiles.LAVA || editTile == Tiles.OLAVA) && (i == x2 - l1 / 2 || i == x2 + l1 / 2 - 1 || j == z2 - w1 / 2 || j == z2 + w1 / 2 - 1)) {
                            editTile = Tiles.BRICK;
                        }
                        // floorMod per tile: carpets sit 1 above the base, liquids 2 below, and
                        // anything else, the brick rim included, 1 below. A base of 127 gives
                        // carpet 128, water 125 and brick 126.
                        switch (editTile) {
                            default:
                                floorMod = -1;
                                break;

                            case Tiles.RED_CARPET:
                            case Tiles.GREEN_CARPET:
                            case Tiles.BLUE_CARPET:
                                floorMod = 1;
                                break;

                            case Tiles.WATER:
                            case Tiles.OWATER:
                            case Tiles.LAVA:
                            case Tiles.OLAVA:
                                floorMod = -2;
                                break;
                        }
                        digMap(i, j);
                        // Restores the room tile so the rim swap does not stick for the next cell.
                        editTile = tempTile;
                        roomPlot[i][j] = 1;
                        // funLevel = max(5, 15 - level) sets the odds. Level 3 gives a 1-in-12
                        // chance of an item and another 1-in-12 chance of an enemy; from level 10
                        // up, each is 1 in 5.
                        funLevel = 15;
                        funLevel = funLevel - level;
                        if (funLevel < 5) {
                            funLevel = 5;
                        }
                        switch (Maths.getInstance().rnd.nextInt(funLevel)) {
                            case 1:
                                // The tile read here is the one digMap just laid, so a brick rim
                                // cell uses the short list. Hedge, mud and outdoors floors add
                                // grass, rough and creeper to the choice.
                                if (gameHandle.map[i][j][0] == Tiles.HEDGE || gameHandle.map[i][j][0] == Tiles.MUD || gameHandle.map[i][j][0] == Tiles.OUTDOORS) {
                                    switch (Maths.getInstance().rnd.nextInt(7)) {
                                        default:
                                            addThing(i, j, Things.BONES);
                                            break;
                                        case 1:
                                            addThing(i, j, Things.POTION);
                                            break;
                                        case 2:
                                            addThing(i, j, Things.MANA);
                                            break;
                                        case 3:
                                            addThing(i, j, Things.TORCH);
                                            break;
                                        case 4:
                                            addThing(i, j, Things.GRASS);
                                            break;
                                        case 5:
                                            addThing(i, j, Things.ROUGH);
                                            break;
                                        case 6:
                                            addThing(i, j, Things.CREEPER);
                                            break;
                                    }
                                } else {
                                    switch (Maths.getInstance().rnd.nextInt(4)) {
                                        default:
                                            addThing(i, j, Things.BONES);
                                            break;
                                        case 1:
                                            addThing(i, j, Things.POTION);
                                            break;
                                        case 2:
                                            addThing(i, j, Things.MANA);
                                            break;
                                        case 3:
                                            addThing(i, j, Things.TORCH);
                                            break;
                                    }
                                }
                                break;
                            case 0:
                                // No enemies within 4 cells of the map centre, where the first
                                // room sits, and none on lava. addEnt adds its own 5-cell edge
                                // margin and needs an empty thing slot.
                                if (i > gameHandle.mapWidth / 2 - 5 && i < gameHandle.mapWidth / 2 + 5 && j > gameHandle.mapDepth / 2 - 5 && j < gameHandle.mapDepth / 2 + 5) {
                                    break;
                                }
                                if (gameHandle.map[i][j][0] == Tiles.LAVA || gameHandle.map[i][j][0] == Tiles.OLAVA) {
                                    break;
                                }
                                addEnt(i, j, bossRoom);
                                break;
                            default:
                                break;
                        }
                    }
                    // Safety
                    if (gameHandle.map[i][j][4] == Things.SQUASHER_DOWN) {
                        gameHandle.map[i][j][4] = Things.NOTHING;
                    }
                }
            }
        }
    }

    /**
     * Draws a library: BOOKS on inner cells, each raised 0, 8 or 16 above the base floor, with a
     * WOOD rim at the base. The ceiling is 24 above the base, so a shelf raised 16 leaves 8 of
     * clearance.
     */
    private void makeLibraryRoom(int x2, int z2, int l1, int w1, int level, boolean bossRoom) {
        int funLevel;
        int tempTile;

        editCeil = editFloor + 24;

        for (int i = x2 - l1 / 2; i < x2 + l1 / 2; i++) {
            for (int j = z2 - w1 / 2; j < z2 + w1 / 2; j++) {
                if (i > 0 && i < gameHandle.mapWidth - 1 && j > 0 && j < gameHandle.mapDepth - 1) {
                    if (tempMap[i][j] > 0) {
                        tempTile = editTile;
                        // The inner test excludes the first and last row and column of the drawn
                        // rectangle. A room 2 or 3 wide therefore has no inner cells and is all
                        // wood.
                        if (i > x2 - l1 / 2 && i < x2 + l1 / 2 - 1 && j > z2 - w1 / 2 && j < z2 + w1 / 2 - 1) {
                            editTile = Tiles.BOOKS;
                            floorMod = Maths.getInstance().rnd.nextInt(3) * 8;
                        } else {
                            editTile = Tiles.WOOD;
                            floorMod = 0;
                        }
                        digMap(i, j);
                        editTile = tempTile;
                        roomPlot[i][j] = 1;
                        funLevel = 15;
                        funLevel = funLevel - level;
                        if (funLevel < 5) {
                            funLevel = 5;
                        }
                        // Same odds as makeNormalRoom through funLevel. Case 0 spawns under the
                        // same centre and lava limits, and items come from the four-way list
                        // whatever the tile.
                        switch (Maths.getInstance().rnd.nextInt(funLevel)) {
                            default:

                                break;
                            case 0:
                                if (i > gameHandle.mapWidth / 2 - 5 && i < gameHandle.mapWidth / 2 + 5 && j > gameHandle.mapDepth / 2 - 5 && j < gameHandle.mapDepth / 2 + 5) {
                                    break;
                                }
                                if (gameHandle.map[i][j][0] == Tiles.LAVA || gameHandle.map[i][j][0] == Tiles.OLAVA) {
                                    break;
                                }
                                addEnt(i, j, bossRoom);
                                break;
                            case 1:
                                switch (Maths.getInstance().rnd.nextInt(4)) {
                                    default:
                                        addThing(i, j, Things.BONES);
                                        break;
                                    case 1:
                                        addThing(i, j, Things.POTION);
                                        break;
                                    case 2:
                                        addThing(i, j, Things.MANA);
                                        break;
                                    case 3:
                                        addThing(i, j, Things.TORCH);
                                        break;
                                    case 4:
                                        addThing(i, j, Things.LIFT_DOWN);
                                        break;
                                }
                                break;
                        }
                    }
                    // Safety
                    if (gameHandle.map[i][j][4] == Things.SQUASHER_DOWN) {
                        gameHandle.map[i][j][4] = Things.NOTHING;
                    }
                }
            }
        }
    }

    /**
     * Draws a hedge room: every cell is HEDGE, inner cells are raised 0, 8 or 16, and the rim sits
     * at the base floor. The ceiling is 159, which digMap also sets for HEDGE, so the next
     * corridor starts with ceiling 159.
     */
    private void makeHedgeRoom(int x2, int z2, int l1, int w1, int level, boolean bossRoom) {
        int funLevel;
        int tempTile;

        editCeil = 159;

        for (int i = x2 - l1 / 2; i < x2 + l1 / 2; i++) {
            for (int j = z2 - w1 / 2; j < z2 + w1 / 2; j++) {
                if (i > 0 && i < gameHandle.mapWidth - 1 && j > 0 && j < gameHandle.mapDepth - 1) {
                    if (tempMap[i][j] > 0) {
                        tempTile = editTile;
                        editTile = Tiles.HEDGE;
                        if (i > x2 - l1 / 2 && i < x2 + l1 / 2 - 1 && j > z2 - w1 / 2 && j < z2 + w1 / 2 - 1) {
                            floorMod = Maths.getInstance().rnd.nextInt(3) * 8;
                        } else {
                            floorMod = 0;
                        }
                        digMap(i, j);
                        editTile = tempTile;
                        roomPlot[i][j] = 1;
                        funLevel = 15;
                        funLevel = funLevel - level;
                        if (funLevel < 5) {
                            funLevel = 5;
                        }
                        switch (Maths.getInstance().rnd.nextInt(funLevel)) {
                            default:
                                break;
                            case 0:
                                if (i > gameHandle.mapWidth / 2 - 5 && i < gameHandle.mapWidth / 2 + 5 && j > gameHandle.mapDepth / 2 - 5 && j < gameHandle.mapDepth / 2 + 5) {
                                    break;
                                }
                                if (gameHandle.map[i][j][0] == Tiles.LAVA || gameHandle.map[i][j][0] == Tiles.OLAVA) {
                                    break;
                                }
                                addEnt(i, j, bossRoom);
                                break;
                            case 1:
                                // Hedge rooms always use the seven-way list, adding grass, rough
                                // and creeper to the plain items.
                                switch (Maths.getInstance().rnd.nextInt(7)) {
                                    default:
                                        addThing(i, j, Things.BONES);
                                        break;
                                    case 1:
                                        addThing(i, j, Things.POTION);
                                        break;
                                    case 2:
                                        addThing(i, j, Things.MANA);
                                        break;
                                    case 3:
                                        addThing(i, j, Things.TORCH);
                                        break;
                                    case 4:
                                        addThing(i, j, Things.GRASS);
                                        break;
                                    case 5:
                                        addThing(i, j, Things.ROUGH);
                                        break;
                                    case 6:
                                        addThing(i, j, Things.CREEPER);
                                        break;
                                }
                                break;
                        }
                    }
                    // Safety
                    if (gameHandle.map[i][j][4] == Things.SQUASHER_DOWN) {
                        gameHandle.map[i][j][4] = Things.NOTHING;
                    }
                }
            }
        }
    }

    /**
     * Returns true as soon as any roomPlot cell under the candidate rectangle is set. Cells off the
     * map are skipped, as makeNormalRoom skips them.
     */
    private boolean roomExists(int thisX, int thisZ, int thisLen, int thisWid) {
        boolean result = false;
        for (int i = thisX - thisLen / 2; i < thisX + thisLen / 2; i++) {
            for (int j = thisZ - thisWid / 2; j < thisZ + thisWid / 2; j++) {
                if (i >= 0 && i < gameHandle.mapWidth && j >= 0 && j < gameHandle.mapDepth && roomPlot[i][j] == 1) {
                    result = true;
                    // The break leaves only the j loop; the result check below then ends the i
                    // loop.
                    break;
                }
            }
            if (result == true) {
                break;
            }
        }
        return result;
    }

    /**
     * Spawns one enemy at the centre of cell i,j, standing on its floor: x = i*tileSize +
     * halfTileSize, y = floor*tileHeight, z = j*tileSize + halfTileSize. It skips cells within 5
     * of a map edge and cells that already hold a thing.
     */
    private void addEnt(int i, int j, boolean bossRoom) {
        if (i >= 5 && i < gameHandle.mapWidth - 5 && j >= 5 && j < gameHandle.mapDepth - 5 && gameHandle.map[i][j][4] == Things.NOTHING) {
            // lastEnt before the spawn, compared below to tell whether this call added an entity.
            int spawned = gameHandle.lastEnt;
            // Level 0 spawns nothing. Levels 1 to 7 choose uniformly from a growing list, from 2
            // kinds at level 1 to 9 at level 7. Any other value uses the ten-way table, whose
            // SNAKE slot spawns only in a boss room and otherwise adds nothing.
            switch (gameHandle.player.levelNumber) {
                case 0:
                    break;
                case 1:
                    switch (Maths.getInstance().rnd.nextInt(2)) {
                        default:
                            gameHandle.addEnt(Entity.BAT, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            // enemies is raised once for each spawn request made in this method.
                            gameHandle.enemies++;
                            break;

                        case 1:
                            gameHandle.addEnt(Entity.ZOMBIE, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;
                    }
                    break;
                case 2:
                    switch (Maths.getInstance().rnd.nextInt(3)) {
                        default:
                            gameHandle.addEnt(Entity.BAT, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 1:
                            gameHandle.addEnt(Entity.ZOMBIE, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 2:
                            gameHandle.addEnt(Entity.GOLEM, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;
                    }
                    break;
                case 3:
                    switch (Maths.getInstance().rnd.nextInt(4)) {
                        default:
                            gameHandle.addEnt(Entity.BAT, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 1:
                            gameHandle.addEnt(Entity.ZOMBIE, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 2:
                            gameHandle.addEnt(Entity.EYE, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 3:
                            gameHandle.addEnt(Entity.GOLEM, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;
                    }
                    break;
                case 4:
                    switch (Maths.getInstance().rnd.nextInt(5)) {
                        default:
                            gameHandle.addEnt(Entity.BAT, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 1:
                            gameHandle.addEnt(Entity.ZOMBIE, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 2:
                            gameHandle.addEnt(Entity.EYE, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 3:
                            gameHandle.addEnt(Entity.GOLEM, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 4:
                            gameHandle.addEnt(Entity.GHOST, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;
                    }
                    break;
                case 5:
                    switch (Maths.getInstance().rnd.nextInt(6)) {
                        default:
                            gameHandle.addEnt(Entity.BAT, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 1:
                            gameHandle.addEnt(Entity.ZOMBIE, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 2:
                            gameHandle.addEnt(Entity.EYE, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 3:
                            gameHandle.addEnt(Entity.GOLEM, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 4:
                            gameHandle.addEnt(Entity.GHOST, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 5:
                            gameHandle.addEnt(Entity.SKELETON, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;
                    }
                    break;
                case 6:
                    switch (Maths.getInstance().rnd.nextInt(7)) {
                        default:
                            gameHandle.addEnt(Entity.BAT, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 1:
                            gameHandle.addEnt(Entity.ZOMBIE, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 2:
                            gameHandle.addEnt(Entity.EYE, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 3:
                            gameHandle.addEnt(Entity.GOLEM, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 4:
                            gameHandle.addEnt(Entity.GHOST, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 5:
                            gameHandle.addEnt(Entity.SKELETON, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 6:
                            gameHandle.addEnt(Entity.MAW, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;
                    }
                    break;
                case 7:
                    switch (Maths.getInstance().rnd.nextInt(9)) {
                        default:
                            gameHandle.addEnt(Entity.BAT, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 1:
                            gameHandle.addEnt(Entity.ZOMBIE, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 2:
                            gameHandle.addEnt(Entity.EYE, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 3:
                            gameHandle.addEnt(Entity.GOLEM, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 4:
                            gameHandle.addEnt(Entity.GHOST, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 5:
                            gameHandle.addEnt(Entity.SKELETON, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 6:
                            gameHandle.addEnt(Entity.MAW, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 7:
                            gameHandle.addEnt(Entity.ICE_DRAGON, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 8:
                            gameHandle.addEnt(Entity.BAMBOO_GUY, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;
                    }
                    break;
                default:
                    switch (Maths.getInstance().rnd.nextInt(10)) {
                        default:
                            gameHandle.addEnt(Entity.BAT, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 1:
                            gameHandle.addEnt(Entity.ZOMBIE, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 2:
                            gameHandle.addEnt(Entity.EYE, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 3:
                            gameHandle.addEnt(Entity.GOLEM, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 4:
                            // Boss
                            if (bossRoom == true) {
                                gameHandle.addEnt(Entity.SNAKE, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                                gameHandle.enemies++;
                            }
                            break;

                        case 5:
                            gameHandle.addEnt(Entity.GHOST, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 6:
                            gameHandle.addEnt(Entity.SKELETON, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 7:
                            gameHandle.addEnt(Entity.MAW, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 8:
                            gameHandle.addEnt(Entity.ICE_DRAGON, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;

                        case 9:
                            gameHandle.addEnt(Entity.BAMBOO_GUY, (i * gameHandle.tileSize + gameHandle.halfTileSize), gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize + gameHandle.halfTileSize));
                            gameHandle.enemies++;
                            break;
                    }
                    break;
            }
            // The health modifiers apply to the entity just spawned at lastEnt - 1, if any. If both
            // flags are on, health is halved and then doubled, which can lose the odd unit: 15
            // becomes 7 and then 14.
            if (halfHealth == true && gameHandle.lastEnt > spawned) {
                gameHandle.ents[gameHandle.lastEnt - 1].health /= 2;
            }
            if (doubleHealth == true && gameHandle.lastEnt > spawned) {
                gameHandle.ents[gameHandle.lastEnt - 1].health *= 2;
            }
        }
    }

    /**
     * Places a thing only when the cell is at least 5 cells from every map edge, replacing
     * whatever thing the cell held, so later calls on the same cell win.
     */
    private void addThing(int i, int j, int thing) {
        if (i >= 5 && i < gameHandle.mapWidth - 5 && j >= 5 && j < gameHandle.mapDepth - 5) {
            gameHandle.map[i][j][4] = thing;
        }
    }

    /**
     * Lays editTile at i,j with floor editFloor + floorMod and a ceiling chosen by tile. It may
     * scatter a random thing through addThing, then marks the cell dug. It reads all of the edit
     * state, so callers must set editTile, editFloor, editCeil and floorMod first.
     */
    private void digMap(int i, int j) {
        if (i >= 0 && i < gameHandle.mapWidth && j >= 0 && j < gameHandle.mapDepth && ((override == false && tempMap[i][j] == 1) || override == true)) {
            gameHandle.map[i][j][0] = editTile;
            gameHandle.map[i][j][1] = editFloor + floorMod;

            // HEDGE, MUD, OSTONE, OWATER and OLAVA take ceiling 159. STONE, WATER and LAVA vary it
            // by -2..+2 around editCeil, so 151 becomes 149..153. Other tiles use editCeil as is.
            // When both 1-in-25 rolls hit, the second thing replaces the first.
            switch (editTile) {
                case Tiles.HEDGE:
                case Tiles.MUD:
                    if (Maths.getInstance().rnd.nextInt(25) == 0) {
                        addThing(i, j, Things.ROUGH);
                    }
                    if (Maths.getInstance().rnd.nextInt(25) == 0) {
                        addThing(i, j, Things.CREEPER);
                    }
                    gameHandle.map[i][j][2] = 159;
                    break;
                case Tiles.OSTONE:
                    if (Maths.getInstance().rnd.nextInt(25) == 0) {
                        addThing(i, j, Things.STALAGMITE);
                    }
                    gameHandle.map[i][j][2] = 159;
                    break;
                case Tiles.OWATER:
                case Tiles.OLAVA:
                    gameHandle.map[i][j][2] = 159;
                    break;
                case Tiles.STONE:
                case Tiles.WATER:
                case Tiles.LAVA:
                    gameHandle.map[i][j][2] = editCeil + Maths.getInstance().rnd.nextInt(5) - 2;
                    if (Maths.getInstance().rnd.nextInt(25) == 0) {
                        addThing(i, j, Things.STALAGMITE);
                    }
                    if (Maths.getInstance().rnd.nextInt(25) == 0) {
                        addThing(i, j, Things.STALAGTITE);
                    }
                    break;
                default:
                    gameHandle.map[i][j][2] = editCeil;
                    break;
            }

            gameHandle.map[i][j][3] = 255 - gameHandle.map[i][j][2];

            // 0 tells the room loops and later corridors that this cell is taken.
            tempMap[i][j] = 0;
        }
    }
}
