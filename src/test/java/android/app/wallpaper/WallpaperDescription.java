package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Missing from the host, not the app: Robolectric 4.18.1's wallpaper shadow uses this API 36
 * class, which android-all 15 lacks. Only the member that the shadow calls.
 */
public class WallpaperDescription {
    public SparseArray<Rect> getCropHints() {
        return new SparseArray<Rect>();
    }
}
