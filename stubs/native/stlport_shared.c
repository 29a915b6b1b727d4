/* Stand-in for the app's native library libstlport_shared (not in the project): empty, it only needs to load. */
