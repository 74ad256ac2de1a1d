/*
 * Draws one line of outlined text through BitmapFont, either a fixed string or the current value
 * of a preference. A non-negative actionParam selects the preference mode, which reads Preferences
 * on every draw, so the shown value follows changes without rebuilding the label; text labels keep
 * actionParam at -1. The font field picks the texture, with 0 meaning the shared Textures font,
 * and just picks left, centred or right alignment.
 */
package menus;

import containers.Preferences;
import containers.Strings;
import containers.Textures;

import helpers.BitmapFont;

public class Label extends Element {
	public static final int LEFT = 0;
	public static final int CENTRE = 1;
	public static final int RIGHT = 2;
	
	public int font;
	public int just;
	public int actionParam;
	
	public String text;
		
	public Label(int font, String text, int startX, int startY, int just){
		this.font = font;
		this.text = text;
		this.x = startX;
		// The stored y is always 8 past startY, so callers give a label the same y as the button
		// it captions.
		this.y = startY + 8;
		this.just = just;
		
		
		this.actionParam = -1;
	}

	/**
	 * Leaves text null; text is read only when actionParam is -1 or lower.
	 */
	public Label(int font, int actionParam, int startX, int startY, int just){
		this.font = font;
		this.actionParam = actionParam;
		this.x = startX;
		this.y = startY + 8;
		this.just = just;
	}

	public Label(int actionParam, int startX, int startY, int just){
		this(0, actionParam, startX, startY, just);
	}

	public Label(int font, String text, int startX, int startY){
		this(font, text, startX, startY, LEFT);
	}
	
	public Label(String text, int startX, int startY){
		this(0, text, startX, startY, LEFT);
	}

	public Label(String text, int startX, int startY, int just){
		this(0, text, startX, startY, just);
	}

	@Override
	public void draw(){
		if(actionParam > -1){			
			String value = "";
			switch(actionParam){
			// on/off preferences
			case Preferences.MOUSE_SMOOTH:
			case Preferences.INVERT:
			case Preferences.BLOOD:
			case Preferences.LIGHTING:
			case Preferences.AUTOSAVE:
				// A stored 1 shows the on string; any other value, 0 or 2 alike, shows the off
				// string.
				value = (Preferences.getInstance().getVal(actionParam) == 1 ? Strings.getInstance().sMap.get("on") : Strings.getInstance().sMap.get("off") );
				break;
			default:
				value = Integer.toString(Preferences.getInstance().getVal(actionParam));
				break;
			}
			
			// Only this default-font branch uses the on/off wording; a label with a font of its
			// own prints the raw number for every preference.
			if(font == 0){
				// Any just other than CENTRE or RIGHT, LEFT included, falls to the left-aligned
				// default; all twelve draw calls in this method pass the same colour arguments.
				switch(just){
				default:
					BitmapFont.getInstance().drawOutlinedString(Textures.getInstance().font, value, x, y, 1.0f, 0.5f, 0f, 1f);
					break;
				case CENTRE:
					BitmapFont.getInstance().drawOutlinedCenteredString(Textures.getInstance().font, value, x, y, 1.0f, 0.5f, 0f, 1f);
					break;
				case RIGHT:
					BitmapFont.getInstance().drawOutlinedRightString(Textures.getInstance().font, value, x, y, 1.0f, 0.5f, 0f, 1f);
					break;
				}
			}else{
				switch(just){
				default:
					BitmapFont.getInstance().drawOutlinedString(font, Integer.toString(Preferences.getInstance().getVal(actionParam)), x, y, 1.0f, 0.5f, 0f, 1f);
					break;
				case CENTRE:
					BitmapFont.getInstance().drawOutlinedCenteredString(font, Integer.toString(Preferences.getInstance().getVal(actionParam)), x, y, 1.0f, 0.5f, 0f, 1f);
					break;
				case RIGHT:
					BitmapFont.getInstance().drawOutlinedRightString(font, Integer.toString(Preferences.getInstance().getVal(actionParam)), x, y, 1.0f, 0.5f, 0f, 1f);
					break;
				}
			}
		}else{
			if(font == 0){
				switch(just){
				default:
					BitmapFont.getInstance().drawOutlinedString(Textures.getInstance().font, text, x, y, 1.0f, 0.5f, 0f, 1f);
					break;
				case CENTRE:
					BitmapFont.getInstance().drawOutlinedCenteredString(Textures.getInstance().font, text, x, y, 1.0f, 0.5f, 0f, 1f);
					break;
				case RIGHT:
					BitmapFont.getInstance().drawOutlinedRightString(Textures.getInstance().font, text, x, y, 1.0f, 0.5f, 0f, 1f);
					break;
				}
			}else{
				switch(just){
				default:
					BitmapFont.getInstance().drawOutlinedString(font, text, x, y, 1.0f, 0.5f, 0f, 1f);
					break;
				case CENTRE:
					BitmapFont.getInstance().drawOutlinedCenteredString(font, text, x, y, 1.0f, 0.5f, 0f, 1f);
					break;
				case RIGHT:
					BitmapFont.getInstance().drawOutlinedRightString(font, text, x, y, 1.0f, 0.5f, 0f, 1f);
					break;
				}
			}
		}
	}
}
