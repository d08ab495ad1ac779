/*
 * Lets Glide load a ParcelFileDescriptor from a string model: StringLoader turns the string into a
 * Uri and hands it to the Uri loader given at construction. The nested factory builds that Uri
 * loader from Glide's shared factory on each build call.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.StringLoader;

public class ParcelFileDescriptorModelLoader extends StringLoader<ParcelFileDescriptor> implements ModelLoader<String, ParcelFileDescriptor> {
	public ParcelFileDescriptorModelLoader(ModelLoader<Uri, ParcelFileDescriptor> uriLoader) {
		super(uriLoader);
	}

	public static class ParcelFileDescriptorFactory implements ModelLoaderFactory<String, ParcelFileDescriptor> {
		@Override
		public ModelLoader<String, ParcelFileDescriptor> build(Context context, GenericLoaderFactory multiFactory) {
			return new ParcelFileDescriptorModelLoader(multiFactory.buildModelLoader(Uri.class, ParcelFileDescriptor.class));
		}

		/**
		 * Nothing to release, since the factory keeps no state.
		 */
		@Override
		public void teardown() {
		}
	}
}
