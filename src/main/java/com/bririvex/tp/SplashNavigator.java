package com.bririvex.tp;

import android.content.Intent;

class SplashNavigator implements Runnable {
	final Splash splash;

	SplashNavigator(Splash splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		splash.startActivity(new Intent(splash, MainActivity.class));
		// Finishing the splash keeps Back from returning to it.
		splash.finish();
	}
}
