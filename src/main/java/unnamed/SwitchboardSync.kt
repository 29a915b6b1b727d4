package unnamed

import com.galtetor.app.App

/**
 * Applies freshly fetched switchboard values to the experiments that depend on them.
 */
object SwitchboardSync {
    /**
     * Assigns [experiment] from [switchboard]; an experiment that is already assigned keeps its
     * stored values.
     */
    @JvmStatic
    fun update(experiment: Experiment, switchboard: SwitchboardConfig) {
        experiment.assign(switchboard, App.getInstance())
    }
}
