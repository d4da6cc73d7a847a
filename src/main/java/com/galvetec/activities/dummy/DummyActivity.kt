/*
 * An activity that only runs the default onCreate, with no layout or behaviour of its own.
 */
package com.galvetec.activities.dummy

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class DummyActivity : AppCompatActivity() {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
        }

}
