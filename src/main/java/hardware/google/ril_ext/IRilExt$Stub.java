package hardware.google.ril_ext;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class IRilExt$Stub extends Binder implements IRilExt {
    public static IRilExt asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // A binder in this process returns its local object, so no parceling happens; any other
        // binder gets a proxy.
        IInterface iin = binder.queryLocalInterface(IRilExt.DESCRIPTOR);
        if (iin != null && (iin instanceof IRilExt)) {
            return (IRilExt) iin;
        }
        return new IRilExt$Stub$Proxy(binder);
    }
}
