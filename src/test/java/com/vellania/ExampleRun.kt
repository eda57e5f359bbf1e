/*
 * Works as a runnable walkthrough rather than a check: its one test asserts nothing and reports
 * everything through println. A single activity, React host and StandInServer are shared by the
 * views, BraroNia, RNZentaTix and BriroDexView sections, which run in that order. The event
 * emitters are registered before any call so that every event is printed. The main looper is
 * drained before the RNZentaTix calls, and the system properties are set just before the calls
 * that read them. Finally clears the player host property and stops the server, and `tree` turns a
 * view hierarchy into a one-line string for the printed snapshots.
 */
package com.vellania

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.nielsen.app.sdk.AppSdk
import fr.tf1.player.addH264Decoder
import fr.tf1.player.api.network.HttpClientFactory
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.StandInServer
import java.io.File
import java.time.Duration

/**
 * The start: what React Native does with the app and no more, under Robolectric. It starts the stand-in
 * server, opens MainActivity as the news widget does, takes the host made from MainApplication's
 * packages, then plays the JavaScript side: it mounts views and sets their props through the UIManager,
 * calls the modules' @ReactMethods, prints what comes back (promise results, events), and saves a PNG of
 * MainActivity's window to target/example-main-activity.png.
 * Run with: mvn -B -q test -Dtest=ExampleRun (the normal test run leaves it out).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExampleRun {

    @Test
    fun run() {
        val server = StandInServer.start()
        println("Stand-in server: ${server.url()}")
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.news.example/jt-perso/presentation/"))
            val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
            // `setup()` does not deliver window focus, so it is reported here as an activity in
            // the foreground would receive it.
            controller.windowFocusChanged(true)
            val activity = controller.get()
            println("MainActivity opened: ${activity.intent.action} ${activity.intent.data}")

            val host = (activity.application as ReactApplication).reactNativeHost.reactInstanceManager
            val react = host.currentReactContext
            // JavaScript reads a module's constants when it first uses NativeModules.<name>.
            println("Native modules: ${react.nativeModules.map { it.name + ((it as? ReactContextBaseJavaModule)?.constants?.let { c -> " $c" } ?: "") }}")
            println("View managers: ${react.getNativeModule(UIManagerModule::class.java)!!.viewManagerNames}")
            // Events the native views send to JavaScript arrive here, keyed by the target view's
            // tag.
            react.setJSModule(RCTEventEmitter::class.java, RCTEventEmitter { tag, name, event -> println("  event to view $tag: $name $event") })
            react.setJSModule(RCTDeviceEventEmitter::class.java, RCTDeviceEventEmitter { name, data -> println("  device event: $name $data") })

            // Prints the call with its arguments, followed by what `invoke` returns when that is
            // not null.
            fun js(module: String, method: String, vararg args: Any?) {
                val promise = host.invoke(module, method, *args)
                println("$module.$method(${args.joinToString()})" + (promise?.let { " -> $it" } ?: ""))
            }

            // Teleportation: <View 2> (its own <View 3>) and <TeleportationView 4 targetId=2> (<View 5>, <View 6>).
            val root = activity.reactRootView.rootViewTag
            // `Color.parseColor` gives the ARGB Int that the backgroundColor prop takes; every box
            // is 48 high.
            val box = { color: String -> mapOf("height" to 48, "backgroundColor" to Color.parseColor(color)) }
            js("UIManager", "createView", 2, "RCTView", root, mapOf("backgroundColor" to Color.parseColor("#ECEFF1")))
            js("UIManager", "createView", 3, "RCTView", root, box("#607D8B"))
            js("UIManager", "setChildren", 2, listOf(3))
            js("UIManager", "createView", 5, "RCTView", root, box("#1E88E5"))
            js("UIManager", "createView", 6, "RCTView", root, box("#43A047"))
            // TeleportationView 4 targets view 2 and starts with teleported false, so the first
            // snapshot shows views 5 and 6 in their declared place.
            js("UIManager", "createView", 4, "TeleportationView", root, mapOf("targetId" to 2, "teleported" to false))
            js("UIManager", "setChildren", 4, listOf(5, 6))
            // Attaching 2 and 4 to the root last means the whole subtree is built before it is
            // mounted.
            js("UIManager", "setChildren", root, listOf(2, 4))
            println("  views: ${tree(activity.reactRootView)}")
            // Only the teleported prop changes, so comparing the two snapshots shows what the flag
            // does to the hierarchy.
            js("UIManager", "updateView", 4, "TeleportationView", mapOf("teleported" to true))
            println("  views: ${tree(activity.reactRootView)}")

            // BraroNia (Nielsen measurement).
            js("BraroNia", "play", "TF1")
            // The play call just above runs before initSDK, so the output shows a call both with
            // and without an initialised SDK.
            js("BraroNia", "initSDK", true, mapOf("hem_sha1" to "sha1-of-the-email", "hem_sha256" to "sha256-of-the-email"))
            js("BraroNia", "play", "TF1")
            js("BraroNia", "loadMetadata", mapOf("type" to "content", "assetid" to "vod-42", "program" to "Le journal", "length" to 1800))
            js("BraroNia", "playheadPosition", 42)
            js("BraroNia", "stop")
            js("BraroNia", "end")
            // Prints the newest entry of `AppSdk.instances`, which is the instance the calls above
            // acted on.
            println("  ${AppSdk.instances.last()}")

            // RNZentaTix (consent, server-side tagging): its SDK setup is posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle()
            // Set after the looper drain, so the module's SDK setup has already run when
            // sendCustomEvent reads it.
            System.setProperty("zentatix.serverside.url", server.url() + "serverside/")
            js("RNZentaTix", "isConsentAlreadyGivenReact")
            js("RNZentaTix", "getNumberOfIABVendors")
            js("RNZentaTix", "acceptConsentCategory", 10007, true)
            js("RNZentaTix", "getConsentAsJson")
            js("RNZentaTix", "acceptAllConsent")
            js("RNZentaTix", "isCategoryAccepted", 10011)
            js("RNZentaTix", "getConsentString")
            js("RNZentaTix", "sendCustomEvent", mapOf("id" to "page_view", "page" to "home"))
            js("RNZentaTix", "showPrivacyCenter", false)
            // The privacy center does not start under Robolectric; only the component of the
            // recorded intent is printed.
            println("  started: ${shadowOf(activity).nextStartedActivity?.component?.className}")
            // Tagging requests are sent asynchronously, so this waits up to 50 × 100 ms for one to
            // reach /serverside/.
            for (i in 0 until 50) if (server.requests("/serverside/").isEmpty()) Thread.sleep(100)
            println("  tagging server got: ${server.requests("/serverside/")}")

            // BriroDexView (the player) with a VOD source, played a few seconds against the stand-in server.
            System.setProperty(HttpClientFactory.EXAMPLE_HOSTS, server.url() + "player")
            // Registers a Robolectric decoder for the clip's H.264 codec; without it the player
            // would have no codec for the stream.
            addH264Decoder()
            val source = mapOf("videoId" to "13589632", "autoplay" to true, "startMuted" to false, "fullscreenEnabled" to true,
                "autoRotation" to false, "adsEnabled" to false, "seekPreview" to false, "startAtSecond" to 0)
            // BriroDexView is attached alone under the root, replacing views 2 and 4 before
            // playback.
            js("UIManager", "createView", 7, "BriroDexView", root, mapOf("height" to 220, "isActive" to true, "source" to source))
            js("UIManager", "setChildren", root, listOf(7))
            // 300 steps of 10 ms advance about 3 s of looper time, and the 1 ms real sleeps let
            // background threads such as network and decoding make progress.
            repeat(300) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(1) }

            shadowOf(Looper.getMainLooper()).idle()
            val window = activity.window.decorView
            // Sized to the decor view, which has a measured size once the activity is set up.
            val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
            // NATIVE graphics mode, set on the class, makes this draw real pixels into the bitmap.
            window.draw(Canvas(bitmap))
            val png = File("target/example-main-activity.png")
            // PNG is lossless, so the quality value of 100 does not affect the output.
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("MainActivity's window: ${png.path}")

            // Runs the rest of the lifecycle so the player and modules are torn down before the
            // server stops.
            controller.pause().stop().destroy()
        } finally {
            System.clearProperty(HttpClientFactory.EXAMPLE_HOSTS)
            server.stop()
        }
    }

    /**
     * Recurses through ViewGroups; a leaf, or a group with no children, prints without brackets.
     * For example, a FrameLayout with id 7 holding two views without ids prints
     * "FrameLayout#7[View#-1, View#-1]".
     */
    private fun tree(view: View): String {
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).map { tree(group.getChildAt(it)) } }
        return "${view.javaClass.simpleName}#${view.id}" + (children?.takeIf { it.isNotEmpty() }?.joinToString(", ", "[", "]") ?: "")
    }
}
