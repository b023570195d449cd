package com.galmeto.chatinput.voice

/**
 * What the chat input tells the screen while the voice button is held: a press starts the recording,
 * sliding up readies a cancel (the overlay shows it), sliding back readies the send (the overlay
 * animates again), and the release ends it, sent or not.
 */
interface IVoiceRecord {
    fun startVoiceInput()

    fun showVoiceRecording()

    fun startVoiceRecordAnimation()

    fun onVoiceRecordFinished(send: Boolean)
}
