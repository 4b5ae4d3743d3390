package hardware.google.ril_ext;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stable AIDL parcelable for one carrier config key and its value, sent in arrays by
 * IRilExt.sendCarrierConfigs and sendPlmnBasedCarrierConfigs. A size header comes first, as AIDL
 * writes it.
 */
public class CarrierConfig implements Parcelable {
    public String configKey;
    public CarrierConfig$ConfigValue configValue;

    public static final Parcelable.Creator<CarrierConfig> CREATOR =
            new Parcelable.Creator<CarrierConfig>() {
        @Override
        public CarrierConfig createFromParcel(Parcel _aidl_source) {
            CarrierConfig _aidl_out = new CarrierConfig();
            _aidl_out.readFromParcel(_aidl_source);
            return _aidl_out;
        }

        @Override
        public CarrierConfig[] newArray(int _aidl_size) {
            return new CarrierConfig[_aidl_size];
        }
    };

    @Override
    public final void writeToParcel(Parcel _aidl_parcel, int _aidl_flag) {
        int _aidl_start_pos = _aidl_parcel.dataPosition();
        _aidl_parcel.writeInt(0);
        _aidl_parcel.writeString(configKey);
        _aidl_parcel.writeTypedObject(configValue, _aidl_flag);
        int _aidl_end_pos = _aidl_parcel.dataPosition();
        _aidl_parcel.setDataPosition(_aidl_start_pos);
        _aidl_parcel.writeInt(_aidl_end_pos - _aidl_start_pos);
        _aidl_parcel.setDataPosition(_aidl_end_pos);
    }

    public final void readFromParcel(Parcel _aidl_parcel) {
        int _aidl_start_pos = _aidl_parcel.dataPosition();
        int _aidl_parcelable_size = _aidl_parcel.readInt();
        configKey = _aidl_parcel.readString();
        configValue = _aidl_parcel.readTypedObject(CarrierConfig$ConfigValue.CREATOR);
        _aidl_parcel.setDataPosition(_aidl_start_pos + _aidl_parcelable_size);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
