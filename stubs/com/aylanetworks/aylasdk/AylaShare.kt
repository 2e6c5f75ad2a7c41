// Stand-in for the cloud SDK, which no registry serves: a device shared with another user.
package com.aylanetworks.aylasdk

class AylaShare(val id: String, val dsn: String, val userEmail: String, val operation: String)
