/*
 * Polls LWJGL keyboard and mouse state into public fields of one shared object that other code
 * reads directly. update() reads general keys, the mouse position and typed text, and
 * updateGameInput() reads movement keys, the mouse-look delta and the wheel. updateLocks() sets
 * latch flags while keys or buttons are held, and updateTimedLocks() clears some of them after a
 * delay so held keys can repeat. updateMouse() grabs or releases the cursor according to
 * mouseToggle.
 */
package helpers;

import containers.Preferences;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class Input {

	private static Input instance = null;

	// game input
	public boolean mouseToggle, invertMouse, mouseSmoothing;
	/**
	 * updateLocks sets these flags while their keys are held, and updateTimedLocks clears
	 * keyLock2, keyLock3 and mouseLock once their timers run out.
	 */
	public boolean keyLock, keyLock2, keyLock3, mouseLock, typing, attacking;
	public boolean up, down, left, right, shift, ctrl, enter, back, space, grav, tab, plus, minus;

	public boolean escape, q, r, f1, f2, f5, f9, one, two, three, four, five, six, seven, eight, nine, zero, x;

	public int mouseX, mouseY, mouseWheelChange;
	public int screenWidth, screenHeight, midScreenX, midScreenY;
	/**
	 * Millisecond timestamps from System.currentTimeMillis.
	 */
	public long lastMouseCentreTime, keyTimer2, keyTimer3, mouseTimer;

	public float mouseMoveX, mouseMoveY, mouseSensitivity;

	/**
	 * This must be non-null before typing becomes true, because update() calls length() on it.
	 */
	public String typingString;	

	private Input() {

	}

	public static Input getInstance() {

		if(instance == null) {
			instance = new Input();			
		}
		return instance;
	}

	/**
	 * mouseMoveX and mouseMoveY are built from mouseX and mouseY as last set by update().
	 */
	public void updateGameInput() {

		up = Keyboard.isKeyDown(Keyboard.KEY_UP) || Keyboard.isKeyDown(Keyboard.KEY_W);
		down = Keyboard.isKeyDown(Keyboard.KEY_DOWN) || Keyboard.isKeyDown(Keyboard.KEY_S);
		left = Keyboard.isKeyDown(Keyboard.KEY_LEFT) || Keyboard.isKeyDown(Keyboard.KEY_A);
		right = Keyboard.isKeyDown(Keyboard.KEY_RIGHT) || Keyboard.isKeyDown(Keyboard.KEY_D);

		shift = Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
		ctrl = Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);

		q = Keyboard.isKeyDown(Keyboard.KEY_Q);

		one = Keyboard.isKeyDown(Keyboard.KEY_1);
		two = Keyboard.isKeyDown(Keyboard.KEY_2);
		three = Keyboard.isKeyDown(Keyboard.KEY_3);
		four = Keyboard.isKeyDown(Keyboard.KEY_4);
		five = Keyboard.isKeyDown(Keyboard.KEY_5);
		six = Keyboard.isKeyDown(Keyboard.KEY_6);
		seven = Keyboard.isKeyDown(Keyboard.KEY_7);
		eight = Keyboard.isKeyDown(Keyboard.KEY_8);
		nine = Keyboard.isKeyDown(Keyboard.KEY_9);
		zero = Keyboard.isKeyDown(Keyboard.KEY_0);

		attacking = Mouse.isButtonDown(0);

		if(mouseToggle) {
			// The delta is the cursor's distance from screen centre scaled by sensitivity. With a
			// sensitivity of 0.25 and the cursor 20 pixels left of centre, mouseMoveX is 5.
			mouseMoveX = (midScreenX-mouseX)*mouseSensitivity;
			mouseMoveY = (midScreenY-mouseY)*mouseSensitivity;
		}
		// The timestamp advances even when mouseToggle is false, and recentring happens at most
		// about once every 10 ms.
		if(System.currentTimeMillis() > lastMouseCentreTime+10) {
			if(mouseToggle) Mouse.setCursorPosition(midScreenX, midScreenY);
			lastMouseCentreTime = System.currentTimeMillis();
		}
		
		// Whole wheel steps of 120 units, negated and truncated, so 240 gives -2 and 60 gives 0.
		mouseWheelChange = -(Mouse.getDWheel()/120);

		// mouseTimer only refreshes while unlocked, so the 100 ms mouseLock release is measured
		// from the press that set the lock.
		if(!mouseLock) {
			if(Mouse.isButtonDown(0) || Mouse.isButtonDown(1) || Mouse.isButtonDown(2)) {
				mouseTimer = System.currentTimeMillis();
			}
		}
	}

	public void update() {

		enter = Keyboard.isKeyDown(Keyboard.KEY_RETURN);
		back = Keyboard.isKeyDown(Keyboard.KEY_BACK);
		space = Keyboard.isKeyDown(Keyboard.KEY_SPACE);
		grav = Keyboard.isKeyDown(Keyboard.KEY_GRAVE);
		tab = Keyboard.isKeyDown(Keyboard.KEY_TAB);

		plus = Keyboard.isKeyDown(Keyboard.KEY_EQUALS);
		minus = Keyboard.isKeyDown(Keyboard.KEY_MINUS);

		escape = Keyboard.isKeyDown(Keyboard.KEY_ESCAPE);

		x = Keyboard.isKeyDown(Keyboard.KEY_X);
		r = Keyboard.isKeyDown(Keyboard.KEY_R);

		f1 = Keyboard.isKeyDown(Keyboard.KEY_F1);
		f2 = Keyboard.isKeyDown(Keyboard.KEY_F2);
		f5 = Keyboard.isKeyDown(Keyboard.KEY_F5);
		f9 = Keyboard.isKeyDown(Keyboard.KEY_F9);

		// The sensitivity is the reciprocal of the preference value, so a value of 4 gives 0.25.
		mouseSensitivity = 1f/Preferences.getInstance().getVal(Preferences.MOUSE_SENS);

		mouseX = Mouse.getX();

		// Flips LWJGL's bottom-origin Y to top-origin. For example, with a height of 600, a Y of
		// 100 becomes 500, and an odd height of 601 uses 600 instead.
		if(screenHeight%2 == 0) {
			mouseY = screenHeight-Mouse.getY();	
		}else {
			mouseY = (screenHeight-1)-Mouse.getY();
		}

		// game typing input
		if(!typing) {
			if(Keyboard.isKeyDown(Keyboard.KEY_SLASH)) {
				typing = true;
			}
		}
		if(typing) {
			// check for typing input
			while(Keyboard.next()) {
				if (Keyboard.getEventKeyState()) {
					// text key			
					int event = Keyboard.getEventCharacter();				
					// Codes below 32 are control characters and are skipped. Text stops growing at
					// 52 characters.
					if(event > 31) {
						if(typingString.length() < 52) {
							typingString += Keyboard.getEventCharacter();
						}
					}
				}
			}
			// Backspace deletes only while keyLock2 is clear, and resetting keyTimer2 makes
			// updateTimedLocks wait a further 100 ms before the next deletion.
			if(!keyLock2 && back) {
				if(typingString.length() > 0) {
					typingString = typingString.substring(0, typingString.length()-1);
				}
				keyTimer2 = System.currentTimeMillis();									
			}
		}else {
			// Drains the event queue so keys pressed outside typing are not replayed as text once
			// typing starts.
			while(Keyboard.next()) {}	
		}
	}

	/**
	 * Derives the flags from the fields last read by update() and updateGameInput(), so it should
	 * run after them.
	 */
	public void updateLocks() {

		keyLock = enter==true || space==true || escape==true || ctrl==true || 
				q==true || x==true || r==true || f1==true || f2==true || f5==true || f9==true ||
				one==true || two==true || three==true || four==true || five==true || six==true || 
				seven==true || eight==true || nine==true || zero==true;

		keyLock2 = back==true;
		keyLock3 = left==true || right==true;
		mouseLock = Mouse.isButtonDown(0) || Mouse.isButtonDown(1) || Mouse.isButtonDown(2);
	}

	/**
	 * For example, if backspace is held with keyTimer2 at 1000, keyLock2 clears at 1101, so the
	 * held key deletes about once every 100 ms.
	 */
	public void updateTimedLocks() {

		if(keyLock2) {
			if(System.currentTimeMillis() > keyTimer2+100) {
				keyTimer2 = System.currentTimeMillis();
				keyLock2 = false;
			}			
		}
		if(keyLock3) {
			if(System.currentTimeMillis() > keyTimer3+150) {
				keyTimer3 = System.currentTimeMillis();
				keyLock3 = false;
			}
		}
		if(mouseLock) {
			if(System.currentTimeMillis() > mouseTimer+100) {
				mouseTimer = System.currentTimeMillis();
				mouseLock = false;
			}			
		}
	}

	/**
	 * Recentres the cursor before grabbing it, so the first mouse-look delta starts from the
	 * middle of the screen.
	 */
	public void updateMouse() {

		if(mouseToggle) {
			Mouse.setCursorPosition(midScreenX, midScreenY);
			Mouse.setGrabbed(true);
		}else {
			Mouse.setGrabbed(false);
		}
	}

}
