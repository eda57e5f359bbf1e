/*
 * Age ratings with their display labels.
 */
package fr.tf1.player.api.source

/**
 * The age rating of a program.
 */
enum class CSA(val label: String) {
    CSA_ALL("TP"),
    CSA_10("-10"),
    CSA_12("-12"),
    CSA_16("-16"),
    CSA_18("-18");

    companion object {
        /**
         * A null or unmatched label, e.g. "-14", gives CSA_ALL.
         */
        fun getByString(value: String?): CSA = values().firstOrNull { it.label == value } ?: CSA_ALL
    }
}
