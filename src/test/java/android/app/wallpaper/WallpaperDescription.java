/*
 * Test-only stand-in for an API 36 class. Robolectric 4.18.1's ShadowWallpaperManager names it in
 * its method signatures, and the SDK 35 runtime lacks it, so WallpaperManager cannot load without
 * it. Nothing calls it.
 */
package android.app.wallpaper;

/**
 * Declared with no members, since the shadow's method signatures need only the type itself to
 * resolve.
 */
public final class WallpaperDescription {
}
