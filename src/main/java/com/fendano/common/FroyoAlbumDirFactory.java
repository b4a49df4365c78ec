package com.fendano.common;

import android.os.Environment;

import java.io.File;

/**
 * Album folder inside the shared public Pictures directory. The folder is created by the caller,
 * not here.
 */
public final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

	/**
	 * Get the album storage directory.
	 *
	 * @return the storage directory.
	 */
	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(
				Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES
				), albumName);
	}
}
