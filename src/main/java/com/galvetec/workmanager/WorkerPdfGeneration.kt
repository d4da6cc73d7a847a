/*
 * A WorkManager worker that does no work of its own and reports success at once, with output Data
 * holding one string under the key "file".
 */
package com.galvetec.workmanager

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters

class WorkerPdfGeneration (context: Context,workerParameters: WorkerParameters):Worker(context,workerParameters){
    override fun doWork(): Result {
        var data=Data.Builder()
               .putString("file","")
             .build()
            // Success carries the Data so observers of this work can read it.
            return  Result.success(data)
    }

}
