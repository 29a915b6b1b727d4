/*
 * Turns a PackageModel into its application's launcher icon by asking the PackageManager. The icon
 * is wrapped as a Glide drawable resource whose size is the icon bitmap's byte count.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;

import java.io.IOException;

/**
* Decodes {@link PackageModel} instances into app icons.
*/
public class AppIconDecoder implements ResourceDecoder<PackageModel, Drawable> {
    private final PackageManager packageManager;

    public AppIconDecoder(Context context) {
        packageManager = context.getPackageManager();
    }

    @Override
    public Resource<Drawable> decode(PackageModel source, int width, int height) throws IOException {
        try {
            // The cast requires a BitmapDrawable. Any other drawable type, or a failed lookup,
            // lands in the catch below and is rethrown as an IOException.
            final BitmapDrawable icon = (BitmapDrawable) packageManager.getApplicationIcon(source.applicationInfo);
            return new DrawableResource<Drawable>(icon) {
                @Override
                public int getSize() {
                    return icon.getBitmap().getByteCount();
                }

                // Left empty, so releasing this resource leaves the icon bitmap untouched.
                @Override
                public void recycle() {
                }
            };
        } catch (Throwable t) {
            throw new IOException(t);
        }
    }

    @Override
    public String getId() {
        return "AppIconDecoder";
    }
}
