// Stand-in for the module runtime's activity-result persistence (expo.modules.kotlin.activityresult): only the members this project calls.
package expo.modules.kotlin.activityresult

import android.content.Context

class DataPersistor(val context: Context, val name: String) {
    companion object {
        fun createPersistedValue(persistor: DataPersistor): Any? =
            persistor.context.getSharedPreferences(persistor.name, Context.MODE_PRIVATE).all
    }
}
