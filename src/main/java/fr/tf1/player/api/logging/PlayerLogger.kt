package fr.tf1.player.api.logging

import android.content.Context
import android.os.Environment
import android.util.Log
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern

/**
 * Logging wrapper relying on Android LOG which allows to add `Android Loggers` to the list of loggers.
 * These loggers can be console loggers, file loggers, or both.
 *
 */
object PlayerLogger {

    private val loggers = CopyOnWriteArrayList<Logger>()
    private const val TAG = "PlayerLogger"
    private val explicitTag = ThreadLocal<String>()
    private val tag: String
        get() {
            // The explicit tag applies to one entry only. It is removed once read, so the next
            // untagged call on this thread falls back to a tag taken from the stack.
            val tag = explicitTag.get()
            return if (tag != null) {
                explicitTag.remove()
                tag
            } else {
                createTag()
            }
        }

    /**
     * Matches one or more trailing "$<digits>" groups, which name anonymous classes.
     */
    private val ANONYMOUS_CLASS_PATTERN = Pattern.compile("(\\$\\d+)+$")

    /** The minimal level for the logs that are to be logged. Any log which has a level lower than this value will be ignored. */
    private var logLevel = Log.INFO

    /**
     * This class interface is used to create new logger classes that can be used with the SDK.
     *
     */
    interface Logger {
        /**
         * Method called whenever an entry is sent.
         */
        fun log(priority: Int, tag: String, message: String)
    }

    /**
     * Logging mode
     */
    sealed class LoggingMode {

        /**
         * Console output
         */
        object CONSOLE : LoggingMode()

        /**
         * File output, which requires a [Context]
         */
        data class FILE(val contextForFile: Context) : LoggingMode()

        /**
         * Console output and File, which requires a [Context]
         */
        data class CONSOLE_AND_FILE(val contextForFile: Context) : LoggingMode()

    }

    /**
     *  Console logger implementation.
     */
    class ConsoleLogger : Logger {
        override fun log(priority: Int, tag: String, message: String) {
            Log.println(priority, tag, message)
        }
    }

    /**
     * File logger implementation.
     */
    class FileLogger @Throws(IOException::class) constructor(val context: Context) : Logger {
        private val file: File?

        init {
            // The file is created before pruning, so today's file counts toward the retained
            // limit.
            file = generateFile()
            flushLogFiles()
        }

        override fun log(priority: Int, tag: String, message: String) {
            try {
                val dateTimeLog = SimpleDateFormat(LOG_TIMESTAMP_PATTERN, Locale.getDefault()).format(Date())
                // The file is null when external storage was not writable at construction. Entries
                // are then dropped silently.
                file?.let { // if file not null (cannot write if external storage is not writable)
                    // The writer is opened in append mode and closed for each entry. No handle
                    // stays open between calls.
                    FileWriter(file, true).use { writer ->
                        writer
                                // Append html tag to display with appropriate colors
                                .append("<p style=\"color:${LOG_PRIORITY_LIST[priority]?.second}; font-size:1vw\"><strong>&nbsp")
                                // current datetime
                                .append("$dateTimeLog :&nbsp")
                                // log level + tag + message
                                .append("${LOG_PRIORITY_LIST[priority]?.first}$tag</strong> - $message </p>\n")

                        writer.flush()
                    }
                }
            }
            catch (e: Exception) {
                // Write failures are reported to Logcat and never reach the caller.
                Log.println(Log.ERROR, TAG, "Error while logging into file : $e")
            }
        }

        /**
         * Generate log file
         * @return [File]?
         */
        @Throws(IOException::class)
        private fun generateFile(): File? {
            return if (isExternalStorageWritable()) {
                // The file is named by date, so every FileLogger created on the same day appends
                // to the same file.
                val logFile = File(context.getExternalFilesDir(LOG_DIRECTORY_NAME), "${SimpleDateFormat(LOG_FILE_NAME_TIMESTAMP_PATTERN, Locale.getDefault()).format(Date())}.html")

                if (!logFile.exists())
                    logFile.createNewFile()

                Log.println(Log.INFO, TAG, "Logging file initialized successfully")
                logFile
            } else {
                Log.println(Log.ERROR, TAG, "Error when creating log file: The external storage is not writable")
                null
            }
        }

        /**
         * Flush old log files, keeping at most [MAX_RETAINED_LOG_FILES]
         */
        private fun flushLogFiles() {
            if (isExternalStorageWritable()) {
                val logsFolder = context.getExternalFilesDir(LOG_DIRECTORY_NAME)
                if (logsFolder != null && logsFolder.exists() && logsFolder.isDirectory) {
                    val files = logsFolder.list()
                    if (files != null && files.size > MAX_RETAINED_LOG_FILES) {
                        // With 7 entries and a limit of 5, the first 2 names returned by list()
                        // are deleted.
                        val logFilesToFlush = files.size - MAX_RETAINED_LOG_FILES
                        for (i in 0 until logFilesToFlush) {
                            val fileToDelete = File(context.getExternalFilesDir(LOG_DIRECTORY_NAME), files[i])
                            Log.println(Log.INFO, TAG, "deleting log file \"${files[i]}\"")
                            fileToDelete.delete()
                        }
                    }
                }
            }
        }

        /*Checks if external storage is available for read and write */
        fun isExternalStorageWritable(): Boolean {
            return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
        }

        companion object {
            private const val LOG_DIRECTORY_NAME = "logs"
            private const val LOG_FILE_NAME_TIMESTAMP_PATTERN = "yyyy-MM-dd"
            private const val LOG_TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss:SSS"
            private const val MAX_RETAINED_LOG_FILES = 5

            private val LOG_PRIORITY_LIST = mapOf(
                    Log.VERBOSE to Pair("V/", "#000000"),
                    Log.DEBUG to Pair("D/", "#000000"),
                    Log.INFO to Pair("I/", "#46B84C"),
                    Log.WARN to Pair("W/", "#3366ff"),
                    Log.ERROR to Pair("E/", "#FF0000")
            )
        }
    }

    private fun createTag(): String {
        val stackTrace = Throwable().stackTrace
        // Takes the first frame outside PlayerLogger and keeps the simple class name. For example,
        // "a.b.Player$1$2" becomes "Player". Nested names such as "Player$Inner" keep their
        // suffix, because only numeric "$n" groups match.
        return stackTrace.first { it.className != PlayerLogger::class.java.name }
                .className
                .substringAfterLast('.')
                .let { className ->
                    val m = ANONYMOUS_CLASS_PATTERN.matcher(className)
                    if (m.find()) {
                        m.replaceAll("")
                    } else {
                        className
                    }
                }
    }

    /**
     * Starts logging with the given logging mode
     * @param loggingMode [LoggingMode] desired
     */
    @Throws(IOException::class)
    fun startLogging(logLevel: Int = Log.INFO, loggingMode: LoggingMode = LoggingMode.CONSOLE) {
        Log.println(Log.INFO, TAG, "startLogging called with logLevel=$logLevel and loggingMode=$loggingMode")
        this.logLevel = logLevel
        // Previous loggers are dropped first. If FileLogger throws, FILE mode ends with no loggers
        // and CONSOLE_AND_FILE ends with only the console logger.
        loggers.clear()

        when (loggingMode) {
            is LoggingMode.CONSOLE -> loggers.add(ConsoleLogger())
            is LoggingMode.FILE -> loggers.add(FileLogger(loggingMode.contextForFile))
            is LoggingMode.CONSOLE_AND_FILE -> {
                loggers.add(ConsoleLogger())
                loggers.add(FileLogger(loggingMode.contextForFile))
            }
        }
    }

    /**
    * Clear all the loggers. Nothing will be logged.
    */
    fun stopLogging() = loggers.clear()

    fun v(message: String? = null) =
        log(Log.VERBOSE, message)

    fun v(tag: String, message: String) =
        log(Log.VERBOSE, tag, message)

    fun d(message: String? = null) =
        log(Log.DEBUG, message)

    fun d(tag: String, message: String) =
        log(Log.DEBUG, tag, message)

    fun i(message: String? = null) =
        log(Log.INFO, message)

    fun i(tag: String, message: String) =
        log(Log.INFO, tag, message)

    fun w(message: String? = null) =
        log(Log.WARN, message)

    fun w(tag: String, message: String) =
        log(Log.WARN, tag, message)

    fun e(message: String? = null) =
        log(Log.ERROR, message)

    fun e(tag: String, message: String) =
        log(Log.ERROR, tag, message)

    fun isLoggable(priority: Int): Boolean {
        // With no loggers nothing is loggable, so stopLogging disables all output. Levels compare
        // as the numeric Log constants.
        return loggers.isNotEmpty() && priority >= this.logLevel
    }

    fun log(priority: Int, message: String? = null) {
        if (isLoggable(priority)) {
            prepareLog(priority, message)
        }
    }

    fun log(priority: Int, tag: String, message: String) {
        if (isLoggable(priority)) {
            // Set only when the entry will be logged, so a filtered call leaves no tag on the
            // thread.
            explicitTag.set(tag)
            prepareLog(priority, message)
        }
    }

    /**
     * Resolve the tag and send the message to each logger, unless it is null or empty.
     */
    private fun prepareLog(priority: Int, message: String?) {
        // The tag is read before the empty check so that an explicit tag is always consumed.
        // Otherwise a tag set for an empty message would stay on this thread and label its next
        // untagged log.
        val tag = tag
        if (message.isNullOrEmpty()) {
            return
        }

        loggers.forEach {
            it.log(priority, tag, message)
        }
    }
}
