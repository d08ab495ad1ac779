/*
 * Installs an APK, together with any split APKs listed for it, through an Android PackageInstaller
 * session, with the work done on a background thread. installApk first measures each file, from
 * the content resolver's SIZE column on Android 10 and up or from the file system below that, and
 * sums the sizes into the session's total. It then creates a session, streams the base file and
 * each split into it with writeApk, and commits it with a PendingIntent aimed at
 * APKInstallService, which receives the install status. onPreExecute and onPostExecute show
 * progress and the outcome on AppInstallerActivity's static views, but only while that activity is
 * marked resumed.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;

import asav.multishare.R;
import asav.sharein.receiver.APKInstallService;
import asav.sharein.receiver.AppInstallerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ApkInstallTask extends AsyncTask<Void, Void, Boolean> {
	
	/**
	 * apkUri is parsed as a content URI on Android 10 and up and opened as a file path below that,
	 * by both installApk and writeApk; name is the entry name the base file is written under in
	 * the session.
	 */
	public String apkUri, name;
    public Context context;
    /**
     * installApk overwrites this with the measured size of the base file, so the value given to
     * the constructor is not the one used for writing.
     */
    public long apkSize;
    /**
     * Each entry supplies a name and a path in the same form as apkUri; its size is measured again
     * rather than taken from the entry.
     */
    public List<FileEntry> splitApks;
    public PackageInstaller installer;

    public ApkInstallTask(Context context, String packName, String apkUri, long apkSize, List<FileEntry> splitList) {
        this.context = context;
        this.name = packName;
        this.apkUri = apkUri;
        this.apkSize = apkSize;
        this.splitApks = splitList;
    }

    /**
     * Returns the id of the committed session, or throws IOException if creating, writing or
     * reopening the session fails. Sizes are measured first because SessionParams.setSize takes
     * the total, e.g. a 20 MB base with splits of 3 MB and 1 MB gives 24 MB.
     */
    public final int installApk() throws IOException {
        // Holds a copy of each split with its measured size, so the write loop below takes name,
        // path and length from one entry.
        List<FileEntry> splitInfo = new ArrayList<>();
        long packageSize = 0;
        installer = context.getPackageManager().getPackageInstaller();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            Cursor returnCursor =
                    context.getContentResolver().query(Uri.parse(apkUri), null, null, null, null);
            returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
            // Moves the cursor onto the first row so the size column can be read from it.
            returnCursor.moveToFirst();
            packageSize = returnCursor.getLong(sizeIndex);
            returnCursor.close();
            // The base file's own size is kept apart from the running total because writeApk needs
            // each file's individual length.
            apkSize = packageSize;

            for (int i = 0; i< splitApks.size(); i++){
                returnCursor =
                        context.getContentResolver().query(Uri.parse(splitApks.get(i).path), null, null, null, null);
                sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                returnCursor.moveToFirst();
                long fileSize = returnCursor.getLong(sizeIndex);
                returnCursor.close();
                packageSize+=fileSize;
                FileEntry splitFile = new FileEntry(splitApks.get(i).name,fileSize);
                splitFile.path = splitApks.get(i).path;
                splitInfo.add(splitFile);
            }
        }else{
            // Below Android 10 the strings are file paths, so File.length gives the size; it
            // returns 0 for a file that does not exist.
            apkSize = new File(apkUri).length();
            packageSize = apkSize;
            for (int i = 0; i< splitApks.size(); i++){
                long fileSize = new File(splitApks.get(i).path).length();
                packageSize+=fileSize;
                FileEntry splitFile = new FileEntry(splitApks.get(i).name,fileSize);
                splitFile.path = splitApks.get(i).path;
                splitInfo.add(splitFile);
            }
        }

        // MODE_FULL_INSTALL makes the session a complete package rather than an addition to an
        // already installed one.
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setSize(packageSize);

        int sessionId = 0;

        try {
            sessionId = installer.createSession(params);
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging, so doInBackground sees the failure and returns false.
            throw e;
        }

        // The base file goes in first under name, then each split under its own name; each write
        // opens and closes its own handle on the same session id.
        writeApk(sessionId,apkUri,apkSize,name);

        for (int i = 0; i < splitInfo.size(); i++) {
            writeApk(sessionId, splitInfo.get(i).path, splitInfo.get(i).size, splitInfo.get(i).name);
        }

        PackageInstaller.Session session = null;
        try {
            try {
                // The session is opened again here because writeApk closed its handles, and commit
                // needs an open handle.
                session = installer.openSession(sessionId);
            }catch (IOException e){
                e.printStackTrace();
                throw e;
            }

            final Intent intent = new Intent(context, APKInstallService.class);
            // FLAG_MUTABLE lets the installer add its status extras to the Intent before it is
            // delivered to APKInstallService.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_MUTABLE);
            final IntentSender statusReceiver = pendingIntent.getIntentSender();

            // commit only hands the session to the system; the install finishes later and its
            // result goes to the receiver, not back to this method.
            session.commit(statusReceiver);
            session.close();

            System.out.println("install request sent");
            Log.d("TAG", "doCommitSession: " + installer.getMySessions());
            Log.d("TAG", "doCommitSession: after session commit ");
        } finally {
            if (session != null) {
                session.close();
            }
        }

        Log.d("TAG", "installApk: FAILED");
        System.out.println("Success");

        return sessionId;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        try {
            installApk();
        } catch (Exception ex) {
            return false;
        }
        return true;

    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (aBoolean){
            // The static views are touched only while the activity is marked resumed, so nothing
            // is updated when it is not.
            if (AppInstallerActivity.resumed){
                AppInstallerActivity.prepStatus.setImageResource(R.drawable.ic_check);
                AppInstallerActivity.prepLoading.setVisibility(View.GONE);
            }
        }else{
            if (AppInstallerActivity.resumed){
                AppInstallerActivity.circle.setSearching(false);
                AppInstallerActivity.prepStatus.setImageResource(R.drawable.ic_cross);
                AppInstallerActivity.prepLoading.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (AppInstallerActivity.resumed){
            AppInstallerActivity.circle.setSearching(true);
            AppInstallerActivity.prepStatus.setImageDrawable(null);
            AppInstallerActivity.prepLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies one file into the session under splitName, declaring apkLength as its size, and
     * returns 0 when it ends without an exception.
     */
    public final int writeApk(int sessionId, String apkPath, long apkLength, String splitName) throws IOException {
        InputStream inputStream = null;
        // Above P, meaning Android 10 and up, the string is opened as a content URI; older
        // versions open it as a file path, the same split installApk uses.
        if (Build.VERSION_CODES.P < Build.VERSION.SDK_INT){
            inputStream = context.getApplicationContext().getContentResolver().openInputStream(Uri.parse(apkPath));
        }else {
            inputStream = new FileInputStream(apkPath);
        }
        OutputStream out = null;
        PackageInstaller.Session session = null;
        try {
            session = installer.openSession(sessionId);

            out = session.openWrite(splitName, 0, apkLength);
            // Copies in 64 KiB chunks; read returns -1 at end of stream, and c may be smaller than
            // the buffer on the last chunk.
            byte[] buffer = new byte[65536];
            int c;
            while ((c = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, c);
            }
            // fsync makes sure the written bytes are persisted before the session is later
            // committed.
            session.fsync(out);
        } finally {
            // Errors while closing are logged rather than thrown, so only failures in opening or
            // copying reach the caller.
            try {
                if (out != null) {
                    out.close();
                }
                inputStream.close();
                if (session != null) {
                    session.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        return 0;
    }
}
