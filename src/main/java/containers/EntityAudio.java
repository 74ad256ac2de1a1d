/*
 * Loads one creature's sound set from res/raw/<name>/ through Audios.loadWav, where each file is
 * the role followed by the name, so bat's attack is bat/attackbat.wav. attack2 and attack3 are
 * loaded only when their file exists and otherwise stay null; the other five are always attempted.
 */
package containers;

import java.io.File;

import org.newdawn.slick.openal.Audio;

public class EntityAudio {

	public Audio attack;
	public Audio attack2;
	public Audio attack3;
	public Audio die;
	public Audio hit;
	public Audio see;
	public Audio walk;

	protected EntityAudio(final String collection) {
		String dir = collection + "/";
		attack = Audios.getInstance().loadWav(dir + "attack" + collection);

		if (new File("res/" + "raw/" + dir + "attack2" + collection + ".wav").exists()) {
			attack2 = Audios.getInstance().loadWav(dir + "attack2" + collection);
		}

		if (new File("res/" + "raw/" + dir + "attack3" + collection + ".wav").exists()) {
			attack3 = Audios.getInstance().loadWav(dir + "attack3" + collection);
		}

		die = Audios.getInstance().loadWav(dir + "die" + collection);
		hit = Audios.getInstance().loadWav(dir + "hit" + collection);
		see = Audios.getInstance().loadWav(dir + "see" + collection);
		walk = Audios.getInstance().loadWav(dir + "walk" + collection);
	}

}
