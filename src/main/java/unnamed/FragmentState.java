/*
 * Parcelable snapshot of a support-library Fragment. The Fragment constructor copies the class
 * name, ids, tag, flags and arguments. writeToParcel and the Parcel constructor serialise those
 * fields plus savedState, and instantiate rebuilds the fragment from that data on its first call.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them, or
 * values shift into the wrong fields.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;

final class FragmentState implements Parcelable {
    public static final Parcelable.Creator<FragmentState> CREATOR = new Parcelable.Creator<FragmentState>() {
        @Override
        public FragmentState createFromParcel(Parcel parcel) {
            return new FragmentState(parcel);
        }

        @Override
        public FragmentState[] newArray(int size) {
            return new FragmentState[size];
        }
    };

    final Bundle arguments;
    final String className;
    final boolean detached;
    final int fragmentId;
    final int containerId;
    final boolean retainInstance;

    final String tag;
    final boolean userVisibleHint;
    final int containerViewId;
    /**
     * Non-final and package-visible; the Fragment constructor leaves it null, and it is written
     * and read as a Bundle that may be null.
     */
    Bundle savedState;
    /**
     * Holds the result of instantiate; once set, later calls reuse it and only reassign
     * instance.t.
     */
    Fragment instance;
    final boolean hidden;

    public FragmentState(Fragment frag) {
        className = frag.getClass().getName();
        fragmentId = frag.e_2;
        retainInstance = frag.m;
        containerId = frag.v;
        containerViewId = frag.w;
        tag = frag.x;
        detached = frag.A;
        hidden = frag.z;
        arguments = frag.g;
        userVisibleHint = frag.y;
    }

    public FragmentState(Parcel parcel) {
        className = parcel.readString();
        fragmentId = parcel.readInt();
        // Booleans travel as ints, 1 for true and 0 for false, and any nonzero int reads back as
        // true.
        retainInstance = parcel.readInt() != 0;
        containerId = parcel.readInt();
        containerViewId = parcel.readInt();
        tag = parcel.readString();
        detached = parcel.readInt() != 0;
        hidden = parcel.readInt() != 0;
        arguments = parcel.readBundle();
        userVisibleHint = parcel.readInt() != 0;
        savedState = parcel.readBundle();
    }

    public Fragment instantiate(bg m, Fragment parent, bj childNonConfig) {
        if (instance == null) {
            final Context context = m.g();
            if (arguments != null) {
                // The class loader is set before the bundle is unparcelled so that custom
                // Parcelable values inside it can be resolved with the app's classes.
                arguments.setClassLoader(context.getClassLoader());
            }

            instance = Fragment.a(context, className, arguments);

            if (savedState != null) {
                savedState.setClassLoader(context.getClassLoader());
                instance.c = savedState;
            }
            // Copies the stored fields back onto the new instance; these assignments mirror the
            // reads in the Fragment constructor.
            instance.a(fragmentId, parent);
            instance.m = retainInstance;
            instance.o = true;
            instance.v = containerId;
            instance.w = containerViewId;
            instance.x = tag;
            instance.A = detached;
            instance.z = hidden;
            instance.y = userVisibleHint;
            instance.q = m.d;

            if (bi.a) {
                Log.v("FragmentManager", "Instantiated fragment " + instance);
            }
        }
        // Runs on every call, including when the cached instance is reused, so each caller's
        // childNonConfig replaces the previous one.
        instance.t = childNonConfig;
        return instance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeInt(fragmentId);
        dest.writeInt(retainInstance ? 1 : 0);
        dest.writeInt(containerId);
        dest.writeInt(containerViewId);
        dest.writeString(tag);
        dest.writeInt(detached ? 1 : 0);
        dest.writeInt(hidden ? 1 : 0);
        dest.writeBundle(arguments);
        dest.writeInt(userVisibleHint ? 1 : 0);
        dest.writeBundle(savedState);
    }
}
