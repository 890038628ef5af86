// Stand-in for the Unity engine's activity (com.unity3d.player.UnityPlayerActivity): it only creates the
// player stand-in, as the engine's activity does before the game's code runs.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
    }
}
