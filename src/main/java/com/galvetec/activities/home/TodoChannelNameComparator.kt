package com.galvetec.activities.home

import com.galvetec.models.tempTable.TodoTempTable

class TodoChannelNameComparator: Comparator<TodoTempTable> {
    override fun compare(v1: TodoTempTable?, v2: TodoTempTable?): Int {
        // Orders by channelName, ignoring case. A null argument throws NullPointerException.
        return v1?.channelName!!.compareTo(v2!!.channelName, ignoreCase = true)
    }

}
