package net.gree.unitywebview;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Replacement for the web view plug-in's CUnityPlayerActivity, which no registry serves. Only
 * its place between the Unity activity and the app's own activity is kept.
 */
public class CUnityPlayerActivity extends UnityPlayerActivity {
}
