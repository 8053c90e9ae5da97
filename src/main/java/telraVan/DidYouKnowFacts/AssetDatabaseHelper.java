/*
 * Resolves the target with getDatabasePath and returns at once if any file is already there;
 * otherwise it creates the folder and copies the asset of the same name into it in 8 KB chunks.
 */
package telraVan.DidYouKnowFacts;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the database shipped in assets to the app's database path on first use. An existing copy
 * is left alone, since it holds the favourites and the updates.
 */
public class AssetDatabaseHelper {
	Context context;
	String databaseName;

	public AssetDatabaseHelper(Context context, String databaseName) {
		this.context = context;
		this.databaseName = databaseName;
	}

	public void importIfNotExist() throws IOException {
		File target = context.getDatabasePath(databaseName);
		if (target.exists()) {
			return;
		}
		// getDatabasePath only builds a path, and the databases folder may not exist before the
		// first database is opened; without mkdirs, FileOutputStream would throw
		// FileNotFoundException.
		target.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(databaseName);
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
