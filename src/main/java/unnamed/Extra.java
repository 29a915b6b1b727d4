package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Parcelable snapshot of one back stack entry, kept next to the fragment states in
 * {@link ParcelableSnapshot}: the flattened operations, the transition, the entry's name and
 * index, its bread crumb titles and the shared element names.
 */
final class Extra implements Parcelable {
    public static final Parcelable.Creator<Extra> CREATOR = new Parcelable.Creator<Extra>() {
        @Override
        public Extra createFromParcel(Parcel parcel) {
            return new Extra(parcel);
        }

        @Override
        public Extra[] newArray(int size) {
            return new Extra[size];
        }
    };

    final int[] ops;
    final int transition;
    final int transitionStyle;
    final String name;
    final int index;
    final int breadCrumbTitleRes;
    final CharSequence breadCrumbTitleText;
    final int breadCrumbShortTitleRes;
    final CharSequence breadCrumbShortTitleText;
    final ArrayList<String> sharedElementSourceNames;
    final ArrayList<String> sharedElementTargetNames;

    /**
     * Reads in the order writeToParcel writes.
     */
    Extra(Parcel in) {
        ops = in.createIntArray();
        transition = in.readInt();
        transitionStyle = in.readInt();
        name = in.readString();
        index = in.readInt();
        breadCrumbTitleRes = in.readInt();
        breadCrumbTitleText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        breadCrumbShortTitleRes = in.readInt();
        breadCrumbShortTitleText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        sharedElementSourceNames = in.createStringArrayList();
        sharedElementTargetNames = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(ops);
        dest.writeInt(transition);
        dest.writeInt(transitionStyle);
        dest.writeString(name);
        dest.writeInt(index);
        dest.writeInt(breadCrumbTitleRes);
        TextUtils.writeToParcel(breadCrumbTitleText, dest, 0);
        dest.writeInt(breadCrumbShortTitleRes);
        TextUtils.writeToParcel(breadCrumbShortTitleText, dest, 0);
        dest.writeStringList(sharedElementSourceNames);
        dest.writeStringList(sharedElementTargetNames);
    }
}
