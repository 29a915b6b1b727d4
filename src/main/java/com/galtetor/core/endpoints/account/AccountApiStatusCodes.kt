/*
 * Gives names to the HTTP status codes that account responses are checked against; the codes from
 * 440 up carry account-specific meanings, such as a bad or already-used email.
 */
package com.galtetor.core.endpoints.account

object AccountApiStatusCodes {
  const val OK = 200
  const val ACCEPTED = 202
  const val BAD_REQUEST = 400
  const val FORBIDDEN = 403
  const val NOT_FOUND = 404
  const val NOT_ACCEPTABLE = 406
  const val PRECONDITION_FAILED = 412
  const val LOCKED = 423

  const val BAD_EMAIL = 440
  const val EMAIL_IN_USE = 441
  const val NO_ACCOUNT = 451
}
