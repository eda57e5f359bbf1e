/*
 * One Robolectric test that mounts plain RCTViews and a TeleportationView through UIManager calls,
 * then switches its teleported prop with updateView. Child order is read from view ids, which
 * React Native sets to the tags. The test checks that teleporting appends the children, in order,
 * after the target's own child and empties the TeleportationView. Turning teleported off restores
 * both views exactly.
 */
package com.ixrotia

import android.view.ViewGroup
import com.facebook.react.ReactApplication
import com.vellania.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeleportationViewTest {

    @Test
    fun `teleported moves the children after the target's own, in order, and false moves them back`() {
        // setup() creates, starts and resumes the activity, so its React root is available.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = (activity.application as ReactApplication).reactNativeHost.reactInstanceManager
        val root = activity.reactRootView
        // What JavaScript sends the UIManager to mount <View tag 2>(<View 3/>)</View> beside
        // <TeleportationView tag 4 targetId=2 teleported=false>(<View 5/>, <View 6/>)</TeleportationView>.
        fun ui(method: String, vararg args: Any?) = host.invoke("UIManager", method, *args)
        // All four plain views are created under the root view's tag before being nested.
        for (tag in listOf(2, 3, 5, 6)) ui("createView", tag, "RCTView", root.rootViewTag, emptyMap<String, Any>())
        ui("setChildren", 2, listOf(3))
        ui("createView", 4, "TeleportationView", root.rootViewTag, mapOf("targetId" to 2, "teleported" to false))
        ui("setChildren", 4, listOf(5, 6))
        ui("setChildren", root.rootViewTag, listOf(2, 4))
        val target = root.requireViewById<ViewGroup>(2)
        val teleportation = root.requireViewById<ViewGroup>(4)
        // The child ids in order, each equal to its React tag.
        fun tags(group: ViewGroup) = (0 until group.childCount).map { group.getChildAt(it).id }
        assertEquals(listOf(3), tags(target))
        assertEquals(listOf(5, 6), tags(teleportation))

        // Teleporting appends 5 and 6 after the target's own 3, leaving the TeleportationView
        // empty.
        ui("updateView", 4, "TeleportationView", mapOf("teleported" to true))
        assertEquals(listOf(3, 5, 6), tags(target))
        assertEquals(emptyList<Int>(), tags(teleportation))

        // Turning it off returns 5 and 6, in order, and leaves the target with only 3.
        ui("updateView", 4, "TeleportationView", mapOf("teleported" to false))
        assertEquals(listOf(3), tags(target))
        assertEquals(listOf(5, 6), tags(teleportation))
    }
}
