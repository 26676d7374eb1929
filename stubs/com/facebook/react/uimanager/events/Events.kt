// Stand-in for the JS host's UI events (com.facebook.react.uimanager.events): only the members this project calls.
package com.facebook.react.uimanager.events

open class Event<T>
