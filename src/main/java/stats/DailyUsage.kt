package stats

import androidx.datastore.preferences.core.longPreferencesKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Day marks of the daily-usage sets in the preferences store, and the key of how many were kept. */
object DailyUsage {
    val countKey = longPreferencesKey("daily_usage_count")

    /** The day of [timeMs] in local time, as the sets mark it (e.g. "2026-12-16"). */
    fun formatDay(timeMs: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date(timeMs))
}
