/*
 * Runs audio loading on its own thread; updateProgress sums the audio and strings load counters.
 */
package com;

import containers.Audios;
import containers.Strings;

public class LoadThread extends Thread {

	public int loadProgress;
	
	@Override
	public void run() {
		Audios.getInstance().init();
	}

	public void updateProgress(){
		loadProgress = Audios.getInstance().loadProgress + Strings.getInstance().loadProgress;
	}
	
}
