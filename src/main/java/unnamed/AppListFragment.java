/*
 * Shows the device's user-installed apps in a RecyclerView, loading them once into the shared
 * AppCache.apps list. onCreateView builds the adapter, kept in a static field, and starts a
 * LoadAppsTask only when the cache is empty. The task reads every installed package off the main
 * thread, keeps those without the system flag, records each base APK path and size plus any split
 * APK names and sizes, and builds a sorted page. Back on the main thread it moves that page into
 * the cache and either refreshes the list or shows the empty view.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import asav.multishare.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppListFragment extends Fragment {

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public ImageView emptyView;
    /**
     * Static, so it holds the adapter of the most recently created view; each onCreateView
     * replaces it.
     */
    public static AppListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_application, container, false);

        recyclerView = view.findViewById(R.id.recycler);
        progressBar = view.findViewById(R.id.loading);
        emptyView = view.findViewById(R.id.notFound);

        Context c = getContext();
        adapter = new AppListAdapter(c,view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // A cache filled by an earlier load is reused, so creating the view again does not rescan
        // the installed packages.
        if (AppCache.apps.size()<1){
            PackageManager packageManager = getActivity().getPackageManager();
            LoadAppsTask loadAppsTask = new LoadAppsTask(packageManager);
            loadAppsTask.execute();
        }

        return view;
    }
    /**
     * Gathers the apps off the main thread; they join AppCache.apps on the main thread in
     * onPostExecute, when no other task has filled it. The constructor argument is not kept;
     * doInBackground gets its own PackageManager.
     */
    public class LoadAppsTask extends AsyncTask<Void, Void, Void>{

        /**
         * Holds this task's results until onPostExecute; the background thread fills it and the
         * main thread then reads it.
         */
        public ArrayList<AppInfo> page = new ArrayList<>();

        public LoadAppsTask(PackageManager packageManager) {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown only when nothing is cached yet.
            if (AppCache.apps.size()<1){
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The fragment must still be attached when this runs, since the PackageManager comes
            // from its activity.
            final PackageManager pm = getActivity().getPackageManager();
            // Flags 0 asks for basic package data only; the base and split paths used below come
            // from applicationInfo, which that data includes.
            List<PackageInfo> packages = pm.getInstalledPackages(0);

            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                // Packages with FLAG_SYSTEM set are skipped, so preinstalled apps, updated ones
                // included, are left out.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){
                    String name = packageInfo.applicationInfo.loadLabel(pm).toString();
                    Drawable icon = packageInfo.applicationInfo.loadIcon(pm);
                    String pkgName = packageInfo.applicationInfo.packageName;
                    long totalSize = 0;
                    Log.d("TAG", "doInBackground: " + name);
                    String apkSrc = null;
                    long apkSize = -1;
                    // An exception while reading one package is caught and logged, so that app is
                    // left out and the loop goes on to the next.
                    try {
                        File file = new File(packageInfo.applicationInfo.sourceDir);
                        // A base APK that is missing or empty leaves apkSrc null, so no AppInfo is
                        // built for that package.
                        if (file.exists() && file.length()>0){
                            apkSrc = file.getAbsolutePath();
                            apkSize = file.length();
                            totalSize+=apkSize;
                        }
                        AppInfo appInfo = null;
                        if (apkSrc != null && apkSize > 0){
                            appInfo = new AppInfo(name, pkgName, icon, apkSize, apkSrc);
                        }
                        // Split paths are read only from Lollipop on and only once a base entry
                        // has been built.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && appInfo!=null){
                            String[] apkListSplit = packageInfo.applicationInfo.splitSourceDirs;
                            if (apkListSplit!=null && apkListSplit.length>0){
                                for (int j=0;j<apkListSplit.length;j++ ) {
                                    Log.d("TAG", "doInBackground: " + apkListSplit[j]);

                                    String tag;
                                    long histSize;
                                    File apkfile = new File(apkListSplit[j]);
                                    if (apkfile.exists() && apkfile.length()>0){
                                        // Takes the file name after the last slash or backslash,
                                        // e.g. /data/app/x/split_config.en.apk gives
                                        // split_config.en.apk; when neither occurs lastDot is -1
                                        // and the whole path is kept.
                                        int lastDot = Math.max(apkListSplit[j].lastIndexOf("\\"), apkListSplit[j].lastIndexOf("/"));
                                        tag = apkListSplit[j].substring(lastDot+1);
                                        // splitNames and splitSizes grow together, one entry per readable
                                        // split, so the same index in each refers to the same
                                        // file.
                                        appInfo.splitNames.add(tag);
                                        histSize = apkfile.length();
                                        appInfo.splitSizes.add(histSize);
                                        totalSize+=apkfile.length();
                                    }
                                }
                            }
                        }
                        // totalSize ends as the base size plus every readable split, e.g. 12 MB +
                        // 2 MB + 1 MB = 15 MB.
                        appInfo.totalSize = totalSize;
                        page.add(appInfo);
                        // Sorts after every insert, so the page stays ordered while it fills;
                        // this runs on the background thread.
                        Collections.sort(page, new AppNameComparator(this));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The spinner is hidden whatever the outcome.
            progressBar.setVisibility(View.GONE);
            // A view made again while the first load ran starts a second task; only the first
            // to end fills the list.
            if (AppCache.apps.isEmpty()) AppCache.apps.addAll(page);
            // An empty cache after loading, meaning no user app had a readable base APK, shows the
            // notFound image instead of the list; visibility is only changed when it differs.
            if (AppCache.apps.size()>0){
                if (recyclerView.getVisibility() != View.VISIBLE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if (emptyView.getVisibility() != View.GONE) {
                    emptyView.setVisibility(View.GONE);
                }
                // Redraws every row, since the whole cache was filled in one step.
                adapter.notifyDataSetChanged();
            }else{
                if (recyclerView.getVisibility() != View.GONE) {
                    recyclerView.setVisibility(View.GONE);
                }
                if (emptyView.getVisibility() != View.VISIBLE) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
