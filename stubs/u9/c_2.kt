// Stand-in for the device check of CameraX's AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk under its
// R8 name (not served): the copy kept no list of models, so no device matches here.
package u9

object c_2 {
    @JvmStatic
    fun r(): Boolean = false
}
