/*
 * Parcelable path and mime type arguments for the video player. Both values are required, and the
 * class has value equality. The Creator rebuilds instances by reading the two values back in the
 * same order writeToParcel wrote them, through the public constructor, so its null checks also
 * apply to unparcelled data.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtetor.app.media.view.VideoPlayerActivity;

public final class VideoPlayerArguments extends VideoPlayerActivity.VideoArguments {
    public static final Parcelable.Creator<VideoPlayerArguments> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return newArrayOf(size);
        }

        public VideoPlayerArguments fromParcel(Parcel parcel) {
            return new VideoPlayerArguments(parcel);
        }

        public VideoPlayerArguments[] newArrayOf(int size) {
            return new VideoPlayerArguments[size];
        }
    };
    /**
     * Passed to readValue so that the parcel can resolve the values it reads.
     */
    private static final ClassLoader CLASS_LOADER = VideoPlayerArguments.class.getClassLoader();
    private final String path;
    private final String mimeType;

    public VideoPlayerArguments(String path, String mimeType) {
        // A null path or mime type throws NullPointerException, so both getters always return
        // non-null values.
        if (path == null) {
            throw new NullPointerException("Null path");
        }
        this.path = path;
        if (mimeType == null) {
            throw new NullPointerException("Null mimeType");
        }
        this.mimeType = mimeType;
    }

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public String getMimeType() {
        return this.mimeType;
    }

    @Override
    public String toString() {
        return "Arguments{path=" + this.path + ", mimeType=" + this.mimeType + "}";
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (obj != this) {
            // Matches any VideoArguments, not only this class, and compares the path and mime type
            // through the getters.
            if (obj instanceof VideoPlayerActivity.VideoArguments) {
                VideoPlayerActivity.VideoArguments arguments = (VideoPlayerActivity.VideoArguments) obj;
                if (!this.path.equals(arguments.getPath()) || !this.mimeType.equals(arguments.getMimeType())) {
                    equal = false;
                }
            } else {
                equal = false;
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Mixes both fields, so objects that are equal here get equal hashes.
        return ((this.path.hashCode() ^ 1000003) * 1000003) ^ this.mimeType.hashCode();
    }

    private VideoPlayerArguments(Parcel parcel) {
        // The read order must match writeToParcel: path first, then mimeType.
        this((String) parcel.readValue(CLASS_LOADER), (String) parcel.readValue(CLASS_LOADER));
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.path);
        parcel.writeValue(this.mimeType);
    }
}
