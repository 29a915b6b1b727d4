package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.galtetor.app.App

object ExperimentPreferences {
    /**
     * Opened on first use, so App.getInstance() must be ready before any Experiment is constructed.
     */
    private val preferencesLazy = lazy {
        App.getInstance().getSharedPreferences("com.brivelor.safe.switchboard.experiments", Context.MODE_PRIVATE)
    }

    fun getPreferences(): SharedPreferences {
        return loadPreferences()
    }

    private fun loadPreferences(): SharedPreferences {
        return preferencesLazy.value
    }
}
