package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

/**
 * Handles String models by passing them through StringLoader to the Uri loader it wraps.
 */
public class ParcelFileDescriptorModelLoader extends StringLoader<ParcelFileDescriptor> implements ModelLoader<String, ParcelFileDescriptor> {
	public ParcelFileDescriptorModelLoader(ModelLoader<Uri, ParcelFileDescriptor> uriLoader) {
		super(uriLoader);
	}

	public static class ParcelFileDescriptorFactory implements ModelLoaderFactory<String, ParcelFileDescriptor> {
		@Override
		public ModelLoader<String, ParcelFileDescriptor> build(Context context, GenericLoaderFactory multiFactory) {
			// Gets the loader for Uri to ParcelFileDescriptor from multiFactory.
			return new ParcelFileDescriptorModelLoader(multiFactory.a(Uri.class, ParcelFileDescriptor.class));
		}

		@Override
		public void teardown() {
		}
	}
}
