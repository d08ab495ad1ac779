/*
 * Lets Glide read a local content URI as a raw input stream. The base fetcher calls loadResource
 * to open the stream through the content resolver and calls close during cleanup.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.data.LocalUriFetcher;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamLocalUriFetcher extends LocalUriFetcher<InputStream> {
	public InputStreamLocalUriFetcher(Context context, Uri uri) {
		super(context, uri);
	}

	@Override
	public InputStream loadResource(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
		// The content resolver throws FileNotFoundException when the URI cannot be opened.
		return contentResolver.openInputStream(uri);
	}

	@Override
	public void close(InputStream data) throws IOException {
		data.close();
	}
}
