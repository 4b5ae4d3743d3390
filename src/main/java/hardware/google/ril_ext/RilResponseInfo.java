package hardware.google.ril_ext;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stable AIDL parcelable that the HAL answers each request with: the request's serial and a
 * RilError code. As AIDL writes it, a size header comes first, so a reader skips fields it does
 * not know.
 */
public class RilResponseInfo implements Parcelable {
    public int serial = 0;
    public int error = 0;

    public static final Parcelable.Creator<RilResponseInfo> CREATOR =
            new Parcelable.Creator<RilResponseInfo>() {
        @Override
        public RilResponseInfo createFromParcel(Parcel _aidl_source) {
            RilResponseInfo _aidl_out = new RilResponseInfo();
            _aidl_out.readFromParcel(_aidl_source);
            return _aidl_out;
        }

        @Override
        public RilResponseInfo[] newArray(int _aidl_size) {
            return new RilResponseInfo[_aidl_size];
        }
    };

    @Override
    public final void writeToParcel(Parcel _aidl_parcel, int _aidl_flag) {
        int _aidl_start_pos = _aidl_parcel.dataPosition();
        _aidl_parcel.writeInt(0);
        _aidl_parcel.writeInt(serial);
        _aidl_parcel.writeInt(error);
        int _aidl_end_pos = _aidl_parcel.dataPosition();
        _aidl_parcel.setDataPosition(_aidl_start_pos);
        _aidl_parcel.writeInt(_aidl_end_pos - _aidl_start_pos);
        _aidl_parcel.setDataPosition(_aidl_end_pos);
    }

    public final void readFromParcel(Parcel _aidl_parcel) {
        int _aidl_start_pos = _aidl_parcel.dataPosition();
        int _aidl_parcelable_size = _aidl_parcel.readInt();
        serial = _aidl_parcel.readInt();
        error = _aidl_parcel.readInt();
        _aidl_parcel.setDataPosition(_aidl_start_pos + _aidl_parcelable_size);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
