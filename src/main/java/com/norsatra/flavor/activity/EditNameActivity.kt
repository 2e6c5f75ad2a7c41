/*
 * Reuses the shared name-editing screen unchanged under this flavor's package.
 */
package com.norsatra.flavor.activity

class EditNameActivity : com.norsatra.frontier.activity.EditNameActivity() {
}
