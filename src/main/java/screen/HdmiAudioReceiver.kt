package screen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager

/** Keeps whether an HDMI audio output is plugged in, from the system's HDMI_AUDIO_PLUG broadcast. */
class HdmiAudioReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra reads as 0, which counts as unplugged; only state 1 counts as plugged.
        plugged = intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 1
    }

    companion object {
        /**
         * Volatile so readers on any thread see the latest broadcast value.
         */
        @Volatile
        @JvmStatic
        var plugged = false
    }
}
