package snapshots

object SnapshotState {
  val lock = Any()
  var applyObservers: List<Any?> = emptyList()
}
