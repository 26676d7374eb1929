/*
 * Stores events, dropped-event counters and the last metrics upload time in SQLite, and turns
 * query results into client metrics and delivery contexts. SqlEventStore owns the schema and the
 * writable database. inTransaction hands that database to a query such as ContextQuery and commits
 * only when the query returns. MetricsCursorReader groups log_event_dropped rows by source, then
 * reads the upload time through the same store to close the time window. tryWithCursor closes each
 * cursor, even when its reader throws.
 */
package persistence

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import metrics.DropReason
import metrics.LogEventDropped
import metrics.LogSourceMetrics
import metrics.TimeWindow
import runtime.DeliveryContext
import support.MetricsBuilder

fun interface WallClock {
  fun getTime(): Long
}

class EventStoreConfig(val eventCleanUpAgeMs: Long)

/** The event store on SQLite; a null name keeps the database in memory. */
class SqlEventStore(context: Context, val wallClock: WallClock, val config: EventStoreConfig, name: String? = null) :
  SQLiteOpenHelper(context, name, null, 1) {

  /**
   * Runs only when the database is first created. The single global_log_event_state row is seeded
   * with the current time, so the first metrics window starts at creation.
   */
  override fun onCreate(db: SQLiteDatabase) {
    db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL)")
    db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))")
    db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)")
    db.execSQL("INSERT INTO global_log_event_state VALUES (?)", arrayOf(wallClock.getTime()))
  }

  override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

  fun getDatabase(): SQLiteDatabase = writableDatabase

  /**
   * Counters are keyed by (transport name, reason ordinal). The insert makes a zero row once and
   * the update adds count, so calls of 3 then 2 leave 5. The ordinal is read back by position in
   * DropReason.entries, so that enum's order must not change.
   */
  fun recordLogEventDropped(count: Int, reason: DropReason, transportName: String) {
    val db = getDatabase()
    db.execSQL("INSERT OR IGNORE INTO log_event_dropped VALUES (?, ?, 0)", arrayOf(transportName, reason.ordinal))
    db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?", arrayOf(count, transportName, reason.ordinal))
  }

  /**
   * An exception from query skips setTransactionSuccessful, so endTransaction rolls back and the
   * exception propagates to the caller.
   */
  fun inTransaction(query: (SQLiteDatabase) -> Any?): Any? {
    val db = getDatabase()
    db.beginTransaction()
    try {
      val result = query(db)
      db.setTransactionSuccessful()
      return result
    } finally {
      db.endTransaction()
    }
  }

  companion object {
    fun tryWithCursor(cursor: Cursor, reader: (Cursor) -> Any?): Any? = cursor.use(reader)
  }
}

/** Kind 2 reads (log_source, reason, events_dropped_count) rows into client metrics. */
class MetricsCursorReader(val store: SqlEventStore, val map: MutableMap<Any?, Any?>, val builder: MetricsBuilder, val kind: Int) : (Cursor) -> Any? {
  override fun invoke(cursor: Cursor): Any? {
    // Rows with the same log_source are added to one list in the map, in cursor order.
    while (cursor.moveToNext()) {
      @Suppress("UNCHECKED_CAST")
      val drops = map.getOrPut(cursor.getString(0)) { ArrayList<LogEventDropped>() } as MutableList<LogEventDropped>
      drops.add(LogEventDropped(cursor.getLong(2), DropReason.entries[cursor.getInt(1)]))
    }
    for ((source, drops) in map) builder.sourceMetrics.add(LogSourceMetrics(source as String, drops as List<LogEventDropped>))
    val start = SqlEventStore.tryWithCursor(store.getDatabase().rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state", arrayOf())) {
      // The start is 0 when the state row is missing.
      if (it.moveToFirst()) it.getLong(0) else 0L
    } as Long
    builder.timeWindow = TimeWindow(start, store.wallClock.getTime())
    return builder.build()
  }
}

/** Kind 0 lists a delivery context for each transport that has stored events. */
class ContextQuery(val kind: Int) : (SQLiteDatabase) -> Any? {
  override fun invoke(db: SQLiteDatabase): Any? =
    SqlEventStore.tryWithCursor(db.rawQuery("SELECT DISTINCT transport_name FROM events", arrayOf())) {
      val contexts = ArrayList<DeliveryContext>()
      while (it.moveToNext()) contexts.add(DeliveryContext(it.getString(0)))
      contexts
    }
}
