// Stand-in for VoiceWaveView's WaveMode (me.xfans.lib.voicewaveview, com.github.Xfans:VoiceWaveView,
// not served): how the bars of a VoiceWaveView are laid out.
package me.xfans.lib.voicewaveview;

public enum WaveMode {
    /** Bars stand side by side from left to right and the moving part travels rightwards. */
    LEFT_RIGHT
}
