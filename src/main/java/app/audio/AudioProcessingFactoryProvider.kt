/*
 * Supplies an ExternalAudioProcessingFactory through the ValueSource interface. The one-argument
 * constructor wraps another ValueSource whose value must be a CustomProcessingFactory, and get()
 * unwraps that object's factory field. The no-argument constructor leaves source null.
 */
package app.audio

import app.core.Dimens
import app.rtc.CustomProcessingFactory
import livekit.org.webrtc.ExternalAudioProcessingFactory

class AudioProcessingFactoryProvider : ValueSource {
    /**
     * Set by the constructors to 1 when a source is wrapped and 0 otherwise; get() branches on it.
     */
    private var kind: Int = 0
    private var source: ValueSource? = null

    constructor(boxSource: ValueSource){
        this.kind =  1
        this.source = boxSource
    }

    constructor(){
        this.kind =  0
        this.source = null
    }

    override fun get(): Any? {
        return when(this.kind){
            0 -> {
                (this.source  ?: throw IllegalStateException()).get()
            }
            else -> {
                // A wrapped value of any other type fails this cast with ClassCastException.
                val customFactory: CustomProcessingFactory = (this.source!!.get() as CustomProcessingFactory)
                val factory: ExternalAudioProcessingFactory = customFactory.factory

                Dimens.checkNotNull(factory)
                factory
            }
        }
    }
}
