/*
 * Builds a random dungeon level into the shared Game map by walking a digger through it. genMap
 * resets the counters, fills a scratch grid that marks every cell as undug, and reserves a small
 * start area. It then steps the digger a level-dependent number of times; each step may turn,
 * move, carve a room, or drop an item or enemy, and digMap writes the current edit tile, floor and
 * ceiling into the map. Those edit values and the override flag are fields shared by genMap, the
 * room code and digMap, so each write depends on what was set just before it. Cleanup passes then
 * fix ceilings, prune misplaced things, seal the border, rebuild the start area, place the exit
 * and recount items and enemies.
 */
package helpers;

import containers.Things;
import containers.Tiles;

import model.Entity;
import model.Game;

/**
 * Holds the generator's working state between calls of its private helpers; an instance works
 * against one Game and writes into its map, entity list and counters.
 */
public class GenMaze {

    /**
     * Keeps the game whose map, entities and counters every later call edits; nothing is generated
     * until genMap runs.
     */
    public GenMaze(final Game gameHandle) {
        this.gameHandle = gameHandle;
    }

    /**
     * Generates one level in place. Map cells are used as five slots: slot 0 a Tiles value, slot 1
     * the floor height, slot 2 the ceiling, slot 3 rewritten as 255 minus slot 2, and slot 4 a
     * Things value. The level argument sets the walk length and the fallback key item; enemy types
     * come from the player's level number inside addEnt.
     */
    public void genMap(final int level) {
        // Counters are zeroed first because addEnt increments enemies during the walk; items and
        // enemies are both recounted from scratch at the end.
        gameHandle.items = 0;
        gameHandle.enemies = 0;
        gameHandle.secrets = 0;
        // A fresh scratch grid on each call. True means the cell is still undug, and digMap flips
        // it to false whenever it writes the cell.
        tempMap = new boolean[gameHandle.mapWidth][gameHandle.mapDepth];
        for (int i = 0; i < gameHandle.mapWidth; i++) {
            for (int j = 0; j < gameHandle.mapDepth; j++) {
                tempMap[i][j] = true;
            }
        }
        // The start sits at the map centre. Cells pre-marked false are skipped by digMap unless
        // override is set, so the walk does not repaint them; the whole block around the start is
        // rewritten again after the walk in any case.
        final int startX = gameHandle.mapWidth / 2;
        final int startZ = gameHandle.mapDepth / 2;
        tempMap[startX - 1][startZ] = false;
        tempMap[startX + 1][startZ] = false;
        tempMap[startX - 1][startZ + 1] = false;
        tempMap[startX][startZ + 1] = true;
        tempMap[startX + 1][startZ + 1] = false;
        tempMap[startX - 1][startZ + 2] = true;
        tempMap[startX][startZ + 2] = false;
        tempMap[startX + 1][startZ + 2] = true;
        // The digger begins on the start cell, heading in direction 0, which moves toward lower z.
        int digX = startX;
        int digZ = startZ;
        int dir = 0;
        // Default edit values are brick tiles, floor 127 and ceiling 135; a room or a random tile
        // swap changes them later.
        editFloor = 127;
        editCeil = 135;
        editTile = Tiles.BRICK;
        // Each key item is placed at most once, on a room platform, after the walk passes its step
        // threshold.
        boolean swordPlaced = false;
        boolean wandPlaced = false;
        boolean bookPlaced = false;
        // Digs the start cell itself, with override off and the default edit values.
        digMap(digX, digZ);
        // Steps left before a new direction is drawn. It is reset to 2, so each direction is held
        // for two steps.
        int gridSizeCounter = 2;
        // Steps that must pass before another room may be carved; it drops by one on every step.
        int roomCountDown = 25;
        boolean special = false;
        // Walk length grows by 125 steps per level from 500 and is capped at 2000. For example,
        // level 4 gives 1000 steps and level 13 would give 2125, which is capped to 2000.
        int dungeonSize = 500 + (level * 125);
        if (dungeonSize > 2000) {
            dungeonSize = 2000;
        }
        // On each step the digger may turn, may change the wall tile, acts on dir, and then digs
        // the reached cell if it is still undug. The last five steps only walk straight and also
        // write the exit area.
        for (int i = 0; i < dungeonSize; i++) {
            // Counter trace: it starts at 2 and drops to 1 and then 0 over steps 0 and 1, so step
            // 2 draws a new direction and resets the counter to 2.
            if (gridSizeCounter < 1) {
                // Draws directions 0 to 5 until checkDir accepts one. In the last five steps no
                // new draw happens: a room or populate direction is turned into 0 and the loop
                // exits at once, so the digger keeps its heading.
                while (true) {
                    if (i < dungeonSize - 5) {
                        dir = Maths.getInstance().rnd.nextInt(6);
                    } else if (dir == 4 || dir == 5) {
                        dir = 0;
                    }
                    // checkDir only judges a newly drawn direction; a held direction is not
                    // re-checked on its second step.
                    if (checkDir(digX, digZ, dir) || (i >= dungeonSize - 5)) {
                        break;
                    }
                }
                gridSizeCounter = 2;
            }
            // This also applies on steps where no draw was due, so the final five steps never
            // carve rooms or place spawns.
            if (i >= dungeonSize - 5) {
                if (dir == 4 || dir == 5) {
                    dir = 0;
                }
            }
            // About once in 250 steps the wall tile is redrawn from nine options, with brick as
            // the fallback for a draw of 0. special is cleared and then set with a 1 in 25 chance;
            // it decides whether water tiles are painted onto neighbouring cells further down.
            if (Maths.getInstance().rnd.nextInt(250) == 0) {
                special = false;
                switch (Maths.getInstance().rnd.nextInt(9)) {
                    case 1 -> editTile = Tiles.WOOD;
                    case 2 -> editTile = Tiles.STONE;
                    case 3 -> editTile = Tiles.OSTONE;
                    case 4 -> editTile = Tiles.WATER;
                    case 5 -> editTile = Tiles.OWATER;
                    case 6 -> editTile = Tiles.BOOKS;
                    case 7 -> editTile = Tiles.HEDGE;
                    case 8 -> editTile = Tiles.MUD;
                    default -> editTile = Tiles.BRICK;
                }
                if (Maths.getInstance().rnd.nextInt(25) == 0) {
                    special = true;
                }
            }
            // Directions: 1 is +x, 2 is +z, 3 is -x, and 0 or any other value is -z. Direction 4
            // tries to carve a room centred here, and 5 tries to place an enemy or item. A move
            // that would leave the map keeps the digger still, and the -x and -z moves never reach
            // index 0.
            switch (dir) {
                case 1:
                    if (digX + 1 < gameHandle.mapWidth) {
                        digX++;
                    }
                    break;
                case 2:
                    if (digZ + 1 < gameHandle.mapDepth) {
                        digZ++;
                    }
                    break;
                case 3:
                    if (digX - 1 > 0) {
                        digX--;
                    }
                    break;
                case 4:
                    // A room needs at least 25 steps since the last one, or since the start, and
                    // then a 1 in 50 chance. The countdown resets only when a room is actually
                    // made.
                    if (roomCountDown <= 0) {
                        if (Maths.getInstance().rnd.nextInt(50) == 0) {
                            roomCountDown = 25;
                            int tile;
                            // The corridor's tile and floor are saved so the room walls can use
                            // them and so they can be restored after the room.
                            final int mainTile = editTile;
                            final int mainFloor = editFloor;
                            // The room floor defaults to 2 below the corridor floor.
                            int floor = editFloor - 2;
                            // When the corridor already uses one of the tiles that digMap gives
                            // ceiling 159, the room tile is drawn from five of those tiles.
                            // Otherwise it is drawn from twelve options, with red carpet as the
                            // fallback.
                            switch (mainTile) {
                                case Tiles.OSTONE:
                                case Tiles.OWATER:
                                case Tiles.OLAVA:
                                case Tiles.HEDGE:
                                case Tiles.MUD:
                                    switch (Maths.getInstance().rnd.nextInt(5)) {
                                        case 1 -> tile = Tiles.OWATER;
                                        case 2 -> tile = Tiles.OLAVA;
                                        case 3 -> tile = Tiles.HEDGE;
                                        case 4 -> tile = Tiles.MUD;
                                        default -> tile = Tiles.OSTONE;
                                    }
                                    break;
                                default:
                                    switch (Maths.getInstance().rnd.nextInt(12)) {
                                        case 1 -> tile = Tiles.BLUE_CARPET;
                                        case 2 -> tile = Tiles.GREEN_CARPET;
                                        case 3 -> tile = Tiles.STONE;
                                        case 4 -> tile = Tiles.OSTONE;
                                        case 5 -> tile = Tiles.WATER;
                                        case 6 -> tile = Tiles.OWATER;
                                        case 7 -> tile = Tiles.LAVA;
                                        case 8 -> tile = Tiles.OLAVA;
                                        case 9 -> tile = Tiles.HEDGE;
                                        case 10 -> tile = Tiles.MUD;
                                        case 11 -> tile = Tiles.WOOD;
                                        default -> tile = Tiles.RED_CARPET;
                                    }
                                    break;
                            }
                            // Half-sizes run from 3 to 7, so a room spans 7 to 15 cells on each
                            // axis, including its one-cell outer ring.
                            final int sizeX = 3 + Maths.getInstance().rnd.nextInt(5);
                            final int sizeZ = 3 + Maths.getInstance().rnd.nextInt(5);
                            int liftHgt = 0;
                            // One room in five is sunk by 0 to 47 below the corridor floor; for
                            // example, floor 127 with a lift of 30 gives 97. A draw of 0 leaves
                            // the floor level with the corridor and places no lift.
                            if (Maths.getInstance().rnd.nextInt(5) == 0) {
                                liftHgt = Maths.getInstance().rnd.nextInt(48);
                                floor = editFloor - liftHgt;
                            }
                            // Interior cells take the room tile with override on, so digMap
                            // repaints them even if they are already dug. The outer ring takes the
                            // corridor tile and floor with override off, so it fills only cells
                            // that are still undug and leaves existing passages as they are.
                            for (int x = -sizeX; x <= sizeX; x++) {
                                for (int z = -sizeZ; z <= sizeZ; z++) {
                                    if (x > -sizeX && x < sizeX && z > -sizeZ && z < sizeZ) {
                                        editTile = tile;
                                        editFloor = floor;
                                        // A 1 in 25 chance of a floor-255 cell in the corridor
                                        // tile. The test reads the scratch state of the room
                                        // centre (digX, digZ), so these cells appear only while
                                        // that centre is still undug.
                                        if (Maths.getInstance().rnd.nextInt(25) == 0) {
                                            if (tempMap[digX][digZ]) {
                                                editTile = mainTile;
                                                editFloor = 255;
                                            }
                                        }
                                        // Items and enemies are added only when the room tile is
                                        // one of the listed tiles. A draw of 0 to 24 picks the
                                        // result: 0 gives a floor-255 cell, 1 to 4 give a wooden
                                        // platform 2 above the room floor with a 5 in 10 item
                                        // chance, 5 gives an 8 in 10 decoration chance, and 6
                                        // gives a 1 in 10 enemy chance; other values leave plain
                                        // floor.
                                        switch (tile) {
                                            case Tiles.BRICK:
                                            case Tiles.WOOD:
                                            case Tiles.STONE:
                                                switch (Maths.getInstance().rnd.nextInt(25)) {
                                                    case 0 -> {
                                                        editTile = mainTile;
                                                        editFloor = 255;
                                                    }
                                                    case 1, 2, 3, 4 -> {
                                                        editTile = Tiles.WOOD;
                                                        editFloor = floor + 2;
                                                        switch (Maths.getInstance().rnd.nextInt(10)) {
                                                            case 0 -> addThing(digX + x, digZ + z, Things.GOBLET);
                                                            case 1 -> addThing(digX + x, digZ + z, Things.CANDLE);
                                                            case 2 -> addThing(digX + x, digZ + z, Things.BONES);
                                                            case 3 -> addThing(digX + x, digZ + z, Things.POTION);
                                                            case 4 -> addThing(digX + x, digZ + z, Things.MANA);
                                                        }
                                                        // Key items go on the first platform reached after
                                                        // steps 250, 625 and 750, and each one also puts a
                                                        // torch on the start cell. The flag is set whether
                                                        // or not addThing wrote the cell, since addThing
                                                        // skips cells within 5 of the map edge.
                                                        if (i > 250 && !swordPlaced) {
                                                            addThing(digX + x, digZ + z, Things.SWORD);
                                                            addThing(startX, startZ, Things.TORCH);
                                                            swordPlaced = true;
                                                        }
                                                        if (i > 625 && !wandPlaced) {
                                                            addThing(digX + x, digZ + z, Things.WAND);
                                                            addThing(startX, startZ, Things.TORCH);
                                                            wandPlaced = true;
                                                        }
                                                        if (i > 750 && !bookPlaced) {
                                                            addThing(digX + x, digZ + z, Things.BOOK);
                                                            addThing(startX, startZ, Things.TORCH);
                                                            bookPlaced = true;
                                                        }
                                                    }
                                                    case 5 -> {
                                                        switch (Maths.getInstance().rnd.nextInt(10)) {
                                                            case 0 -> addThing(digX + x, digZ + z, Things.BLOOD);
                                                            case 1 -> addThing(digX + x, digZ + z, Things.GOO);
                                                            case 2 -> addThing(digX + x, digZ + z, Things.STATUE);
                                                            case 3 -> addThing(digX + x, digZ + z, Things.ARMOUR);
                                                            case 4 -> addThing(digX + x, digZ + z, Things.GRAVE);
                                                            case 5 -> addThing(digX + x, digZ + z, Things.SLIME);
                                                            case 6 -> addThing(digX + x, digZ + z, Things.CHANDELIER);
                                                            case 7 -> addThing(digX + x, digZ + z, Things.BOOKS);
                                                        }
                                                    }
                                                    case 6 -> {
                                                        if (Maths.getInstance().rnd.nextInt(10) == 0) {
                                                            // Enemies placed after step 750 are flagged as
                                                            // boss-room spawns; addEnt uses that flag only for
                                                            // the snake choice.
                                                            if (i > 750) {
                                                                addEnt(digX + x, digZ + z, true);
                                                            } else {
                                                                addEnt(digX + x, digZ + z, false);
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                        }
                                        // Override stays set across the interior cells and is
                                        // cleared only by ring cells.
                                        override = true;
                                    } else {
                                        editTile = mainTile;
                                        editFloor = mainFloor;
                                        override = false;
                                    }
                                    // digMap ignores any part of the room that falls off the map,
                                    // so rooms near the edge are clipped.
                                    digMap(digX + x, digZ + z);
                                }
                            }
                            // A sunk room gets a lift cell on one randomly chosen edge. The offset
                            // nextInt((size-2)*2)-(size-2) spans -(size-2) to size-3; for example,
                            // size 5 gives nextInt(6)-3, which is -3 to 2, so the lift stays away
                            // from the corners.
                            if (liftHgt > 0) {

                                final int x;
                                final int z;
                                switch (Maths.getInstance().rnd.nextInt(4)) {
                                    case 1:
                                        x = Maths.getInstance().rnd.nextInt((sizeX - 2) * 2) - (sizeX - 2);
                                        z = sizeZ;
                                        break;
                                    case 2:
                                        x = -sizeX;
                                        z = Maths.getInstance().rnd.nextInt((sizeZ - 2) * 2) - (sizeZ - 2);
                                        break;
                                    case 3:
                                        x = sizeX;
                                        z = Maths.getInstance().rnd.nextInt((sizeZ - 2) * 2) - (sizeZ - 2);
                                        break;
                                    default:
                                        x = Maths.getInstance().rnd.nextInt((sizeX - 2) * 2) - (sizeX - 2);
                                        z = -sizeZ;
                                        break;
                                }
                                // The lift is written directly and marked dug, so later corridor
                                // digging with override off leaves it alone. The bounds test also
                                // excludes the last row and column.
                                if (digX + x >= 0 && digX + x < gameHandle.mapWidth - 1 && digZ + z >= 0 && digZ + z < gameHandle.mapDepth - 1) {
                                    gameHandle.map[digX + x][digZ + z][0] = Tiles.MECHANICAL;
                                    gameHandle.map[digX + x][digZ + z][4] = Things.LIFT_DOWN;
                                    tempMap[digX + x][digZ + z] = false;
                                }
                            }
                            // The corridor edit values are restored so the walk continues with its
                            // own tile and floor.
                            editFloor = mainFloor;
                            editTile = mainTile;
                        }
                    }
                    // Cleared whether or not a room was made, so the digs that follow never
                    // overwrite cells that are already dug.
                    override = false;
                    break;
                case 5:
                    // Nothing spawns in the first 51 steps. On a cell with no thing, a draw of 0
                    // to 4 gives an enemy for 0, an item for 1 and nothing otherwise; the item is
                    // bones when the inner draw is 0.
                    if (i > 50) {
                        if (gameHandle.map[digX][digZ][4] == Things.NOTHING) {
                            switch (Maths.getInstance().rnd.nextInt(5)) {
                                case 0 -> addEnt(digX, digZ, false);
                                case 1 -> {
                                    switch (Maths.getInstance().rnd.nextInt(4)) {
                                        case 1 -> addThing(digX, digZ, Things.POTION);
                                        case 2 -> addThing(digX, digZ, Things.MANA);
                                        case 3 -> addThing(digX, digZ, Things.TORCH);
                                        default -> addThing(digX, digZ, Things.BONES);
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    if (digZ - 1 > 0) {
                        digZ--;
                    }
                    break;
            }
            // Reaches 0 and stays there until the next turn resets it.
            if (gridSizeCounter > 0) {
                gridSizeCounter--;
            }
            // When the digger reaches an undug cell, the 3x3 block around it (border cells
            // excluded) gets the current tile, and then the cell itself is dug. Water tiles are
            // painted onto neighbours only while special is set; otherwise, neighbours whose floor
            // is 255 get stone instead and the rest keep their tile.
            if (tempMap[digX][digZ]) {
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        if (digX + x > 0 && digX + x < gameHandle.mapWidth - 1 && digZ + z > 0 && digZ + z < gameHandle.mapDepth - 1) {
                            if (editTile == Tiles.OWATER || editTile == Tiles.WATER) {
                                if (special) {
                                    gameHandle.map[digX + x][digZ + z][0] = editTile;
                                } else {
                                    if (gameHandle.map[digX + x][digZ + z][1] == 255) {
                                        gameHandle.map[digX + x][digZ + z][0] = Tiles.STONE;
                                    }
                                }
                            } else {
                                gameHandle.map[digX + x][digZ + z][0] = editTile;
                            }
                        }
                    }
                }
                digMap(digX, digZ);
            }
            // Counts down on every step, including steps that made rooms, and goes negative until
            // a room resets it.
            roomCountDown--;
            // The last four steps write the cell directly, ignoring the scratch grid, so the final
            // cells take the current tile and floor even if they are already dug.
            if (i > dungeonSize - 5) {
                if (digX >= 0 && digX < gameHandle.mapWidth - 1 && digZ >= 0 && digZ < gameHandle.mapDepth - 1) {
                    gameHandle.map[digX][digZ][0] = editTile;
                    gameHandle.map[digX][digZ][1] = editFloor;
                    switch (editTile) {
                        case Tiles.STONE:
                        case Tiles.WATER:
                        case Tiles.LAVA:
                            // Stone, water and lava ceilings vary by -2 to 2 around editCeil, the
                            // same rule digMap uses.
                            gameHandle.map[digX][digZ][2] = editCeil + Maths.getInstance().rnd.nextInt(5) - 2;
                            break;
                        case Tiles.OSTONE:
                        case Tiles.OWATER:
                        case Tiles.OLAVA:
                        case Tiles.HEDGE:
                        case Tiles.MUD:
                            gameHandle.map[digX][digZ][2] = 159;
                            break;
                        default:
                            gameHandle.map[digX][digZ][2] = editCeil;
                            break;
                    }
                    gameHandle.map[digX][digZ][3] = 255 - gameHandle.map[digX][digZ][2];
                }
                // hack to ensure weapons are placed if none have appeared
                if (level == 1 && !swordPlaced) {
                    addThing(digX, digZ, Things.SWORD);
                    swordPlaced = true;
                }
                if (level == 2 && !wandPlaced) {
                    addThing(digX, digZ, Things.WAND);
                    wandPlaced = true;
                }
                if (level == 3 && !bookPlaced) {
                    addThing(digX, digZ, Things.BOOK);
                    bookPlaced = true;
                }
                // On the first of the final steps, a down lift is placed when any of the four
                // neighbours has a floor lower than the current floor.
                if (i == dungeonSize - 4) {
                    if (digX >= 0 && digX < gameHandle.mapWidth - 1 && digZ >= 0 && digZ < gameHandle.mapDepth - 1) {
                        if (!(gameHandle.map[digX - 1][digZ][1] >= editFloor && gameHandle.map[digX + 1][digZ][1] >= editFloor && gameHandle.map[digX][digZ - 1][1] >= editFloor && gameHandle.map[digX][digZ + 1][1] >= editFloor)) {
                            gameHandle.map[digX][digZ][0] = Tiles.MECHANICAL;
                            gameHandle.map[digX][digZ][4] = Things.LIFT_DOWN;
                        }
                    }
                }
            }
        }
        // Cleanup pass over the map. Tiles in the ceiling-159 group get ceiling 159 and lose
        // slime, stalactites and chandeliers; every other tile has its ceiling capped at 158, so
        // 159 appears only on that group.
        for (int x = 0; x < gameHandle.mapWidth; x++) {
            for (int z = 0; z < gameHandle.mapWidth; z++) {
                switch (gameHandle.map[x][z][0]) {
                    case Tiles.OSTONE:
                    case Tiles.OWATER:
                    case Tiles.OLAVA:
                    case Tiles.HEDGE:
                    case Tiles.MUD:
                        gameHandle.map[x][z][2] = 159;
                        gameHandle.map[x][z][3] = 255 - gameHandle.map[x][z][2];
                        switch (gameHandle.map[x][z][4]) {
                            case Things.SLIME:
                            case Things.STALAGTITE:
                            case Things.CHANDELIER:
                                gameHandle.map[x][z][4] = Things.NOTHING;
                                break;
                        }
                        break;
                    default:
                        if (gameHandle.map[x][z][2] >= 159) {
                            gameHandle.map[x][z][2] = 158;
                            gameHandle.map[x][z][3] = 255 - gameHandle.map[x][z][2];
                        }
                        break;
                }
                // Liquid tiles keep only the listed things; for example, a potion on water is
                // removed but a lift stays.
                switch (gameHandle.map[x][z][0]) {
                    case Tiles.WATER:
                    case Tiles.OWATER:
                    case Tiles.LAVA:
                    case Tiles.OLAVA:
                        switch (gameHandle.map[x][z][4]) {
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
                            default:
                                gameHandle.map[x][z][4] = Things.NOTHING;
                                break;
                        }
                        break;
                }
                // Floor decals are removed when any neighbour's floor is lower than this cell's
                // floor. Lifts force the mechanical tile. A torch stays only when at least one
                // neighbour's floor is more than 8 above its own; with floor 127, a 255 neighbour
                // keeps it, while neighbours all at 130 remove it.
                switch (gameHandle.map[x][z][4]) {
                    case Things.ROUGH:
                    case Things.CREEPER:
                    case Things.BLOOD:
                    case Things.GOO:
                        if (!(gameHandle.map[x - 1][z][1] >= gameHandle.map[x][z][1] && gameHandle.map[x + 1][z][1] >= gameHandle.map[x][z][1] && gameHandle.map[x][z - 1][1] >= gameHandle.map[x][z][1] && gameHandle.map[x][z + 1][1] >= gameHandle.map[x][z][1])) {
                            gameHandle.map[x][z][4] = Things.NOTHING;
                        }
                        break;
                    case Things.LIFT_DOWN:
                    case Things.LIFT_UP:
                        gameHandle.map[x][z][0] = Tiles.MECHANICAL;
                        break;
                    case Things.TORCH:
                        if (gameHandle.map[x - 1][z][1] <= gameHandle.map[x][z][1] + 8 && gameHandle.map[x + 1][z][1] <= gameHandle.map[x][z][1] + 8 && gameHandle.map[x][z - 1][1] <= gameHandle.map[x][z][1] + 8 && gameHandle.map[x][z + 1][1] <= gameHandle.map[x][z][1] + 8) {
                            gameHandle.map[x][z][4] = Things.NOTHING;
                        }
                        break;
                }
            }
        }
        // Seals the outer ring: floor 255, ceiling and slot 3 zero, no tile and no thing. The same
        // counter indexes both axes.
        for (int x = 0; x < gameHandle.mapWidth; x++) {
            gameHandle.map[x][0][1] = 255;
            gameHandle.map[x][0][2] = 0;
            gameHandle.map[x][0][3] = 0;
            gameHandle.map[x][0][0] = Tiles.NOTHING;
            gameHandle.map[x][0][4] = Things.NOTHING;
            gameHandle.map[x][gameHandle.mapDepth - 1][1] = 255;
            gameHandle.map[x][gameHandle.mapDepth - 1][2] = 0;
            gameHandle.map[x][gameHandle.mapDepth - 1][3] = 0;
            gameHandle.map[x][gameHandle.mapDepth - 1][0] = Tiles.NOTHING;
            gameHandle.map[x][gameHandle.mapDepth - 1][4] = Things.NOTHING;
            gameHandle.map[0][x][1] = 255;
            gameHandle.map[0][x][2] = 0;
            gameHandle.map[0][x][3] = 0;
            gameHandle.map[0][x][0] = Tiles.NOTHING;
            gameHandle.map[0][x][4] = Things.NOTHING;
            gameHandle.map[gameHandle.mapWidth - 1][x][1] = 255;
            gameHandle.map[gameHandle.mapWidth - 1][x][2] = 0;
            gameHandle.map[gameHandle.mapWidth - 1][x][3] = 0;
            gameHandle.map[gameHandle.mapWidth - 1][x][0] = Tiles.NOTHING;
            gameHandle.map[gameHandle.mapWidth - 1][x][4] = Things.NOTHING;
        }
        // Rebuilds the start block. Every cell except the start cell gets floor 255, and all get
        // brick except the cell at startZ+1, which gets PREV_LEVEL. The start cell keeps the floor
        // the walk gave it, and keeps a torch if a key item placed one.
        gameHandle.map[startX - 1][startZ][1] = 255;
        gameHandle.map[startX + 1][startZ][1] = 255;
        gameHandle.map[startX - 1][startZ + 1][1] = 255;
        gameHandle.map[startX][startZ + 1][1] = 255;
        gameHandle.map[startX + 1][startZ + 1][1] = 255;
        gameHandle.map[startX - 1][startZ + 2][1] = 255;
        gameHandle.map[startX][startZ + 2][1] = 255;
        gameHandle.map[startX + 1][startZ + 2][1] = 255;
        gameHandle.map[startX - 1][startZ][0] = Tiles.BRICK;
        if (gameHandle.map[startX][startZ][4] != Things.TORCH) {
            gameHandle.map[startX][startZ][4] = Things.NOTHING;
        }
        gameHandle.map[startX][startZ][0] = Tiles.BRICK;
        gameHandle.map[startX + 1][startZ][0] = Tiles.BRICK;
        gameHandle.map[startX - 1][startZ + 1][0] = Tiles.BRICK;
        gameHandle.map[startX][startZ + 1][0] = Tiles.PREV_LEVEL;
        gameHandle.map[startX + 1][startZ + 1][0] = Tiles.BRICK;
        gameHandle.map[startX - 1][startZ + 2][0] = Tiles.BRICK;
        gameHandle.map[startX][startZ + 2][0] = Tiles.BRICK;
        gameHandle.map[startX + 1][startZ + 2][0] = Tiles.BRICK;
        // Entity pruning. Any entity within 3 tiles of the start is removed; world coordinates are
        // tile index times tileSize. Then any other living entity within half a tile of a kept one
        // on both x and z is removed, which thins out stacked spawns. The inner loop stops as soon
        // as the outer entity itself is gone.
        for (int e = 0; e < gameHandle.lastEnt; e++) {
            final Entity ent = gameHandle.ents[e];
            if (ent != null) {
                if (ent.x > (startX - 3) * gameHandle.tileSize && ent.x < (startX + 3) * gameHandle.tileSize && ent.z > (startZ - 3) * gameHandle.tileSize && ent.z < (startZ + 3) * gameHandle.tileSize) {
                    gameHandle.ents[e] = null;
                }
                for (int t = 0; t < gameHandle.lastEnt && gameHandle.ents[e] != null; t++) {
                    final Entity ent2 = gameHandle.ents[t];
                    if (ent2 != null) {
                        if (t != e && ent2.health > 0) {
                            if (ent.x > ent2.x - gameHandle.halfTileSize && ent.x < ent2.x + gameHandle.halfTileSize && ent.z > ent2.z - gameHandle.halfTileSize && ent.z < ent2.z + gameHandle.halfTileSize) {
                                gameHandle.ents[t] = null;
                            }
                        }
                    }
                }
            }
        }
        // The exit goes on the digger's final cell. digMap runs here with override off, and the
        // explicit writes that follow set the floor, ceiling, tile and thing regardless of its
        // result.
        digMap(digX, digZ);
        gameHandle.map[digX][digZ][1] = editFloor;
        gameHandle.map[digX][digZ][2] = editCeil;
        gameHandle.map[digX][digZ][3] = 255 - gameHandle.map[digX][digZ][2];
        gameHandle.map[digX][digZ][0] = Tiles.TRAPDOOR;
        gameHandle.map[digX][digZ][4] = Things.DUNGEON_END;

        // Counts the pickups left after cleanup; items was zeroed at the start.
        for (int x = 0; x < gameHandle.mapWidth; x++) {
            for (int z = 0; z < gameHandle.mapDepth; z++) {
                switch (gameHandle.map[x][z][4]) {
                    case Things.SWORD:
                    case Things.BOOK:
                    case Things.WAND:
                    case Things.KEY:
                    case Things.POTION:
                    case Things.MANA:
                        gameHandle.items++;
                        break;
                }
            }
        }
        // The enemy count is rebuilt from the surviving entities, replacing the increments made by
        // addEnt, because pruning may have removed some.
        gameHandle.enemies = 0;
        for (int e = 0; e < gameHandle.lastEnt; e++) {
            final Entity ent = gameHandle.ents[e];
            if (ent != null) {
                gameHandle.enemies++;
            }
        }
    }

    /**
     * Spawns one enemy at the centre of tile (x, z), standing on that tile's floor: world x is
     * x*tileSize+halfTileSize and height is floor*tileHeight. Cells within 5 of the map edge are
     * skipped. The roster depends on the player's level number: level 0 spawns nothing, and level
     * n from 1 to 6 draws nextInt(n+1) with bat on 0 and one more type per level. For example,
     * level 3 draws 0 to 3 for bat, zombie, eye or golem.
     */
    private void addEnt(final int x, final int z, final boolean bossRoom) {
        if (x >= 5 && x < gameHandle.mapWidth - 5 && z >= 5 && z < gameHandle.mapDepth - 5) {
            switch (gameHandle.player.levelNumber) {
                case 0:
                    break;
                case 1:
                    switch (Maths.getInstance().rnd.nextInt(2)) {
                        case 1:
                            gameHandle.addEnt(Entity.ZOMBIE, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        default:
                            gameHandle.addEnt(Entity.BAT, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                    }
                    break;
                case 2:
                    switch (Maths.getInstance().rnd.nextInt(3)) {
                        case 1:
                            gameHandle.addEnt(Entity.ZOMBIE, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        case 2:
                            gameHandle.addEnt(Entity.GOLEM, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        default:
                            gameHandle.addEnt(Entity.BAT, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                    }
                    break;
                case 3:
                    switch (Maths.getInstance().rnd.nextInt(4)) {
                        case 1:
                            gameHandle.addEnt(Entity.ZOMBIE, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        case 2:
                            gameHandle.addEnt(Entity.EYE, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        case 3:
                            gameHandle.addEnt(Entity.GOLEM, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        default:
                            gameHandle.addEnt(Entity.BAT, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                    }
                    break;
                case 4:
                    switch (Maths.getInstance().rnd.nextInt(5)) {
                        case 1:
                            gameHandle.addEnt(Entity.ZOMBIE, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        case 2:
                            gameHandle.addEnt(Entity.EYE, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        case 3:
                            gameHandle.addEnt(Entity.GOLEM, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        case 4:
                            gameHandle.addEnt(Entity.GHOST, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        default:
                            gameHandle.addEnt(Entity.BAT, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                    }
                    break;
                case 5:
                    switch (Maths.getInstance().rnd.nextInt(6)) {
                        case 1:
                            gameHandle.addEnt(Entity.ZOMBIE, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        case 2:
                            gameHandle.addEnt(Entity.EYE, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        case 3:
                            gameHandle.addEnt(Entity.GOLEM, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        case 4:
                            gameHandle.addEnt(Entity.GHOST, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        case 5:
                            gameHandle.addEnt(Entity.SKELETON, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        default:
                            gameHandle.addEnt(Entity.BAT, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                    }
                    break;
                case 6:
                    switch (Maths.getInstance().rnd.nextInt(7)) {
                        case 1:
                            gameHandle.addEnt(Entity.ZOMBIE, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        case 2:
                            gameHandle.addEnt(Entity.EYE, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        case 3:
                            gameHandle.addEnt(Entity.GOLEM, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        case 4:
                            gameHandle.addEnt(Entity.GHOST, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        case 5:
                            gameHandle.addEnt(Entity.SKELETON, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        case 6:
                            gameHandle.addEnt(Entity.MAW, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        default:
                            gameHandle.addEnt(Entity.BAT, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                    }
                    break;
                // Any other level number draws 0 to 7. A draw of 4 spawns a snake only in a
                // boss-room call and otherwise spawns nothing, so such calls give no enemy one
                // time in eight.
                default:
                    switch (Maths.getInstance().rnd.nextInt(8)) {
                        case 1:
                            gameHandle.addEnt(Entity.ZOMBIE, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        case 2:
                            gameHandle.addEnt(Entity.EYE, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        case 3:
                            gameHandle.addEnt(Entity.GOLEM, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        case 4:
                            if (bossRoom) {
                                gameHandle.addEnt(Entity.SNAKE, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                                gameHandle.enemies++;
                            }
                            break;
                        case 5:
                            gameHandle.addEnt(Entity.GHOST, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        case 6:
                            gameHandle.addEnt(Entity.SKELETON, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        case 7:
                            gameHandle.addEnt(Entity.MAW, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                        default:
                            gameHandle.addEnt(Entity.BAT, x * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[x][z][1] * gameHandle.tileHeight, z * gameHandle.tileSize + gameHandle.halfTileSize);
                            gameHandle.enemies++;
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Accepts a move when the cells one and two steps ahead have the same scratch state, both
     * undug or both dug. For example, dug at x+1 and undug at x+2 rejects +x. A move whose
     * two-ahead cell would land on the border or beyond is rejected. Direction 4 is always
     * accepted, and 5 or any other value uses the -z test.
     */
    private boolean checkDir(final int x, final int z, final int dir) {
        switch (dir) {
            case 1:
                if (x + 2 < gameHandle.mapWidth - 1) {
                    if (tempMap[x + 2][z] == tempMap[x + 1][z]) {
                        return true;
                    }
                }
                break;
            case 2:
                if (z + 2 < gameHandle.mapDepth - 1) {
                    if (tempMap[x][z + 2] == tempMap[x][z + 1]) {
                        return true;
                    }
                }
                break;
            case 3:
                if (x - 2 > 0) {
                    if (tempMap[x - 2][z] == tempMap[x - 1][z]) {
                        return true;
                    }
                }
                break;
            case 4:
                return true;
            default:
                if (z - 2 > 0) {
                    return tempMap[x][z - 2] == tempMap[x][z - 1];
                }
                break;
        }
        return false;
    }

    /**
     * Puts a thing in slot 4, replacing whatever was there, but only at least 5 cells in from
     * every edge; calls outside that band do nothing.
     */
    private void addThing(final int x, final int z, final int thing) {
        if (x >= 5 && x < gameHandle.mapWidth - 5 && z >= 5 && z < gameHandle.mapDepth - 5) {
            gameHandle.map[x][z][4] = thing;
        }
    }

    /**
     * Writes the current edit tile and floor into a cell when it is still undug or override is
     * set, sets the ceiling by tile group, and marks the cell dug. Stone, water and lava get
     * editCeil plus -2 to 2 (133 to 137 for 135) and may get stalagmites or stalactites. The other
     * tiles in the ceiling-159 group get 159, some with their own decorations, and any other tile
     * gets editCeil.
     */
    private void digMap(final int x, final int z) {
        if (x >= 0 && x < gameHandle.mapWidth) {
            if (z >= 0 && z < gameHandle.mapDepth) {
                if ((!override && tempMap[x][z]) || override) {
                    gameHandle.map[x][z][0] = editTile;
                    gameHandle.map[x][z][1] = editFloor;
                    switch (editTile) {
                        case Tiles.STONE:
                        case Tiles.WATER:
                        case Tiles.LAVA:
                            gameHandle.map[x][z][2] = editCeil + Maths.getInstance().rnd.nextInt(5) - 2;
                            if (Maths.getInstance().rnd.nextInt(25) == 0) {
                                addThing(x, z, Things.STALAGMITE);
                            }
                            if (Maths.getInstance().rnd.nextInt(25) == 0) {
                                addThing(x, z, Things.STALAGTITE);
                            }
                            break;
                        case Tiles.OSTONE:
                            if (Maths.getInstance().rnd.nextInt(25) == 0) {
                                addThing(x, z, Things.STALAGMITE);
                            }
                            gameHandle.map[x][z][2] = 159;
                            break;
                        case Tiles.OWATER:
                        case Tiles.OLAVA:
                            gameHandle.map[x][z][2] = 159;
                            break;
                        case Tiles.HEDGE:
                        case Tiles.MUD:
                            if (Maths.getInstance().rnd.nextInt(25) == 0) {
                                addThing(x, z, Things.ROUGH);
                            }
                            if (Maths.getInstance().rnd.nextInt(25) == 0) {
                                addThing(x, z, Things.CREEPER);
                            }
                            gameHandle.map[x][z][2] = 159;
                            break;
                        default:
                            gameHandle.map[x][z][2] = editCeil;
                            break;
                    }
                    // Slot 3 mirrors the ceiling as 255 minus it; for example, a ceiling of 135
                    // gives 120.
                    gameHandle.map[x][z][3] = 255 - gameHandle.map[x][z][2];
                    // Marked dug even when override forced the write.
                    tempMap[x][z] = false;
                }
            }
        }
    }

    private final Game gameHandle;
    /**
     * Scratch grid for one genMap call; a cell is true while it is undug.
     */
    private boolean[][] tempMap;
    /**
     * Floor, ceiling and tile that the next digMap call writes; genMap and the room code change
     * them between calls.
     */
    private int editFloor;
    private int editCeil;
    private int editTile;
    private int editLength;
    private int editThing;
    private int editEnt;
    /**
     * When true, digMap also writes cells that are already dug; it is set only while carving room
     * interiors.
     */
    private boolean override;
}
