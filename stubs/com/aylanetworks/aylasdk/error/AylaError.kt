// Stand-in for the cloud SDK, which no registry serves: an error the cloud answers with. The
// message is the body the service sends, {"error":"..."}.
package com.aylanetworks.aylasdk.error

class AylaError(val errorType: ErrorType, reason: String) : Exception("{\"error\":\"$reason\"}") {
  enum class ErrorType { AuthError, InvalidArgument, NotFound }
}
