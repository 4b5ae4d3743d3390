/*
 * Stand-in for the phone's vendor carrier config provider (authority
 * com.google.android.carrier.vendorprovider), which is not part of this app. It keeps one
 * VendorConfigData blob per sub id, written from key/text pairs with protobuf-javalite's
 * CodedOutputStream. A query on config/ril/subid/<subId> gives one row of column blobvalue (none
 * when no blob is kept), and putting a blob notifies a change on that URI.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;
import com.google.wireless.android.nexus.carrier.proto.VendorConfigData;
import com.google.wireless.android.nexus.carrier.proto.VendorConfigDataItem;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VendorConfigProvider extends ContentProvider {
    public static final String AUTHORITY = "com.google.android.carrier.vendorprovider";
    private static final List<String> SUBID_PATH = List.of("config", "ril", "subid");

    private final Map<String, byte[]> mBlobs = new ConcurrentHashMap<>();

    /** Creates the provider and registers it for its authority, as the phone has it installed. */
    public static VendorConfigProvider serve() {
        return Robolectric.setupContentProvider(VendorConfigProvider.class, AUTHORITY);
    }

    /** Keeps the entries as the sub id's VendorConfigData blob and notifies the change. */
    public void put(int subId, Map<String, String> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            out.writeTag(VendorConfigData.CONFIG_ITEM_FIELD_NUMBER,
                    WireFormat.WIRETYPE_LENGTH_DELIMITED);
            out.writeUInt32NoTag(
                    CodedOutputStream.computeStringSize(
                            VendorConfigDataItem.KEY_FIELD_NUMBER, entry.getKey())
                    + CodedOutputStream.computeStringSize(
                            VendorConfigDataItem.TEXT_VALUE_FIELD_NUMBER, entry.getValue()));
            out.writeString(VendorConfigDataItem.KEY_FIELD_NUMBER, entry.getKey());
            out.writeString(VendorConfigDataItem.TEXT_VALUE_FIELD_NUMBER, entry.getValue());
        }
        out.flush();
        mBlobs.put(String.valueOf(subId), bytes.toByteArray());
        getContext().getContentResolver().notifyChange(
                Uri.parse("content://" + AUTHORITY + "/config/ril/subid/" + subId), null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<String> path = uri.getPathSegments();
        MatrixCursor cursor = new MatrixCursor(new String[] {"blobvalue"});
        if (path.size() == 4 && path.subList(0, 3).equals(SUBID_PATH)
                && mBlobs.containsKey(path.get(3))) {
            cursor.addRow(new Object[] {mBlobs.get(path.get(3))});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
