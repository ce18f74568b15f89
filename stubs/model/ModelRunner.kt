// Stand-in for the on-device model runtime the probe calls. No model is installed here, so there
// is nothing to run and no prediction (null) for any task.
package model

object ModelRunner {
    /** The labels task's model gives the texts (with their dense features); null without a model. */
    @Suppress("UNUSED_PARAMETER")
    fun predict(task: Int, dense: Array<FloatArray>, texts: Array<String>): Array<String>? = null
}
