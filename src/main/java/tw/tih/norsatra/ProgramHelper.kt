package tw.tih.norsatra

import com.norsatra.frontier.Constants
import com.norsatra.frontier.moudle.NorsaTraDevice
import java.util.Calendar

/**
 * Reads the program saved on the device: periods "HH:MM temperature", joined by ",", one day's.
 */
object ProgramHelper {
  data class Period(val hour: Int, val minute: Int)

  /** Reports the first period that starts after now, wrapping to tomorrow; null without a program. */
  fun getNextPeriodWith(device: NorsaTraDevice, callback: (Period?, Exception?) -> Unit) {
    val period = try {
      val program = device.aylaDevice.getProperty(Constants.DEVICE_PROPERTIES_KEY_SET_PROGRAM)?.value?.toString()
      nextPeriod(parse(program), Calendar.getInstance())
    } catch (e: Exception) {
      return callback(null, e)
    }
    callback(period, null)
  }

  fun parse(program: String?): List<Period> =
      program.orEmpty().split(",").filter { it.isNotBlank() }.map {
        val (hour, minute) = it.trim().substringBefore(" ").split(":").map(String::toInt)
        Period(hour, minute)
      }

  fun nextPeriod(periods: List<Period>, now: Calendar): Period? {
    val sorted = periods.sortedBy { it.hour * 60 + it.minute }
    val minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
    return sorted.firstOrNull { it.hour * 60 + it.minute > minutes } ?: sorted.firstOrNull()
  }
}
