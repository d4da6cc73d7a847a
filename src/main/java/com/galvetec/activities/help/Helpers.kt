package com.galvetec.activities.help

class Helpers {
    companion object {
        /**
         * Maps each position in entries to the index of the latest section name seen at or before it.
         * For sections [A, B] and entries [A, x, B, y] the result is {0:0, 1:0, 2:1, 3:1}. Positions
         * before any section map to 0. Duplicate section names resolve to their first index.
         */
        fun sectionsHelper(sections: List<String>, entries: ArrayList<String>): HashMap<Int, Int> {
            val indexMap = HashMap<Int, Int>()
            // Entries that are not a section name keep the index of the last matched section
            var sectionIndex = 0
            for ((index, element) in entries.withIndex()) {
                if (sections.any { it == element }) {
                    sectionIndex = sections.indexOfFirst { it == element }
                }
                indexMap[index] = sectionIndex
            }


            return indexMap
        }
    }
}
