package by.briretor.paperama;

/**
 * The store a build is made for.
 */
public enum StoreType {
	/**
	 * ParentActivity.getStoreType returns GOOGLE_PLAY in this build.
	 */
	AMAZON, GOOGLE_PLAY
}
