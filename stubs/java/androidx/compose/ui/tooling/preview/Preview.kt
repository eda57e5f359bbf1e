// Stand-in for androidx.compose.ui:ui-tooling-preview, which no registry serves at the Compose
// version of the build: the preview annotations the code puts on its @Preview functions. They
// only mark functions for an IDE; nothing reads them at run time.
package androidx.compose.ui.tooling.preview

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.ANNOTATION_CLASS, AnnotationTarget.FUNCTION)
@Repeatable
annotation class Preview(val device: String = "")

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.ANNOTATION_CLASS, AnnotationTarget.FUNCTION)
annotation class PreviewLightDark

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.ANNOTATION_CLASS, AnnotationTarget.FUNCTION)
annotation class PreviewScreenSizes

object Devices {
    const val PIXEL_3: String = "id:pixel_3"
    const val TABLET: String = "spec:width=1280dp,height=800dp,dpi=240"
}
