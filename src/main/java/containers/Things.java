/*
 * Holds two lookup tables that pair a colour value with a numeric ID for objects placed on maps,
 * plus static int constants naming the IDs of the things table. One shared instance is created
 * lazily by getInstance, and callers read the public ents and things arrays through it; the
 * constants are static and need no instance. The ents IDs 0 to 11 overlap numerically with things
 * IDs, so an ID only has meaning together with the table it came from. In both arrays an entry's
 * position and its ID can differ, so lookups must match on the Pair values, not on the index.
 */
package containers;

/**
 * @description Stores the RGB and ID of all things to read the maps against.
 */
public class Things {

    /**
     * Shared instance, null until the first getInstance call creates it; from then on the same
     * object is returned for the rest of the run.
     */
    private static Things instance = null;
    
    /**
     * Private so that getInstance is the only way to obtain an object, which keeps every caller
     * reading the same arrays.
     */
    private Things() {};
    
    /**
     * Creates the instance on the first call and returns that same object on each later call.
     */
    public static Things getInstance() {
        if (instance == null) {
            instance = new Things();
        }
        
        return instance;
    }
    
    //TODO Change to Map<Integer, Pair>
    public Pair[] ents = {
        new Pair(-65536, 0),
        new Pair(-16744448, 1),
        new Pair(-16776961, 2),
        new Pair(-16777088, 3),
        new Pair(-4145152, 4),
        new Pair(-13619152, 5),
        new Pair(-1118482, 6),
        new Pair(-1179648, 7),
        new Pair(-15728640, 8),
        new Pair(-16736096, 9),
        new Pair(-8323073, 10),
        new Pair(-16740608, 11),
        new Pair(-16776960, 100),
        new Pair(-16776704, 101),
        new Pair(-16776448, 102),
        new Pair(-16776192, 103),
        new Pair(-16775936, 104),
        new Pair(-16775680, 105),
        new Pair(-16775424, 106),
        new Pair(-16775168, 107),
        new Pair(-16774912, 108),
        new Pair(-16773120, 109),
        new Pair(-16772864, 110),
        new Pair(-16772608, 111),
        new Pair(-16772352, 112),
        new Pair(-16772096, 113),
        new Pair(-16771840, 114),
        new Pair(-16771584, 115),
        new Pair(-16771328, 116),
        new Pair(-16771072, 118),//! swapped around
        new Pair(-16770816, 117),//! swapped around
        new Pair(-16769024, 119),
        new Pair(-16768768, 120),
        new Pair(-16768512, 121),
        new Pair(-16768256, 122)
    };
    
    /**
     * Colour-to-ID table for things, with the colour key as the first Pair argument and the ID as
     * the second. Indices 0 to 67 hold IDs equal to their position, but the entries after that
     * jump to 301, so torch (301) sits at index 68 and the continue portal (318) at index 85. In
     * ents, by contrast, index and ID agree only up to 11, and ID 100 sits at index 12. Both
     * arrays are public and not final, so any holder of the instance can replace or edit them.
     */
    public Pair[] things = {
        new Pair(0, 0), //nothing
        new Pair(-8355776, 1), //statue
        new Pair(-8388608, 2), //door
        new Pair(-8384512, 3), //open door
        new Pair(-8372224, 4), //locked
        new Pair(-8376320, 5), //open locked
        new Pair(-8372160, 6), //support
        new Pair(-4144960, 7), //pillar
        new Pair(-128, 8), //armour
        new Pair(-16760832, 9), //slimeDoor
        new Pair(-16744320, 10), //grave
        new Pair(-12566464, 11), //gate
        new Pair(-10461088, 12), //wall
        new Pair(-65281, 13), //books
        new Pair(-16728064, 14), //grass
        new Pair(-2236963, 15), //bones
        new Pair(-8359936, 16), //goblet
        new Pair(-8364032, 17), //candle
        new Pair(-15724528, 18), //stalagmite
        new Pair(-14671840, 19), //stalagtite
        new Pair(-16384, 20), //chandelier
        new Pair(-16756736, 21), //pine tree
        new Pair(-16752640, 22), //pine tree 2
        new Pair(-13631488, 23), //sign
        new Pair(-8355712, 24), //sword
        new Pair(-1, 25), //book
        new Pair(-65344, 26), //wand
        new Pair(-8355840, 27), //key
        new Pair(-16711936, 28), //potion
        new Pair(-16744193, 29), //mana
        new Pair(-16732160, 30), //rough
        new Pair(-16736256, 31), //creeper
        new Pair(-16723968, 32), //blood
        new Pair(-16719872, 33), //goo
        new Pair(-16711681, 34), //!RINA
        new Pair(-16716033, 35), //stall
        new Pair(-16711698, 36), //portal
        new Pair(-9437072, 37), //end of dungeon
        new Pair(-16740352, 38), //secret
        new Pair(-8388480, 39), //game wall
        new Pair(-7340032, 40),//! Mechanical Off
        new Pair(-6291456, 41),//! Mechanical on
        new Pair(-9437184, 42),//! Pow plate
        new Pair(-5242880, 43),//! UNPOWERED
        new Pair(-4194304, 44),//! POWERED
        
        new Pair(-16777168, 45),//! SQUASHER_DOWN
        new Pair(-16777200, 46),//! LIFT_DOWN
        new Pair(-16777184, 47),//! LIFT_UP
        new Pair(-16769008, 48),//! STAY_DOWN
        new Pair(-16768992, 49),//! STAY_UP
        new Pair(-2097152, 50),//! POW_DOWN
        new Pair(-1048576, 51),//! POW_UP
        
        new Pair(-16764912, 52),//! POW_STAY_DOWN
        new Pair(-16764896, 53),//! POW_STAY_UP
        new Pair(-16773104, 54),//! MOVING_DOWN
        new Pair(-16773088, 55),//! MOVING_UP
        
        new Pair(-16768976, 56),//! STAYING_DOWN
        new Pair(-16768960, 57),//! STAYING_UP
        
        new Pair(-16777152, 58),//! Squasher up
        new Pair(-16716288, 59),//! Jump pad
        new Pair(-16720640, 60),//! Arrow trap
        new Pair(-16720385, 61),//! Man
        new Pair(-16724737, 62),//! Cauldron
        new Pair(-20480, 63),//! Standing Torch
        new Pair(-16748544, 64),//! Hedge
        new Pair(-15716352, 65),//! Branch
        new Pair(-3355444, 66),//! Auto save
        new Pair(-16777012, 67),//! (Healing)
        
        new Pair(-32768, 301), //torch
        new Pair(-16776958, 302), //Story Sign
        new Pair(-16776957, 303), //Dungeon sign
        
        new Pair(-16776956, 304), //Options sign
        new Pair(-16776955, 305), //Help sign
        new Pair(-16776954, 306), //GOTK sign
        
        new Pair(-16776953, 307), //Story EASY
        new Pair(-16776952, 308), //Story NORMAL
        new Pair(-16776951, 309), //Story HARD
        
        new Pair(-16776944, 310), //Dungeon EASY
        new Pair(-16776943, 311), //Dungeon NORMAL
        new Pair(-16776942, 312), //Dungeon HARD
        
        new Pair(-16776941, 313), //WARN_EASY
        new Pair(-16776940, 314), //WARN_NORMAL
        new Pair(-16776939, 315), //WARN_HARD
        
        new Pair(-16776938, 316), //WELL_OF_WISHES
        new Pair(-16776937, 317), //DEAD_TORCH
        new Pair(-16776936, 318), //!Portal to continue from death
    };
    
    /**
     * Each value equals the second Pair argument of the things entry with the matching comment, so
     * renumbering an entry in the array needs the same change here or lookups by constant stop
     * finding it.
     */
    public static final int NOTHING = 0;
    public static final int STATUE = 1;
    public static final int DOOR = 2;
    public static final int ODOOR = 3;
    public static final int LOCKED = 4;
    public static final int OLOCKED = 5;
    public static final int SUPPORT = 6;
    
    /**
     * IDs continue without gaps from 0 up to 67, one constant per things entry in array order.
     */
    public static final int PILLAR = 7;
    public static final int ARMOUR = 8;
    public static final int SLIME = 9;
    public static final int GRAVE = 10;
    public static final int GATE = 11;
    public static final int WALL = 12;
    public static final int BOOKS = 13;
    public static final int GRASS = 14;

    public static final int BONES = 15;
    public static final int GOBLET = 16;
    public static final int CANDLE = 17;
    public static final int STALAGMITE = 18;
    public static final int STALAGTITE = 19;
    public static final int CHANDELIER = 20;
    public static final int TREE1 = 21;
    public static final int TREE2 = 22;

    public static final int SIGN = 23;
    
    public static final int SWORD = 24;
    public static final int BOOK = 25;
    public static final int WAND = 26;
    
    public static final int KEY = 27;
    public static final int POTION = 28;
    public static final int MANA = 29;
    public static final int ROUGH = 30;
    public static final int CREEPER = 31;
    
    public static final int BLOOD = 32;
    public static final int GOO = 33;
    public static final int RINA = 34;
    public static final int STALL = 35;
    public static final int PORTAL = 36;
    
    /**
     * DUNGEON_END (37) matches the things entry commented as end of dungeon.
     */
    public static final int DUNGEON_END = 37;
    
    public static final int SECRET = 38;
    public static final int GAMEWALL = 39;
    
    /**
     * OFF and ON differ by one, as do UNPOWERED and POWERED further down, with the inactive state
     * always the lower value.
     */
    public static final int OFF = 40;
    public static final int ON = 41;
    
    public static final int POW_PLATE = 42;
    
    public static final int UNPOWERED = 43;
    public static final int POWERED = 44;

    /**
     * From 46 to 57 the states come in down/up pairs, with down the even value and up one higher,
     * for example LIFT_DOWN 46 and LIFT_UP 47. SQUASHER_DOWN (45) and SQUASHER_UP (58) are the
     * exception, thirteen apart.
     */
    public static final int SQUASHER_DOWN = 45;
    public static final int LIFT_DOWN = 46;
    public static final int LIFT_UP = 47;
    public static final int STAY_DOWN = 48;
    public static final int STAY_UP = 49;
    public static final int POW_DOWN = 50;
    public static final int POW_UP = 51;
    public static final int POW_STAY_DOWN = 52;
    public static final int POW_STAY_UP = 53;
    public static final int MOVING_DOWN = 54;
    public static final int MOVING_UP = 55;
    public static final int STAYING_DOWN = 56;
    public static final int STAYING_UP = 57;
    
    /**
     * Defined after the moving and staying states, so the squasher's two states are not adjacent.
     */
    public static final int SQUASHER_UP = 58;
    
    public static final int JUMP_PAD = 59;
    
    public static final int ARROW_TRAP = 60;
    
    public static final int MAN = 61;
    
    public static final int CAULDRON = 62;
    
    public static final int STANDING_TORCH = 63;
    
    public static final int HEDGE = 64;
    
    public static final int BRANCH = 65;
    /**
     * HEALING (67) is the last ID of the first group; the next constant jumps to 301.
     */
    public static final int AUTOSAVE = 66;
    public static final int HEALING = 67;
    
    /**
     * IDs 68 to 300 are unused, so these IDs cannot serve as indices into the things array, which
     * holds 86 entries.
     */
    public static final int TORCH = 301;
    
    /**
     * Sign IDs 302 to 306 are consecutive, in the same order as their things entries.
     */
    public static final int STORY_SIGN = 302;
    public static final int DUNGEON_SIGN = 303;
    
    public static final int OPTIONS_SIGN = 304;
    public static final int HELP_SIGN = 305;
    public static final int GOTK_SIGN = 306;
    
    /**
     * Portals 307 to 312 run story first and then dungeon, each in easy, normal, hard order, so
     * within a group each difficulty is one above the last.
     */
    public static final int EASY_STORY_PORTAL = 307;
    public static final int NORMAL_STORY_PORTAL = 308;
    public static final int HARD_STORY_PORTAL = 309;
    public static final int EASY_DUNGEON_PORTAL = 310;
    public static final int NORMAL_DUNGEON_PORTAL = 311;
    public static final int HARD_DUNGEON_PORTAL = 312;
    
    /**
     * The warnings keep the same easy, normal, hard order; WARN_EASY is 6 above EASY_STORY_PORTAL
     * and 3 above EASY_DUNGEON_PORTAL.
     */
    public static final int WARN_EASY = 313;
    public static final int WARN_NORMAL = 314;
    public static final int WARN_HARD = 315;
    
    public static final int WELL_OF_WISHES = 316;
    public static final int DEAD_TORCH = 317;
    
    /**
     * CONTINUE_PORTAL (318) is the highest ID and matches the last things entry.
     */
    public static final int CONTINUE_PORTAL = 318;
}
