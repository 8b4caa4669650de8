package app.obd

/** NavGuidance's route: the RoutePath model (duration = lengthScale). */
typealias Route = RoutePath
