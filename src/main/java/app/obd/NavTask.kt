package app.obd

/** NavGuidance's post-arrival task: ActionTask (kind 0 resets if the destination is unchanged). */
typealias NavTask = ActionTask
