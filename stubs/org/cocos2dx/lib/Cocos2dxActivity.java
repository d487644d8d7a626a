/*
 * Stand-in for the cocos2d-x engine's activity, which is not rebuilt here. The engine's real
 * activity sets up its GL view and the native game; this one is a plain Activity so that the
 * game's activity builds and starts under Robolectric.
 */
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Empty body, unlike cocos2d-x, whose activity creates its GL view.
 */
public class Cocos2dxActivity extends Activity {
}
