package fr.tf1.player.previewseek

import okhttp3.OkHttpClient

/**
 * How the preview-seek files are fetched: the HTTP client to use.
 */
class PreviewFetchConfig(val httpClient: () -> OkHttpClient)
