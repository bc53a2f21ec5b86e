// Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class, which the
// SDK 35 runtime lacks; an empty stand-in lets the shadow load.
package android.app.wallpaper;

public class WallpaperDescription {
}
