/*
 * Parcelable holder for three arrays, FragmentState items, int ids and Extra extras, sent through
 * an Android Parcel. CREATOR rebuilds an instance through the Parcel constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableSnapshot implements Parcelable {
    public static final Parcelable.Creator<ParcelableSnapshot> CREATOR = new Parcelable.Creator<ParcelableSnapshot>() {
        @Override // android.os.Parcelable.Creator
        public ParcelableSnapshot createFromParcel(Parcel parcel) {
            return new ParcelableSnapshot(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ParcelableSnapshot[] newArray(int size) {
            return new ParcelableSnapshot[size];
        }
    };
    FragmentState[] items;
    int[] ids;
    Extra[] extras;

    public ParcelableSnapshot() {
    }

    /**
     * The fields are read in the same order writeToParcel writes them: items, ids, extras.
     * Changing one order without the other misreads the parcel.
     */
    public ParcelableSnapshot(Parcel in) {
        this.items = in.createTypedArray(FragmentState.CREATOR);
        this.ids = in.createIntArray();
        this.extras = in.createTypedArray(Extra.CREATOR);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        // Zero declares no special contents, such as file descriptors, in the parcel.
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(this.items, flags);
        dest.writeIntArray(this.ids);
        dest.writeTypedArray(this.extras, flags);
    }
}
