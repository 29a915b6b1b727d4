/* Stand-in for the app's native library libcryptopp (not in the project): empty, it only needs to load. */
