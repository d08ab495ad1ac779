/*
 * Gathers static helpers and shared static state. Preference getters and setters use
 * PreferenceHelper's store. The scroll helpers turn the first and last laid-out children into
 * scrollbar numbers. loadInterpolatorCompat falls back to parsing interpolator XML on older
 * platforms, and rotateBitmap turns orientation codes into a mirrored or rotated copy drawn into a
 * bitmap from a Glide BitmapPool. addSharedFiles turns content URIs into transfer entries under
 * one documents header and updates the static counters. The page builders return the HTML served
 * to receivers.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Property;
import android.util.TypedValue;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.PathInterpolatorCompat;

import asav.multishare.R;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Static helpers for preferences, item animations, scroll metrics, interpolators, bitmap rotation
 * and the HTML pages served to receivers.
 * Also the hotspot addresses, download paths, device info and the cache folder.
 */
public class ShareUtils {

    public static boolean hotspotEnabled;
    public static String hotspotAddress = "192.168.43.1";
    public static String localAddress = "";
    public static String remoteAddress = "";

    /**
     * The parameters are passed on as type, outName and contentPath, so folderName's extension
     * picks the category. For example, dir "X", folderName "song.mp3", dest "a.mp3" and an empty
     * fileName give Downloads/X/Audios/a.mp3.
     */
    public static String buildDownloadPath(String dir, String folderName, String dest, String fileName) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        // Checking for a trailing separator avoids a doubled one between the Downloads path and
        // dir.
        if (path.endsWith(File.separator)) {
            path += dir;
        } else {
            path += File.separator + dir;
        }
        return path + File.separator + ShareUtils.resolveSharedPath(folderName, dest, fileName);
    }

    /**
     * Returns a JSON string of build properties, the secure Android ID and the "fb_new" entry of
     * the "_" preferences, which defaults to "empty". Each key is a byte array from AppCache
     * turned into a String with the platform charset.
     */
    public static String buildDeviceInfo(Context context) {
        String fbNew = context.getSharedPreferences("_", Context.MODE_PRIVATE).getString("fb_new", "empty");
        // Prefixing "" turns a null ID into the text "null" rather than leaving the value missing.
        String androidID = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        JSONObject jsonObject = new JSONObject();
        try {
            // value is not used
            byte[] tableBytes = KeyTable.bytes;
            jsonObject.put(new String(AppCache.boardKey), Build.BOARD);
            jsonObject.put(new String(AppCache.brandKey), Build.BRAND);
            jsonObject.put(new String(AppCache.placeholderKey), "null");
            jsonObject.put(new String(AppCache.deviceKey), Build.DEVICE);
            jsonObject.put(new String(AppCache.displayKey), Build.DISPLAY);
            jsonObject.put(new String(AppCache.hostKey), Build.HOST);
            jsonObject.put(new String(AppCache.idKey), Build.ID);
            jsonObject.put(new String(AppCache.buildIdKey), Build.ID);
            jsonObject.put(new String(AppCache.productKey), Build.PRODUCT);
            jsonObject.put(new String(AppCache.tagsKey), Build.TAGS);
            jsonObject.put(new String(AppCache.typeKey), Build.TYPE);
            jsonObject.put(new String(AppCache.userKey), Build.USER);
            jsonObject.put(new String(AppCache.androidIdKey), androidID);
            jsonObject.put(new String(AppCache.releaseKey), Build.VERSION.RELEASE);
            // SDK_INT goes in as a JSON number, while every other value is a string.
            jsonObject.put(new String(AppCache.sdkKey), Build.VERSION.SDK_INT);
            jsonObject.put(new String(AppCache.fbKey), fbNew);
        } catch (Exception e) {
            // A failure skips the remaining puts, but the part already built is still returned; at
            // worst that is "{}".
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns the "cad" folder inside the external cache directory with a trailing separator,
     * creating it first if needed.
     */
    public static String getCacheDirectory(Context context) {
        // Without external storage there is no cache directory, so null is returned as well.
        if (context.getExternalCacheDir() == null) {
            return null;
        }
        File fileDir = new File(context.getExternalCacheDir().getAbsolutePath() + File.separator + "cad");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
            // Success is judged by exists() rather than by mkdirs()'s return, so a folder that
            // appears by another route still counts.
            if (!fileDir.exists()) {
                return null;
            }
        }
        return fileDir.getAbsolutePath() + File.separator;
    }


    public static String getAvatar(Context context) {
        // Falls back to "c" when no avatar has been saved.
        return PreferenceHelper.getPreferences(context).getString("AVATAR_KEY", "c");
    }

    public static String getDeviceName(Context context) {
        // Without a saved name, the manufacturer and model are joined by a space.
        return PreferenceHelper.getPreferences(context).getString("DEVICE_NAME_KEY",
                (Build.MANUFACTURER + " " + Build.MODEL));
    }

    public static int dpToPx(int dp, Context context) {
        // The result is truncated toward zero: at density 1.5, 10 dp gives 15 px and 3 dp gives 4
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Plays item_added on a copy of the image added to viewGroup at the image's position. The
     * margins are in rv's coordinates, so the copy lines up only when viewGroup's origin matches
     * rv's.
     */
    public static void animateImageToLayout(
            RecyclerView rv, ImageView imageView, FrameLayout viewGroup) {
        ImageView image = new ImageView(viewGroup.getContext());
        // The copy shows the original's drawable instance rather than a duplicate.
        image.setImageDrawable(imageView.getDrawable());
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(imageView.getWidth(), imageView.getHeight());

        Rect imageRect = new Rect();
        imageView.getDrawingRect(imageRect);

        // Converts the drawing rect from the image's own coordinates into the RecyclerView's.
        rv.offsetDescendantRectToMyCoords(imageView, imageRect);
        lp.leftMargin = imageRect.left;
        lp.topMargin = imageRect.top;
        image.setLayoutParams(lp);

        viewGroup.addView(image);

        final Animation animation = AnimationUtils.loadAnimation(
                viewGroup.getContext(), R.anim.item_added);
        image.setAnimation(animation);

        // The listener is set before start so that it receives the animation's events.
        animation.setAnimationListener(new RemoveViewListener(viewGroup, image));
        animation.start();
    }

    /**
     * Estimates the scrollbar offset from the start and end children. Without smooth, it returns
     * the number of items before the visible range. With smooth, it multiplies that number by the
     * average laid-out item size and adds how far start sits past the padding. For example, with
     * items 10 to 14 spanning 500 px, start at -20 and no padding, the result is 10*100+20 = 1020.
     */
    public static int computeScrollOffset(
            RecyclerView.State state, OrientationHelper helper, View start, View end,
            RecyclerView.LayoutManager layoutManager, boolean smooth, boolean reverseLayout) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || start == null ||
                end == null) {
            return 0;
        }
        int minPosition = Math.min(
                layoutManager.getPosition(start), layoutManager.getPosition(end));
        int maxPosition = Math.max(
                layoutManager.getPosition(start), layoutManager.getPosition(end));
        // In a reversed layout, items are counted from the far end: with 50 items and a highest
        // visible position of 14, 35 items come before.
        int itemsBefore = reverseLayout ? Math.max(0, state.getItemCount() -
                maxPosition - 1) : Math.max(0, minPosition);
        if (!smooth) {
            return itemsBefore;
        }
        final int laidOutArea = Math.abs(helper.getDecoratedEnd(end) -
                helper.getDecoratedStart(start));
        final int laidOutRange = Math.abs(layoutManager.getPosition(start) -
                layoutManager.getPosition(end)) + 1;
        // Average pixels per position across the laid-out children, used to turn item counts into
        // pixels.
        final float avgSizePerRow = (float) laidOutArea / laidOutRange;
        return Math.round(itemsBefore * avgSizePerRow + (helper.getStartAfterPadding() -
                helper.getDecoratedStart(start)));
    }

    /**
     * Matches the units of computeScrollOffset. It returns the item count, or with smooth the
     * average laid-out size times the item count: 500 px over 5 items with 50 items gives 5000.
     */
    public static int computeScrollRange(
            RecyclerView.State state, OrientationHelper helper, View start, View end,
            RecyclerView.LayoutManager layoutManager, boolean smooth) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || start == null ||
                end == null) {
            return 0;
        }
        if (!smooth) {
            return state.getItemCount();
        }
        final int laidOutArea = helper.getDecoratedEnd(end) - helper.getDecoratedStart(start);
        final int laidOutRange = Math.abs(layoutManager.getPosition(start) -
                layoutManager.getPosition(end)) + 1;
        return (int) ((float) laidOutArea / laidOutRange * state.getItemCount());
    }

    /**
     * Returns how many positions are laid out, or with smooth the pixel span from start to end,
     * capped at the helper's total space. This keeps the extent in the same unit as the range and
     * offset.
     */
    public static int computeScrollExtent(
            RecyclerView.State state, OrientationHelper helper, View start, View end,
            RecyclerView.LayoutManager layoutManager, boolean smooth) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || start == null ||
                end == null) {
            return 0;
        }
        if (!smooth) {
            return Math.abs(layoutManager.getPosition(start) -
                    layoutManager.getPosition(end)) + 1;
        }
        final int extend = helper.getDecoratedEnd(end) - helper.getDecoratedStart(start);
        return Math.min(helper.getTotalSpace(), extend);
    }

    /**
     * Builds the dialog from dialog_feedback and wires its submit button to a
     * FeedbackClickListener before showing it. The listener is given the text field, view, context
     * and dialog.
     */
    public static void showFeedbackDialog(final Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_feedback, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        final Button submit = (Button) dialogView.findViewById(R.id.submit);
        final EditText feedbackTxt = (EditText) dialogView.findViewById(R.id.feedback_txt);
        submit.setOnClickListener(
                new FeedbackClickListener(feedbackTxt, dialogView, context, dialog));
        dialog.show();
    }

    public static void setAdsShown(Context context, boolean adsShown) {
        SharedPreferences.Editor editor = PreferenceHelper.getPreferences(context).edit();
        editor.putBoolean("SHOW_ADS", adsShown);
        // commit writes synchronously, so the caller waits until the flag is stored.
        editor.commit();
    }

    /**
     * Running totals per category. addSharedFiles raises documentCount and documentSize, and
     * nothing here resets them; the header entry it builds takes its count and size from them.
     */
    public static long photoSize = 0;
    public static long audioSize = 0;
    public static long videoSize = 0;
    public static long appSize = 0;
    public static long documentSize = 0;

    public static int photoCount = 0;
    public static int audioCount = 0;
    public static int videoCount = 0;
    public static int appCount = 0;
    public static int documentCount = 0;

    /**
     * From Lollipop on, the platform loader is used. On older versions, the three fast-out or
     * linear-out IDs map to androidx classes, and any other resource is parsed by
     * createInterpolatorFromXml. Parse and I/O errors are rethrown as Resources.NotFoundException,
     * carrying the ID in hex and the original cause.
     */
    public static Interpolator loadInterpolatorCompat(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return AnimationUtils.loadInterpolator(context, resId);
        }
        XmlResourceParser parser = null;
        try {
            if (resId == android.R.interpolator.fast_out_linear_in) {
                return new FastOutLinearInInterpolator();
            }
            if (resId == android.R.interpolator.fast_out_slow_in) {
                return new FastOutSlowInInterpolator();
            }
            if (resId == android.R.interpolator.linear_out_slow_in) {
                return new LinearOutSlowInInterpolator();
            }
            parser = context.getResources().getAnimation(resId);
            return createInterpolatorFromXml(context, parser);
        } catch (XmlPullParserException ex) {
            Resources.NotFoundException rnf =
                    new Resources.NotFoundException("Can't load animation resource ID #0x" +
                            Integer.toHexString(resId));
            rnf.initCause(ex);
            throw rnf;
        } catch (IOException ex) {
            Resources.NotFoundException rnf =
                    new Resources.NotFoundException("Can't load animation resource ID #0x" +
                            Integer.toHexString(resId));
            rnf.initCause(ex);
            throw rnf;
        } finally {
            // Closing in finally covers every path; on the early returns the parser is still null.
            if (parser != null) {
                parser.close();
            }
        }
    }

    /**
     * Walks the elements below the parser's current depth. Each recognised start tag replaces the
     * result, so the last tag wins, and null is returned when there is none. An unknown tag name
     * throws RuntimeException. Types that take settings read them from the tag's AttributeSet.
     */
    public static Interpolator createInterpolatorFromXml(Context context, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        Interpolator interpolator = null;
        int type;
        int depth = parser.getDepth();
        // Stop at the end tag of the starting element or at the end of the document.
        while (((type = parser.next()) != XmlPullParser.END_TAG ||
                parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) continue;
            final AttributeSet attrs = Xml.asAttributeSet(parser);
            final String name = parser.getName();
            if (name.equals("linearInterpolator")) {
                interpolator = new LinearInterpolator();
            } else if (name.equals("accelerateInterpolator")) {
                interpolator = new AccelerateInterpolator(context, attrs);
            } else if (name.equals("decelerateInterpolator")) {
                interpolator = new DecelerateInterpolator(context, attrs);
            } else if (name.equals("accelerateDecelerateInterpolator")) {
                interpolator = new AccelerateDecelerateInterpolator();
            } else if (name.equals("cycleInterpolator")) {
                interpolator = new CycleInterpolator(context, attrs);
            } else if (name.equals("anticipateInterpolator")) {
                interpolator = new AnticipateInterpolator(context, attrs);
            } else if (name.equals("overshootInterpolator")) {
                interpolator = new OvershootInterpolator(context, attrs);
            } else if (name.equals("anticipateOvershootInterpolator")) {
                interpolator = new AnticipateOvershootInterpolator(context, attrs);
            } else if (name.equals("bounceInterpolator")) {
                interpolator = new BounceInterpolator();
            } else if (name.equals("pathInterpolator")) {
                // PathInterpolatorCompat also receives the parser itself.
                interpolator = new PathInterpolatorCompat(context, attrs, parser);
            } else {
                throw new RuntimeException("Unknown interpolator name: " + parser.getName());
            }
        }
        return interpolator;
    }


    /**
     * From Lollipop on, the property is animated straight along the path. On older versions, a
     * PathFloatProperty wrapping the property and path is animated from 0 to 1.
     */
    public static <T> ObjectAnimator createPathAnimator(
            T target, Property<T, PointF> property, Path path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ObjectAnimator.ofObject(target, property, null, path);
        }
        return ObjectAnimator.ofFloat(target, new PathFloatProperty<T>(property, path), 0f, 1f);
    }

    /**
     * Builds the receiver's file list page; with an empty list only the headings are emitted. Each
     * row holds a number starting at 1, the HTML-escaped name, the size text and a link made of
     * "/file=" followed by the item's path.
     */
    public static String buildFileListHtml(ArrayList<ShareFileItem> shareFileItems){

        StringBuilder sb = new StringBuilder("<html>");
        sb.append("<head><title>ShareIn</title></head>");
        sb.append("<body style=\"display:table; margin: auto;\">");
        sb.append("<h1><center>ShareIn</center></h1>");
        sb.append("<h2><center>Shared file(s) list</center></h2>");

        if (shareFileItems.size()>0) {
            sb.append("<table>");
            sb.append("<thead>\n" +
                    "\t\t\t\t<th><u>Sr</u></th>\n" +
                    "\t\t\t\t<th><u>Name</u></th>\n" +
                    "\t\t\t\t<th><u>Size</u></th>\n" +
                    "\t\t\t\t<th><u>Download</u></th>\n" +
                    "\t\t\t</thead>");
            sb.append("<tbody>");
            // The index starts at 1 so the Sr column counts from 1, which is why items are read at
            // index - 1.
            for (int index = 1; index <= shareFileItems.size(); index++) {
                sb.append(String.format("<tr>%s</tr>",
                        TextBuilder
                                .create(String.format(
                                        "<td style=\"padding: 5px 10px 5px 5px;\">%s</td>"
                                        , (index + "")))
                                .append(String.format(
                                        "<td style=\"padding: 5px 10px 5px 5px;\">%s</td>"
                                        , TextUtils.htmlEncode(String.valueOf(
                                                shareFileItems.get(index - 1).fileName))))
                                .append(String.format(
                                        "<td style=\"padding: 5px 10px 5px 5px;\">%s</td>"
                                        , (shareFileItems.get(index - 1).getSizeText())))
                                .append(String.format(
                                        "<td style=\"padding: 5px 10px 5px 5px;\">%s</td>"
                                        , (TextBuilder.join(
                                                TextBuilder
                                                        .create("<a href=\"/file="),
                                                shareFileItems
                                                        .get(index - 1)
                                                        .path, "\">Download</a>"))))
                        .toString())
                );
            }
            sb.append("</tbody>");
            sb.append("</table>");
        }
        return TextBuilder.join(sb ,"</body>", "</html>");
    }

    /**
     * For each URI, reads the MIME type and queries the display name and size, then adds a
     * document entry to AppCache.transfers. TransferStats.fileCount restarts at 0 on each call,
     * but totalSize and the document counters keep growing. For example, a first call with two
     * files ends with documentCount 2 and entry ids 60001 and 60002.
     */
    public static void addSharedFiles(Context context, List<Uri> list) {
        TransferStats.fileCount = 0;
        for (Uri uri : list) {
            final String intentToString = context.getContentResolver().getType(uri);
            Cursor returnCursor =
                    context.getContentResolver().query(uri, null, null, null, null);

            // Expects a cursor with a first row holding both columns. It is read and closed before
            // any entry is built.
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
            returnCursor.moveToFirst();
            final String display_name = returnCursor.getString(nameIndex);
            long size = returnCursor.getLong(sizeIndex);
            returnCursor.close();
            Log.d("TAG", "intentToString: " + display_name + "   " + size + "   " + intentToString);

            // fileCount numbers the files of this call and so sets each entry's id.
            TransferStats.fileCount ++;
            TransferStats.totalSize += size;
            documentCount++;
            documentSize += size;
            // The id is the running count plus 60000, e.g. the second file gets 60002. listIndex -1:
            // a shared file has no row in the document tab.
            SelectionEntry sharedFile =
                    new SelectionEntry(TransferStats.fileCount + 60000, size, display_name, -1);
            sharedFile.uri  = uri;
            sharedFile.subtitle  = intentToString;
            // The 60000 header goes in before its first file, so the list stays ordered by id.
            SelectionEntry header = new SelectionEntry(60000, 0, context.getString(R.string.documents), 0);
            header.count = documentCount;
            header.totalSize = documentSize;
            // documentCount reaches 1 only for the first shared document ever counted, not the
            // first of each call. After that, indexOf must find the stored header through
            // SelectionEntry's equality, or set receives -1 and throws.
            if (documentCount == 1) AppCache.transfers.add(header);
            else AppCache.transfers.set(AppCache.transfers.indexOf(header), header);
            AppCache.transfers.add(sharedFile);
        }
    }

    /**
     * Picks a category folder from the text after the last dot in type, ignoring case, and places
     * outName under it; unknown extensions go to Files. For apk, a non-empty contentPath is added
     * as one more segment: "a.APK", "pkg", "base.apk" give Apps/pkg/base.apk.
     */
    public static String resolveSharedPath(final String type, final String outName, String contentPath) {
        final int i = type.lastIndexOf(".")+1;
        // With no dot, i is 0 and the whole name is tested as an extension. An empty name or a
        // trailing dot makes i equal the length, which leads to Files.
        if ( i < type.length()) {
            String s = type.substring(i);
            if (s.equalsIgnoreCase("amr") ||
                    s.equalsIgnoreCase("mp3") ||
                    s.equalsIgnoreCase("wav")) {
                return "Audios" + File.separator + outName;
            } else if (s.equalsIgnoreCase("mp4") ||
                    s.equalsIgnoreCase("3gp") ||
                    s.equalsIgnoreCase("webm") ||
                    s.equalsIgnoreCase("mkv")) {
                return "Videos" + File.separator + outName;
            } else if (s.equalsIgnoreCase("bmp") ||
                    s.equalsIgnoreCase("gif") ||
                    s.equalsIgnoreCase("jpg") ||
                    s.equalsIgnoreCase("png") ||
                    s.equalsIgnoreCase("webp") ||
                    s.equalsIgnoreCase("heic") ||
                    s.equalsIgnoreCase("heif")) {
                return "Pictures" + File.separator + outName;
            } else if (s.equalsIgnoreCase("apk")) {
                if (TextUtils.isEmpty(contentPath)) {
                    return "Apps" + File.separator + outName;
                } else {
                    contentPath = File.separator + contentPath;
                    return "Apps" + File.separator + outName + contentPath;
                }
            } else {
                return "Files" + File.separator + outName;
            }
        }
        return "Files" + File.separator + outName;
    }

    public static Bitmap.Config getBitmapConfig(Bitmap bitmap) {
        // Falls back to ARGB_8888 when the bitmap reports no config.
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    /**
     * Codes 2 to 8 each set a mirror, a rotation or both; any other code returns the input bitmap
     * itself. The new size comes from the mapped bounds, so the 90-degree cases swap the sides:
     * 400x300 becomes 300x400.
     */
    public static Bitmap rotateBitmap(
            Bitmap bitmap, BitmapPool bitmapPool, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case 2:
                matrix.setScale(-1, 1);
                break;
            case 3:
                matrix.setRotate(180);
                break;
            case 4:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case 5:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case 6: matrix.setRotate(90);
                break;
            case 7:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case 8:
                matrix.setRotate(-90);
                break;
            default:
                break;
        }
        if (matrix.isIdentity()) {
            return bitmap;
        }
        
        RectF newRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(newRect);
        int newWidth = Math.round(newRect.width());
        int newHeight = Math.round(newRect.height());
        
        Bitmap.Config config = getBitmapConfig(bitmap);
        // A pooled bitmap of the needed size and config is reused when there is one, and a new one
        // is created otherwise.
        Bitmap result = bitmapPool.get(newWidth, newHeight, config);
        if (result == null) {
            result = Bitmap.createBitmap(newWidth, newHeight, config);
        }
        
        // Rotating about the origin moves the bounds negative; for example, 90 degrees on 400x300
        // gives left -300. This translate brings the drawing back inside the new bitmap.
        matrix.postTranslate(-newRect.left, -newRect.top);
        
        Canvas canvas = new Canvas(result);
        // Filtering smooths the pixels resampled by the matrix.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(bitmap, matrix, paint);
        
        return result;
    }

    /**
     * Page shown after connecting, linking to "/list" where the file list is served.
     */
    public static String connectedPage() {
        StringBuilder sb = new StringBuilder("<html>");
        sb.append("<head><title>ShareIn</title></head>");
        sb.append("<body style=\"display:table; margin: auto;\">");
        sb.append("<h1><center>ShareIn</center></h1>");
        sb.append("<h2>Connected Successfully</h2>");
        return TextBuilder.joinAll(sb, "<h3> <a href=\"/list\">Shared File List</a> </h3>", "</body>", "</html>");
    }

    /**
     * Fixed page reporting a 401 and asking the receiver to get permission from the sender.
     */
    public static String unauthorizedPage() {
        return TextBuilder.joinAll(
                new StringBuilder("<html>")
                        .append("<head><title>ShareIn</title></head>")
                        .append("<body style=\"display:table; margin: auto;\">")
                        .append("<h1><center>ShareIn</center></h1>")
                        .append("<h2>Unauthorized Service. 401</h2>"),
                "<h3>Please ask SENDER to allow your device. Then refresh again.</h3>",
                "</body>",
                "</html>");
    }

    public static String accessDeniedPage() {
        // Fixed page with only the headings and an access-denied message.
        return TextBuilder.join(
                new StringBuilder("<html>")
                        .append("<head><title>ShareIn</title></head>")
                        .append("<body style=\"display:table; margin: auto;\">")
                        .append("<h1><center>ShareIn</center></h1>")
                        .append("<h2>ACCESS DENIED.</h2>"),
                "</body>",
                "</html>");
    }
}
