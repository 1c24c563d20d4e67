// Stand-in for the Unity engine's UnityPlayerActivity, which Unity ships with the game and which
// can't be had here: a plain Activity, so that MainGameActivity starts under Android.
package com.unity3d.player;

import android.app.Activity;

/**
 * Unlike Unity's class, it creates no player view and runs no engine.
 */
public class UnityPlayerActivity extends Activity {
}
