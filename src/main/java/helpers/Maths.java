/*
 * Shared helper holding radian angle constants, a random source and small numeric routines:
 * clamping, wrapping angles into 0-360, a direction-agnostic range check, channel extraction from
 * packed ARGB ints and forgiving integer parsing. One lazily created instance is reached through
 * getInstance, and its public mutable fields are seen by every caller.
 */
package helpers;

import java.nio.ByteBuffer;
import java.util.Random;

public class Maths {
  private static Maths instance;

  private Maths() {
  }

  public static Maths getInstance() {
    if (instance == null) {
      instance = new Maths();
    }
    return instance;
  }

  public int stripLength;
  public float radValf = (float) Math.PI / 180;
  public float ang45 = (float) Math.PI / 4;
  public float ang90 = (float) Math.PI / 2;

  public float ang135 = (float) Math.PI * 3 / 4;
  public float ang180 = (float) Math.PI;
  public float ang225 = (float) Math.PI * 5 / 4;
  public float ang270 = (float) Math.PI * 3 / 2;
  public float ang315 = (float) Math.PI * 7 / 4;

  public double radVald = Math.PI / 180;
  public Random rnd = new Random();
  public ByteBuffer bb;

  public double atanfull(double x, double y) {
    // returns angle in degrees relative to positive y , increasing clockwise
    double ret = 0;
    // x=1, y=1 gives 90-45=45; x=-1, y=1 gives 90+45=135, then 180 is added for 315; x=0 gives 0
    // when y>=0 and 180 when y<0.
    if (x != 0)
      ret = 90 - Math.atan(y / x) / radVald;
    else if (y < 0)
      ret = 180;
    if (x < 0)
      ret += 180;

    return ret;
  }

  public int lim(int no, int limit) {
    if (no > limit) {
      no = limit;
    }
    return no;
  }

  /**
   * Acts as a lower bound, returning the larger of no and limit; lim is the matching upper bound.
   */
  public int ilim(int no, int limit) {
    if (no > limit) {
      return no;
    } else {
      return limit;
    }
  }

  public int limitColour(int no) {
    // used for int rgb colour ; limited to 0-255
    if (no > 255) {
      no = 255;
    }
    if (no < 0) {
      no = 0;
    }
    return no;
  }

  public int wrapValue(int value) {
    // Strict comparisons leave 360 itself unchanged, so results fall in 0 to 360 inclusive; -360
    // becomes 0.
    while (value > 360) {
      value -= 360;
    }
    while (value < 0) {
      value += 360;
    }
    return value;
  }

  public float wrapValue(float value) {
    while (value > 360) {
      value -= 360;
    }
    while (value < 0) {
      value += 360;
    }
    return value;
  }

  public double wrapValue(double value) {
    while (value > 360) {
      value -= 360;
    }
    while (value < 0) {
      value += 360;
    }
    return value;
  }

  public boolean test(double val1, double val2, double test) {
    // will test if test value lies between val1,val2 inclusive assuming
    // decreasing/increasing range....
    if (val1 < val2) {
      if ((test >= val1) && (test <= val2)) {
        return true;
      }
    }
    if (val1 > val2) {
      if ((test <= val1) && (test >= val2)) {
        return true;
      }
    }
    // Reached only when test lay outside the range; equal integer parts accept any test, so 10.2,
    // 10.8 with test 50 returns true.
    if ((int) val1 == (int) val2) {
      return true;// allow it
    }

    return false;
  }

  public int getRed(int col) {
    return ((col & 0xffffff) >> 16);
  }

  public int getGreen(int col) {
    return ((col & 0xffff) >> 8);
  }

  public int getBlue(int col) {
    return (col & 0xff);
  }

  public int getAlpha(int col) {
    // The unsigned shift keeps alpha within 0 to 255 even when the top bit makes col negative.
    return ((col & 0xff000000) >>> 24);
  }

  public int parseInt(String str) {
    try {

      if (str == null) {
        return 0;
      }
      if (str.length() == 0) {
        return 0;
      }
      if (str.equals("")) {
        return 0;
      }
      if (str.equals(" ")) {
        return 0;
      }
      return Integer.parseInt(str);
    } catch (Exception e) {
      System.err.println("Invalid number");
      return 0;
    }
  }

}
