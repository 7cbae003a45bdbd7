/*
 * A ContentProvider that serves no data and exists to run startup code when the provider is
 * created. onCreate passes the provider's Context to the subclass's initialize and always reports
 * success. query, getType and insert return null, and update and delete report zero rows, so any
 * client call is a no-op.
 */
package ir.dorravo.initializer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public abstract class InitializerProvider extends ContentProvider {
    @Override
    public Cursor query(
        Uri uri,
        String[] projection,
        String selection,
        String[] selectionArgs,
        String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public int update(
        Uri uri,
        ContentValues values,
        String selection,
        String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // With no attached Context, initialize is skipped, but true is still returned so the
        // provider counts as created.
        if (context != null) {
            initialize(context);
        }
        return true;
    }

    /**
     * Subclasses put their startup work here; it runs once from onCreate, only when a Context
     * exists.
     */
    public abstract void initialize(Context context);
}
