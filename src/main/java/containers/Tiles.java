/*
 * Holds the colour-to-ID table for a map's tiles, together with static constants naming the IDs
 * from 0 to 33. As with the things table, one lazily created instance owns the public pairs array,
 * while the constants need no instance.
 */
package containers;

/**
 * @description Maps RGB values to tile IDs.
 */
public class Tiles {

    /**
     * Null until the first getInstance call; after that it always refers to the same object.
     */
    private static Tiles instance = null;
    
    private Tiles() {};
    
    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static Tiles getInstance() {
        if (instance == null) {
            instance = new Tiles();
        }
        
        return instance;
    }

    /**
     * Each entry pairs a colour key with a tile ID. IDs equal their index except at indices 25 to
     * 27, which hold 26, 27 and 25, so dopefish (25) is found at index 27; indexing the array by
     * tile ID would return the wrong tile there.
     */
    public Pair[] pairs = {
        
        //level array 
        //bitmap value, array element
        
        new Pair(0, 0), //empty
        new Pair(-8355712, 1), //bricks
        new Pair(-8372224, 2), //WOOD
        new Pair(-12566464, 3), //stone
        new Pair(-11513776, 4), //OSTONE
        new Pair(-16744193, 5), //water
        new Pair(-15695617, 6), //OWATER
        new Pair(-32768, 7), //lava
        new Pair(-32752, 8), //OLAVA
        new Pair(-8388608, 9), //red carpet
        new Pair(-16744448, 10), //green carpet
        new Pair(-16777088, 11), //blue carpet
        new Pair(-16711936, 12), //slime
        new Pair(-8388480, 13), //painting
        new Pair(-6291296, 14), //painting2
        new Pair(-7339888, 15), //standard
        new Pair(-65281, 16), //books
        new Pair(-16728064, 17), //hedge
        new Pair(-4194304, 18), //mud
        new Pair(-4144960, 19), //mechanical
        new Pair(-6250336, 20), //mech_door
        new Pair(-4194112, 21), //purple brix
        new Pair(-16776961, 22), //next level
        new Pair(-16777024, 23), //prev level
        new Pair(-16711681, 24), //outdoors
        new Pair(-9437072, 26), //trapdoor   //! SWAPPED
        new Pair(-13619152, 27), //drain
        new Pair(-15584170, 25), //dopefish
        new Pair(-14671840, 28), //no floor
        new Pair(-65536, 29), //red brix
        new Pair(-16777040, 30), //blue brix
        new Pair(-5242880, 31), //death rock
        new Pair(-16732160, 32), //grass
        new Pair(-8323073, 33) //ice
    };
    
    /**
     * Each constant equals the ID in the pairs entry with the matching comment, and every ID from
     * 0 to 33 appears exactly once.
     */
    public static final int NOTHING = 0;
    public static final int BRICK = 1;
    public static final int WOOD = 2;
    public static final int STONE = 3;
    public static final int OSTONE = 4;
    public static final int WATER = 5;
    public static final int OWATER = 6;
    public static final int LAVA = 7;
    public static final int OLAVA = 8;
    public static final int RED_CARPET = 9;
    public static final int GREEN_CARPET = 10;
    public static final int BLUE_CARPET = 11;
    public static final int SLIME = 12;
    public static final int PAINTING = 13;
    public static final int PAINTING2 = 14;
    public static final int STANDARD = 15;
    public static final int BOOKS = 16;
    public static final int HEDGE = 17;
    public static final int MUD = 18;
    public static final int MECHANICAL = 19;
    public static final int MECH_DOOR = 20;
    public static final int PURPLE_BRICK = 21;
    public static final int NEXT_LEVEL = 22;
    public static final int PREV_LEVEL = 23;
    public static final int OUTDOORS = 24;
    /**
     * DOPEFISH keeps ID 25 even though its pairs entry comes after trapdoor and drain.
     */
    public static final int DOPEFISH = 25;
    public static final int TRAPDOOR = 26;
    public static final int DRAIN = 27;
    public static final int NO_FLOOR = 28;
    public static final int RED_BRICK = 29;
    public static final int BLUE_BRICK = 30;
    public static final int DEATH_ROCK = 31;
    public static final int GRASS = 32;
    public static final int ICE = 33;
    
}
