package com.vellania

import com.facebook.react.ReactActivity

/**
 * The React Native host activity; the news widget opens it with ACTION_VIEW and an article deeplink as data.
 */
class MainActivity : ReactActivity()
