package com.raldenix.mobile.root.app;

/**
 * Instance class for common variable which is used in overall app
 */
public class GlobalAppData {

	// CURRENT INSTANCE OF THE APP
	private static GlobalAppData single_instance = null;

	public boolean mIsSavedIcon;

	// CONSTRUCTOR
	private GlobalAppData() {
		mIsSavedIcon = false;
	}

	// GET STATIC INSTANCE
	public static GlobalAppData getInstance() {

		// Lazy creation is not synchronized, so two threads calling at once could each create an
		// instance.
		if (single_instance == null)

			single_instance = new GlobalAppData();

		return single_instance;
	}

}
