/*
 * Keeps a list of the back-press dispatchers an activity reaches; the companion's helper appends
 * to it and never checks for duplicates.
 */
package activity

class OnBackPressedDispatcher

class ComponentActivity {
  /** The dispatchers that the activity's back invocations reach. */
  val backObservers = ArrayList<OnBackPressedDispatcher>()

  companion object {
    fun addObserverForBackInvoker(activity: ComponentActivity, dispatcher: OnBackPressedDispatcher) {
      activity.backObservers.add(dispatcher)
    }
  }
}
