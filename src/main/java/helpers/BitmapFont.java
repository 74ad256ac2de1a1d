/*
 * Draws text from a glyph texture by mapping each character to a prebuilt Letter and placing the
 * glyphs at a fixed 8-pixel advance. getInstance returns one shared object, and init must run
 * before any draw call because it stores the texture id and fills the glyph tables. The core
 * drawString overloads do all the character mapping, and every other overload only works out a
 * starting position or a colour before delegating to them. Centred and right-aligned variants
 * shift the start from the string length, and outlined variants draw four black copies offset by 2
 * pixels before the coloured text. A second family of overloads takes a texture id on each call
 * instead of the stored one.
 */
package helpers;

import org.lwjgl.opengl.GL11;

public class BitmapFont {

	/**
	 * Created lazily on the first getInstance call and reused after that.
	 */
	private static BitmapFont instance = null;

	/**
	 * SPACING is the horizontal advance per character, and HALF_SPACING is the vertical centring
	 * shift and the left shift for the single arrow glyphs.
	 */
	public static final int SPACING = 8;
	public static final int HALF_SPACING = 4;

	/**
	 * Set by init and bound by every overload that takes no textureID.
	 */
	private int texture;

	/**
	 * Glyph tables indexed by offset from 'A', 'a', '0' and a fixed punctuation order, all filled
	 * by init.
	 */
	private Letter[] upperCase;
	private Letter[] lowerCase;
	private Letter[] numbers;
	private Letter[] punc;    

	private BitmapFont() {

	}

	public static BitmapFont getInstance() {

		if(instance == null) {
			instance = new BitmapFont();
		}
		return instance;
	}

	/**
	 * Entries 0 to 24 of the letter tables are built with their own index and rows 0 and 1, and
	 * entry 25 of each takes values from row 2 instead.
	 */
	public void init(int textureID) {

		texture = textureID;

		upperCase = new Letter[26];
		lowerCase = new Letter[26];
		numbers = new Letter[10];
		punc = new Letter[26];

		for(int i=0; i<25; i++) {
			upperCase[i] = new Letter(i,0);
		}
		// 'Z' (index 25) is built from (23, 2) rather than (25, 0).
		upperCase[25] = new Letter(23,2);

		for(int i=0; i<25; i++) {
			lowerCase[i] = new Letter(i,1);
		}
		lowerCase[25] = new Letter(24,2);

		// Digits use row 2 at indices 0 to 9, the same row that 'Z' and 'z' draw from at 23 and
		// 24.
		for(int i=0; i<10; i++) {
			numbers[i] = new Letter(i,2);
		}

		// Only punctuation indices 0 to 24 are filled, and drawString reads at most index 22.
		for(int i=0; i<25; i++) {
			punc[i] = new Letter(i,3);
		}
	}

	/**
	 * glLoadIdentity resets the current matrix, so x and y are taken without any earlier
	 * transform. An exact "<UP>", "<DOWN>", "<LEFT>" or "<RIGHT>" draws one glyph, punc[14] to
	 * punc[17], shifted left by HALF_SPACING. Any other string draws character c at x + c*8, so
	 * "Hi" at x=100 puts upperCase[7] at 100 and lowerCase[8] at 108.
	 */
	public void drawString(String string, int x, int y, float r, float g, float b, float a) {

		GL11.glLoadIdentity();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL11.glColor4f(r, g, b, a);

		if(string.length() > 0) {
			if(string.equals("<UP>")) {
				punc[14].draw(x-HALF_SPACING, y);
			}else if(string.equals("<DOWN>")) {
				punc[15].draw(x-HALF_SPACING, y);
			}else if(string.equals("<LEFT>")) {
				punc[16].draw(x-HALF_SPACING, y);
			}else if(string.equals("<RIGHT>")) {
				punc[17].draw(x-HALF_SPACING, y);
			}else {
				for(int c=0; c<string.length(); c++) {
					int ascii = (int)string.charAt(c);
					// Code ranges 65 to 90, 97 to 122 and 48 to 57 are A-Z, a-z and 0-9, and
					// subtracting the first code of each range gives the table index.
					if(ascii > 64 && ascii < 91) {
						upperCase[ascii-65].draw(x+c*SPACING, y);
					}else if(ascii > 96 && ascii < 123) {
						lowerCase[ascii-97].draw(x+c*SPACING, y);
					}else if(ascii > 47 && ascii < 58) {
						numbers[ascii-48].draw(x+c*SPACING, y);
					}else if(ascii == 32) {
						punc[0].draw(x+c*SPACING, y);
					}else if(ascii == 46) {
						punc[1].draw(x+c*SPACING, y);
					}else if(ascii == 44) {
						punc[2].draw(x+c*SPACING, y);
					}else if(ascii == 33) {
						punc[3].draw(x+c*SPACING, y);
					}else if(ascii == 63) {
						punc[4].draw(x+c*SPACING, y);
					}else if(ascii == 34) {
						punc[5].draw(x+c*SPACING, y);
					}else if(ascii == 40) {
						punc[6].draw(x+c*SPACING, y);
					}else if(ascii == 41) {
						punc[7].draw(x+c*SPACING, y);
					}else if(ascii == 58) {
						punc[8].draw(x+c*SPACING, y);
					}else if(ascii == 59) {
						punc[9].draw(x+c*SPACING, y);
					}else if(ascii == 39) {
						punc[10].draw(x+c*SPACING, y);
					}else if(ascii == 45) {
						punc[11].draw(x+c*SPACING, y);
					}else if(ascii == 36) {
						punc[12].draw(x+c*SPACING, y);
					}else if(ascii == 37) {
						punc[13].draw(x+c*SPACING, y);
					}else if(ascii == 47) {
						punc[18].draw(x+c*SPACING, y);
					}else if(ascii == 42) {
						punc[19].draw(x+c*SPACING, y);
					}else if(ascii == 43) {
						punc[20].draw(x+c*SPACING, y);
					}else if(ascii == 124) {
						punc[21].draw(x+c*SPACING, y);
					}else if(ascii == 35) {
						punc[22].draw(x+c*SPACING, y);
					}else {
						punc[11].draw(x+c*SPACING, y);
					}
				}
			}
		}
		// Resets the GL colour to opaque white so later drawing is not tinted by this call's
		// colour.
		GL11.glColor4f(1, 1, 1, 1);
	}    

	/**
	 * Draws in opaque white.
	 */
	public void drawString(String string, int x, int y) {
		drawString(string, x, y, 1, 1, 1, 1);
	}

	/**
	 * Shifts left by half the text width and up by HALF_SPACING. For example "Hello" at (200, 100)
	 * starts at (180, 96), since 5*8/2 = 20.
	 */
	public void drawCenteredString(String string, int x, int y, float r, float g, float b, float a) {
		drawString(string, x-(string.length()*SPACING/2), y-HALF_SPACING, r, g, b, a);
	}

	public void drawCenteredString(String string, int x, int y) {
		drawString(string, x-(string.length()*SPACING/2), y-HALF_SPACING);
	}

	/**
	 * Subtracts one more character width than the text holds, so "abc" at x=300 starts at 300 -
	 * 4*8 = 268 and its last glyph sits at 284.
	 */
	public void drawRightString(String string, int x, int y, float r, float g, float b, float a) {
		drawString(string, x-((string.length()+1)*SPACING), y, r, g, b, a);
	}

	public void drawRightString(String string, int x, int y) {
		drawString(string, x-((string.length()+1)*SPACING), y);
	}

	/**
	 * Draws four opaque black copies 2 pixels left, right, up and down, then the coloured text
	 * last so it lies on top of them.
	 */
	public void drawOutlinedString(String string, int x, int y, float r, float g, float b, float a) {
		drawString(string, x-2, y, 0, 0, 0, 1);
		drawString(string, x+2, y, 0, 0, 0, 1);
		drawString(string, x, y-2, 0, 0, 0, 1);
		drawString(string, x, y+2, 0, 0, 0, 1);
		drawString(string, x, y, r, g, b, a);
	}

	public void drawOutlinedString(String string, int x, int y) {
		drawString(string, x-2, y, 0, 0, 0, 1);
		drawString(string, x+2, y, 0, 0, 0, 1);
		drawString(string, x, y-2, 0, 0, 0, 1);
		drawString(string, x, y+2, 0, 0, 0, 1);
		drawString(string, x, y, 1, 1, 1, 1);
	}

	/**
	 * Unlike drawOutlinedString, the black outline here uses the caller's alpha a, so it fades
	 * together with the text.
	 */
	public void drawOutlinedCenteredString(String string, int x, int y, float r, float g, float b, float a) {
		drawString(string, x-(string.length()*SPACING/2)-2, y-HALF_SPACING, 0, 0, 0, a);
		drawString(string, x-(string.length()*SPACING/2)+2, y-HALF_SPACING, 0, 0, 0, a);
		drawString(string, x-(string.length()*SPACING/2), (y-HALF_SPACING)-2, 0, 0, 0, a);
		drawString(string, x-(string.length()*SPACING/2), (y-HALF_SPACING)+2, 0, 0, 0, a);
		drawString(string, x-(string.length()*SPACING/2), y-HALF_SPACING, r, g, b, a);
	}

	/**
	 * The last call goes through the four-argument overload, so the text is opaque white over an
	 * opaque black outline.
	 */
	public void drawOutlinedCenteredString(String string, int x, int y) {
		drawString(string, x-(string.length()*SPACING/2)-2, y-HALF_SPACING, 0, 0, 0, 1);
		drawString(string, x-(string.length()*SPACING/2)+2, y-HALF_SPACING, 0, 0, 0, 1);
		drawString(string, x-(string.length()*SPACING/2), (y-HALF_SPACING)-2, 0, 0, 0, 1);
		drawString(string, x-(string.length()*SPACING/2), (y-HALF_SPACING)+2, 0, 0, 0, 1);
		drawString(string, x-(string.length()*SPACING/2), y-HALF_SPACING);
	}

	/**
	 * Uses the same right-aligned start as drawRightString, and the outline takes the caller's
	 * alpha.
	 */
	public void drawOutlinedRightString(String string, int x, int y, float r, float g, float b, float a) {
		drawString(string, x-((string.length()+1)*SPACING)-2, y, 0, 0, 0, a);
		drawString(string, x-((string.length()+1)*SPACING)+2, y, 0, 0, 0, a);
		drawString(string, x-((string.length()+1)*SPACING), y-2, 0, 0, 0, a);
		drawString(string, x-((string.length()+1)*SPACING), y+2, 0, 0, 0, a);
		drawString(string, x-((string.length()+1)*SPACING), y, r, g, b, a);
	}

	public void drawOutlinedRightString(String string, int x, int y) {
		drawString(string, x-((string.length()+1)*SPACING)-2, y, 0, 0, 0, 1);
		drawString(string, x-((string.length()+1)*SPACING)+2, y, 0, 0, 0, 1);
		drawString(string, x-((string.length()+1)*SPACING), y-2, 0, 0, 0, 1);
		drawString(string, x-((string.length()+1)*SPACING), y+2, 0, 0, 0, 1);
		drawString(string, x-((string.length()+1)*SPACING), y);
	}

	/**
	 * Works like the first drawString, but it binds the given textureID and maps the arrow tokens
	 * to punc[12] to punc[15]. It still reads the glyph tables filled by init.
	 */
	public void drawString(int textureID, String string, int x, int y, float r, float g, float b, float a) {

		GL11.glLoadIdentity();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureID);
		GL11.glColor4f(r, g, b, a);

		if(string.length() > 0) {
			if(string.equals("<UP>")) {
				punc[12].draw(x-HALF_SPACING, y);
			}else if(string.equals("<DOWN>")) {
				punc[13].draw(x-HALF_SPACING, y);
			}else if(string.equals("<LEFT>")) {
				punc[14].draw(x-HALF_SPACING, y);
			}else if(string.equals("<RIGHT>")) {
				punc[15].draw(x-HALF_SPACING, y);
			}else {
				for(int c=0; c<string.length(); c++) {
					int ascii = (int)string.charAt(c);
					if(ascii > 64 && ascii < 91) {
						upperCase[ascii-65].draw(x+c*SPACING, y);
					}else if(ascii > 96 && ascii < 123) {
						lowerCase[ascii-97].draw(x+c*SPACING, y);
					}else if(ascii > 47 && ascii < 58) {
						numbers[ascii-48].draw(x+c*SPACING, y);
					}else if(ascii == 32) {
						punc[0].draw(x+c*SPACING, y);
					}else if(ascii == 46) {
						punc[1].draw(x+c*SPACING, y);
					}else if(ascii == 44) {
						punc[2].draw(x+c*SPACING, y);
					}else if(ascii == 33) {
						punc[3].draw(x+c*SPACING, y);
					}else if(ascii == 63) {
						punc[4].draw(x+c*SPACING, y);
					}else if(ascii == 34) {
						punc[5].draw(x+c*SPACING, y);
					}else if(ascii == 40) {
						punc[6].draw(x+c*SPACING, y);
					}else if(ascii == 41) {
						punc[7].draw(x+c*SPACING, y);
					}else if(ascii == 58) {
						punc[8].draw(x+c*SPACING, y);
					}else if(ascii == 59) {
						punc[9].draw(x+c*SPACING, y);
					}else if(ascii == 39) {
						punc[10].draw(x+c*SPACING, y);
					}else if(ascii == 45) {
						punc[11].draw(x+c*SPACING, y);
					}else if(ascii == 36) {
						punc[12].draw(x+c*SPACING, y);
					}else if(ascii == 37) {
						punc[13].draw(x+c*SPACING, y);
					}else if(ascii == 47) {
						punc[18].draw(x+c*SPACING, y);
					}else if(ascii == 42) {
						punc[19].draw(x+c*SPACING, y);
					}else if(ascii == 43) {
						punc[20].draw(x+c*SPACING, y);
					}else if(ascii == 124) {
						punc[21].draw(x+c*SPACING, y);
					}else if(ascii == 35) {
						punc[22].draw(x+c*SPACING, y);
					}else {
						punc[11].draw(x+c*SPACING, y);
					}
				}
			}
		}
		GL11.glColor4f(1, 1, 1, 1);
	}

	public void drawString(int textureID, String string, int x, int y) {
		drawString(textureID, string, x, y, 1, 1, 1, 1);
	}

	/**
	 * Uses the same centring arithmetic as the overload without textureID.
	 */
	public void drawCenteredString(int textureID, String string, int x, int y, float r, float g, float b, float a) {
		drawString(textureID, string, x-(string.length()*SPACING/2), y-HALF_SPACING, r, g, b, a);
	}

	public void drawCenteredString(int textureID, String string, int x, int y) {
		drawString(textureID, string, x-(string.length()*SPACING/2), y-HALF_SPACING);
	}

	/**
	 * Uses the same right-alignment arithmetic, starting one extra character width left.
	 */
	public void drawRightString(int textureID, String string, int x, int y, float r, float g, float b, float a) {
		drawString(textureID, string, x-((string.length()+1)*SPACING), y, r, g, b, a);
	}

	public void drawRightString(int textureID, String string, int x, int y) {
		drawString(textureID, string, x-((string.length()+1)*SPACING), y);
	}

	/**
	 * The outline copies are opaque black whatever alpha the caller gives.
	 */
	public void drawOutlinedString(int textureID, String string, int x, int y, float r, float g, float b, float a) {
		drawString(textureID, string, x-2, y, 0, 0, 0, 1);
		drawString(textureID, string, x+2, y, 0, 0, 0, 1);
		drawString(textureID, string, x, y-2, 0, 0, 0, 1);
		drawString(textureID, string, x, y+2, 0, 0, 0, 1);
		drawString(textureID, string, x, y, r, g, b, a);
	}

	public void drawOutlinedString(int textureID, String string, int x, int y) {
		drawString(textureID, string, x-2, y, 0, 0, 0, 1);
		drawString(textureID, string, x+2, y, 0, 0, 0, 1);
		drawString(textureID, string, x, y-2, 0, 0, 0, 1);
		drawString(textureID, string, x, y+2, 0, 0, 0, 1);
		drawString(textureID, string, x, y, 1, 1, 1, 1);
	}

	/**
	 * Here the outline uses the caller's alpha, matching the centred overload without textureID.
	 */
	public void drawOutlinedCenteredString(int textureID, String string, int x, int y, float r, float g, float b, float a) {
		drawString(textureID, string, x-(string.length()*SPACING/2)-2, y-HALF_SPACING, 0, 0, 0, a);
		drawString(textureID, string, x-(string.length()*SPACING/2)+2, y-HALF_SPACING, 0, 0, 0, a);
		drawString(textureID, string, x-(string.length()*SPACING/2), (y-HALF_SPACING)-2, 0, 0, 0, a);
		drawString(textureID, string, x-(string.length()*SPACING/2), (y-HALF_SPACING)+2, 0, 0, 0, a);
		drawString(textureID, string, x-(string.length()*SPACING/2), y-HALF_SPACING, r, g, b, a);
	}

	public void drawOutlinedCenteredString(int textureID, String string, int x, int y) {
		drawString(textureID, string, x-(string.length()*SPACING/2)-2, y-HALF_SPACING, 0, 0, 0, 1);
		drawString(textureID, string, x-(string.length()*SPACING/2)+2, y-HALF_SPACING, 0, 0, 0, 1);
		drawString(textureID, string, x-(string.length()*SPACING/2), (y-HALF_SPACING)-2, 0, 0, 0, 1);
		drawString(textureID, string, x-(string.length()*SPACING/2), (y-HALF_SPACING)+2, 0, 0, 0, 1);
		drawString(textureID, string, x-(string.length()*SPACING/2), y-HALF_SPACING);
	}

	/**
	 * Right-aligned outline, with the black copies drawn at the caller's alpha.
	 */
	public void drawOutlinedRightString(int textureID, String string, int x, int y, float r, float g, float b, float a) {
		drawString(textureID, string, x-((string.length()+1)*SPACING)-2, y, 0, 0, 0, a);
		drawString(textureID, string, x-((string.length()+1)*SPACING)+2, y, 0, 0, 0, a);
		drawString(textureID, string, x-((string.length()+1)*SPACING), y-2, 0, 0, 0, a);
		drawString(textureID, string, x-((string.length()+1)*SPACING), y+2, 0, 0, 0, a);
		drawString(textureID, string, x-((string.length()+1)*SPACING), y, r, g, b, a);
	}

	public void drawOutlinedRightString(int textureID, String string, int x, int y) {
		drawString(textureID, string, x-((string.length()+1)*SPACING)-2, y, 0, 0, 0, 1);
		drawString(textureID, string, x-((string.length()+1)*SPACING)+2, y, 0, 0, 0, 1);
		drawString(textureID, string, x-((string.length()+1)*SPACING), y-2, 0, 0, 0, 1);
		drawString(textureID, string, x-((string.length()+1)*SPACING), y+2, 0, 0, 0, 1);
		drawString(textureID, string, x-((string.length()+1)*SPACING), y);
	}
}
