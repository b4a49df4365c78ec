/*
 * Maps an album name to the directory for its pictures; subclasses choose the base location.
 */
package com.fendano.common;

import java.io.File;

public abstract class AlbumStorageDirFactory {
	
	public abstract File getAlbumStorageDir(String albumName);
	
}
