/*
 * Shared helpers for the Me-page and profile tests. startServer starts a server on free ports over
 * a new temp data folder and points the app at it; state and user then read the JSON the server
 * saved there, so a test must call startServer before either. The UI helpers act on whatever
 * activity current() returns: openMe and back navigate and wait for the screen to change, and
 * firstView with its two wrappers searches a view tree depth first for tapText and for assertions.
 * installApp registers intent handlers with Robolectric's package manager shadow, outside reads
 * back the recorded outgoing intents, and MediaStoreStandIn keeps media rows in two in-memory
 * lists that tests fill through add.
 */
package com.ixletro.video.jobs;

import static com.ixletro.video.AppTestSupport.click;
import static com.ixletro.video.AppTestSupport.current;
import static com.ixletro.video.AppTestSupport.idleUntil;
import static com.ixletro.video.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixletro.stubserver.StubServer;
import com.ixletro.video.AppTestSupport;
import com.ixletro.video.R;
import com.ixletro.video.activity.PonyMainActivity;
import com.ixletro.video.activity.PonyMeActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the Me-page job tests share: the stand-in server with a known data folder (its state.json is what
 * the server stored), the phone's media store and the other apps (browser, camera) a phone has.
 */
final class MeJobs {
    /**
     * Each startServer call sets this and state() reads it. Because it is static, only the folder
     * of the last server started is seen, and it stays null until startServer first runs.
     */
    static File dataDir;

    /**
     * The class holds only static helpers, so it is never instantiated.
     */
    private MeJobs() {
    }

    /** The stand-in server on free ports with a new data folder; the app's settings point at it. */
    static StubServer startServer() throws Exception {
        // A fresh temp folder per call keeps one test's saved state.json from being read by the
        // next.
        dataDir = Files.createTempDirectory("stub-server").toFile();
        // With all three ports 0 the server picks free ones, which tests read back later, for
        // example through msgPort().
        StubServer server = StubServer.start(dataDir, 0, 0, 0);
        AppTestSupport.useServer(server);
        // Clearing the recorded outgoing intents here means outside() only finds intents sent
        // after this server start.
        AppTestSupport.outside.clear();
        return server;
    }

    /** What the server stored (it writes state.json after every request that changed it). */
    static JsonObject state() {
        try {
            // The file is read from disk on every call, so each poll inside idleUntil sees the
            // latest saved state. Any read failure becomes an AssertionError that fails the test.
            return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "state.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static JsonObject user(int uid) {
        // Users are keyed by uid as a string, so uid 7 is looked up as "7". An unknown uid gives
        // null.
        return state().getAsJsonObject("users").getAsJsonObject(String.valueOf(uid));
    }

    /** From the main screen, the Match tab's avatar opens the Me page. */
    static PonyMeActivity openMe() throws InterruptedException {
        // Waiting for the main screen first makes sure the click lands on it rather than on a
        // screen that is still starting.
        waitFor(PonyMainActivity.class);
        click(R.id.pony_me_rl);
        return waitFor(PonyMeActivity.class);
    }

    static void back() throws InterruptedException {
        // The activity is captured before the key events so the wait below can tell when a
        // different one is in front.
        Activity a = current();
        // Both DOWN and UP are sent, as a real key press would give.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The result of idleUntil is ignored, so back() also returns after the timeout; callers
        // follow it with waitFor to check the screen.
        idleUntil(() -> current() != a, AppTestSupport.TIMEOUT_MS);
    }

    static String text(int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is absent from the current screen.
        return ((TextView) current().findViewById(id)).getText().toString();
    }

    /** The first view under root (depth first) that matches. */
    static View firstView(View root, Predicate<View> match) {
        // The root is tested before its children, so a matching container wins over a matching
        // child.
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Children are tried in index order and the first non-null hit stops the search, which
            // gives pre-order depth-first results.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = firstView(((ViewGroup) root).getChildAt(i), match);
                if (v != null) {
                    return v;
                }
            }
        }
        // null means nothing in this subtree matched; tapText turns that into an assertion
        // failure.
        return null;
    }

    /** The first view under root (depth first) showing exactly this text. */
    static View viewWithText(View root, String text) {
        // contentEquals compares the characters of any CharSequence, so a Spanned text matches a
        // plain String holding the same characters.
        return firstView(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The first view under root (depth first) of this type. */
    static <T extends View> T viewOfType(View root, Class<T> cls) {
        // Casting null gives null, so when no view of the type exists this returns null rather
        // than throwing.
        return cls.cast(firstView(root, cls::isInstance));
    }

    static void tapText(String text) {
        // The search starts from the window's decor view, so views added with addContentView are
        // found as well as the layout.
        View v = viewWithText(current().getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + current());
        }
        // performClick runs the view's click handling directly, without touch events.
        v.performClick();
    }

    /** A JPEG picture file of w x h pixels in one colour. */
    static File picture(File dir, String name, int w, int h, int color) throws IOException {
        // mkdirs comes first so a new folder, such as DCIM under the app's external files, can be
        // used.
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The data is always JPEG at quality 90, whatever the name's extension, including
            // me.png in the HTTP upload test.
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** An app of the phone that handles this VIEW/action intent (browser, camera, installer). */
    static void installApp(String action, String scheme, String mimeType) throws Exception {
        // The class name is built from the action with dots replaced by underscores, so each
        // action gets its own activity.
        ComponentName app = new ComponentName("com.example.other", "com.example.other." + action.replace('.', '_'));
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents sent with startActivity only resolve to filters that carry
        // CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A null scheme or MIME type leaves that part out, so the filter then matches intents with
        // no data, as the camera call passes.
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        if (mimeType != null) {
            filter.addDataType(mimeType);
        }
        // addActivityIfNotPresent lets installApp be called twice for one action; each call still
        // adds another filter.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** The last intent the app started for another app with this action, or null. */
    static Intent outside(String action) {
        // The loop walks from the end so the most recent matching intent wins.
        for (int i = AppTestSupport.outside.size() - 1; i >= 0; i--) {
            if (action.equals(AppTestSupport.outside.get(i).getAction())) {
                return AppTestSupport.outside.get(i);
            }
        }
        return null;
    }

    static MediaStoreStandIn mediaStore() {
        // The provider is created and registered under the media authority, so the app's queries
        // to MediaStore URIs reach this instance. Tests keep the returned object to add rows and
        // read them back.
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /**
     * The phone's media store (authority "media"), images and videos: rows of file path, MIME type and size, as
     * SQLite gives them (DATA read as a blob carries the string's closing NUL).
     */
    public static final class MediaStoreStandIn extends ContentProvider {
        /**
         * Every row array follows this order: index 0 id, 1 path, 2 MIME type, 3 width, 4 height,
         * 5 modified time in seconds.
         */
        private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.DATE_MODIFIED};
        /**
         * Rows are appended in insert order, and query returns them newest first.
         */
        final List<Object[]> images = new ArrayList<>();
        final List<Object[]> videos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        private List<Object[]> table(Uri uri) {
            // Any URI path containing /video/ goes to videos; every other path goes to images.
            return uri.getPath().contains("/video/") ? videos : images;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The projection, selection and sort order are ignored, so every query returns all six
            // columns.
            MatrixCursor c = new MatrixCursor(COLUMNS) {
                @Override
                public byte[] getBlob(int column) {
                    // getBlob returns the UTF-8 string plus one trailing zero byte; for example,
                    // path "/a.jpg" gives 7 bytes.
                    return (getString(column) + "\0").getBytes(StandardCharsets.UTF_8);
                }
            };
            List<Object[]> rows = table(uri);
            // A numeric last segment such as .../media/3 selects only row 3. A table URI ending in
            // "media" gives -1, which means all rows.
            long id = uri.getLastPathSegment().matches("\\d+") ? Long.parseLong(uri.getLastPathSegment()) : -1;
            // Iterating backwards puts the newest row first in the cursor.
            for (int i = rows.size() - 1; i >= 0; i--) {
                // The cast works because insert stores ids as boxed Long values.
                if (id < 0 || (long) rows.get(i)[0] == id) {
                    c.addRow(rows.get(i));
                }
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<Object[]> rows = table(uri);
            // Ids count rows across both tables, so they stay unique: with 2 images and 1 video
            // the next row gets 4. delete removes nothing, so the counts never shrink.
            long id = images.size() + videos.size() + 1;
            String path = values.getAsString(MediaStore.MediaColumns.DATA);
            // Width and height start at 0 and DATE_MODIFIED is now in seconds; add() fills in the
            // real size afterwards.
            rows.add(new Object[]{id, path, values.getAsString(MediaStore.MediaColumns.MIME_TYPE), 0, 0,
                    System.currentTimeMillis() / 1000});
            // The returned URI is the table URI with the id appended, which query and openFile
            // parse back.
            return ContentUris.withAppendedId(uri, id);
        }

        /**
         * The MIME prefix picks the video or image table, then the new row's width and height are
         * patched in.
         */
        Uri add(File file, String mime, int w, int h) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            Uri uri = insert(mime.startsWith("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            // The new row is the last one of the table that the returned URI maps to.
            Object[] row = table(uri).get(table(uri).size() - 1);
            row[3] = w;
            row[4] = h;
            return uri;
        }

        /** The paths of the rows inserted with this MIME type. */
        List<String> paths(String mime) {
            // Only images is searched, so a video MIME type always yields an empty list.
            List<String> l = new ArrayList<>();
            for (Object[] r : images) {
                if (mime.equals(r[2])) {
                    l.add((String) r[1]);
                }
            }
            return l;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            for (Object[] r : table(uri)) {
                // The id is matched as text against the URI's last segment. The file is opened
                // read-only whatever mode is asked for.
                if (String.valueOf(r[0]).equals(uri.getLastPathSegment())) {
                    return ParcelFileDescriptor.open(new File((String) r[1]), ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
            throw new FileNotFoundException(uri.toString());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
