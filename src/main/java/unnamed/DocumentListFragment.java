/*
 * Queries the external files table for rows whose MIME type is one of nine given values. The base
 * class does the loading into AppCache.documentItems, and createAdapter builds the tab's adapter
 * and keeps it in a static field.
 */
package unnamed;

import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import asav.multishare.R;

/**
 * The document tab: pdf, csv, text, spreadsheet and zip/rar files into AppCache.documentItems.
 */
public class DocumentListFragment extends MediaListFragment {

    public static DocumentAdapter adapter;

    public DocumentListFragment() {
        // The nine placeholders match the nine arguments one to one, so adding a type means
        // changing both.
        super(R.layout.fragment_document, AppCache.documentItems, MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME,
                        MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.MIME_TYPE},
                MediaStore.Files.FileColumns.MIME_TYPE + " IN (?,?,?,?,?,?,?,?,?)",
                new String[]{"application/pdf", "text/csv", "text/comma-separated-values", "text/plain",
                        "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                        "application/zip", "application/x-rar-compressed", "application/vnd.rar"});
    }

    @Override
    public RecyclerView.Adapter createAdapter(View view) {
        // The static field is replaced each time a view is created, so it refers to the latest
        // adapter.
        return adapter = new DocumentAdapter(getContext(), view);
    }
}
